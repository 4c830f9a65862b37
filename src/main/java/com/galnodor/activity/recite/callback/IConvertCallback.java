/*
 * Callback pair: onSuccess gets the resulting File, and onFailure gets the Exception.
 */
package com.galnodor.activity.recite.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File file);
    void onFailure(Exception e);
}
