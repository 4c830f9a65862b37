/*
 * Extends the Magazine base with page content, media and display settings, filled either from
 * built-in defaults or from a JSON object. The JSON constructor lets Magazine read its share
 * first, then copies the string keys here. It parses ext only when flag allows it, and builds the
 * Page and Linker lists from the "pages" and "links" arrays. Both constructors leave pages and
 * links as non-null lists.
 */
package com.galnodor.beans.magazine.classic;

import com.galnodor.beans.magazine.Magazine;
import com.galnodor.utils.CommentUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassicXB extends Magazine{
	protected List<Page> pages;
	
	protected String tpid;//模板
	
	protected String music;//背景音乐
	protected String musicinfo;//音乐标题
	protected String automusic;//是否自动播放
	protected String end;//尾页
	protected String bgimg;//背景图
	protected String video;//视频地址
	protected String vcover;//视频封面
	protected String vinfo;//视频标题
	protected String flag;//赠送属性标记，为空或0时不解析ext
	protected HashMap ext;//赠送属性内容
	protected String dsflag;//打赏标记
	protected String remarks;//备注
	
	protected String ycauthor, lsauthor, reprint, original; //署名权限控制
	
	protected List<Linker> links;//关联线路
	
	/**
	 * The defaults go through Magazine's setters. ext starts as an empty map here, while the JSON
	 * constructor leaves it null unless it parses one.
	 */
	public ClassicXB(){
		this.setCtype("10");
		this.setHstyle("font-size:22px;color:#333000;text-align:center;");
		this.pages=new ArrayList<Page>();
		links = new ArrayList<Linker>();
		this.dsflag="喜欢就送花鼓励下呗";
		setMyzone("20");
		setStatus("10");
		this.tpid="40_90";
		bgimg=CommentUtils.getDefaultBg();
		ext = new HashMap();
	}
	
	/**
	 * String keys are read with optString, which gives an empty string for a missing key; only
	 * original has its own default, "no".
	 */
	public ClassicXB(JSONObject json){
		super(json);
		this.tpid=json.optString("tpid");
		this.music=json.optString("music");
		this.musicinfo=json.optString("musicinfo");
		this.automusic=json.optString("automusic");
		this.end=json.optString("end");
		this.bgimg=json.optString("bgimg");
		this.video=json.optString("video");
		this.vcover=json.optString("vcover");
		this.vinfo=json.optString("vinfo");
		this.flag=json.optString("flag");
		try{
			// The ext value is read as text and then reparsed, so it may arrive as a nested object
			// or as a JSON-encoded string. An empty or malformed value makes new JSONObject throw;
			// the catch prints the trace and leaves ext null without failing the constructor.
			if(!StringUtils.isEmpty(flag)&&!"0".equalsIgnoreCase(flag)){
				ext=JsonUtils.toHashMap(new JSONObject(json.optString("ext")));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		this.dsflag=json.optString("dsflag");
		this.remarks=json.optString("remarks");
		this.ycauthor=json.optString("ycauthor");
		this.lsauthor=json.optString("lsauthor");
		this.reprint=json.optString("reprint");
		this.original=json.optString("original", "no");

		this.pages=new ArrayList<Page>();
		// optJSONArray returns null when "pages" is not an array. optJSONObject returns null for
		// an element that is not an object, and that null is handed to the Page constructor as is.
		if(json.has("pages")){
			JSONArray arr=json.optJSONArray("pages");
			if(arr!=null&&arr.length()>0){
				for(int i=0;i<arr.length();i++){
					this.pages.add(new Page(arr.optJSONObject(i)));
				}
			}
		}
		
		links = new ArrayList<Linker>();
		if(json.has("links")){
			JSONArray arr=json.optJSONArray("links");
			if(arr!=null&&arr.length()>0){
				for(int i=0;i<arr.length();i++){
					this.links.add(new Linker(arr.optJSONObject(i)));
				}
			}
		}
	}
	
	public String getDsflag() {
		return dsflag;
	}

	public void setDsflag(String dsflag) {
		this.dsflag = dsflag;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String getMusicinfo() {
		return musicinfo;
	}

	public void setMusicinfo(String musicinfo) {
		this.musicinfo = musicinfo;
	}

	public String getAutomusic() {
		return automusic;
	}

	public void setAutomusic(String automusic) {
		this.automusic = automusic;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getBgimg() {
		return bgimg;
	}

	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVcover() {
		return vcover;
	}

	public void setVcover(String vcover) {
		this.vcover = vcover;
	}

	public String getVinfo() {
		return vinfo;
	}

	public void setVinfo(String vinfo) {
		this.vinfo = vinfo;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public HashMap getExt() {
		return ext;
	}

	public void setExt(HashMap ext) {
		this.ext = ext;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Hands out the list itself rather than a copy, as getLinks does, so adding or removing items
	 * through it changes this object.
	 */
	public List<Page> getPages() {
		return pages;
	}

	public void setPages(List<Page> pages) {
		this.pages = pages;
	}

	public String getTpid() {
		return tpid;
	}

	public void setTpid(String tpid) {
		this.tpid = tpid;
	}

	public String getYcauthor() {
		return ycauthor;
	}

	public void setYcauthor(String ycauthor) {
		this.ycauthor = ycauthor;
	}

	public String getLsauthor() {
		return lsauthor;
	}

	public void setLsauthor(String lsauthor) {
		this.lsauthor = lsauthor;
	}

	public String getReprint() {
		return reprint;
	}

	public void setReprint(String reprint) {
		this.reprint = reprint;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public List<Linker> getLinks() {
		return links;
	}

	public void setLinks(List<Linker> links) {
		this.links = links;
	}
	
}
