/*
 * Builds a Magazine subtype from a JSON object. The inherited magazine fields are filled through
 * their setters, and four fields of its own (auid, prtid, txt, audio) are assigned directly.
 */
package com.galnodor.beans.magazine.classic;

import com.galnodor.beans.magazine.Magazine;

import java.io.Serializable;

import org.json.JSONObject;

public class Joiner extends Magazine implements Serializable {
	public Joiner() {
	}

	/**
	 * Each key is read with the one-argument optString, so an absent key gives an empty string
	 * rather than null. The no-argument constructor instead leaves every field null.
	 */
	public Joiner(JSONObject jo) {
		this.setWid(jo.optString("wid"));
		this.setUid(jo.optString("uid"));
		this.setTitle(jo.optString("title"));
		this.setInfo(jo.optString("info"));
		this.setCover(jo.optString("cover"));
		this.setStatus(jo.optString("status"));
		this.setMyzone(jo.optString("myzone"));
		this.setTags(jo.optString("tags"));
		this.setPasswd(jo.optString("passwd"));
		this.setCreate_time(jo.optString("create_time"));
		
		// These four fields are private to Joiner, so they are assigned directly rather than
		// through inherited setters.
		auid = jo.optString("auid");
		prtid = jo.optString("prtid");
		txt = jo.optString("txt");
		audio = jo.optString("audio");
	}
	
	private String auid;
	private String prtid;
	private String txt;
	private String audio;

	public String getPrtid() {
		return prtid;
	}

	public void setPrtid(String prtid) {
		this.prtid = prtid;
	}

	public String getAuid() {
		return auid;
	}

	public void setAuid(String auid) {
		this.auid = auid;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}
}
