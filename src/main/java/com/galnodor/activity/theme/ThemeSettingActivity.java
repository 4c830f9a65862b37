/*
 * Lets the user edit the title, summary and cover of an AlbumXB received under the "magazine"
 * extra and hand it back to the caller. onCreate fills the views from that object and wires two
 * listeners: the "完成" menu calls saveInfo, and the cover image starts a one-image PictureSelect
 * request. onActivityResult writes the picked path into the shared magazine field. saveInfo
 * validates the fields and returns the object with RESULT_OK, while the back key and backClick
 * finish without setting a result.
 */
package com.galnodor.activity.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.beans.magazine.album.AlbumXB;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

public class ThemeSettingActivity extends BaseActivity  {
	@BindView(R.id.title_edit)
	EditText titleEdit;

	@BindView(R.id.info_edit)
	EditText infoEdit;

	@BindView(R.id.cover_show)
	ImageView coverShow;

	/**
	 * Stays null only when the extra is missing, and then onCreate finishes before registering any
	 * listener that reads it.
	 */
	AlbumXB magazine = null;
	/**
	 * 10001 % 0x10000 (65536) is 10001, so the constant is already below 0x10000 and still equals
	 * the masked code in onActivityResult.
	 */
	static final int PICK_COVER = (10001%0x10000);
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_setting);
		ButterKnife.bind(this);
		initBase();
		magazine=(AlbumXB)getIntent().getSerializableExtra("magazine");
		// Without the extra there is nothing to edit, so the screen closes and the else branch,
		// which wires every listener, is skipped.
		if(magazine==null){
			showToast("未传递必须参数");
			finish();
		}else {
			//设置
			setTitle("设置标题摘要");
			setMenu("完成", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					saveInfo();
				}
			});
			if (!StringUtils.isEmpty(magazine.getTitle()))
				titleEdit.setText(magazine.getTitle());
			if (!StringUtils.isEmpty(magazine.getInfo()))
				infoEdit.setText(magazine.getInfo());
			if (!StringUtils.isEmpty(magazine.getCover())) {
				ImageUtils.displayImage(magazine.getCover(), coverShow);
			}
			// Puts the cursor after any prefilled text; an empty field has length 0, so the cursor
			// stays at the start.
			titleEdit.setSelection(titleEdit.getEditableText().toString()
					.length());
			infoEdit.setSelection(infoEdit.getEditableText().toString()
					.length());
			coverShow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ThemeSettingActivity.this,PictureSelect.class);
					Bundle bundle=new Bundle();
					// Asking for at least and at most one image lets onActivityResult read just
					// the first returned path.
					bundle.putInt("min_counts",1);
					bundle.putInt("max_counts",1);
					intent.putExtras(bundle);
					startActivityForResult(intent,PICK_COVER);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
		}
	}

	/**
	 * The trimmed texts are written into magazine before the checks, so a rejected save still
	 * leaves them on the object. The checks stop at the first failure, for example a 73-character
	 * title with an empty summary reports only the title limit. It returns true only after setting
	 * RESULT_OK with the updated object and finishing.
	 */
	private boolean saveInfo() {
		magazine.setTitle(titleEdit.getEditableText().toString().trim());
		magazine.setInfo(infoEdit.getEditableText().toString().trim());
		if (StringUtils.isEmpty(magazine.getTitle())) {
			showError(titleEdit, "文章标题不能为空");
			return false;
		}
		// length() counts UTF-16 units, so a 72-character Chinese title passes and 73 fails.
		if (magazine.getTitle().length() > 72) {
			showError(titleEdit, "文章标题最多72个字");
			return false;
		}
		if (StringUtils.isEmpty(magazine.getInfo())) {
			showError(infoEdit, "分享摘要不能为空");
			return false;
		}
		if (magazine.getInfo().length() > 128) {
			showError(infoEdit, "分享摘要最多128个字");
			return false;
		}
		Intent data = new Intent();
		data.putExtra("magazine", magazine);
		setResult(RESULT_OK, data);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
		return true;
	}

	// 按下键盘上返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is consumed and sent to backClick; other keys and the key-up
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backClick();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	// 点击左上返回按钮
	@Override
	protected void backClick() {
		// Closes without setResult, so the caller gets RESULT_CANCELED and none of the edits,
		// including a newly picked cover.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int rawRequestCode, int resultCode,
								 Intent data) {
		// Keeps only the low 16 bits before matching, for example 10001 stays 10001, so PICK_COVER
		// still matches if higher bits were added.
		int requestCode = rawRequestCode % 0x10000;
		switch (requestCode) {
			case PICK_COVER:
				// Each missing level (no intent, no extras, no "share_list") returns quietly and
				// keeps the current cover; resultCode is not checked.
				if (data == null) {
					return;
				}
				Bundle resultSet = data.getExtras();
				if (resultSet == null) {
					return;
				}
				ArrayList<String> imagePath = resultSet.getStringArrayList("share_list");
				if(imagePath == null){
					return;
				}
				// Only index 0 is read because exactly one image was requested. The new cover
				// stays on magazine and reaches the caller only through saveInfo.
				magazine.setCover(imagePath.get(0));
				ImageUtils.displayImage(magazine.getCover(),coverShow);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
