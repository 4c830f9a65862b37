/*
 * Collects seven string values from one JSON object into private fields with accessor pairs,
 * reading them only once, in the constructor.
 */
package com.galnodor.beans;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Every field is a String, so the whole instance can go through Java serialization.
 */
public class CertificateBean implements Serializable {

    /* 章 */
    private String yinzhang;
    /* 签 */
    private String yinqian;
    /* 印*/
    private String gangyin;
    private String tp1;
    private String tp2;
    private String tp3;
    private String tp4;

    /**
     * A null jsonObj returns at once and leaves every field null, while a non-null object gives
     * each missing key the empty string through optString, so callers may see either null or empty
     * depending on the input.
     */
    public CertificateBean(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        yinzhang = jsonObj.optString("yinzhang");
        yinqian = jsonObj.optString("yinqian");
        gangyin = jsonObj.optString("gangyin");
        tp1 = jsonObj.optString("tp1");
        tp2 = jsonObj.optString("tp2");
        tp3 = jsonObj.optString("tp3");
        tp4 = jsonObj.optString("tp4");
    }

    public String getYinzhang() {
        return yinzhang;
    }

    public void setYinzhang(String yinzhang) {
        this.yinzhang = yinzhang;
    }

    public String getYinqian() {
        return yinqian;
    }

    public void setYinqian(String yinqian) {
        this.yinqian = yinqian;
    }

    public String getGangyin() {
        return gangyin;
    }

    public void setGangyin(String gangyin) {
        this.gangyin = gangyin;
    }

    public String getTp1() {
        return tp1;
    }

    public void setTp1(String tp1) {
        this.tp1 = tp1;
    }

    public String getTp2() {
        return tp2;
    }

    public void setTp2(String tp2) {
        this.tp2 = tp2;
    }

    public String getTp3() {
        return tp3;
    }

    public void setTp3(String tp3) {
        this.tp3 = tp3;
    }

    public String getTp4() {
        return tp4;
    }

    public void setTp4(String tp4) {
        this.tp4 = tp4;
    }

}
