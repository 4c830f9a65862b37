/*
 * Holds twelve string options: nine f_ settings that default to "yes" or "no", plus a title, a
 * button name and posi. They are set either by the no-arg constructor or from JSON, and toMap
 * writes all twelve back under the keys the JSON constructor reads.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class Invite implements Serializable{
	private String f_name, f_mobile, f_company, f_email;
	private String f_rank, f_sex, f_age, f_nums, f_comment, posi;
	private String title, btname;

	/**
	 * Every default here matches the fallback the JSON constructor passes for the same key, so a
	 * missing key yields the same value as an empty Invite. Only f_name and f_mobile default to
	 * "yes".
	 */
	public Invite(){
		f_name = "yes";
		f_mobile = "yes";
		f_company = "no";
		f_email = "no";
		f_rank = "no";
		f_sex = "no";				
		f_age = "no";
		f_nums = "no";
		f_comment = "no";
		posi="bottom";
		title="邀请函";
		btname="提交";
	}
	
	public Invite(JSONObject json){
		f_name = json.optString("f_name", "yes");
		f_mobile = json.optString("f_mobile", "yes");
		f_company = json.optString("f_company", "no");
		f_email = json.optString("f_email", "no");
		f_rank = json.optString("f_rank", "no");
		f_sex = json.optString("f_sex", "no");
		f_age = json.optString("f_age", "no");
		// Unlike BaoMing, which defaults f_nums to "yes", this class defaults it to "no" in both
		// constructors.
		f_nums = json.optString("f_nums", "no");
		f_comment = json.optString("f_comment", "no");
		title=json.optString("title", "邀请函");
		btname=json.optString("btname", "提交");
		posi=json.optString("posi","bottom");
	}
	
	/**
	 * Both constructors give every field a non-null value, so the map holds no nulls unless a
	 * setter stored one.
	 */
	public HashMap<String, String> toMap(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("f_name", f_name);
		map.put("f_mobile", f_mobile);
		map.put("f_company", f_company);
		map.put("f_email", f_email);
		map.put("f_rank", f_rank);
		map.put("f_sex", f_sex);
		map.put("f_age", f_age);
		map.put("f_nums", f_nums);
		map.put("f_comment", f_comment);
		map.put("btname", btname);
		map.put("title", title);
		map.put("posi", posi);
		return map;
	}

	public String getF_name() {
		return f_name;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public String getF_mobile() {
		return f_mobile;
	}

	public void setF_mobile(String f_mobile) {
		this.f_mobile = f_mobile;
	}

	public String getF_email() {
		return f_email;
	}

	public void setF_email(String f_email) {
		this.f_email = f_email;
	}
	
	public String getF_company() {
		return f_company;
	}

	public void setF_company(String f_company) {
		this.f_company = f_company;
	}

	public String getF_rank() {
		return f_rank;
	}

	public void setF_rank(String f_rank) {
		this.f_rank = f_rank;
	}

	public String getF_sex() {
		return f_sex;
	}

	public void setF_sex(String f_sex) {
		this.f_sex = f_sex;
	}

	public String getF_age() {
		return f_age;
	}

	public void setF_age(String f_age) {
		this.f_age = f_age;
	}

	public String getF_nums() {
		return f_nums;
	}

	public void setF_nums(String f_nums) {
		this.f_nums = f_nums;
	}

	public String getF_comment() {
		return f_comment;
	}

	public void setF_comment(String f_comment) {
		this.f_comment = f_comment;
	}

	public String getBtname() {
		return btname;
	}

	public void setBtname(String btname) {
		this.btname = btname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * posi is kept as free text; nothing here limits it to "bottom" or to any other set of values.
	 */
	public String getPosi() {
		return posi;
	}

	public void setPosi(String posi) {
		this.posi = posi;
	}
	
}
