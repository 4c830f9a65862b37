/*
 * Abstract receiver for a file download's events: progress after each chunk, then onSuccess when
 * complete or onFailed on error.
 */
package com.galnodor.network.http;

public abstract class DownloadCallback {


    /**
     * > 下载进度
     * @param length：当前下载的长度
     * @param sumLength：下载文件的总长度
     */
    public abstract void progress(long length, long sumLength);

    public abstract void onSuccess();

    public abstract void onFailed(Exception e);

}
