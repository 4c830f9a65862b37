/*
 * Holds one displayed page: text, a url, an optional link and surl, and an inline CSS style
 * string. The style starts from a fixed default and is replaced only by a style that is not empty.
 */
package com.galnodor.beans.magazine.classic;

import com.galnodor.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Page implements Serializable {
	public Page() {
	}

	public Page(String txt, String url) {
		this.url = url;
		this.txt = txt;
	}

	/**
	 * link is not set here, so it stays null.
	 */
	public Page(String txt, String url, String style, String surl) {
		this.url = url;
		this.txt = txt;

		this.setSurl(surl);
		if (!StringUtils.isEmpty(style))
			this.style = style;
	}

	private String url;
	private String txt;
	private String link;
	private String surl;

	/**
	 * Field initializers run before any constructor body, so every constructor sees this default.
	 * The isEmpty checks keep it when no style is supplied.
	 */
	private String style = "font-size:17px;color:#333000;text-align:left;";

	/**
	 * Absent keys give empty strings for url, txt, link and surl, whereas the String constructors
	 * leave their unset fields null.
	 */
	public Page(JSONObject jo) {
		url = jo.optString("url");
		txt = jo.optString("txt");
		link = jo.optString("link");

		if (!StringUtils.isEmpty(jo.optString("style")))
			style = jo.optString("style");

		surl = jo.optString("surl");
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}
}
