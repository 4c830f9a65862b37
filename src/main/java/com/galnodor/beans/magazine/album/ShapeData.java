/*
 * Holds one shape element's settings. JsonToObject reads each field from its same-named key, using
 * the fallback passed beside it, and returns this so the call can be chained. getCopy clones all
 * eleven fields into a new instance.
 */
package com.galnodor.beans.magazine.album;

import java.io.Serializable;

import org.json.JSONObject;

public class ShapeData extends BaseObject<ShapeData> implements Serializable{
	private static final long serialVersionUID = 4674589982847867123L;
	public int type, style;
	public String x1, y1, w, h, r, color;
	public String seq, speed, picture;
	
	public ShapeData(){
		
	}

	@Override
	public ShapeData JsonToObject(JSONObject json) {
		type = optInt(json, "type", 0);
		x1 = optString(json, "x1", "0");
		y1 = optString(json, "y1", "0");
		w = optString(json, "w", "0");
		h = optString(json, "h", "0");
		r = optString(json, "r", "0");
		style = optInt(json, "style", 0);
		color = optString(json, "color", "");
		seq = optString(json, "seq", "");
		speed = optString(json, "speed", "");
		picture = optString(json, "picture", "");
		return this;
	}
	
	/**
	 * Every copied field is an int or an immutable String, so the field-by-field copy shares
	 * nothing changeable with its source.
	 */
	public ShapeData getCopy(){
		ShapeData data = new ShapeData();
		data.type = this.type;
		data.x1 = this.x1;
		data.y1 = this.y1;
		data.w = this.w;
		data.h = this.h;
		data.r = this.r;
		data.style = this.style;
		data.color = this.color;
		data.seq = this.seq;
		data.speed = this.speed;
		data.picture = this.picture;
		return data;
	}
}
