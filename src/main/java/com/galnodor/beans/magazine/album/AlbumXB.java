/*
 * Holds an album as an ordered list of Page objects plus background-music settings, on top of
 * Magazine. Pages arrive in one of two ways: from a JSON object, where each "pages" entry is
 * parsed into a PageData and turned into a Page by addPage, or through the add, insert and remove
 * methods. Those methods keep each page's index equal to its position in the list. They assign it
 * on add and renumber the pages after an insert or removal point.
 */
package com.galnodor.beans.magazine.album;

import com.galnodor.beans.magazine.Magazine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumXB extends Magazine {
	protected String dsflag = "10";		//是否是其他平台专辑
	private String tpid;		//平台id
	protected List<Page> pages = new ArrayList<Page>();
	protected String music;			//背景音乐名
	protected String musicinfo;	//背景音乐相关信息
	protected String automusic;		//音乐是否自动开始播放
	/**
	 * Fills the Magazine fields with fixed defaults for a new album; the codes passed to the
	 * setters are stored as given.
	 */
	public AlbumXB(){
		super();
		this.setTitle("我的音乐相册");
		this.setInfo("享播");
		this.setCtype("60");
		pages = new ArrayList<Page>();
		dsflag = "10";
		this.setMyzone("20");

		this.setStatus("10");
	}
	public AlbumXB(JSONObject json){
		super(json);
		dsflag = json.optString("dsflag");
		tpid = json.optString("tpid");
		music = json.optString("music");
		musicinfo = json.optString("musicinfo");
		automusic = json.optString("automusic");

		// Every element of the "pages" array goes through PageData and then addPage. A PageData
		// whose parsing fails comes back null and addPage skips it, so the pages that are kept
		// still get indexes 0, 1, 2 in array order. The scalar fields above use org.json
		// optString, so a missing key gives an empty string rather than null.
		JSONArray pagesJson = json.optJSONArray("pages");
		for(int i =0;i< pagesJson.length() ; i ++){
			JSONObject pageJson = pagesJson.optJSONObject(i);
			addPage(new PageData().JsonToObject(pageJson));
		}
	}
	public String getDsflag() {
		return dsflag;
	}
	public void setDsflag(String dsflag) {
		this.dsflag = dsflag;
	}
	public List<Page> getPages() {
		return pages;
	}
	public void setPages(List<Page> pages) {
		this.pages = pages;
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
	public String getTpid() {
		return tpid;
	}
	public void setTpid(String tpid) {
		this.tpid = tpid;
	}

	/**
	 * Builds a Page from a PageData by copying the scalar fields, with cover becoming the
	 * thumbnail, and handing over the element lists themselves rather than copies. setPicture and
	 * setParagraph also point each element back at the new page. The page goes to the end, so with
	 * three pages present it gets index 3. A null PageData adds nothing and returns null.
	 */
	public Page addPage(PageData pageData){
		if(pageData == null){
			return null;
		}else{
			Page myPage = new Page();
			myPage.setName(pageData.name);
			myPage.setThumbnail(pageData.cover);
			myPage.setFootbg(pageData.footbg);
			myPage.setAnimation(pageData.animation);
			myPage.setBgcolor(pageData.bgcolor);
			myPage.setBgimage(pageData.bgimage);
			myPage.setFootfg(pageData.footfg);
			myPage.setIndex(pages.size());//默认取最后
			myPage.setPagestyle(pageData.pagestyle);
			myPage.setPagetype(pageData.pagetype);
			myPage.setTumo(pageData.tumo);
			if(pageData.pictureDataList != null){
				myPage.setPicture(pageData.pictureDataList,myPage);
			}
			if(pageData.paragraphDataList != null){
				myPage.setParagraph(pageData.paragraphDataList,myPage);
			}
			if(pageData.shapeDataList != null){
				myPage.setShape(pageData.shapeDataList);
			}
			pages.add(myPage);
			return myPage;
		}
	}

	/**
	 * Appends an existing page and overwrites its index with the current list size, e.g. 0 for an
	 * empty album; a null page leaves the list untouched.
	 */
	public Page addPage(Page page){
		if(page == null){
			return null;
		}else{
			page.setIndex(pages.size()); //默认取最后
			pages.add(page);
			return page;
		}
	}

	/**
	 * Accepts positions 0 through size, where size means append; null data or a position outside
	 * that range returns false with the list unchanged. After the add, the loop renumbers the
	 * shifted pages: inserting at 1 into pages 0, 1, 2 makes the old pages 1 and 2 take indexes 2
	 * and 3.
	 */
	public boolean insertPage(int index,PageData pageData){
		if(pageData == null){
			return false;
		}else{
			if(index < 0 || index > pages.size()){
				return false;
			}
			Page myPage = new Page();
			myPage.setName(pageData.name);
			myPage.setThumbnail(pageData.cover);
			myPage.setFootbg(pageData.footbg);
			myPage.setAnimation(pageData.animation);
			myPage.setBgcolor(pageData.bgcolor);
			myPage.setBgimage(pageData.bgimage);
			myPage.setFootfg(pageData.footfg);
			myPage.setIndex(index);
			myPage.setPagestyle(pageData.pagestyle);
			myPage.setPagetype(pageData.pagetype);
			myPage.setTumo(pageData.tumo);
			if(pageData.pictureDataList != null){
				myPage.setPicture(pageData.pictureDataList,myPage);
			}
			if(pageData.paragraphDataList != null){
				myPage.setParagraph(pageData.paragraphDataList,myPage);
			}
			if(pageData.shapeDataList != null){
				myPage.setShape(pageData.shapeDataList);
			}
			pages.add(index,myPage);
			for(int i = index+1;i < pages.size();i++){
				pages.get(i).setIndex(i);
			}
		}
		return true;
	}

	/**
	 * Same range check and renumbering as the PageData form, but inserts the given object itself
	 * and returns it, or null when rejected.
	 */
	public Page insertPage(int index,Page page){
		if(page == null){
			return null;
		}else{
			if(index < 0 || index > pages.size()){
				return null;
			}
			page.setIndex(index);
			pages.add(index,page);
			for(int i = index+1;i < pages.size();i++){
				pages.get(i).setIndex(i);
			}
		}
		return page;
	}

	/**
	 * Valid positions are 0 through size minus 1. After removal, every page from the gap onward
	 * moves down one index: removing position 1 from four pages renumbers the old 2 and 3 as 1 and
	 * 2.
	 */
	public Page removePage(int index){
		if(index < 0 || index >= pages.size()){
			return null;
		}
		Page myPage = pages.remove(index);
		for(int i = index;i < pages.size();i++){
			pages.get(i).setIndex(i);
		}
		return myPage;
	}

	public Page getPage(int index){
		if(index < 0 || index >= pages.size()){
			return null;
		}
		return pages.get(index);
	}

	/**
	 * Replaces the entry in place without calling setIndex on the new page, so its index keeps
	 * whatever value it already held.
	 */
	public boolean setPage(int index ,Page page){
		if(index < 0 || index >= pages.size()){
			return false;
		}
		pages.set(index, page);
		return true;
	}
}
