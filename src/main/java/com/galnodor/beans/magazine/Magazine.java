/*
 * Holds the fields shared by every kind of work, as protected fields that subclasses read and
 * write directly. The JSONObject constructor copies all fourteen keys with optString, so a missing
 * key becomes "" rather than null. The empty constructor leaves every field null. status, tags,
 * ctype and create_time have setters but no getters, so only subclasses and classes in this
 * package can read them.
 */
package com.galnodor.beans.magazine;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 作品的公共部分(图文ClassicXB、相册AlbumXB、参赛Joiner)。字段名即服务器JSON的键，
 * 整个对象以Gson转成JSON保存。
 */
public class Magazine implements Serializable {
	protected String wid;//作品id
	protected String uid;//作者
	protected String title, info, cover;
	protected String path;//作品网页地址
	protected String status;
	protected String myzone;//20仅自己可见
	protected String passwd;//访问密码
	protected String dummy;//虚拟阅读数
	protected String tags;
	protected String ctype;//10图文 60相册
	protected String hstyle;//标题样式
	protected String create_time;

	/**
	 * Leaves every field null, unlike the JSON constructor, which never does.
	 */
	public Magazine() {
	}

	/**
	 * json不能为null，缺少的键为""
	 */
	public Magazine(JSONObject json) {
		// Every value goes through optString, so numeric values arrive as decimal text; a ctype of
		// 60 becomes "60".
		this.wid = json.optString("wid");
		this.uid = json.optString("uid");
		this.title = json.optString("title");
		this.info = json.optString("info");
		this.cover = json.optString("cover");
		this.path = json.optString("path");
		this.status = json.optString("status");
		this.myzone = json.optString("myzone");
		this.passwd = json.optString("passwd");
		this.dummy = json.optString("dummy");
		this.tags = json.optString("tags");
		this.ctype = json.optString("ctype");
		this.hstyle = json.optString("hstyle");
		this.create_time = json.optString("create_time");
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMyzone() {
		return myzone;
	}

	public void setMyzone(String myzone) {
		this.myzone = myzone;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getDummy() {
		return dummy;
	}

	public void setDummy(String dummy) {
		this.dummy = dummy;
	}

	public String getHstyle() {
		return hstyle;
	}

	public void setHstyle(String hstyle) {
		this.hstyle = hstyle;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
