/*
 * Popup for naming an audio item before it is saved. It shows the given name and author in two
 * fields, labelling the author as uploader for the header, footer, part and texiao functions and
 * as singer otherwise. On done it validates both fields and passes them, with the stored muid,
 * mp3file and len, to MusicMaterialActivity.saveMusic.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.recite.BaseMediaActivity;
import com.galnodor.activity.recite.MusicMaterialActivity;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

public class MusicPopup extends BasePopup {

	BaseMediaActivity activity;
	TextView label_author;
	EditText audio_name;
	EditText audio_author;
	
	String muid;
	String len;
	String mp3file;
	String name;
	String singer;
	String function;
	
	public MusicPopup(BaseMediaActivity activity, String name, String singer, String muid, String mp3file, String len, String function) {
		super(activity);
		this.activity = activity;
		this.name = name;
		this.singer = singer;
		this.muid = muid;
		this.len = len;
		this.mp3file = mp3file;
		this.function = function;
		
		// contentView is inflated here, before initBase, and initView then looks up its fields.
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_music, null);
		this.setContentView(contentView);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(false);
		this.setFocusable(true);
		
		initBase();
		initView();
	}

	private void initView() {
		audio_name = (EditText) contentView.findViewById(R.id.audio_name);
		audio_author = (EditText) contentView.findViewById(R.id.audio_author);
		label_author = (TextView) contentView.findViewById(R.id.label_author);
		
		if ("header".equalsIgnoreCase(function) || "footer".equalsIgnoreCase(function) || "part".equalsIgnoreCase(function) || "texiao".equalsIgnoreCase(function)) {
			label_author.setText("上传者");
		} else {
			label_author.setText("歌手名");
		}
		
		audio_name.setText(name);
		audio_author.setText(singer);
		// Puts the cursor after the prefilled name; name must not be null at this point.
		audio_name.setSelection(name.length());
		setMenu("完成", new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}	
	
	/**
	 * 保存音乐信息
	 */
	private void save() {
		// The fields are overwritten with the trimmed input even when the validation below fails.
		name = audio_name.getEditableText().toString().trim();
		singer = audio_author.getEditableText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			DialogUtils.showToast(activity, "请输入歌曲名称");			
		} else if (StringUtils.isEmpty(singer)) {
			// The missing-author message uses the same function test as the label, so it names the
			// field the user sees.
			if ("header".equalsIgnoreCase(function) || "footer".equalsIgnoreCase(function) || "part".equalsIgnoreCase(function) || "texiao".equalsIgnoreCase(function)) {
				DialogUtils.showToast(activity, "请输入上传者");
			} else {
				DialogUtils.showToast(activity, "请输入歌手名");
			}
		} else {
			// Saving and dismissal happen only for a MusicMaterialActivity host; with any other
			// host, valid input saves nothing and leaves the popup open.
			if (activity instanceof MusicMaterialActivity) {
				((MusicMaterialActivity)activity).saveMusic(muid, name, singer, mp3file, len);
				dismiss();
			}
		}
	}

}
