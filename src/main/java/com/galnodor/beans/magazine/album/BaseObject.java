/*
 * Base class for the album JSON beans: each subclass fills itself from a JSONObject in
 * JsonToObject, and uses the two lookup helpers here so that a missing value falls back to a
 * default.
 */
package com.galnodor.beans.magazine.album;

import com.galnodor.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseObject<T> implements Serializable{
	public abstract T JsonToObject(JSONObject json) throws Exception ;

	/**
	 * 封装的optString
	 */
	public String optString(JSONObject jsonObject,String name,String defult){
		// Returns the default when the object is null, when it lacks the key, or when the lookup
		// throws, in which case the exception is logged first.
		try{
			if(jsonObject != null && jsonObject instanceof JSONObject){
				if(!jsonObject.has(name)) return defult;
				return jsonObject.optString(name);
			}
		}catch(Exception e){
			LogUtils.e(e);
		}
		return defult;
	}


	public int optInt(JSONObject jsonObject,String name,int defult){
		try{
			if(jsonObject != null && jsonObject instanceof JSONObject){
				if(!jsonObject.has(name)) return defult;
				return jsonObject.optInt(name);
			}
		}catch(Exception e){
			
			LogUtils.e(e);
		}

		return defult;
	}



}
