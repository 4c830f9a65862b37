/*
 * Holds navigation links for an item in a series: previous, next and album, each as a value plus a
 * display name. The JSON constructor and toMap use the same six keys, so the map mirrors the JSON
 * input.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class Serial implements Serializable {
	public Serial() {
	}

	/**
	 * The explicit "" default matches the one-argument optString, so an absent key gives an empty
	 * string and no field is left null after this constructor.
	 */
	public Serial(JSONObject jo) {
		this.prev = jo.optString("prev", "");
		this.prevName = jo.optString("prevName", "");

		this.next = jo.optString("next", "");
		this.nextName = jo.optString("nextName", "");

		this.album = jo.optString("album", "");
		this.albumName = jo.optString("albumName", "");
	}

	/**
	 * Values are put as stored; after the no-argument constructor every entry is null.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("prev", this.prev);
		map.put("prevName", this.prevName);

		map.put("next", this.next);
		map.put("nextName", this.nextName);

		map.put("album", this.album);
		map.put("albumName", this.albumName);

		return map;
	}

	private String prev;
	private String prevName;

	private String next;
	private String nextName;

	private String album;
	private String albumName;

	public String getPrev() {
		return prev;
	}

	public void setPrev(String prev) {
		this.prev = prev;
	}

	public String getPrevName() {
		return prevName;
	}

	public void setPrevName(String prevName) {
		this.prevName = prevName;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getNextName() {
		return nextName;
	}

	public void setNextName(String nextName) {
		this.nextName = nextName;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
}
