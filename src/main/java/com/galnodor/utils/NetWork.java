/*
 * Returns the device's first non-loopback IPv4 address, walking every network interface and each
 * of its addresses in the order the system lists them. Any exception is logged and gives the empty
 * string.
 */
package com.galnodor.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetWork {

    /**
     * 第一个非回环的IPv4地址；没有或读取失败时返回""（用作请求头，不能为null）
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are passed over even when they are the only non-loopback
                    // ones, so such a device gets the empty string.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return "";
    }
}
