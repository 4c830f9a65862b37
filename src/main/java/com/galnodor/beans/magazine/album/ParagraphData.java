/*
 * Holds one text element of a page: its content, font and colour, layout numbers and position,
 * parsed from JSON by JsonToObject. getCopy and update copy every field except page, the transient
 * back-reference that Page.setParagraph assigns. A copy is therefore attached to its page by the
 * caller, and update leaves an element on the page it already had.
 */
package com.galnodor.beans.magazine.album;

import java.io.Serializable;

import org.json.JSONObject;

public class ParagraphData extends BaseObject<ParagraphData> implements Serializable {

	private static final long serialVersionUID = 2918847244767426996L;
	/**
	 * Not serialized, so after deserialization it stays null until setParagraph runs again.
	 */
	public transient Page page;
	public String txt;
	public String url1;
	public int degree;
	public int rows;
	public int max;
	public String font;
	public int size;
	public String color;
	public int type;
	public int style;
	/**
	 * Position and size are kept as strings and default to "0" when absent, while the other string
	 * fields default to empty.
	 */
	public String x;
	public String y;
	public String w;
	public String h;
	public String seq;
	public int align;
	public int maxw;
	public String speed;
	public int rowmax;

	/**
	 * Never throws or returns null: each lookup falls back to its default, and that includes the
	 * case where jo itself is null.
	 */
	@Override
	public ParagraphData JsonToObject(JSONObject jo) {
		this.txt = optString(jo, "txt", "");
		this.url1 = optString(jo, "url1", "");
		this.degree = optInt(jo, "degree", 0);
		this.rows = optInt(jo, "rows", 0);
		this.max = optInt(jo, "max", 0);
		this.font = optString(jo, "font", "");
		this.size = optInt(jo, "size", 0);
		this.color = optString(jo, "color", "");
		this.type = optInt(jo, "type", 0);
		this.style = optInt(jo, "style", 0);
		this.x = optString(jo, "x", "0");
		this.y = optString(jo, "y", "0");
		this.w = optString(jo, "w", "0");
		this.h = optString(jo, "h", "0");
		this.seq = optString(jo, "seq", "");
		this.align = optInt(jo, "align", 0);
		this.maxw = optInt(jo, "maxw", 0);
		this.speed = optString(jo, "speed", "");
		this.rowmax = optInt(jo, "rowmax", 0);
		return this;
	}

	public ParagraphData getCopy() {
		ParagraphData data = new ParagraphData();
		data.txt = this.txt;
		data.url1 = this.url1;
		data.degree = this.degree;
		data.rows = this.rows;
		data.max = this.max;
		data.font = this.font;
		data.size = this.size;
		data.color = this.color;
		data.type = this.type;
		data.style = this.style;
		data.x = this.x;
		data.y = this.y;
		data.w = this.w;
		data.h = this.h;
		data.seq = this.seq;
		data.align = this.align;
		data.maxw = this.maxw;
		data.speed = this.speed;
		data.rowmax = this.rowmax;
		return data;
	}

	public void update(ParagraphData data) {
		this.txt = data.txt;
		this.url1 = data.url1;
		this.degree = data.degree;
		this.rows = data.rows;
		this.max = data.max;
		this.font = data.font;
		this.size = data.size;
		this.color = data.color;
		this.type = data.type;
		this.style = data.style;
		this.x = data.x;
		this.y = data.y;
		this.w = data.w;
		this.h = data.h;
		this.seq = data.seq;
		this.align = data.align;
		this.maxw = data.maxw;
		this.speed = data.speed;
		this.rowmax = data.rowmax;
	}

}
