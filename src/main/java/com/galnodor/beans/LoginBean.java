/*
 * Reads uid, auth_token and flag from a login response object into public fields; each missing key
 * becomes the empty string through optString. The constructor needs a non-null object and routes
 * flag through its setter while assigning the other two directly.
 */
package com.galnodor.beans;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginBean implements Serializable {

    public String uid;
    public String auth_token;
    public String flag;

    public LoginBean(JSONObject jsonObj) {
        uid = jsonObj.optString("uid");
        auth_token = jsonObj.optString("auth_token");
        setFlag(jsonObj.optString("flag"));
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
