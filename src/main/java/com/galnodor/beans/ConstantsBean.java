/*
 * Holds the string values read from the home payload's "consts" object; HomeDataBean creates it
 * with the no-argument constructor and copies each key through the matching setter. Every field is
 * a String whose name equals its JSON key, so renaming a field means changing the key passed in
 * HomeDataBean as well. Fields without a key in the payload end up as the empty string from
 * optString, except poll_user and poll_group, which default to "10".
 */
package com.galnodor.beans;

import java.io.Serializable;

/**
 * Unlike the other beans here it has no SerializedName annotations and no JSON constructor; if
 * Gson maps it, the field names themselves must match the keys.
 */
public class ConstantsBean implements Serializable {

    /**
     * Fields are public as well as wrapped by accessors, so code can write them directly without
     * going through the setters.
     */
    public String chat_interval;
    public String invite_share;
    public String invite_app;
    public String galnodor_help;
    public String galnodor_about;
    public String galnodor_base;
    public String tuwen_help_video;
    public String tuwen_help_view;
    public String music_search;
    public String music_play;
    public String paragrap_url;
    public String apple_release;
    public String party_rule;
    public String social_admin;
    public String music_admin;
    /**
     * Set from "poll_user" with "10" substituted when the key is absent; the value stays a String,
     * so a caller using it as a number must parse it.
     */
    public String poll_user;
    /**
     * Same rule as poll_user, read from "poll_group" with the same "10" default.
     */
    public String poll_group;

    public String getChat_interval() {
        return chat_interval;
    }

    public void setChat_interval(String chat_interval) {
        this.chat_interval = chat_interval;
    }

    public String getInvite_share() {
        return invite_share;
    }

    public void setInvite_share(String invite_share) {
        this.invite_share = invite_share;
    }

    public String getInvite_app() {
        return invite_app;
    }

    public void setInvite_app(String invite_app) {
        this.invite_app = invite_app;
    }

    public String getGalnodor_help() {
        return galnodor_help;
    }

    public void setGalnodor_help(String galnodor_help) {
        this.galnodor_help = galnodor_help;
    }

    public String getGalnodor_about() {
        return galnodor_about;
    }

    public void setGalnodor_about(String galnodor_about) {
        this.galnodor_about = galnodor_about;
    }

    public String getGalnodor_base() {
        return galnodor_base;
    }

    public void setGalnodor_base(String galnodor_base) {
        this.galnodor_base = galnodor_base;
    }

    public String getTuwen_help_video() {
        return tuwen_help_video;
    }

    public void setTuwen_help_video(String tuwen_help_video) {
        this.tuwen_help_video = tuwen_help_video;
    }

    public String getTuwen_help_view() {
        return tuwen_help_view;
    }

    public void setTuwen_help_view(String tuwen_help_view) {
        this.tuwen_help_view = tuwen_help_view;
    }

    public String getMusic_search() {
        return music_search;
    }

    public void setMusic_search(String music_search) {
        this.music_search = music_search;
    }

    public String getMusic_play() {
        return music_play;
    }

    public void setMusic_play(String music_play) {
        this.music_play = music_play;
    }

    public String getParagrap_url() {
        return paragrap_url;
    }

    public void setParagrap_url(String paragrap_url) {
        this.paragrap_url = paragrap_url;
    }

    public String getApple_release() {
        return apple_release;
    }

    public void setApple_release(String apple_release) {
        this.apple_release = apple_release;
    }

    public String getParty_rule() {
        return party_rule;
    }

    public void setParty_rule(String party_rule) {
        this.party_rule = party_rule;
    }

    public String getSocial_admin() {
        return social_admin;
    }

    public void setSocial_admin(String social_admin) {
        this.social_admin = social_admin;
    }

    public String getMusic_admin() {
        return music_admin;
    }

    public void setMusic_admin(String music_admin) {
        this.music_admin = music_admin;
    }

    public String getPoll_user() {
        return poll_user;
    }

    public void setPoll_user(String poll_user) {
        this.poll_user = poll_user;
    }

    public String getPoll_group() {
        return poll_group;
    }

    public void setPoll_group(String poll_group) {
        this.poll_group = poll_group;
    }
}
