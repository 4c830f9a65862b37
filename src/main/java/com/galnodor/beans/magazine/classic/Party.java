/*
 * Holds the settings of a party as three dates and a set of string fields. It converts between the
 * bean and three outside forms: a parameter Map and a JSON object, both read by key, and the
 * HashMap that toMap writes under the same keys the Map constructor reads. Dates travel as text in
 * the "yyyy-MM-dd HH:mm" pattern, parsed on the way in and formatted on the way out. Only the
 * no-argument and JSON constructors fall back to "on" for the switch fields.
 */
package com.galnodor.beans.magazine.classic;

import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Party implements Serializable {
	/**
	 * Defaults for a new party: flag is "20" and the six switch fields start as "on", while the
	 * dates and the remaining strings stay null.
	 */
	public Party() {
		flag = "20";
		flagdz = "on";
		flagdl = "on";
		flagzy = "on";
		anonym = "on";
		gifton = "on";
		chaton = "on";
	}

	/**
	 * A date key is parsed only when StringUtils.isEmpty reports its value as not empty; otherwise
	 * that Date field stays null. String fields are copied as StringUtils.optString returns them,
	 * with no "on" fallback, so the no-argument defaults do not apply here.
	 */
	public Party(Map params) {
		if (!StringUtils.isEmpty(StringUtils.optString("tsign", params)))
			this.tsign = DateFormatUtils.parse(
					StringUtils.optString("tsign", params),
					"yyyy-MM-dd HH:mm");

		if (!StringUtils.isEmpty(StringUtils.optString("tstart", params)))
			this.tstart = DateFormatUtils.parse(
					StringUtils.optString("tstart", params),
					"yyyy-MM-dd HH:mm");

		if (!StringUtils.isEmpty(StringUtils.optString("tend", params)))
			this.tend = DateFormatUtils.parse(
					StringUtils.optString("tend", params), "yyyy-MM-dd HH:mm");

		this.wid = StringUtils.optString("wid", params);

		this.flag = StringUtils.optString("flag", params);

		this.dazhong = StringUtils.optString("dazhong", params);
		this.duli = StringUtils.optString("duli", params);
		this.zhuanye = StringUtils.optString("zhuanye", params);

		this.saiqian = StringUtils.optString("saiqian", params);
		this.dashang = StringUtils.optString("dashang", params);

		this.gifton = StringUtils.optString("gifton", params);
		this.chaton = StringUtils.optString("chaton", params);

		this.flagdz = StringUtils.optString("flagdz", params);
		this.flagdl = StringUtils.optString("flagdl", params);
		this.flagzy = StringUtils.optString("flagzy", params);
		this.anonym = StringUtils.optString("anonym", params);
	}

	/**
	 * Works the same way as the Map constructor, but absent string keys give empty strings, and
	 * gifton, chaton, flagdz, flagdl, flagzy and anonym fall back to "on" when their key is
	 * absent. For example, {"wid":"7"} gives wid "7", flag "", tsign null and anonym "on".
	 */
	public Party(JSONObject jo) {
		if (!StringUtils.isEmpty(jo.optString("tsign")))
			this.tsign = DateFormatUtils.parse(jo.optString("tsign"),
					"yyyy-MM-dd HH:mm");

		if (!StringUtils.isEmpty(jo.optString("tstart")))
			this.tstart = DateFormatUtils.parse(jo.optString("tstart"),
					"yyyy-MM-dd HH:mm");

		if (!StringUtils.isEmpty(jo.optString("tend")))
			this.tend = DateFormatUtils.parse(jo.optString("tend"),
					"yyyy-MM-dd HH:mm");

		this.wid = jo.optString("wid");

		this.flag = jo.optString("flag");

		this.dazhong = jo.optString("dazhong");
		this.duli = jo.optString("duli");
		this.zhuanye = jo.optString("zhuanye");

		this.saiqian = jo.optString("saiqian");
		this.dashang = jo.optString("dashang");

		this.gifton = jo.optString("gifton", "on");
		this.chaton = jo.optString("chaton", "on");

		this.flagdz = jo.optString("flagdz", "on");
		this.flagdl = jo.optString("flagdl", "on");
		this.flagzy = jo.optString("flagzy", "on");
		this.anonym = jo.optString("anonym", "on");
	}

	/**
	 * Writes every field under the key the Map constructor reads, so the result can be passed back
	 * to that constructor. Dates become text through the "yyyy-MM-dd HH:mm" pattern, which carries
	 * minutes but no seconds.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("tsign", DateFormatUtils.format(this.tsign,
				"yyyy-MM-dd HH:mm"));
		map.put("tstart", DateFormatUtils.format(this.tstart,
				"yyyy-MM-dd HH:mm"));
		map.put("tend", DateFormatUtils.format(this.tend, "yyyy-MM-dd HH:mm"));

		map.put("wid", this.wid);

		map.put("flag", this.flag);

		map.put("dazhong", this.dazhong);
		map.put("duli", this.duli);
		map.put("zhuanye", this.zhuanye);

		map.put("saiqian", this.saiqian);
		map.put("dashang", this.dashang);

		map.put("gifton", this.gifton);
		map.put("chaton", this.chaton);

		map.put("flagdz", this.flagdz);
		map.put("flagdl", this.flagdl);
		map.put("flagzy", this.flagzy);
		map.put("anonym", this.anonym);

		return map;
	}

	/**
	 * Stored as Date; both input constructors parse them from "yyyy-MM-dd HH:mm" text.
	 */
	private Date tsign;
	private Date tstart;
	private Date tend;

	private String wid;

	private String flag;

	private String dazhong; // 大众

	private String duli; // 独立

	private String zhuanye; // 专业

	private String saiqian;

	private String dashang; // 打赏

	private String gifton;

	private String chaton;

	/**
	 * flagdz, flagdl and flagzy default to "on" only in the no-argument and JSON constructors.
	 */
	private String flagdz;

	private String flagdl;

	private String flagzy;

	private String anonym;

	public Date getTsign() {
		return tsign;
	}

	public void setTsign(Date tsign) {
		this.tsign = tsign;
	}

	public Date getTstart() {
		return tstart;
	}

	public void setTstart(Date tstart) {
		this.tstart = tstart;
	}

	public Date getTend() {
		return tend;
	}

	public void setTend(Date tend) {
		this.tend = tend;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDazhong() {
		return dazhong;
	}

	public void setDazhong(String dazhong) {
		this.dazhong = dazhong;
	}

	public String getDuli() {
		return duli;
	}

	public void setDuli(String duli) {
		this.duli = duli;
	}

	public String getZhuanye() {
		return zhuanye;
	}

	public void setZhuanye(String zhuanye) {
		this.zhuanye = zhuanye;
	}

	public String getSaiqian() {
		return saiqian;
	}

	public void setSaiqian(String saiqian) {
		this.saiqian = saiqian;
	}

	public String getDashang() {
		return dashang;
	}

	public void setDashang(String dashang) {
		this.dashang = dashang;
	}

	public String getFlagdz() {
		return flagdz;
	}

	public void setFlagdz(String flagdz) {
		this.flagdz = flagdz;
	}

	public String getFlagdl() {
		return flagdl;
	}

	public void setFlagdl(String flagdl) {
		this.flagdl = flagdl;
	}

	public String getFlagzy() {
		return flagzy;
	}

	public void setFlagzy(String flagzy) {
		this.flagzy = flagzy;
	}

	public String getAnonym() {
		return anonym;
	}

	public void setAnonym(String anonym) {
		this.anonym = anonym;
	}

	/**
	 * gifton and chaton, like anonym, default to "on" in the no-argument and JSON constructors but
	 * take whatever the Map supplies in the Map constructor.
	 */
	public String getGifton() {
		return gifton;
	}

	public void setGifton(String gifton) {
		this.gifton = gifton;
	}

	public String getChaton() {
		return chaton;
	}

	public void setChaton(String chaton) {
		this.chaton = chaton;
	}

}
