/*
 * Builds the home-screen payload from one JSON object: unread and download are read as plain
 * strings, and each nested dialog, consts, qiniu and user object becomes its own bean only when
 * its key is present, leaving the field null otherwise. The ConstantsBean is filled key by key
 * here, while QiniuBean and UserBean parse their own objects in their constructors. The
 * SerializedName annotations give Gson the key names, for instance mapping "qiniu" onto qiniuBean.
 */
package com.galnodor.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeDataBean implements Serializable {

    @SerializedName("dialog")
    public DialogBean dialog;
    @SerializedName("user")
    public UserBean user;
    @SerializedName("consts")
    public ConstantsBean consts;
    @SerializedName("qiniu")
    public QiniuBean qiniuBean;
    /**
     * download has no SerializedName and is private, unlike the other fields, which are public.
     */
    private String download;
    public String unread;

    /**
     * jsonObj must be non-null, since the first statement calls optString on it; missing unread or
     * download keys give empty strings.
     */
    public HomeDataBean(JSONObject jsonObj) {
        unread = jsonObj.optString("unread");
        download = jsonObj.optString("download");
        // A present "dialog" key is expected to hold an object, because its img and url are read
        // straight from optJSONObject's result.
        if (jsonObj.has("dialog")) {
            dialog = new DialogBean();
            dialog.img = jsonObj.optJSONObject("dialog").optString("img");
            dialog.url = jsonObj.optJSONObject("dialog").optString("url");
        }
        if (jsonObj.has("consts")) {
            JSONObject constsObj = jsonObj.optJSONObject("consts");
            consts = new ConstantsBean();
            consts.setMusic_admin(constsObj.optString("music_admin"));
            consts.setSocial_admin(constsObj.optString("social_admin"));
            consts.setChat_interval(constsObj.optString("chat_interval"));
            consts.setInvite_share(constsObj.optString("invite_share"));
            consts.setInvite_app(constsObj.optString("invite_app"));
            consts.setGalnodor_help(constsObj.optString("galnodor_help"));
            consts.setGalnodor_about(constsObj.optString("galnodor_about"));
            consts.setGalnodor_base(constsObj.optString("galnodor_base"));
            consts.setTuwen_help_video(constsObj.optString("tuwen_help_video"));
            consts.setTuwen_help_view(constsObj.optString("tuwen_help_view"));
            consts.setMusic_search(constsObj.optString("music_search"));
            consts.setMusic_play(constsObj.optString("music_play"));
            consts.setParty_rule(constsObj.optString("party_rule"));
            consts.setApple_release(constsObj.optString("apple_release"));
            consts.setParagrap_url(constsObj.optString("paragrap_url"));
            // The two poll values are the only constants given a fallback: "10" when the key is
            // absent, where every other constant falls back to the empty string.
            consts.setPoll_group(constsObj.optString("poll_group", "10"));
            consts.setPoll_user(constsObj.optString("poll_user", "10"));
        }
        if (jsonObj.has("qiniu")) {
            qiniuBean = new QiniuBean(jsonObj.optJSONObject("qiniu"));
        }
        if (jsonObj.has("user")) {
            user = new UserBean(jsonObj.optJSONObject("user"));
        }
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public DialogBean getDialog() {
        return dialog;
    }

    public void setDialog(DialogBean dialog) {
        this.dialog = dialog;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ConstantsBean getConsts() {
        return consts;
    }

    public void setConsts(ConstantsBean consts) {
        this.consts = consts;
    }

    public QiniuBean getQiniuBean() {
        return qiniuBean;
    }

    public void setQiniuBean(QiniuBean qiniuBean) {
        this.qiniuBean = qiniuBean;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
