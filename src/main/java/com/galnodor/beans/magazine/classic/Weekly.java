/*
 * Carries the publisher, status and staff roles of a weekly issue between JSON, a flat string map
 * and bean accessors. The JSONObject constructor fills all seven fields and toMap writes them back
 * under the same keys, so a round trip keeps key names aligned. The no-argument constructor leaves
 * every field null.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class Weekly implements Serializable {
	private String auid;//发布人
	private String status;//状态
	private String zongbian;//总编
	private String author;//作者
	private String review;//审稿人
	private String adviser1;//顾问1
	private String adviser2;//顾问2

	public Weekly() {
		super();
	}

	/**
	 * optString yields an empty string for any missing key, except status, which falls back to
	 * "10"; a JSON holding only auid gives status "10" and five empty role fields.
	 */
	public Weekly(JSONObject object) {
		this.auid = object.optString("auid");
		this.status = object.optString("status", "10");
		this.zongbian = object.optString("zongbian");
		this.author = object.optString("author");
		this.review = object.optString("review");
		this.adviser1 = object.optString("adviser1");
		this.adviser2 = object.optString("adviser2");
	}

	/**
	 * Builds a new map on each call; fields still null from the no-argument constructor are stored
	 * as null values, which HashMap accepts.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("auid", auid);
		map.put("status", status);
		map.put("zongbian", zongbian);
		map.put("author", author);
		map.put("review", review);
		map.put("adviser1", adviser1);
		map.put("adviser2", adviser2);
		return map;
	}

	public String getAuid() {
		return auid;
	}

	public void setAuid(String auid) {
		this.auid = auid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getAdviser1() {
		return adviser1;
	}

	public void setAdviser1(String adviser1) {
		this.adviser1 = adviser1;
	}

	public String getAdviser2() {
		return adviser2;
	}

	public void setAdviser2(String adviser2) {
		this.adviser2 = adviser2;
	}

	public String getZongbian() {
		return zongbian;
	}

	public void setZongbian(String zongbian) {
		this.zongbian = zongbian;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
