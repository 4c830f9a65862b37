/*
 * Holds a chat peer's uid, nick and avatar. It is filled by Gson through the annotated keys, by
 * JsonToObject from org.json, or by the three-value constructor, and setters let callers change
 * each value.
 */
package com.galnodor.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 聊天对象：uid、昵称、头像
 */
public class User implements Serializable {

    @SerializedName("uid")
    private String uid;
    @SerializedName("nick")
    private String nick;
    @SerializedName("avatar")
    private String avatar;

    /**
     * Leaves every field null, unlike JsonToObject, which never yields null fields.
     */
    public User() {
    }

    public User(String uid, String nick, String avatar) {
        this.uid = uid;
        this.nick = nick;
        this.avatar = avatar;
    }

    /**
     * jsonObj不能为null，缺少的键为""
     */
    public static User JsonToObject(JSONObject jsonObj) {
        // An object {"uid":"7"} yields uid "7", with nick and avatar both empty.
        return new User(jsonObj.optString("uid"), jsonObj.optString("nick"), jsonObj.optString("avatar"));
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

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
