/*
 * Gets one picture for a BaseActivity from the camera or from the PictureSelect screen, optionally
 * crops it, and either uploads it or hands back its local path, reporting the result to a
 * PictureCallback. The host activity must forward its own onActivityResult to this object's
 * onActivityResult, where request codes chain the stages: 200 (camera) and 300 (picker) go on to a
 * crop, 100 (crop result) uploads, and 400 (camera without crop) returns the file path. The
 * callback field is set by the entry methods and read by every later stage, so a new request
 * replaces the callback of an unfinished one. Crop size comes from callback.width and
 * callback.height.
 */
package com.galnodor.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureCallback;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.beans.TokenBean;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class PictureUtils {

	/**
	 * Kept across activity round trips, because the result stages run in a later call to
	 * onActivityResult.
	 */
	PictureCallback callback;
	BaseActivity activity = null;

	/**
	 * Private, so an instance always has an activity to launch intents from and show dialogs on.
	 */
	private PictureUtils() {
	}

	public PictureUtils(BaseActivity _activity) {
		activity = _activity;
	}

	/**
	 * Request code 400 skips cropping, so the callback receives the absolute path of the captured
	 * photo rather than an upload key.
	 */
	public void captureWithoutCrop(PictureCallback callback) {
		this.callback = callback;
		ImageUtils.startActionCamera(activity, 400);
	}

	/**
	 * With items, a dialog offers index 0 for the camera (code 200) and index 1 for the picker
	 * (code 300); with null, the picker opens directly. Min and max counts of 1 limit the picker
	 * to exactly one picture.
	 */
	public void selectPicture(PictureCallback callback, String[] items) {
		this.callback = callback;
		if(items!=null) {
			imageChooseItem(items);
		}else {
			Intent intent = new Intent(activity, PictureSelect.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", activity.getClass().getSimpleName());
			bundle.putInt("min_counts", 1);
			bundle.putInt("max_counts", 1);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 300);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/**
	 * Request codes this object did not start fall through the switch without effect.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		try {
			// Taking the remainder by 65536 keeps the low 16 bits, so a code of 65836 is handled
			// as 300.
			switch (requestCode % 65536) {
			// cropped picture: upload it
			case 100:
				if (data == null) {
					return;
				}
				if (resultCode != activity.RESULT_OK) {
					return;
				}
				// Before Honeycomb the cropper's bitmap is read from the "data" extra; otherwise
				// it is decoded from the portrait path after a media scan.
				if (!PhoneUtils.hasHoneycomb()) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// The upload key is a random UUID, lowercased and without hyphens, plus
						// ".jpg", which gives 32 hex characters followed by the extension.
						uploadPicture(UUID.randomUUID().toString().toLowerCase().replaceAll("-", "") + ".jpg", photo, QiniuUtils.getInstance().getImageToken());
					}
				} else {
					ImageUtils.scanPhoto(activity, ImageUtils.getProtraitPath());
					uploadPicture(UUID.randomUUID().toString().toLowerCase().replaceAll("-", "") + ".jpg", BitmapFactory.decodeFile(ImageUtils.getProtraitPath()), QiniuUtils.getInstance().getImageToken());
				}
				break;
			// picture chosen in PictureSelect: crop it
			case 300:
				if (resultCode != activity.RESULT_OK) {
					return;
				}
				if(data.getExtras()==null || data.getExtras().getSerializable("share_list")==null) {
					DialogUtils.showShortToast(activity, "图片获取失败");
					return;
				}
				if (callback == null) {
					DialogUtils.showShortToast(activity, "回调处理不能为空");
					return;
				}
				// Only the first selected entry is used.
				String input = ((ArrayList<String>)data.getExtras().getSerializable("share_list")).get(0);
				// Entries starting with "http" are parsed as URIs; all others are treated as local
				// file paths.
				if(input.startsWith("http")) {
					ImageUtils.startActionCrop(activity, 100, Uri.parse(input), callback.width, callback.height, callback.width, callback.height);
				}else {
					ImageUtils.startActionCrop(activity, 100, Uri.fromFile(new File(input)), callback.width, callback.height, callback.width, callback.height);
				}
				break;
			// photo taken with the camera: crop it
			case 200:
				if (resultCode != activity.RESULT_OK) {
					return;
				}
				// The crop URI from ImageUtils takes priority, and the intent's data is the
				// fallback.
				uri = ImageUtils.getCropUri();
				if (uri == null) {
					if (data != null) {
						uri = data.getData();
					}
				}
				if (uri == null) {
					callback.onFailed("图片获取失败");
				} else {
					ImageUtils.startActionCrop(activity, 100, uri, callback.width, callback.height, callback.width, callback.height);
				}
				break;
			// photo taken with the camera without cropping: return its path
			case 400:
				if (resultCode != activity.RESULT_OK) {
					return;
				}
				uri = ImageUtils.getCropUri();
				if (uri == null) {
					if (data != null) {
						uri = data.getData();
					}
				}
				if (uri == null) {
					callback.onFailed("图片获取失败");
				} else {
					callback.onSuccess(FileUtils.getAbsolutePath(activity, uri));
				}
				break;
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onFailed("处理失败(" + e.getMessage() + ")");
				LogUtils.e(null, "处理失败", e);
			}
		}
	}

	/**
	 * The loading dialog shown here is dismissed in the completion handler whatever the outcome,
	 * or here when encoding or starting the upload throws.
	 * The bitmap is encoded by bitmap2Bytes with the argument 90.
	 */
	private void uploadPicture(String picfile, Bitmap bitmap, TokenBean token) throws Exception {
		activity.loadingDialog.show("处理中...");
		try {
			UploadManager uploadManager = new UploadManager();
			// On success the callback receives the storage key, not a full URL.
			uploadManager.put(ImageUtils.bitmap2Bytes(bitmap, 90), picfile, token.getToken(), new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					activity.loadingDialog.dismiss();
					if (!info.isOK()) {
						callback.onFailed(info.error);
					} else {
						callback.onSuccess(picfile);
						LogUtils.d(null, "upload success(" + picfile + ")");
					}
				}
			}, null);
		} catch (Exception e) {
			activity.loadingDialog.dismiss();
			throw e;
		}
	}

	/**
	 * Returns without showing anything when there is no callback, because every stage the dialog
	 * starts reports through it.
	 */
	private void imageChooseItem(String[] items) {
		if (callback == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Indices other than 0 and 1 do nothing.
				switch (item) {
				case 0:
					ImageUtils.startActionCamera(activity, 200);
					break;
				case 1:
					Intent intent = new Intent(activity, PictureSelect.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", activity.getClass().getSimpleName());
					bundle.putInt("min_counts", 1);
					bundle.putInt("max_counts", 1);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 300);
					activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				}

			}
		});
		builder.show();
	}

}
