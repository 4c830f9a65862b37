/*
 * Holds a user's profile and activity counters parsed from one JSON object, with SerializedName
 * annotations giving Gson the same key names. The constructor copies every key through its setter:
 * text fields become the empty string when missing, score and rank fall back to "0", counters fall
 * back to 0 and free falls back to 10. Apart from the constructor, the class is plain accessor
 * pairs with no derived values.
 */
package com.galnodor.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable, so every field type here must stay serializable; all of them are String or int.
 */
public class UserBean implements Serializable {

    /*响播*/
    @SerializedName("galnodor")
    private int galnodor;
    /*听众*/
    @SerializedName("guests")
    private int guests;
    @SerializedName("party")
    private int party;
    @SerializedName("audio")
    private int audio;
    @SerializedName("video")
    private int video;
    @SerializedName("words")
    private int words;
    /* 组圈 */
    @SerializedName("groups")
    private int groups;
    /* 好友 */
    @SerializedName("friends")
    private int friends;
    /**
     * birthday is kept as the raw string from the payload; no date parsing happens here, so any
     * format check belongs to the caller.
     */
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("signature")
    private String signature;
    @SerializedName("bgimg")
    private String bgimg;
    @SerializedName("nick")
    private String nick;
    /**
     * uid is held as a String, the same type LoginBean uses for its uid.
     */
    @SerializedName("uid")
    private String uid;
    /* 评分*/
    @SerializedName("score")
    private String score;
    /**
     * score and rank are text values whose missing default is the string "0", not an int, so
     * numeric use requires parsing.
     */
    @SerializedName("rank")
    private String rank;
    /**
     * amount has no fallback of its own: a missing key leaves it empty rather than "0" as score
     * and rank get.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("zodiac")
    private String zodiac;
    @SerializedName("sex")
    private String sex;
    @SerializedName("mobile")
    private String mobile;
    /**
     * avatar is stored exactly as received; unlike SimpleBean's flat-author path, no QiniuUtils
     * full-image conversion is applied here.
     */
    @SerializedName("avatar")
    private String avatar;
    /*评论数*/
    @SerializedName("cmtin")
    private int cmtin;
    /**
     * The cmtin/cmtout, dsin/dsout and likein/likeout pairs are separate counters filled from keys
     * of the same names, each defaulting to 0.
     */
    @SerializedName("cmtout")
    private int cmtout;
    @SerializedName("dsin")
    private int dsin;
    @SerializedName("dsout")
    private int dsout;
    @SerializedName("dsign")
    private int dsign;
    /*点赞数*/
    @SerializedName("likes")
    private int likes;
    @SerializedName("likeout")
    private int likeout;
    @SerializedName("likein")
    private int likein;
    /*邀请*/
    @SerializedName("invite")
    private int invite;
    @SerializedName("browse")
    private int browse;
    /*收藏*/
    @SerializedName("favorites")
    private int favorites;
    /**
     * free is the only counter with a non-zero fallback: it reads as 10 when "free" is missing
     * from the payload.
     */
    @SerializedName("free")
    private int free;
    /**
     * The Java name join differs from its key: both the annotation and the constructor read it
     * from "create_time".
     */
    @SerializedName("create_time")
    private String join;
    @SerializedName("role")
    private String role;

    /**
     * jsonObj must be non-null. optInt(key, default) returns the default for a missing key or a
     * value that cannot be read as a number, and a numeric string such as "12" is read as 12;
     * optString(key, default) yields the default only when the key is absent.
     */
    public UserBean(JSONObject jsonObj) {
        setUid(jsonObj.optString("uid"));
        setNick(jsonObj.optString("nick"));
        setAvatar(jsonObj.optString("avatar"));
        setSex(jsonObj.optString("sex"));
        setMobile(jsonObj.optString("mobile"));
        setBgimg(jsonObj.optString("bgimg"));
        setSignature(jsonObj.optString("signature"));
        setBirthday(jsonObj.optString("birthday"));
        setZodiac(jsonObj.optString("zodiac"));
        // A present but empty score stays empty; the "0" fallback applies only when the key is
        // missing.
        setScore(jsonObj.optString("score", "0"));
        setRank(jsonObj.optString("rank", "0"));
        setAmount(jsonObj.optString("amount"));
        setCmtin(jsonObj.optInt("cmtin", 0));
        setCmtout(jsonObj.optInt("cmtout", 0));
        setDsin(jsonObj.optInt("dsin", 0));
        setDsout(jsonObj.optInt("dsout", 0));
        setDsign(jsonObj.optInt("dsign", 0));
        setFriends(jsonObj.optInt("friends", 0));

        setCmtin(jsonObj.optInt("cmtin", 0));
        setCmtout(jsonObj.optInt("cmtout", 0));
        setGroups(jsonObj.optInt("groups", 0));
        setParty(jsonObj.optInt("party", 0));
        setGalnodor(jsonObj.optInt("galnodor", 0));
        setLikeout(jsonObj.optInt("likeout", 0));
        setGuests(jsonObj.optInt("guests", 0));
        setLikein(jsonObj.optInt("likein", 0));
        setInvite(jsonObj.optInt("invite", 0));
        setBrowse(jsonObj.optInt("browse", 0));
        setLikes(jsonObj.optInt("likes", 0));
        // With no "free" key, getFree() returns 10; with "free": 3 it returns 3.
        setFree(jsonObj.optInt("free", 10));
        setWords(jsonObj.optInt("words", 0));
        setFavorites(jsonObj.optInt("favorites", 0));
        setAudio(jsonObj.optInt("audio", 0));
        setVideo(jsonObj.optInt("video", 0));
        // create_time is copied as text, so getJoin() returns the server's string unchanged, or
        // empty when absent.
        setJoin(jsonObj.optString("create_time"));
        // role is stored as free text; nothing here restricts it to a fixed set of values.
        setRole(jsonObj.optString("role"));
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCmtin() {
        return cmtin;
    }

    public void setCmtin(int cmtin) {
        this.cmtin = cmtin;
    }

    public int getDsign() {
        return dsign;
    }

    public void setDsign(int dsign) {
        this.dsign = dsign;
    }

    public int getFriends() {
        return friends;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }

    public int getDsin() {
        return dsin;
    }

    public void setDsin(int dsin) {
        this.dsin = dsin;
    }

    public int getCmtout() {
        return cmtout;
    }

    public void setCmtout(int cmtout) {
        this.cmtout = cmtout;
    }

    public int getDsout() {
        return dsout;
    }

    public void setDsout(int dsout) {
        this.dsout = dsout;
    }

    public int getGroups() {
        return groups;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }

    public int getGalnodor() {
        return galnodor;
    }

    public void setGalnodor(int galnodor) {
        this.galnodor = galnodor;
    }

    public int getLikeout() {
        return likeout;
    }

    public void setLikeout(int likeout) {
        this.likeout = likeout;
    }

    public int getGuests() {
        return guests;
    }

    public void setGuests(int guests) {
        this.guests = guests;
    }

    public int getLikein() {
        return likein;
    }

    public void setLikein(int likein) {
        this.likein = likein;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * Returns the value read from the "create_time" key.
     */
    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getParty() {
        return party;
    }

    public void setParty(int party) {
        this.party = party;
    }

    public int getAudio() {
        return audio;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    /**
     * Returns the stored free count, which is 10 unless the payload supplied another number or a
     * setter changed it.
     */
    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

}
