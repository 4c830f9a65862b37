/*
 * Holds twelve string settings and two ints, target and flag, either read from JSON or set to
 * defaults. toMap writes all fourteen back under the key names the JSON constructor reads.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class Funding implements Serializable{
	private int target, flag;
	private String fqname, fqcode, qyname, qycode, account, bank, zhenmian, fanmian, qyzhizhao, other, promise, edate;

	/**
	 * The chained assignment sets all twelve strings to "" in one statement. A default Funding
	 * therefore has no null field, just like one read from JSON.
	 */
	public Funding(){
		target = 10000;
		flag=20;
		fqname=fqcode=qyname=qycode=account=bank=zhenmian=fanmian=qyzhizhao=other=promise=edate="";
	}
	
	/**
	 * The defaults match the no-arg constructor: flag 20, target 10000, and an empty string for
	 * each missing text key. optInt also falls back to its default when the value cannot be read
	 * as a number.
	 */
	public Funding(JSONObject json){
		flag=json.optInt("flag",20);
		target = json.optInt("target", 10000);
		fqname = json.optString("fqname");
		fqcode = json.optString("fqcode");
		qyname = json.optString("qyname");
		qycode = json.optString("qycode");
		account = json.optString("account");
		bank = json.optString("bank");
		zhenmian = json.optString("zhenmian");
		fanmian = json.optString("fanmian");
		qyzhizhao = json.optString("qyzhizhao");
		other = json.optString("other");
		promise = json.optString("promise");
		edate=json.optString("edate");
	}
	
	/**
	 * The ints become text by concatenation, so the defaults appear as "20" and "10000"; the
	 * strings go in unchanged.
	 */
	public HashMap<String, String> toMap(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("flag", flag+"");
		map.put("target", target+"");
		map.put("fqname", fqname);
		map.put("fqcode", fqcode);
		map.put("qyname", qyname);
		map.put("qycode", qycode);
		map.put("account", account);
		map.put("bank", bank);
		map.put("zhenmian", zhenmian);
		map.put("fanmian", fanmian);
		map.put("qyzhizhao", qyzhizhao);
		map.put("other", other);
		map.put("promise", promise);
		map.put("edate", edate);
		return map;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getFqname() {
		return fqname;
	}

	public void setFqname(String fqname) {
		this.fqname = fqname;
	}

	public String getFqcode() {
		return fqcode;
	}

	public void setFqcode(String fqcode) {
		this.fqcode = fqcode;
	}

	public String getQyname() {
		return qyname;
	}

	public void setQyname(String qyname) {
		this.qyname = qyname;
	}

	public String getQycode() {
		return qycode;
	}

	public void setQycode(String qycode) {
		this.qycode = qycode;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getZhenmian() {
		return zhenmian;
	}

	public void setZhenmian(String zhenmian) {
		this.zhenmian = zhenmian;
	}

	public String getFanmian() {
		return fanmian;
	}

	public void setFanmian(String fanmian) {
		this.fanmian = fanmian;
	}

	public String getQyzhizhao() {
		return qyzhizhao;
	}

	public void setQyzhizhao(String qyzhizhao) {
		this.qyzhizhao = qyzhizhao;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getPromise() {
		return promise;
	}

	public void setPromise(String promise) {
		this.promise = promise;
	}

	public int getTarget() {
		return target;
	}

	/**
	 * Setters store values as given, with no range or null check; a null string set here appears
	 * as a null value in toMap.
	 */
	public void setTarget(int target) {
		this.target = target;
	}

	/**
	 * edate is kept as plain text and never parsed, so no date format is enforced here.
	 */
	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}
	
}
