/*
 * Converts a list-style JSON entry into a small summary of title, info, cover, path, an id and an
 * optional author. The static JsonToObject does all the parsing, picking the id from one of three
 * alternative keys and building the User either from a nested "user" object or from flat uid,
 * avatar and nick keys beside the entry.
 */
package com.galnodor.beans;

import com.galnodor.beans.chat.User;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SimpleBean implements Serializable {

    /* 记录的唯一标志 wid auid bbsid */
    private String fkid;
    private String title;
    private String info;
    private String cover;
    private String path;
    private User user;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getFkid() {
        return fkid;
    }

    public void setFkid(String fkid) {
        this.fkid = fkid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static SimpleBean JsonToObject(JSONObject jsonObj) {
        SimpleBean bean = new SimpleBean();
        bean.setInfo(jsonObj.optString("info"));
        bean.setTitle(jsonObj.optString("title"));
        bean.setCover(jsonObj.optString("cover"));
        // Keys are tried in the order wid, auid, bbsid and the first non-empty one wins; if none
        // is set, fkid stays null. For example, an entry with auid "7" and bbsid "9" but no wid
        // gets fkid "7".
        if (!StringUtils.isEmpty(jsonObj.optString("wid"))) {
            bean.setFkid(jsonObj.optString("wid"));
        } else if (!StringUtils.isEmpty(jsonObj.optString("auid"))) {
            bean.setFkid(jsonObj.optString("auid"));
        } else if (!StringUtils.isEmpty(jsonObj.optString("bbsid"))) {
            bean.setFkid(jsonObj.optString("bbsid"));
        }
        bean.setPath(jsonObj.optString("path"));
        if (jsonObj.has("user")) {
            bean.setUser(User.JsonToObject(jsonObj.optJSONObject("user")));
        } else if (jsonObj.has("uid")) {
            User user = new User();
            user.setUid(jsonObj.optString("uid"));
            user.setAvatar(QiniuUtils.getInstance().getFullImage(jsonObj.optString("avatar")));
            user.setNick(jsonObj.optString("nick"));
            bean.setUser(user);
        }
        return bean;
    }
}
