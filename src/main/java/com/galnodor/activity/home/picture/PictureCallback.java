/*
 * Receives a picture pick's outcome, a local path or an error message; width and height default to
 * 640 unless the constructor sets them.
 */
package com.galnodor.activity.home.picture;

/**
 * 图片选择回调
 */
public abstract class PictureCallback {
	public int width  = 640;
	public int  height = 640;
	
	public PictureCallback(){};
	
	public PictureCallback(int width, int height) {
		this.width = width;
		this.height = height;
	}
	/**
	 * 选择成功后回调
	 * @param localPath
	 */
	public abstract void onSuccess(String localPath);
	public abstract void onFailed(String errMsg);
}
