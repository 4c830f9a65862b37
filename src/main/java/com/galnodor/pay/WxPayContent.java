package com.galnodor.pay;

/**
 * 微信支付参数，取自服务器返回的 weixin 对象
 */
public class WxPayContent {
    public String appid;
    public String partnerid;
    public String prepayid;
    // 服务器字段名为 package（Java 关键字）
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
