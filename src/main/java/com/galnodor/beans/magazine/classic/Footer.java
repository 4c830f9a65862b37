/*
 * Holds three tab-and-link string pairs, read from JSON and written back by toMap under the same
 * six keys.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class Footer implements Serializable{
	private String tab1, link1, tab2, link2, tab3, link3;

	public Footer(){
	}
	
	/**
	 * Every key falls back to an empty string here. The no-arg constructor leaves all six fields
	 * null, so toMap on an empty Footer stores null values.
	 */
	public Footer(JSONObject json){
		tab1 = json.optString("tab1", "");
		link1 = json.optString("link1", "");
		tab2 = json.optString("tab2", "");
		link2 = json.optString("link2", "");
		tab3 = json.optString("tab3", "");
		link3 = json.optString("link3", "");
	}
	
	public HashMap<String, String> toMap(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tab1", tab1);
		map.put("link1", link1);
		map.put("tab2", tab2);
		map.put("link2", link2);
		map.put("tab3", tab3);
		map.put("link3", link3);
		return map;
	}

	public String getTab1() {
		return tab1;
	}

	public void setTab1(String tab1) {
		this.tab1 = tab1;
	}

	public String getLink1() {
		return link1;
	}

	public void setLink1(String link1) {
		this.link1 = link1;
	}

	public String getTab2() {
		return tab2;
	}

	public void setTab2(String tab2) {
		this.tab2 = tab2;
	}

	public String getLink2() {
		return link2;
	}

	public void setLink2(String link2) {
		this.link2 = link2;
	}

	public String getTab3() {
		return tab3;
	}

	public void setTab3(String tab3) {
		this.tab3 = tab3;
	}

	public String getLink3() {
		return link3;
	}

	/**
	 * Setters store whatever they are given without checks, so a null set here reaches toMap as a
	 * null value.
	 */
	public void setLink3(String link3) {
		this.link3 = link3;
	}
	
}
