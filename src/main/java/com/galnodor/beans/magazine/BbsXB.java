/*
 * Carries one community post. It is either read from a list entry by the JSONObject constructor,
 * or started empty and filled through setters. Every scalar, counts and flags included, is kept as
 * a String, and pictures is the only list. The two constructors treat missing values differently:
 * the empty one keeps null scalars and an empty pictures list, while the JSON one turns each
 * missing key into "" and takes pictures from JsonUtils.
 */
package com.galnodor.beans.magazine;

import com.galnodor.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社群帖子。字段名即服务器JSON的键(bbs/list.json列表项)，保存时整个对象以Gson转成JSON；
 * cmts、shares、role没有存取方法，只为Gson转回的JSON里保留列表显示的数据。
 */
public class BbsXB implements Serializable {
	private String auid;//帖子id
	private String uid, nick, avatar;//作者
	private String grpid;//所属社群
	private String title, content, style;
	private List<String> pictures = new ArrayList<String>();//图片地址
	private String audio, video;
	private String path;//帖子网页地址
	private String create_time;
	/**
	 * Counts stay text; optString turns a numeric JSON value into its decimal string.
	 */
	private String likes, cmts, shares;
	private String status;//30已删除
	private String role;
	private String dsflag;//打赏
	private String good, top;//10精华/置顶

	public BbsXB() {
	}

	/**
	 * json不能为null，缺少的键为""
	 */
	public BbsXB(JSONObject json) {
		this.auid = json.optString("auid");
		this.uid = json.optString("uid");
		this.nick = json.optString("nick");
		this.avatar = json.optString("avatar");
		this.grpid = json.optString("grpid");
		this.title = json.optString("title");
		this.content = json.optString("content");
		this.style = json.optString("style");
		this.audio = json.optString("audio");
		this.video = json.optString("video");
		this.path = json.optString("path");
		this.create_time = json.optString("create_time");
		this.likes = json.optString("likes");
		this.cmts = json.optString("cmts");
		this.shares = json.optString("shares");
		this.status = json.optString("status");
		this.role = json.optString("role");
		this.dsflag = json.optString("dsflag");
		this.good = json.optString("good");
		this.top = json.optString("top");
		// pictures is replaced by whatever JsonUtils.array2ListString builds from the "pictures"
		// array, so the initial empty list is not kept.
		this.pictures = JsonUtils.array2ListString(json.optJSONArray("pictures"));
	}

	public String getAuid() {
		return auid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * grpid is write-only here: it has a setter but no getter.
	 */
	public void setGrpid(String grpid) {
		this.grpid = grpid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getPath() {
		return path;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getLikes() {
		return likes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDsflag() {
		return dsflag;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes alter this post.
	 */
	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}
}
