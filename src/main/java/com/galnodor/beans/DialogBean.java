/*
 * Public fields that Gson fills straight from the "img" and "url" keys.
 */
package com.galnodor.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页弹窗：图片img，点击打开的url
 */
public class DialogBean implements Serializable {
    @SerializedName("img")
    public String img;
    @SerializedName("url")
    public String url;
}
