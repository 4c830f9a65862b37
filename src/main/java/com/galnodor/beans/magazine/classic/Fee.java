/*
 * Holds two ints and one string. fee starts at 100 and fcount at 0, whether the object is built
 * empty or from JSON that lacks those keys.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class Fee implements Serializable{
	private int fee, fcount;
	private String tuijian;

	public Fee(){
		fee = 100;
		fcount = 0;
		tuijian = "";
	}
	
	public Fee(JSONObject json){
		fee = json.optInt("fee", 100);
		fcount = json.optInt("fcount", 0);
		tuijian = json.optString("tuijian");
	}
	
	/**
	 * The ints become strings by concatenation, so a default Fee maps to fee "100", fcount "0" and
	 * tuijian "".
	 */
	public HashMap<String, String> toMap(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fee", fee+"");
		map.put("fcount", fcount+"");
		map.put("tuijian", tuijian);
		return map;
	}

	public String getTuijian() {
		return tuijian;
	}

	public void setTuijian(String tuijian) {
		this.tuijian = tuijian;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getFcount() {
		return fcount;
	}

	public void setFcount(int fcount) {
		this.fcount = fcount;
	}
	
	
}
