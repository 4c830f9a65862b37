/*
 * Holds a muid and an original string. They are read from a JSON object, where absent keys become
 * empty strings, and written by toMap under the same two keys.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class Recite implements Serializable {
	public Recite() {
	}

	public Recite(JSONObject jo) {
		this.muid = jo.optString("muid");
		this.original = jo.optString("original");
	}
	
	/**
	 * Null fields, as left by the no-argument constructor, go into the map as null values.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("muid", this.muid);
		map.put("original", this.original);
		
		return map;
	}
	
	private String muid;
	private String original;

	public String getMuid() {
		return muid;
	}

	public void setMuid(String muid) {
		this.muid = muid;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}
}
