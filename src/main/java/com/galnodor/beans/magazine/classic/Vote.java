/*
 * Holds the configuration of a vote: its time window, per-action point values, counters, display
 * and advertising settings, and yes/no switches for which registration fields are collected. It is
 * built from a parameter Map, from a JSON object, or with defaults. toMap writes every field back
 * as a String under the keys both input constructors read, with dates as "yyyy-MM-dd HH:mm" text
 * and ints as decimal text. The Map and JSON constructors pass the same fallback value for each
 * key, while the no-argument constructor sets a smaller group of defaults.
 */
package com.galnodor.beans.magazine.classic;

import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Vote implements Serializable {
	/**
	 * Each key is read with StringUtils.optString or optInt, using the same fallbacks as the JSON
	 * constructor. These are: stype "20", pvote 60, pdashang 25, pcomment 15, plike, dcount and
	 * tcount 0, status 10, the default banner image, f_name and f_mobile "yes", and "no" for the
	 * other registration switches. The setters run after the field initializers, so they overwrite
	 * those initial values.
	 */
	public Vote(Map params) {
		this.setWid(StringUtils.optString("wid", params));
		
		this.setStype(StringUtils.optString("stype", params, "20"));
		
		// Unlike Party, the date text goes to DateFormatUtils.parse with no check for emptiness,
		// so what a missing date yields depends on that parse call.
		this.setTstart(DateFormatUtils.parse(StringUtils.optString("tstart", params), "yyyy-MM-dd HH:mm"));
		this.setTend(DateFormatUtils.parse(StringUtils.optString("tend", params), "yyyy-MM-dd HH:mm"));

		this.setPvote(StringUtils.optInt("pvote", params, 60));
		this.setPdashang(StringUtils.optInt("pdashang", params, 25));
		this.setPcomment(StringUtils.optInt("pcomment", params, 15));
		this.setPlike(StringUtils.optInt("plike", params, 0));

		this.setDcount(StringUtils.optInt("dcount", params, 0));
		this.setTcount(StringUtils.optInt("tcount", params, 0));
		
		this.setMuid(StringUtils.optString("muid", params));
		this.setMname(StringUtils.optString("mname", params));
		
		this.setShowds(StringUtils.optString("showds", params));
		
		this.setStatus(StringUtils.optInt("status", params, 10));

		this.setBanner(StringUtils.optString("banner", params, "https://image.app.example/default_banner_vote0903.jpg"));
		
		this.setAdvimg(StringUtils.optString("advimg", params));
		this.setAdvurl(StringUtils.optString("advurl", params));
		
		this.setAdvvideo(StringUtils.optString("advvideo", params));
		
		this.setPrefix(StringUtils.optString("prefix", params));
		
		this.setParty(StringUtils.optString("party", params));
		
		this.setErcode(StringUtils.optString("ercode", params));

		this.setF_name(StringUtils.optString("f_name", params, "yes"));
		this.setF_mobile(StringUtils.optString("f_mobile", params, "yes"));
		this.setF_sex(StringUtils.optString("f_sex", params, "no"));
		this.setF_age(StringUtils.optString("f_age", params, "no"));
		this.setF_weixin(StringUtils.optString("f_weixin", params, "no"));

		this.setF_cid(StringUtils.optString("f_cid", params, "no"));

		this.setF_height(StringUtils.optString("f_height", params, "no"));
		this.setF_weight(StringUtils.optString("f_weight", params, "no"));

		this.setF_other(StringUtils.optString("f_other", params, "no"));
	}
	
	/**
	 * Mirrors the Map constructor key for key, using JSONObject's optString and optInt. An absent
	 * string key with no given default becomes an empty string. optInt returns the default when
	 * the key is absent or its value cannot be read as a number, so {"pvote":"abc"} gives pvote
	 * 60.
	 */
	public Vote(JSONObject jo) {
		this.setWid(jo.optString("wid"));
		
		this.setStype(jo.optString("stype", "20"));
		
		this.setTstart(DateFormatUtils.parse(jo.optString("tstart"), "yyyy-MM-dd HH:mm"));
		this.setTend(DateFormatUtils.parse(jo.optString("tend"), "yyyy-MM-dd HH:mm"));

		this.setPvote(jo.optInt("pvote", 60));
		this.setPdashang(jo.optInt("pdashang", 25));
		this.setPcomment(jo.optInt("pcomment", 15));
		this.setPlike(jo.optInt("plike", 0));

		this.setDcount(jo.optInt("dcount", 0));
		this.setTcount(jo.optInt("tcount", 0));

		this.setMuid(jo.optString("muid"));
		this.setMname(jo.optString("mname"));

		this.setShowds(jo.optString("showds"));

		this.setStatus(jo.optInt("status", 10));

		this.setBanner(jo.optString("banner", "https://image.app.example/default_banner_vote0903.jpg"));
		
		this.setAdvimg(jo.optString("advimg"));
		this.setAdvurl(jo.optString("advurl"));
		
		this.setAdvvideo(jo.optString("advvideo"));
		
		this.setPrefix(jo.optString("prefix"));
		
		this.setParty(jo.optString("party"));
		
		this.setErcode(jo.optString("ercode"));

		this.setF_name(jo.optString("f_name", "yes"));
		this.setF_mobile(jo.optString("f_mobile", "yes"));
		this.setF_sex(jo.optString("f_sex", "no"));
		this.setF_age(jo.optString("f_age", "no"));
		this.setF_weixin(jo.optString("f_weixin", "no"));

		this.setF_cid(jo.optString("f_cid", "no"));

		this.setF_height(jo.optString("f_height", "no"));
		this.setF_weight(jo.optString("f_weight", "no"));
		
		this.setF_other(jo.optString("f_other", "no"));
	}
	
	/**
	 * f_sex, f_age and the other switches after f_mobile stay null here, whereas the two input
	 * constructors set them to "no". showds starts as the text "显示头像" here rather than an empty
	 * string, and wid, party, ercode and the advertising fields stay null.
	 */
	public Vote() {
		// 默认60票
		this.pvote = 60;
		// 默认25打赏
		this.pdashang = 25;
		// 默认15留言
		this.pcomment = 15;
		this.plike = 0;
		
		this.dcount = 0;
		this.tcount = 0;
		
		this.muid = "";
		this.mname = "";
		
		this.prefix = "";
		
		this.status = 10;
		
		this.stype = "20";
		
		this.banner = "https://image.app.example/default_banner_vote0903.jpg";
		
		this.f_name = "yes";
		this.f_mobile = "yes";
		
		this.showds = "显示头像";
		
		// 86400000000 ms is 1000 days (86400000000 / 86400000), and 129600000000 ms is 1500 days.
		// A default vote therefore starts 1000 days after creation and ends 500 days after that.
		this.tstart = new Date(System.currentTimeMillis() + 86400000000L);
		this.tend = new Date(System.currentTimeMillis() + 129600000000L);
	}

	/**
	 * Numbers become decimal text via + "", so pvote 60 becomes "60". On the String fields stype
	 * and muid, the same concatenation turns a null into the text "null", while the other String
	 * fields are put as they are, null included.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("wid", this.getWid());
		map.put("stype", this.getStype() + "");
		
		map.put("tstart", DateFormatUtils.format(this.getTstart(), "yyyy-MM-dd HH:mm"));
		map.put("tend", DateFormatUtils.format(this.getTend(), "yyyy-MM-dd HH:mm"));

		map.put("pvote", this.getPvote() + "");
		map.put("pdashang", this.getPdashang() + "");
		map.put("pcomment", this.getPcomment() + "");
		map.put("plike", this.getPlike() + "");

		map.put("dcount", this.getDcount() + "");
		map.put("tcount", this.getTcount() + "");

		map.put("muid", this.getMuid() + "");
		map.put("mname", this.getMname());
		
		map.put("showds", this.getShowds());

		map.put("status", this.getStatus() + "");
		map.put("banner", this.getBanner());

		map.put("advimg", this.getAdvimg());
		map.put("advvideo", this.getAdvvideo());
		map.put("advurl", this.getAdvurl());
		
		map.put("prefix", this.getPrefix());
		
		map.put("party", this.getParty());
		
		map.put("ercode", this.getErcode());

		map.put("f_name", this.getF_name());
		map.put("f_mobile", this.getF_mobile());
		map.put("f_sex", this.getF_sex());
		map.put("f_age", this.getF_age());
		map.put("f_weixin", this.getF_weixin());

		map.put("f_cid", this.getF_cid());

		map.put("f_height", this.getF_height());
		map.put("f_weight", this.getF_weight());
		map.put("f_other", this.getF_other());
		
		return map;
	}
	
	protected String wid;
	
	protected String stype;
	
	/**
	 * Start and end of the vote; toMap formats them as "yyyy-MM-dd HH:mm" text.
	 */
	protected Date tstart;
	protected Date tend;
	
	// 默认60票
	protected int pvote = 60;
	
	// 默认25打赏
	protected int pdashang = 25;
	
	// 默认15留言
	protected int pcomment = 15;
	
	protected int plike = 0;
	
	/**
	 * dcount and tcount start at 0 in every constructor unless the input supplies them.
	 */
	protected int dcount = 0;
	
	protected int tcount = 0;
	
	protected String muid = "";
	protected String mname = "";
	
	protected String showds = "";
	
	// 投票状态
	protected int status = 10;
	
	// 前缀
	protected String prefix = "";
	
	protected String party;

	protected String ercode;
	
	// banner
	protected String banner;
	
	// 广告
	protected String advimg;
	protected String advvideo;
	protected String advurl;
	
	// 报名信息--开关
	protected String f_name;
	/**
	 * In the input constructors f_name and f_mobile default to "yes" and the remaining switches to
	 * "no". The no-argument constructor sets only f_name and f_mobile.
	 */
	protected String f_mobile;
	protected String f_sex;
	protected String f_age;
	protected String f_weixin;
	
	protected String f_cid;
	
	protected String f_height;
	protected String f_weight;
	
	protected String f_other;
	
	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}
	
	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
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

	public int getPvote() {
		return pvote;
	}

	public void setPvote(int pvote) {
		this.pvote = pvote;
	}

	public int getPdashang() {
		return pdashang;
	}

	public void setPdashang(int pdashang) {
		this.pdashang = pdashang;
	}

	public int getPcomment() {
		return pcomment;
	}

	public void setPcomment(int pcomment) {
		this.pcomment = pcomment;
	}

	public int getDcount() {
		return dcount;
	}

	public void setDcount(int dcount) {
		this.dcount = dcount;
	}
	
	public int getTcount() {
		return tcount;
	}

	public void setTcount(int tcount) {
		this.tcount = tcount;
	}

	public String getMuid() {
		return muid;
	}

	public void setMuid(String muid) {
		this.muid = muid;
	}

	/**
	 * status is an int that falls back to 10 in all three constructors; toMap writes it as text.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public String getF_weixin() {
		return f_weixin;
	}

	public void setF_weixin(String f_weixin) {
		this.f_weixin = f_weixin;
	}

	public String getF_cid() {
		return f_cid;
	}

	public void setF_cid(String f_cid) {
		this.f_cid = f_cid;
	}

	public String getF_height() {
		return f_height;
	}

	public void setF_height(String f_height) {
		this.f_height = f_height;
	}

	public String getF_weight() {
		return f_weight;
	}

	public void setF_weight(String f_weight) {
		this.f_weight = f_weight;
	}

	public String getF_other() {
		return f_other;
	}

	public void setF_other(String f_other) {
		this.f_other = f_other;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getAdvimg() {
		return advimg;
	}

	public void setAdvimg(String advimg) {
		this.advimg = advimg;
	}

	public String getAdvurl() {
		return advurl;
	}

	public void setAdvurl(String advurl) {
		this.advurl = advurl;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getShowds() {
		return showds;
	}

	public void setShowds(String showds) {
		this.showds = showds;
	}

	public int getPlike() {
		return plike;
	}

	public void setPlike(int plike) {
		this.plike = plike;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getParty() {
		return party;
	}

	public void setParty(String party) {
		this.party = party;
	}

	public String getErcode() {
		return ercode;
	}

	public void setErcode(String ercode) {
		this.ercode = ercode;
	}

	/**
	 * advvideo is read and written under its own key but is not set by the no-argument
	 * constructor, so it starts null there.
	 */
	public String getAdvvideo() {
		return advvideo;
	}

	public void setAdvvideo(String advvideo) {
		this.advvideo = advvideo;
	}
}
