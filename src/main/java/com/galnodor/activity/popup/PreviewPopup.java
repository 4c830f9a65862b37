/*
 * Shows one image in a popup as wide as the screen and as tall as the screen height, and offers
 * actions on it. A tap anywhere on the content closes it. A long press on the picture opens a list
 * dialog that can forward the image through the owning activity, save the bitmap on screen to the
 * gallery, or copy the image string to the clipboard.
 */
package com.galnodor.activity.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.ScreenUtil;

import java.util.Date;

public class PreviewPopup extends PopupWindow {
	private BaseActivity activity;
	private View content;

	public PreviewPopup(BaseActivity activity, final String image) {
		super(activity);
		this.activity = activity;

		inflateView(image);
	}

	/**
	 * Sets the content view and the size, and keeps content so that showMenu can later read the
	 * drawable that was loaded into the picture.
	 */
	protected void inflateView(final String image) {
		content = LayoutInflater.from(activity).inflate(R.layout.popup_preview, null);
		setContentView(content);

		ImageUtils.displayImage(image, (ImageView) content.findViewById(R.id.picture));

		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setClippingEnabled(false);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(ScreenUtil.getInstance().getHeigth());

		content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		content.findViewById(R.id.picture).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showMenu(image);
				return false;
			}
		});
	}

	private void showMenu(final String image) {
		final String[] items = new String[] { "转发图片", "保存本地","拷贝网址" };
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items: 0 forwards, 1 saves and 2 copies; any
						// other index only closes the dialog.
						switch (which) {
						case 0:
							activity.sendPhoto(image);
							break;

						case 1:
							// Saves whatever drawable the ImageView holds at this moment rather
							// than loading the image again, under a name made of the current time
							// in yyyyMMddHHmmss form plus .jpg.
							Bitmap bitmap=ImageUtils.drawableToBitmap(((ImageView)content.findViewById(R.id.picture)).getDrawable());
							ImageUtils.saveImageToGallery(bitmap,DateFormatUtils.format(new Date(), "yyyyMMddHHmmss")+".jpg",activity);
							activity.showToast("图片保存成功");
							break;
						case 2:
							ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clipData =ClipData.newPlainText(image,image);
							clip.setPrimaryClip(clipData);
							break;		
						default:
							break;
						}
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
