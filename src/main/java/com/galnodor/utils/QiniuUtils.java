/*
 * Process-wide holder of storage tokens, one per media kind, which builds full URLs from stored
 * keys. updateToken replaces all five tokens at once. While a token is null, the matching getFull
 * method falls back to a fixed default base. Null or empty input and anything already starting
 * with "http" are passed through, except in getLocal.
 */
package com.galnodor.utils;

import com.galnodor.beans.QiniuBean;
import com.galnodor.beans.TokenBean;

public class QiniuUtils {

	private static QiniuUtils instance = null;

	private TokenBean musicToken = null;
	private TokenBean imageToken = null;
	private TokenBean reciteToken = null;
	private TokenBean videoToken = null;
	private TokenBean chatToken = null;

	/**
	 * A lazy singleton, so every caller shares the tokens set by updateToken.
	 */
	public static QiniuUtils getInstance() {
		if (instance == null) {
			instance = new QiniuUtils();
		}
		return instance;
	}

	/**
	 * 返回完整的music url
	 */
	public String getFullMusic(String src) {
		if(StringUtils.isEmpty(src)) {
			return src;
		}
		if (src.startsWith("http")) {
			return src;
		}
		if (musicToken == null) {
			return "https://music.media.example/" + src;
		}
		// The key is appended directly to the token's base, with no separator added.
		return musicToken.getBase() + src;
	}

	/**
	 * 返回完整的image url
	 */
	public String getFullImage(String src) {
		if(StringUtils.isEmpty(src)) {
			return src;
		}
		if (src.startsWith("http")) {
			// Only image URLs are rewritten, with ".mobi" replaced by ".me"; the other kinds are
			// returned unchanged.
			return src.replace(".mobi", ".me");
		}
		if (imageToken == null) {
			return "https://image.media.example/" + src;
		}
		return imageToken.getBase() + src;
	}

	/**
	 * 返回完整的recite url
	 */
	public String getFullRecite(String src) {
		if (StringUtils.isEmpty(src)) {
			return src;
		}
		if (src.toString().startsWith("http")) {
			return src;
		}
		if (reciteToken == null) {
			return "https://recite.storage.example/" + src;
		}
		return reciteToken.getBase() + src;
	}

	/**
	 * 返回完整的video_url
	 */
	public String getFullVideo(String src) {
		if (StringUtils.isEmpty(src)) {
			return src;
		}
		if (src.toString().startsWith("http")) {
			return src;
		}
		if (videoToken == null) {
			return "https://video.storage.example/" + src;
		}
		return videoToken.getBase() + src;
	}

	/**
	 * 返回完整的聊天url
	 */
	public String getFullChat(String src) {
		if (StringUtils.isEmpty(src)) {
			return src;
		}
		if (src.toString().startsWith("http")) {
			return src;
		}
		if (chatToken == null) {
			return "https://chat.storage.example/" + src;
		}
		return chatToken.getBase() + src;
	}

	/**
	 * 更新token数据
	 */
	public void updateToken(QiniuBean qiniuBean) {
		// A null field in the bean sets the matching token to null, which returns that kind to its
		// default base.
		this.musicToken = qiniuBean.music;
		this.imageToken = qiniuBean.image;
		this.reciteToken = qiniuBean.recite;
		this.videoToken = qiniuBean.video;
		this.chatToken = qiniuBean.chat;
	}

	/**
	 * 返回本地图片的url
	 */
	public String getLocal(String src) {
		// Unlike the getFull methods, null or empty input yields "" rather than the input itself.
		if (StringUtils.isEmpty(src)) {
			return "";
		}
		if (src.startsWith("http")) {
			return src;
		} else {
			return "file://" + src;
		}
	}

	/**
	 * 获取头像
	 */
	public String getAvatar(String src, int max) {
		// A size outside 10 to 4096 falls back to 240, so max 5 yields a 240 by 240 thumbnail.
		if (max < 10 || max > 4096) {
			max = 240;
		}
		return qiniuCrop(src, max, max);
	}

	/**
	 * 裁剪图片
	 */
	public String qiniuCrop(String src, int width, int height) {
		src = getFullImage(src);
		// The processing suffix is added only when the URL has no "?", so a URL that already has a
		// query is not given a second one. For example, key "a.jpg" at 240 becomes the base plus
		// "a.jpg?imageView2/5/w/240/h/240/q/75|imageslim".
		if (src != null && src.indexOf("?") == -1) {
			return src + "?imageView2/5/w/" + width + "/h/" + height + "/q/75|imageslim";
		} else {
			return src;
		}
	}

	public TokenBean getMusicToken() {
		return musicToken;
	}

	public TokenBean getImageToken() {
		return imageToken;
	}

	public TokenBean getReciteToken() {
		return reciteToken;
	}

	public TokenBean getVideoToken() {
		return videoToken;
	}

	public TokenBean getChatToken() {
		return chatToken;
	}
}
