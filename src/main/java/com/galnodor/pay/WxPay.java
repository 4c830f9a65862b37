/*
 * Payment through WeChat. pay takes a WxPayContent but reads none of its fields before reporting
 * back.
 */
package com.galnodor.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * 微信支付。本应用未带微信SDK，也无法调起微信客户端，所以支付不会完成：
 * 结果总是经主线程以 onPayFail 回报。
 */
public class WxPay extends PayApi {

    public WxPay(Activity activity) {
        super(activity);
    }

    public void pay(WxPayContent content) {
        // 与微信回调一样，结果稍后在主线程送达
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getOnPayListener().onPayFail("-1", "未安装微信，无法完成支付");
            }
        });
    }
}
