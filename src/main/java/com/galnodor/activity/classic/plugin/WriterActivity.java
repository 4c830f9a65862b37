/*
 * Edits the ycauthor and lsauthor values of a ClassicXB passed in as the "magazine" intent extra
 * and hands the edited object back to the caller as an activity result. When that extra is missing
 * the screen closes at once; otherwise initView fills the two inputs from the object, and the save
 * menu runs save, which writes them back.
 */
package com.galnodor.activity.classic.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.utils.StringUtils;

public class WriterActivity extends BaseActivity
{
	@BindView(R.id.ycauthor)EditText ycEdit;
	@BindView(R.id.lsauthor)EditText lsEdit;
	@BindView(R.id.layout_body)RelativeLayout layoutBody;
	ClassicXB magazine;
	@Override protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		setContentView(R.layout.activity_plugin_writer);
		ButterKnife.bind(this);
		// Read after binding, so the null check below decides whether the inputs are filled at
		// all; a null object never reaches initView.
		magazine = (ClassicXB) getIntent().getSerializableExtra("magazine"); 
		if(magazine==null)
		{
			showToast("未传递必须参数");
			finish();
		}
		else
		{
			initBase();
			initView();
		}
	}

	private void initView()
	{
		setTitle("原创美文");
		setMenu("保存",new View.OnClickListener()
		{@Override public void onClick(View v)
		{save();} });
		layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));
		ycEdit.setText(magazine.getYcauthor());
		lsEdit.setText(magazine.getLsauthor());
	}
	private void save()
	{
		// An empty ycauthor input blocks the save with a toast and leaves the screen open;
		// lsauthor may be left empty.
		if(StringUtils.isEmpty(ycEdit.getEditableText().toString()))
		{
			showToast("请设置原创作者");
		}
		else
		{
			magazine.setYcauthor(ycEdit.getEditableText().toString());
			magazine.setLsauthor(lsEdit.getEditableText().toString());
			magazine.setFlag("140");
			Intent intent =new Intent();
			// The "sadmin" extra received on launch is passed back unchanged, so the caller gets
			// it together with the updated object in the RESULT_OK intent.
			intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
			intent.putExtra("magazine",magazine);
			setResult(RESULT_OK, intent);
			backClick();
		}
	}
}
