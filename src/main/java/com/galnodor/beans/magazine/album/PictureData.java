/*
 * Holds one picture element's settings. JsonToObject fills every field except degreeImgUrl and
 * page from same-named keys, using the fallback passed with each key, and returns this. getCopy
 * duplicates exactly those twelve fields into a fresh instance.
 */
package com.galnodor.beans.magazine.album;

import java.io.Serializable;

import org.json.JSONObject;

public class PictureData extends BaseObject<PictureData> implements Serializable{
	private static final long serialVersionUID = -2286773379065963051L;
	public int type, style, bw;
	public String url, x1, y1, w, h, bc;
	public String seq, speed;
	public int degree;
	public String degreeImgUrl;
	/**
	 * Being transient, page is dropped by Java serialization. Neither JsonToObject nor getCopy
	 * sets it, so a copy starts with both page and degreeImgUrl null.
	 */
	public transient Page page;
	
	public PictureData(){
		
	}

	@Override
	public PictureData JsonToObject(JSONObject json) {
		type = optInt(json, "type", 0);
		url = optString(json, "url", "");
		x1 = optString(json, "x1", "0");
		y1 = optString(json, "y1", "0");
		w = optString(json, "w", "0");
		h = optString(json, "h", "0");
		style = optInt(json, "style", 0);
		bw = optInt(json, "bw", 0);
		bc = optString(json, "bc", "");
		seq = optString(json, "seq", "");
		speed = optString(json, "speed", "");
		degree = optInt(json, "degree", 0);
		return this;
	}
	
	public PictureData getCopy(){
		PictureData data = new PictureData();
		data.type = this.type;
		data.url = this.url;
		data.x1 = this.x1;
		data.y1 = this.y1;
		data.w = this.w;
		data.h = this.h;
		data.style = this.style;
		data.bw = this.bw;
		data.bc = this.bc;
		data.seq = this.seq;
		data.speed = this.speed;
		data.degree = this.degree;
		return data;
	}
}
