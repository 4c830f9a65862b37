/*
 * Holds shared constants for the picker and sharing screens: default image size, selection limit,
 * intent extra keys, settings keys and integer codes. The width, height and max fields are not
 * final, so an assignment anywhere changes them for every later reader.
 */
package com.widget.view.beauty;

public class Constant {
	/** 默认的图片宽 **/
	public static int width = 80;
	/** 默认的图片高 **/
	public static int height = 80;
	/** 与activity之间的intent **/
	public static String ACTIVITY_INTENT_KEY = "activity_intent";
	/**
	 * Each key is a distinct string, so sender and receiver must use the same constant.
	 */
	public static String WECHAT_INTENT_KEY = "wechat_intent";
	public static String REPLACE_INTENT_KEY = "replace_file";
	public static String BEAUTY_INTENT_KEY = "beauty_file";
	/** 默认最大能选几张 **/
	public static int max = 9;
	public static String ALBUM_ACTIVITY = "album_activity";

	/**
	 * WEBPAGE_ACTIVITY and SHARE_ACTIVITY differ only by the "_pic" suffix, so swapping them reads
	 * a different extra.
	 */
	public static String WEBPAGE_ACTIVITY = "share_activity";

	public static String SHARE_ACTIVITY = "share_activity_pic";

	public static String WEBPAGE_EDIT = "wshare_edit";
	/**
	 * 设置本地存储的文件路径
	 */
	public static final String EZSHARE_SDK_SETTING_STORAGE = "ezshare_sdk_setting_storage";
	/**
	 * 设置登陆信息的路径
	 */
	public static final String EZSHARE_SDK_SETTING_Login = "ezshare_sdk_setting_login";
	/**
	 * 设置用户信息的路径
	 */
	public static final String EZSHARE_SDK_SETTING_UserInfor = "ezshare_sdk_setting_UserInfor";
	
	/**
	 * 判断是否是最新版
	 */
	public static final String EZSHARE_SDK_SETTING_NEW_VERSION = "ezshare_sdk_setting_new_version";
	/**
	 * 默认背景图
	 */
	public static final int CLASSICAL_BACKGROUND = 1308;
	public static final int MAIN_EXHIBIT_CODE = 1305;
	public static final int ANIMATION_SELECTED = 1307;
	/**
	 * 分享到微信
	 */
	public static final int SHARE_TO_WECHAT_CODE = 1303;
}
