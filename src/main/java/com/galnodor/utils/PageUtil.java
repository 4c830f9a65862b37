/*
 * Holds process-wide lists of effect choices parsed from a JSON resource, plus helpers that order
 * pages, parse rgba-style colour strings and format ratios. initMagezineRes replaces, rather than
 * clears, the three lists in turn and sets loadCompleted only after all of them are built. A
 * malformed entry makes it throw partway, which leaves the earlier lists already replaced and the
 * flag unchanged.
 */
package com.galnodor.utils;

import com.galnodor.beans.magazine.album.PageData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面工具类
 */
public class PageUtil {

	/**
	 * Set true at the end of a full initMagezineRes run; nothing in this class sets it back to
	 * false.
	 */
	public static boolean loadCompleted = false;

	public static List<EffectItem> tumoItems = new ArrayList<EffectItem>();

	public static List<EffectItem> footItems = new ArrayList<EffectItem>();

	public static List<EffectItem> footBgItems = new ArrayList<EffectItem>();


	public static class EffectItem {
		public String name = "";
		public String value = "";
	}


	public static void initMagezineRes(JSONObject tumoJson) throws Exception{
		JSONArray arrayTumo = (JSONArray) tumoJson.get("tumo");
		tumoItems=new ArrayList<>();
		// The tumo and footfg lists start with a 无 entry whose value stays empty, so index 0 means
		// no effect and real entries start at index 1.
		EffectItem itemNone = new EffectItem();
		itemNone.name = "无";
		tumoItems.add(itemNone);
		for (int i = 0; i < arrayTumo.length(); i++) {
			JSONObject objTumo=arrayTumo.getJSONObject(i);
			EffectItem item = new EffectItem();
			// getString throws when n or u is absent, which aborts the whole load.
			item.name = objTumo.getString("n");
			item.value = objTumo.getString("u");
			tumoItems.add(item);
		}

		JSONArray arrayFoot = (JSONArray)tumoJson.get("footfg");
		footItems=new ArrayList<>();
		EffectItem itemNone3 = new EffectItem();
		itemNone3.name = "无";
		footItems.add(itemNone3);
		for (int i = 0; i < arrayFoot.length(); i++) {
			JSONObject objFoot=arrayFoot.getJSONObject(i);
			EffectItem item = new EffectItem();
			item.name = objFoot.getString("n");
			item.value = objFoot.getString("u");
			footItems.add(item);
		}

		// footBgItems gets no 无 entry, so its index 0 is the first real background.
		footBgItems=new ArrayList<>();
		JSONArray arrayFootBg = (JSONArray)tumoJson.get("footbg");
		for (int i = 0; i < arrayFootBg.length(); i++) {
			JSONObject objFootBg=arrayFootBg.getJSONObject(i);
			EffectItem item = new EffectItem();
			item.name = objFootBg.getString("n");
			item.value = objFootBg.getString("u");
			footBgItems.add(item);
		}
		loadCompleted=true;
	}

	/***
	 * 根据file列表中，页的属性seq排序
	 */
	public static void sortPageListInMultiPageBySeq(List<PageData> aList)
	{
		// Sorts in place, ascending by seq. Collections.sort is stable, so pages with equal seq
		// keep their original order.
		Collections.sort(aList, new Comparator<PageData>() {
			@Override
			public int compare(PageData obj1, PageData obj2) {

			    int seq1=obj1.seq;
			    int seq2=obj2.seq;
				if (seq1 > seq2) {
					return 1;
				}
				if (seq1 < seq2) {
					return -1;
				}
				return 0;// 相等为0
			}
		});
	}
	
	/***
	 * 字符串 转 ARGB对象
	 */
	public static  ARGBColor getARGBColorFromJson(String argbStr) {
		ARGBColor result;
		try {
			// Takes the text between the first "(" and the first ")" and splits it on commas into
			// red, green, blue and a 0–1 alpha. For example, "rgba(255, 128, 0, 0.5)" gives 255,
			// 128, 0 and an alpha of 127.
			int nStart = argbStr.indexOf("(");
			int nEnd = argbStr.indexOf(")");
			String aMarColor = argbStr.substring(nStart+1, nEnd);
			String[] aStrs = aMarColor.split(",");
			int nRed = Integer.parseInt(aStrs[0].trim());
			int nGreen = Integer.parseInt(aStrs[1].trim());
			int nBlue = Integer.parseInt(aStrs[2].trim());
			float aFloatAlpha = Float.parseFloat(aStrs[3].trim());

			result = new ARGBColor(nRed, nGreen, nBlue, aFloatAlpha);
		} catch (Exception e) {
			// A missing bracket, too few parts or an unparsable number all fall back to
			// transparent black.
			result = new ARGBColor(0, 0, 0, 0.0F);
		}
		return result;
	}

	/***
	 * arbg 类，支持 0-1
	 */
	public static class ARGBColor
	{
		public int red;
		public int green;
		public int blue;
		public int alpha;

		public ARGBColor(int red, int green, int blue,
						 float alpha) {
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.alpha = conversionAlpha(alpha);
		}

		private int conversionAlpha(float alpha) {
			// Truncates rather than rounds, so 0.5 gives 127 and 1.0 gives 255. Values outside 0–1
			// are not clamped.
			return (int) (255.0F * alpha);
		}
	}

	/***
	 * 获取百分比换算
	 */
	public static String getFormatPropNumber(int rate1, int rate2) {
		// Float division formatted to four places with half-even rounding, so 2 and 3 give
		// "0.6667". The decimal separator follows the default locale.
		float f = rate1/ ((float)rate2);
		DecimalFormat df = new DecimalFormat("0.0000");
		return df.format(f);
	}

}
