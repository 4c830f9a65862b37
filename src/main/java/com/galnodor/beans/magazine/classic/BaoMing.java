/*
 * Holds seventeen string settings, three of them formatted date-times. The JSON constructor takes
 * each key or a default, and toMap writes all seventeen back under the same key names, so a map
 * from toMap carries exactly the keys the constructor reads. The no-arg constructor sets nothing,
 * leaving every field null until its setter runs; toMap then stores those nulls as values, which
 * HashMap permits.
 */
package com.galnodor.beans.magazine.classic;

import com.galnodor.utils.DateFormatUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class BaoMing implements Serializable{
	private String sdate, edate, ltdate,uplimit, place, gps, feiyong, email, f_name,f_mobile, f_company, f_email;
	private String f_rank, f_sex, f_age, f_nums, f_comment;

	public BaoMing(){
	}
	
	/**
	 * Java evaluates the default arguments before optString runs, so getStart, getEnd and getLimit
	 * are called, and their dates formatted, even when the key is present.
	 */
	public BaoMing(JSONObject json){
		sdate = json.optString("sdate", getStart());
		edate = json.optString("edate", getEnd());
		ltdate = json.optString("ltdate", getLimit());
		uplimit = json.optString("uplimit", "0");
		// Keys read with optString and no default, such as place, gps and email, come back as an
		// empty string when missing.
		place = json.optString("place");
		gps = json.optString("gps");
		feiyong = json.optString("feiyong", "0");
		email = json.optString("email");
		// The f_ settings default to "yes" for f_name, f_mobile and f_nums, and to "no" for the
		// other six.
		f_name = json.optString("f_name", "yes");
		f_mobile = json.optString("f_mobile", "yes");
		f_company = json.optString("f_company", "no");
		f_email = json.optString("f_email", "no");
		f_rank = json.optString("f_rank", "no");
		f_sex = json.optString("f_sex", "no");
		f_age = json.optString("f_age", "no");
		f_nums = json.optString("f_nums", "yes");
		f_comment = json.optString("f_comment", "no");
	}
	
	public HashMap<String, String> toMap(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sdate", sdate);
		map.put("edate", edate);
		map.put("ltdate", ltdate);
		map.put("uplimit", uplimit);
		map.put("place", place);
		map.put("gps", gps);
		map.put("feiyong", feiyong);
		map.put("email", email);
		map.put("f_name", f_name);
		map.put("f_mobile", f_mobile);
		map.put("f_company", f_company);
		map.put("f_email", f_email);
		map.put("f_rank", f_rank);
		map.put("f_sex", f_sex);
		map.put("f_age", f_age);
		map.put("f_nums", f_nums);
		map.put("f_comment", f_comment);
		return map;
	}
	
	/**
	 * Each default time adds a fixed offset to DateFormatUtils.getNextDay() and formats the result
	 * as "yyyy-MM-dd HH:mm". Here the offset is 14*60*60*1000 = 50,400,000 ms, which is fourteen
	 * hours.
	 */
	private String getStart(){
		Date date = new Date(DateFormatUtils.getNextDay().getTime()+14*60*60*1000);
		return DateFormatUtils.format(date, "yyyy-MM-dd HH:mm");
	}
	
	private String getEnd(){
		Date date = new Date(DateFormatUtils.getNextDay().getTime()+16*60*60*1000);
		return DateFormatUtils.format(date, "yyyy-MM-dd HH:mm");
	}
	
	/**
	 * This offset is twelve hours, against fourteen for the start and sixteen for the end. The
	 * default ltdate therefore falls two hours before sdate, which falls two hours before edate,
	 * provided getNextDay returns the same instant on each call.
	 */
	private String getLimit(){
		Date date = new Date(DateFormatUtils.getNextDay().getTime()+12*60*60*1000);
		return DateFormatUtils.format(date, "yyyy-MM-dd HH:mm");
	}
	
	public String getLtdate() {
		return ltdate;
	}

	public void setLtdate(String ltdate) {
		this.ltdate = ltdate;
	}

	public String getUplimit() {
		return uplimit;
	}

	public void setUplimit(String uplimit) {
		this.uplimit = uplimit;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getFeiyong() {
		return feiyong;
	}

	public void setFeiyong(String feiyong) {
		this.feiyong = feiyong;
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

	public String getF_company() {
		return f_company;
	}

	public void setF_company(String f_company) {
		this.f_company = f_company;
	}

	public String getF_email() {
		return f_email;
	}

	public void setF_email(String f_email) {
		this.f_email = f_email;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
}
