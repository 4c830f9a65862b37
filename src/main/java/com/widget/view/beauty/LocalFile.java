/*
 * Wraps a File together with values read from it once in setFile: name, size, modification time,
 * path, and an index id computed by AppUtil.Crc64Long from the path. Callers set type and the
 * cache flag separately.
 */
package com.widget.view.beauty;

import android.net.Uri;

import com.galnodor.utils.AppUtil;

import java.io.File;

public class LocalFile {

	private File file;

	private String name;

	private long filesize = 0;

	private long lastModifyTime = 0;

	private String path;

	// 文件类型
	private int type;

	private Uri uri = null;

	// 由文件路径计算出的CRC64值
	long indexId = -1;

	// 是否包含有缓存图片
	boolean hasCacheImage = false;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Uri getUri() {
		return uri;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
		// setFile must run before delete is called. Every cached value here is a snapshot that is
		// not refreshed if the file later changes.
		name = file.getName();
		filesize = file.length();
		lastModifyTime = file.lastModified();
		path = file.getPath();
		indexId = AppUtil.Crc64Long(path);
	}

	public void setHasCacheImage(boolean hasCacheImage) {
		this.hasCacheImage = hasCacheImage;
	}

	public boolean isHasCacheImage() {
		return hasCacheImage;
	}

	public String getName() {
		return name;
	}

	public long getFilesize() {
		return filesize;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public String getPath() {
		return path;
	}

	public void delete() {
		// Removes the file from storage only; the cached name, size, path and indexId keep their
		// old values.
		file.delete();
	}

	public long getIndexId() {
		return indexId;
	}
}
