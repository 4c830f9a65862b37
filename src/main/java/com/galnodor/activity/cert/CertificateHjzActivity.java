/*
 * Drives a form screen for filling in and submitting one certificate record, which then opens a
 * preview screen. onCreate requires a CertificateBean extra, binds the views and calls showUI.
 * showUI fills the form from a shared application object, from a locally saved copy, or from
 * nothing. Picking a picture and a background template updates the `photo` and `item` fields. save
 * reads them together with the text fields, validates, posts everything through
 * HttpClient.certSave, and on success stores the form locally and starts
 * CertificateViewHjzActivity. Picture results come back through onActivityResult, which forwards
 * them to the PictureUtils created by the latest selectPicture call.
 */
package com.galnodor.activity.cert;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureCallback;
import com.galnodor.beans.CertificateBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class CertificateHjzActivity extends BaseActivity {

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.content)
    EditText vcontent;
    @BindView(R.id.name)
    EditText vname;
    @BindView(R.id.title)
    EditText vtitle;
    @BindView(R.id.code)
    EditText vcode;
    @BindView(R.id.pubdate)
    EditText pubdate;
    @BindView(R.id.yinqian)
    EditText vyinqian;
    @BindView(R.id.photo)
    ImageView vphoto;
    @BindView(R.id.bgimg)
    TextView bgimg;
    @BindView(R.id.showbh)
    CheckBox showbh;
    /**
     * Null until selectPicture first runs; kept as a field so onActivityResult can hand picker
     * results back to the same instance.
     */
    PictureUtils pictureUtils;

    /**
     * Names the local store that save writes the last submitted form to and that showUI reads back
     * when the shared application object is empty.
     */
    String bucket = "cert_data", key = "huojiangzheng";

    CertificateBean material = null;
    /**
     * Working record for the screen: its bgimg and auid values feed save, and showMenu writes
     * bgimg into it.
     */
    JSONObject item = null;
    /**
     * Full image URL from the last successful pick or from the restored record; save refuses to
     * submit while it is empty.
     */
    String photo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is required; finishing before setContentView means no views are bound and
        // showUI never runs against a null material.
        material = (CertificateBean)getIntent().getSerializableExtra("material");
        if (material == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }

        setContentView(R.layout.activity_certificate_hjz);
        ButterKnife.bind(this);

        initBase();

        showUI();
    }

    private void showUI(){
        setTitle("荣誉证书");
        setMenu("预览", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        findViewById(R.id.photo_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicture();
            }
        });
        vphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicture();
            }
        });

        findViewById(R.id.bgimg_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu opens only if at least one of tp1 to tp4 is set; otherwise every
                // non-default choice would just show a toast.
                if (StringUtils.isEmpty(material.getTp1()) && StringUtils.isEmpty(material.getTp2()) && StringUtils.isEmpty(material.getTp3()) && StringUtils.isEmpty(material.getTp4())) {
                    showToast("没有自定义证书底板");
                    return;
                }
                showMenu();
            }
        });

        // Resolution order is the shared object1, then the locally saved form, then a new empty
        // object, so item is never null after this block.
        item = (JSONObject)XBApplication.getInstance().object1;
        if (item == null || item.length() == 0) {
            JSONObject json = getJSONObject(bucket, key);
            if (json != null && json.length() > 0) {
                item = json;
            } else {
                item = new JSONObject();
            }
        }

        // With an empty record, every field, the bgimg label and the checkbox keep their layout
        // defaults.
        if (item.length() > 0) {
            photo = item.optString("photo");
            ImageUtils.displayImage(photo, vphoto);
            vcontent.setText(item.optString("content"));
            vcontent.setSelection(vcontent.getEditableText().toString().length());
            vtitle.setText(item.optString("title"));
            vname.setText(item.optString("name"));
            vcode.setText(item.optString("code"));
            vyinqian.setText(item.optString("yinqian"));
            pubdate.setText(item.optString("pdate"));
            // The label is chosen by comparing the stored bgimg, ignoring case, with each template
            // in turn; a value matching none leaves the label untouched.
            if (StringUtils.isEmpty(item.optString("bgimg"))) {
                bgimg.setText("默认");
            } else if (item.optString("bgimg").equalsIgnoreCase(material.getTp1())) {
                bgimg.setText("自定义一");
            } else if (item.optString("bgimg").equalsIgnoreCase(material.getTp2())) {
                bgimg.setText("自定义二");
            } else if (item.optString("bgimg").equalsIgnoreCase(material.getTp3())) {
                bgimg.setText("自定义三");
            } else if (item.optString("bgimg").equalsIgnoreCase(material.getTp4())) {
                bgimg.setText("自定义四");
            }

            // Only the literal "no" unchecks the box, so a missing showbh key (optString gives "")
            // leaves it checked.
            if ("no".equalsIgnoreCase(item.optString("showbh"))) {
                showbh.setChecked(false);
            } else {
                showbh.setChecked(true);
            }
        }

        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_light));
    }

    private void showMenu() {
        String[] items = { "默认底板", "自定义一", "自定义二", "自定义三", "自定义四" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // `which` is the index into items, so position 0 is the default and positions 1 to
                // 4 map to tp1 to tp4.
                switch (which) {
                    case 0:
                        // An empty bgimg means the default background; save sends this empty
                        // string as is.
                        optPut(item, "bgimg", "");
                        bgimg.setText("默认底板");
                        break;
                    case 1:
                        // Choosing an unset template only shows a toast and leaves item's bgimg
                        // unchanged; the dialog is dismissed either way.
                        if (StringUtils.isEmpty(material.getTp1())) {
                            showToast("自定义底板一未设置");
                        } else {
                            optPut(item, "bgimg", material.getTp1());
                            bgimg.setText("自定义一");
                        }
                        break;
                    case 2:
                        if (StringUtils.isEmpty(material.getTp2())) {
                            showToast("自定义底板二未设置");
                        } else {
                            optPut(item, "bgimg", material.getTp2());
                            bgimg.setText("自定义二");
                        }
                        break;
                    case 3:
                        if (StringUtils.isEmpty(material.getTp3())) {
                            showToast("自定义底板三未设置");
                        } else {
                            optPut(item, "bgimg", material.getTp3());
                            bgimg.setText("自定义三");
                        }
                        break;
                    case 4:
                        if (StringUtils.isEmpty(material.getTp4())) {
                            showToast("自定义底板四未设置");
                        } else {
                            optPut(item, "bgimg", material.getTp4());
                            bgimg.setText("自定义四");
                        }
                        break;
                }

                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void save() {
        // cache is filled before validation but written to local storage only after the server
        // reports success.
        final JSONObject cache = new JSONObject();
        String content = vcontent.getEditableText().toString();
        String code = vcode.getEditableText().toString();
        String name = vname.getEditableText().toString();
        String title = vtitle.getEditableText().toString();
        String yinqian = vyinqian.getEditableText().toString();
        // optString returns "" when item has no auid, as on a first save from an empty form; after
        // a successful save item becomes the server reply, so later saves send that reply's auid.
        String auid = item.optString("auid");

        optPut(cache, "content", content);
        optPut(cache, "code", code);
        optPut(cache, "name", name);
        optPut(cache, "title", title);
        optPut(cache, "yinqian", yinqian);
        optPut(cache, "photo", photo);
        optPut(cache, "bgimg", item.optString("bgimg"));
        optPut(cache, "showbh", showbh.isChecked() ? "yes" : "no");

        // The checks run in this order and the first failure shows a toast and returns before any
        // request is made.
        if (StringUtils.isEmpty(content)) {
            showToast("请输入证书内容");
            return;
        }
        if (StringUtils.isEmpty(name)) {
            showToast("请指定聘任证书给谁");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            showToast("请设置证书编号");
            return;
        }
        if (StringUtils.isEmpty(title)) {
            showToast("请设置证书标题");
            return;
        }
        if (StringUtils.isEmpty(photo)) {
            showToast("请设置证件照片");
            return;
        }

        String pdate = pubdate.getEditableText().toString();
        optPut(cache, "pdate", pdate);
        if (StringUtils.isEmpty(pdate)) {
            showToast("请设置发证日期");
            return;
        }

        loadingDialog.show("保存中...");
        // The request uses the same values as cache, plus auid and the fixed "20" passed right
        // after it.
        HttpClient.getInstance().certSave(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject obj) {
                // Responses that the base check rejects are dropped here without further handling.
                if (!check(obj)) {
                    return;
                }

                try {
                    if (obj.optInt("code") == Constants.SUCCESS) {
                        // Persisting cache under bucket/key lets the next opening of this screen
                        // restore the form when object1 is empty.
                        saveJSONObject(bucket, key, cache);
                        // The reply replaces item and is published through object2, where the
                        // preview screen can pick it up.
                        item = obj.optJSONObject("reply");
                        XBApplication.getInstance().object2 = item;
                        Intent intent = new Intent(CertificateHjzActivity.this, CertificateViewHjzActivity.class);
                        intent.putExtra("material", material);
                        startActivity(intent);
                    } else {
                        showToast(obj.optString("msg"));
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply is reported to the user as a toast
                    // with its message.
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, auid, "20", photo, pdate, name, code, title, content, yinqian, item.optString("bgimg"), (showbh.isChecked() ? "yes" : "no"));
    }

    private void selectPicture() {
        // A new picker is created on each call and replaces the field, so only the latest one
        // receives results.
        pictureUtils = new PictureUtils(this);
        pictureUtils.selectPicture(new PictureCallback(432, 512) {
            @Override
            public void onSuccess(String url) {
                // The same full URL is shown and kept in photo, which is the value save validates
                // and submits.
                ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(url), vphoto);
                photo = QiniuUtils.getInstance().getFullImage(url);
            }

            @Override
            public void onFailed(String msg) {
                showToast(msg);
            }
        }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // keep only the low 16 bits of the request code
        int reqCode = requestCode % 65536;
        // For example, 65636 % 65536 = 100, so that code is handled as a picture result.
        switch (reqCode) {
            case 100:
            case 200:
            case 300:
            case 400:
                // If no picture selection was started, pictureUtils is null and the result is
                // ignored.
                if (pictureUtils != null) {
                    pictureUtils.onActivityResult(reqCode, resultCode, intent);
                }
                break;
            default:
                // super receives the reduced code, not the original requestCode.
                super.onActivityResult(reqCode, resultCode, intent);
                break;
        }
    }

}
