/*
 * Gson reads the reply's "code" into status and "msg" into message; both are read-only through
 * getters.
 */
package com.galnodor.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口返回的状态码(999成功)与提示信息
 */
public class BaseHttpResult implements Serializable {
    @SerializedName("code")
    private int status;
    @SerializedName("msg")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
