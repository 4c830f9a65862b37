/*
 * Callback pair: onSuccess carries no result, and onFailure gets the Exception.
 */
package com.galnodor.activity.recite.callback;

public interface ILoadCallback {
    void onSuccess();
    void onFailure(Exception e);
}
