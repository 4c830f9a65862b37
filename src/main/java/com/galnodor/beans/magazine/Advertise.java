/*
 * Wraps one advertisement read from a JSON object: the constructor copies each string key and the
 * showad flag into fields, and the accessors expose them for display.
 */
package com.galnodor.beans.magazine;

import java.io.Serializable;

import org.json.JSONObject;

public class Advertise implements Serializable {
	
	/**
	 * Each of these is filled from the JSON key of the same name.
	 */
	private String advid,icon,image,click,row1,row2,ctype,ext;
	private boolean showad = true;
	/**
	 * Not read from JSON; every instance starts with this inline style, and only setStyle changes
	 * it.
	 */
	private String style = "color:white;background-color:gray;font-size:16px;text-align:center;";
	
	/**
	 * Missing string keys become "" via optString, and showad stays true unless the key holds
	 * false; a null jo throws NullPointerException at the first read.
	 */
	public Advertise(JSONObject jo){
		this.advid = jo.optString("advid");
		this.icon = jo.optString("icon");
		this.image = jo.optString("image");
		this.click = jo.optString("click");
		this.row1 = jo.optString("row1");
		this.row2 = jo.optString("row2");
		this.ctype = jo.optString("ctype");
		this.ext = jo.optString("ext");
		this.showad = jo.optBoolean("showad",true);
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public boolean isShowad() {
		return showad;
	}

	public void setShowad(boolean showad) {
		this.showad = showad;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRow1() {
		return row1;
	}

	public void setRow1(String row1) {
		this.row1 = row1;
	}

	public String getRow2() {
		return row2;
	}

	public void setRow2(String row2) {
		this.row2 = row2;
	}

	public String getAdvid() {
		return advid;
	}

	public void setAdvid(String advid) {
		this.advid = advid;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

}
