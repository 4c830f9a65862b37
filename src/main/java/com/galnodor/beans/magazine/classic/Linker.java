/*
 * Holds one linked work taken from a links[] JSON entry as four strings, serializable together
 * with its owner.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 图文的关联作品(links[])：wid、标题、封面、网页地址
 */
public class Linker implements Serializable {
	private String wid;
	private String title;
	private String cover;
	private String path;

	public Linker() {
	}

	/**
	 * 缺少的键为""
	 */
	public Linker(JSONObject jo) {
		// optString turns an absent key into an empty string, so none of the four fields is null
		// right after this constructor.
		this.wid = jo.optString("wid");
		this.title = jo.optString("title");
		this.cover = jo.optString("cover");
		this.path = jo.optString("path");
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
