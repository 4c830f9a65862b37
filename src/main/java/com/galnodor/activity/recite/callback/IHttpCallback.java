/*
 * Callback pair: onSuccess gets the response bytes, and onFailure gets the Exception.
 */
package com.galnodor.activity.recite.callback;

public interface IHttpCallback {
    void onSuccess(byte[]responsePacket);
    void onFailure(Exception e);
}
