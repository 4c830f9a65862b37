/*
 * Built from an org.json object by its constructor or filled by Gson through the annotated keys;
 * getToken and getBase feed uploads such as the recorded video's.
 */
package com.galnodor.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 七牛上传凭证：token，上传后文件地址的前缀base(以/结尾)，失效时间expire(毫秒时间戳)
 */
public class TokenBean implements Serializable {

    @SerializedName("token")
    public String token;
    @SerializedName("base")
    public String base;
    @SerializedName("expire")
    public String expire;

    /**
     * jsonObj为null时各字段保持null
     */
    public TokenBean(JSONObject jsonObj) {
        if (jsonObj != null) {
            // optString yields "" for a missing key, so a non-null object leaves no field null.
            token = jsonObj.optString("token");
            base = jsonObj.optString("base");
            expire = jsonObj.optString("expire");
        }
    }

    public String getToken() {
        return token;
    }

    public String getBase() {
        return base;
    }

    public String getExpire() {
        return expire;
    }
}
