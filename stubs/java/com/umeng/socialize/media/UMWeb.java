package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): a web page link to share (not kept:
 * nothing is sent, see BaseMediaObject).
 */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
    }
}
