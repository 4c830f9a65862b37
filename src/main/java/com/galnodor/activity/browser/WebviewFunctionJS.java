/*
 * Callback that receives a function name as a string.
 */
package com.galnodor.activity.browser;

public interface WebviewFunctionJS {
    void onJsFunctionCalled(String function);
}
