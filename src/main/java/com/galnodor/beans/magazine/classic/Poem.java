/*
 * Carries the four text fields of a poem title block. One constructor reads them from JSON, and
 * toMap writes them back under the same keys.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 诗文标题插件：作者、标题、主播、编辑
 */
public class Poem implements Serializable {
	private String author;
	private String title;
	private String zhubo;
	private String editor;

	public Poem() {
	}

	/**
	 * 缺少的键为""，toMap写回同样的键
	 */
	public Poem(JSONObject json) {
		author = json.optString("author");
		title = json.optString("title");
		zhubo = json.optString("zhubo");
		editor = json.optString("editor");
	}

	public HashMap<String, String> toMap() {
		// A new map is built from the current fields on each call. A field left null by the no-arg
		// constructor, or set to null through a setter, goes into the map as a null value.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("author", author);
		map.put("title", title);
		map.put("zhubo", zhubo);
		map.put("editor", editor);
		return map;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZhubo() {
		return zhubo;
	}

	public void setZhubo(String zhubo) {
		this.zhubo = zhubo;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}
}
