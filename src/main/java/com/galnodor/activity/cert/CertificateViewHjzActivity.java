/*
 * Shows a certificate preview in one of two forms and lets the user capture it as an image and
 * share it. The inputs are a CertificateBean under "material" and a string under "from" in the
 * launching intent, plus the JSON in the application's shared object2 slot. showUI picks showXBZ
 * when from equals "AuthListActivity" ignoring case, and showHJZ otherwise. It then clears the
 * body background and installs the screenshot menu, whose callback opens a two-entry dialog that
 * passes the captured file to ShareManager.
 */
package com.galnodor.activity.cert;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.ShareManager;
import com.galnodor.beans.CertificateBean;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.ShotCallback;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 证书预览，保存图片
 *
 */
public class CertificateViewHjzActivity extends BaseActivity {
	/**
	 * Root of the certificate content; it is the region captured for sharing.
	 */
	@BindView(R.id.layout_body)  RelativeLayout layoutBody;
	
	@BindView(R.id.bgimg)         ImageView bgimg;
	@BindView(R.id.photo)        ImageView photo;
	@BindView(R.id.gangyin)      ImageView gangyin;
	@BindView(R.id.yinzhang)     ImageView yinzhang;
	@BindView(R.id.yinqian)      ImageView yinqian;
	
	@BindView(R.id.title)        TextView title;
	@BindView(R.id.name)        TextView name;
	@BindView(R.id.content)      TextView content;
	@BindView(R.id.bianhao)      TextView bianhao;
	@BindView(R.id.date)         TextView date;
	@BindView(R.id.tyinqian)     TextView tyinqian;
	
	CertificateBean material = null;
	JSONObject item = null;
	/**
	 * Optional: null or any value other than "AuthListActivity" selects showHJZ, because
	 * equalsIgnoreCase on the literal returns false for null.
	 */
	String from = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        material = (CertificateBean) getIntent().getSerializableExtra("material");
        // object2 must hold the certificate JSON before launch; any other type fails this cast.
        item = (JSONObject) XBApplication.getInstance().object2;
        from = getIntent().getStringExtra("from");
		// Only material, item and the yinzhang URL are required; from is not checked. On failure
		// the activity finishes before setContentView, so no views are bound.
		if(material == null || item == null || StringUtils.isEmpty(material.getYinzhang()) || item.length() == 0) {
			DialogUtils.showToast(this, "未传递必须参数");
			finish(); 
			return;
		}
		
		setContentView(R.layout.activity_certificate_hjzview);
        // Must follow setContentView because the generated binder searches the window's decor
        // view.
        ButterKnife.bind(this);
        initBase();
        
        showUI();
    }

	private void showUI() {
		if("AuthListActivity".equalsIgnoreCase(from)) {
			showXBZ();
		} else {
			showHJZ();
		}
		
		// Runs after either branch, so the captured body always has the transparent drawable as
		// its background.
		layoutBody.setBackground(getResources().getDrawable(R.drawable.transparent));
		setTitle("证书预览"); setMenu("截屏", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtil.viewShot(layoutBody, new ShotCallback() {					
					@Override
					public void onShotComplete(Bitmap image, String absPath) {
						String[] items = new String[] { "分享好友", "分享朋友圈" };
						AlertDialog.Builder builder = new AlertDialog.Builder(CertificateViewHjzActivity.this);
						builder.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes items: 0 shares the file at absPath to the WEIXIN
								// target and 1 to WEIXIN_CIRCLE; the dialog is dismissed after any
								// choice.
								switch (which) {
								case 0:
									ShareManager.getInstance().shareImage(CertificateViewHjzActivity.this, new File(absPath), new ShareManager.ShareCallback() {
										@Override
										public void onComplete(SHARE_MEDIA platform, int eCode) {
											showToast("分享成功");
										}
									}, SHARE_MEDIA.WEIXIN);
									break;
								case 1:
									ShareManager.getInstance().shareImage(CertificateViewHjzActivity.this, new File(absPath), new ShareManager.ShareCallback() {
										@Override
										public void onComplete(SHARE_MEDIA platform, int eCode) {
											showToast("分享成功");
										}
									}, SHARE_MEDIA.WEIXIN_CIRCLE);
									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						});
						builder.show();	
					}
				});
			}
		}); 
	}
	
	private void showXBZ() {
		// In this form fixed wording replaces the JSON title and content, and bgimg is not set, so
		// the layout's own image stays.
		title.setText("会员认证");
		content.setText("        您已通过会员认证，相关费用已缴纳，权限已全部开放，特颁发此证书，以表感谢支持！");
		ImageUtils.displayImage(item.optString("photo"), photo);
		if("yes".equalsIgnoreCase(item.optString("showbh"))) {
			// The number is the uid with an "XB" prefix, so uid 1024 shows XB1024; it appears only
			// when showbh is "yes" in any letter case.
			bianhao.setText("XB" + item.optString("uid"));
			bianhao.setVisibility(View.VISIBLE);
		} else {
			bianhao.setVisibility(View.GONE);
		}
		ImageUtils.displayImage(material.getGangyin(), gangyin);
		ImageUtils.displayImage(material.getYinzhang(), yinzhang);
		name.setText(item.optString("name") + "同学：");
		// create_time is shown as stored, without the reformatting that showHJZ applies.
		date.setText(item.optString("create_time"));	

		// Both yinqian views are hidden unconditionally in this form, whatever the JSON holds.
		tyinqian.setVisibility(View.GONE);
		yinqian.setVisibility(View.GONE);
	}
	
	private void showHJZ() {
		// Parsed only to format the fallback date when pdate is empty.
		Date tmpDate = DateFormatUtils.parse(item.optString("create_time"), "yyyy-MM-dd HH:mm:ss");

		if(!StringUtils.isEmpty(item.optString("bgimg"))) {
			ImageUtils.displayImage(item.optString("bgimg"), bgimg);
		}
		if(!StringUtils.isEmpty(item.optString("title"))) title.setText(item.optString("title"));
		content.setText(item.optString("content"));
		ImageUtils.displayImage(item.optString("photo"), photo);
		if("yes".equalsIgnoreCase(item.optString("showbh"))) {
			bianhao.setText(item.optString("code"));
			bianhao.setVisibility(View.VISIBLE);
		} else {
			bianhao.setVisibility(View.GONE);
		}
		ImageUtils.displayImage(material.getGangyin(), gangyin);
		ImageUtils.displayImage(material.getYinzhang(), yinzhang);
		// Unlike showXBZ, the name is shown here without a suffix.
		name.setText(item.optString("name"));
		if(StringUtils.isEmpty(item.optString("pdate"))) {
			date.setText(DateFormatUtils.format(tmpDate, "yyyy年MM月dd日"));			
		} else {
			date.setText(item.optString("pdate"));
		}
		
		// An empty yinqian text hides both its label and its image; otherwise the label text comes
		// from the JSON and the image from the bean.
		if(item.optString("yinqian") == null || item.optString("yinqian").length() == 0) {
			tyinqian.setVisibility(View.GONE);
			yinqian.setVisibility(View.GONE);
		} else {
			ImageUtils.displayImage(material.getYinqian(), yinqian);
			tyinqian.setText(item.optString("yinqian"));
		}
	}
}
