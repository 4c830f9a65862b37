package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): a piece of music to share, with the page
 * it opens and its length (not kept: nothing is sent, see BaseMediaObject).
 */
public class UMusic extends BaseMediaObject {
    public UMusic(String url) {
    }

    public void setmTargetUrl(String targetUrl) {
    }

    public void setDuration(int duration) {
    }
}
