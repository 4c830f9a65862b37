/*
 * Describes a multi-page template: its scalar fields and a list of PageData parsed from a "pages"
 * array. The raw array text is kept in pageDataJson so that jsonToArray can rebuild pageDataList
 * from it later. getUpdate copies one instance's state into another.
 */
package com.galnodor.beans.magazine.album;

import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiPageData extends BaseObject<MultiPageData> implements Serializable{
	
	private static final long serialVersionUID = 4481484335267060312L;
	public String auid;
	public String version;
	public String click;
	public String title;
	public String category;
	public String cover;//缩略图文件名
	public String bgmusic;
	public String pageDataJson;//下属单页的json数组
	public int seq;
	public List<PageData> pageDataList = new ArrayList<PageData>();
	/**
	 * Any failure, including a missing "pages" array, is logged and makes the result null. Fields
	 * read before the failure stay set on this object. The JSON key "music" is stored in bgmusic.
	 */
	@Override
	public MultiPageData JsonToObject(JSONObject jo) {
		try {
			auid = optString(jo, "auid", "");
			version = optString(jo, "version", "");
			click = optString(jo, "click", "");
			title = optString(jo, "title", "");
			category = optString(jo, "category", "");
			cover = optString(jo, "cover", "");
			bgmusic = optString(jo, "music", "");
			seq = optInt(jo, "seq", 0);
			JSONArray pageDataArray = jo.getJSONArray("pages");
			pageDataJson = pageDataArray.toString();
			for (int idx = 0; idx < pageDataArray.length(); idx++) {
                JSONObject pageDataJsonObject  = pageDataArray.getJSONObject(idx);
                pageDataList.add(new PageData().JsonToObject(pageDataJsonObject));
            }
			
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
		return this;
	}
	/**
	 * Does nothing when pageDataJson is null or empty. Otherwise it parses the text and appends
	 * the pages to whatever pageDataList already holds, then passes the list to
	 * PageUtil.sortPageListInMultiPageBySeq. A JSONException ends the loop early and keeps the
	 * entries already added, and the list is still handed to that call.
	 */
	public void jsonToArray(){
		if(null != pageDataJson && pageDataJson.length() > 0){
			JSONArray pageDataArray;
			try {
				pageDataArray = new JSONArray(pageDataJson);
				for (int idx = 0; idx < pageDataArray.length(); idx++) {
					JSONObject pageDataJsonObject  = pageDataArray.getJSONObject(idx);
					pageDataList.add(new PageData().JsonToObject(pageDataJsonObject));
				}
			} catch (JSONException e) {
			}
			
            PageUtil.sortPageListInMultiPageBySeq(pageDataList);
		}
	}
	
	//用另一个对象的内容覆盖本对象
	public void getUpdate(MultiPageData multiPageData){
		// Fields are assigned by reference, so afterwards both objects share one pageDataList, and
		// changes made through either show in both.
		this.auid = multiPageData.auid;
		this.version = multiPageData.version;
		this.click = multiPageData.click;
		this.title = multiPageData.title;
		this.category = multiPageData.category;
		this.cover = multiPageData.cover;
		this.bgmusic = multiPageData.bgmusic;
		this.seq = multiPageData.seq;
		this.pageDataJson = multiPageData.pageDataJson;
		this.pageDataList = multiPageData.pageDataList;
	}
}
