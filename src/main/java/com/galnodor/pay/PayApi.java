/*
 * Base for payment methods. It keeps the activity that starts a payment and one listener that a
 * subclass calls with the result.
 */
package com.galnodor.pay;

import android.app.Activity;

/**
 * 支付基类：持有发起支付的界面和支付结果回调
 */
public abstract class PayApi {

    /**
     * 支付结果回调
     */
    public interface OnPayListener {
        void onPayOk();

        void onPayFail(String resp, String errMsg);
    }

    protected final Activity activity;
    /**
     * This is null until setOnPayListener is called, and WxPay calls it without a null check, so
     * it must be set before paying.
     */
    private OnPayListener onPayListener;

    public PayApi(Activity activity) {
        this.activity = activity;
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public OnPayListener getOnPayListener() {
        return onPayListener;
    }
}
