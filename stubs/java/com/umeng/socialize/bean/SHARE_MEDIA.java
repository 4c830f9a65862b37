package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the platforms the code names.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE;

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(name(), this);
    }
}
