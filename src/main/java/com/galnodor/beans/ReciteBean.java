/*
 * Read-only item that Gson fills from the "title", "name" and "likes" keys; likes is held as text,
 * not as a number.
 */
package com.galnodor.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 朗诵列表项：标题、朗诵者、点赞数
 */
public class ReciteBean implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("name")
    private String name;
    @SerializedName("likes")
    private String likes;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getLikes() {
        return likes;
    }
}
