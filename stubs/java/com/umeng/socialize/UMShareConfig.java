package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): share settings. The stand-in has no
 * platform to authorise at, so asking to authorise again before reading the user changes nothing.
 */
public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
