/*
 * Groups TokenBean entries for the chat, doubo, image, mixing, music, recite and video keys of a
 * "qiniu" object, each exposed through a public field and an accessor pair. HomeDataBean builds it
 * from the nested object, and the constructor creates a TokenBean for each of these keys whether
 * or not it is present, passing null for a missing or non-object value, so how that case behaves
 * is decided by TokenBean.
 */
package com.galnodor.beans;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class QiniuBean {

    /* 聊天 */
    @SerializedName("chat")
    public TokenBean chat;
    @SerializedName("doubo")
    public TokenBean doubo;
    @SerializedName("image")
    public TokenBean image;
    /* 合成 */
    @SerializedName("mixing")
    public TokenBean mixing;
    /* 音乐 */
    @SerializedName("music")
    public TokenBean music;
    /* 录制 */
    @SerializedName("recite")
    public TokenBean recite;
    /* 视频 */
    @SerializedName("video")
    public TokenBean video;

    /**
     * jsonObj must be non-null; optJSONObject returns null rather than throwing for a key that is
     * absent or not an object.
     */
    public QiniuBean(JSONObject jsonObj) {
        setChat(new TokenBean(jsonObj.optJSONObject("chat")));
        setDoubo(new TokenBean(jsonObj.optJSONObject("doubo")));
        setImage(new TokenBean(jsonObj.optJSONObject("image")));
        setMixing(new TokenBean(jsonObj.optJSONObject("mixing")));
        setMusic(new TokenBean(jsonObj.optJSONObject("music")));
        setRecite(new TokenBean(jsonObj.optJSONObject("recite")));
        setVideo(new TokenBean(jsonObj.optJSONObject("video")));
    }

    public TokenBean getDoubo() {
        return doubo;
    }

    public void setDoubo(TokenBean doubo) {
        this.doubo = doubo;
    }

    public TokenBean getImage() {
        return image;
    }

    public void setImage(TokenBean image) {
        this.image = image;
    }

    public TokenBean getMixing() {
        return mixing;
    }

    public void setMixing(TokenBean mixing) {
        this.mixing = mixing;
    }

    public TokenBean getMusic() {
        return music;
    }

    public void setMusic(TokenBean music) {
        this.music = music;
    }

    public TokenBean getRecite() {
        return recite;
    }

    public void setRecite(TokenBean recite) {
        this.recite = recite;
    }

    public TokenBean getChat() {
        return chat;
    }

    public void setChat(TokenBean chat) {
        this.chat = chat;
    }

    public TokenBean getVideo() {
        return video;
    }

    public void setVideo(TokenBean video) {
        this.video = video;
    }
}
