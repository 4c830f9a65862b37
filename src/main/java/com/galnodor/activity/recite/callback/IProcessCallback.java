/*
 * Callback pair: onSuccess gets a String, and onFailure gets the Exception.
 */
package com.galnodor.activity.recite.callback;

public interface IProcessCallback {
    void onSuccess(String file);
    void onFailure(Exception e);
}
