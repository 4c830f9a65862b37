/*
 * Shows a certificate preview built from two inputs: a CertificateBean passed in the launching
 * intent under "material", and a JSONObject read from the application's shared object2 field.
 * onCreate checks both, then inflates and binds the layout before calling showUI. showUI fills the
 * text fields from the JSON and loads images, taking the gangyin, yinzhang and yinqian pictures
 * from the bean. It also installs a menu action that captures layoutBody as an image file and
 * offers to share it through ShareManager to SHARE_MEDIA.WEIXIN or WEIXIN_CIRCLE.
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

public class CertificateViewPyzActivity extends BaseActivity {

    /**
     * Read once in onCreate; showUI takes the gangyin, yinzhang and yinqian image addresses from
     * it.
     */
    CertificateBean material = null;
    /**
     * Certificate fields keyed by name, such as title, content, photo, code and pdate. It is
     * whatever object sat in the application-wide object2 field at launch, so the caller must
     * store it there before starting this activity.
     */
    JSONObject item = null;

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.bgimg)
    ImageView bgimg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.photo)
    ImageView photo;
    @BindView(R.id.bianhao)
    TextView bianhao;
    @BindView(R.id.gangyin)
    ImageView gangyin;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.yinzhang)
    ImageView yinzhang;
    @BindView(R.id.yinqian)
    ImageView yinqian;
    @BindView(R.id.tyinqian)
    TextView tyinqian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        material = (CertificateBean) getIntent().getSerializableExtra("material");
        item = (JSONObject) XBApplication.getInstance().object2;
        // The check runs before setContentView, so an incomplete launch finishes without inflating
        // or binding any view. An empty yinzhang or a JSON object with no keys counts as missing;
        // other bean fields are not checked.
        if (material == null || item == null || StringUtils.isEmpty(material.getYinzhang()) || item.length() == 0) {
            DialogUtils.showToast(this, "未传递必须参数");
            finish();
            return;
        }
        setContentView(R.layout.activity_certificate_pyzview);
        // Binding must come before showUI, which writes to every @BindView field; those fields
        // stay null until this call.
        ButterKnife.bind(this);
        initBase();
        showUI();
    }

    private void showUI() {
        // Parsed up front but used only when pdate is empty, so create_time must match yyyy-MM-dd
        // HH:mm:ss for that fallback.
        Date d = DateFormatUtils.parse(item.optString("create_time"), "yyyy-MM-dd HH:mm:ss");
        // optString gives an empty string for a missing key, so an absent bgimg or title leaves
        // the layout's own image or text in place.
        if (!StringUtils.isEmpty(item.optString("bgimg"))) {
            ImageUtils.displayImage(item.optString("bgimg"), bgimg);
        }
        if (!StringUtils.isEmpty(item.optString("title"))) {
            title.setText(item.optString("title"));
        }

        content.setText(item.optString("content"));

        // gangyin follows the photo's visibility. Its image is still loaded from the bean further
        // down, even when it is hidden here.
        if (StringUtils.isEmpty(item.optString("photo"))) {
            photo.setVisibility(View.GONE);
            gangyin.setVisibility(View.GONE);
        } else {
            photo.setVisibility(View.VISIBLE);
            gangyin.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(item.optString("photo"), photo);
        }

        // The comparison ignores case, so "YES" or "Yes" also shows the code. Any other value,
        // including a missing key, hides it.
        if ("yes".equalsIgnoreCase(item.optString("showbh"))) {
            bianhao.setText(item.optString("code"));
            bianhao.setVisibility(View.VISIBLE);
        } else {
            bianhao.setVisibility(View.GONE);
        }


        name.setText(item.optString("name"));

        ImageUtils.displayImage(material.getGangyin(), gangyin);
        ImageUtils.displayImage(material.getYinzhang(), yinzhang);
        // A non-empty pdate is shown verbatim; otherwise the parsed create_time is reformatted
        // with the year-month-day pattern.
        if (StringUtils.isEmpty(item.optString("pdate"))) {
            date.setText(DateFormatUtils.format(d, "yyyy年MM月dd日"));
        } else {
            date.setText(item.optString("pdate"));
        }

        // The JSON text decides whether both yinqian views show, but the image itself comes from
        // the bean. When shown, visibility is left as the layout set it rather than made VISIBLE
        // here.
        if (item.optString("yinqian") == null || item.optString("yinqian").length() == 0) {
            tyinqian.setVisibility(View.GONE);
            yinqian.setVisibility(View.GONE);
        } else {
            ImageUtils.displayImage(material.getYinqian(), yinqian);
            tyinqian.setText(item.optString("yinqian"));
        }
        // Replaces layoutBody's background with the transparent drawable before any capture, so
        // the snapshot below carries that background.
        layoutBody.setBackground(getResources().getDrawable(R.drawable.transparent));


        setTitle("证书预览");
        setMenu("截屏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures layoutBody only, not the whole screen; the callback's path names the
                // file handed to ShareManager for either choice.
                ScreenUtil.viewShot(layoutBody, new ShotCallback() {
                    @Override
                    public void onShotComplete(Bitmap shotBitmap, String path) {
                        final String[] items = new String[]{"分享好友", "分享朋友圈"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(CertificateViewPyzActivity.this);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index follows the items array: 0 shares to WEIXIN and 1 to
                                // WEIXIN_CIRCLE. Both report completion the same way, through
                                // showToast.
                                switch (which) {
                                    case 0:
                                        ShareManager.getInstance().shareImage(CertificateViewPyzActivity.this, new File(path), new ShareManager.ShareCallback() {
                                            @Override
                                            public void onComplete(SHARE_MEDIA platform, int eCode) {
                                                showToast("分享成功");
                                            }
                                        }, SHARE_MEDIA.WEIXIN);
                                        break;
                                    case 1:
                                        ShareManager.getInstance().shareImage(CertificateViewPyzActivity.this, new File(path), new ShareManager.ShareCallback() {
                                            @Override
                                            public void onComplete(SHARE_MEDIA platform, int eCode) {
                                                showToast("分享成功");
                                            }
                                        }, SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                }
                                // Dismissal follows the share call for either choice, so the
                                // dialog closes once sharing has been started.
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
            }
        });
    }
}
