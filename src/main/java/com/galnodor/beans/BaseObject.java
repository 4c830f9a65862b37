/*
 * Gives JSON-parsing beans lookup helpers that fall back to a caller's default, plus a URL-joining
 * helper; every concrete subclass must supply JsonToObject to build its own instance.
 */
package com.galnodor.beans;

import com.galnodor.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseObject<T> implements Serializable {

    public String optString(JSONObject jsonObj, String key, String deftValue) {
        try {
            if (jsonObj != null && jsonObj instanceof JSONObject) {
                if (!jsonObj.has(key))
                    return deftValue;
                return jsonObj.optString(key);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return deftValue;
    }

    public int optInt(JSONObject jsonObj, String key, int deftValue) {
        try {
            if (jsonObj != null && jsonObj instanceof JSONObject) {
                // A present key whose value cannot be read as a number yields 0 from optInt, not
                // deftValue.
                if (!jsonObj.has(key))
                    return deftValue;
                return jsonObj.optInt(key);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return deftValue;
    }

    public abstract T JsonToObject(JSONObject jsonObj) throws Exception;

    protected String getUrl(Object url, String lastUrl) {
        if (url == null || ((url + "").trim().length() == 0)) {
            return "";
        } else {
            url = url + "";
            // A value beginning with "http" (so also "https") is kept as is; anything else is
            // appended to lastUrl, e.g. "a.png" with lastUrl "base/" gives "base/a.png".
            if (((String) url).startsWith("http")) {
                return (String) url;
            }
            return lastUrl + url;
        }
    }
}
