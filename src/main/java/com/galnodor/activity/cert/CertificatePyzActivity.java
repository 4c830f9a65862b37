/*
 * Edits one appointment certificate and submits it to the server. onCreate needs a CertificateBean
 * under "material" in the intent and finishes at once without one. showUI fills the form from a
 * draft JSONObject, taken first from the application's object1 and otherwise from local storage.
 * The draft is kept in item, which the background menu updates. The "预览" menu runs save, which
 * validates the form and calls certSave. On success it stores the form locally, publishes the
 * server reply in object2 and opens the preview activity. selectPicture and onActivityResult share
 * pictureUtils to carry a photo pick across the activity result.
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

public class CertificatePyzActivity extends BaseActivity {

    /**
     * bucket and key name the local slot that showUI reads a draft from and that save writes to
     * after a successful submit.
     */
    String bucket = "cert_data", key = "pinyongzheng";
    PictureUtils pictureUtils;
    /**
     * The tp1 to tp4 values of material are the custom background choices, and they are compared
     * with the draft's bgimg.
     */
    CertificateBean material = null;
    /**
     * item holds the current draft. showMenu writes its bgimg, save reads bgimg and auid from it,
     * and a successful submit replaces it with the server reply.
     */
    JSONObject item = null;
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
    @BindView(R.id.yinqian)
    EditText vyinqian;
    @BindView(R.id.pubdate)
    EditText pubdate;
    @BindView(R.id.photo)
    ImageView vphoto;
    @BindView(R.id.bgimg)
    TextView bgimg;
    @BindView(R.id.showbh)
    CheckBox showbh;
    /**
     * photo holds the full image URL of the latest pick or of the draft, and it is sent as is, as
     * "" when nothing was chosen.
     */
    String photo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        material = (CertificateBean) getIntent().getSerializableExtra("material");
        // The activity finishes without inflating or binding, so the bound view fields stay null
        // and showUI never runs.
        if (material == null) {
            showToast("未传递必须参数");
            finish();
        } else {
            setContentView(R.layout.activity_certificate_pyz);
            ButterKnife.bind(this);
            initBase();
            showUI();
        }
    }

    private void showUI() {
        setTitle("聘任书");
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
                // The chooser opens only if at least one custom background is set, because
                // otherwise it would offer nothing but the default.
                if (StringUtils.isEmpty(material.getTp1()) && StringUtils.isEmpty(material.getTp2()) && StringUtils.isEmpty(material.getTp3()) && StringUtils.isEmpty(material.getTp4())) {
                    showToast("没有自定义证书底板");
                } else {
                    showMenu();
                }
            }
        });
        // Source order is the in-memory object1, then the stored draft, then an empty object.
        // After this block item is never null, and showMenu and save depend on that.
        item = (JSONObject) XBApplication.getInstance().object1;
        if (item == null || item.length() == 0) {
            JSONObject json = getJSONObject(bucket, key);
            if (json != null && json.length() > 0) {
                item = json;
            } else {
                item = new JSONObject();
            }
        }
        // An empty draft leaves every field as the layout defines it.
        if (item.length() > 0) {
            photo = item.optString("photo");
            ImageUtils.displayImage(photo, vphoto);
            vcontent.setText(item.optString("content"));
            // Places the cursor after the restored text.
            vcontent.setSelection(vcontent.getEditableText().toString().length());
            vtitle.setText(item.optString("title"));
            vname.setText(item.optString("name"));
            vcode.setText(item.optString("code"));
            pubdate.setText(item.optString("pdate"));
            vyinqian.setText(item.optString("yinqian"));
            // bgimg is matched case-insensitively against tp1 to tp4 in that order, and the first
            // match wins. For example, if it equals tp2 but not tp1, the label becomes "自定义二". A
            // non-empty value that matches none leaves the label unchanged.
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
            // The checkbox is checked unless the draft says "no". A missing key gives "" from
            // optString, so it counts as checked.
            if ("no".equalsIgnoreCase(item.optString("showbh"))) {
                showbh.setChecked(false);
            } else {
                showbh.setChecked(true);
            }
        }

        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_light));
    }

    private void showMenu() {
        // The dialog index maps straight to the choice: 0 clears bgimg, and 1 to 4 select tp1 to
        // tp4. Picking an unset background only shows a toast and leaves item unchanged. The
        // dialog closes in every case.
        final String[] menu = {"默认底板", "自定义一", "自定义二", "自定义三", "自定义四"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        optPut(item, "bgimg", "");
                        bgimg.setText("默认底板");
                        break;
                    case 1:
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

    /**
     * The request JSON is built before validation. The checks run in this order: content, name,
     * code, title, date. The first empty field shows a toast and returns before any request is
     * sent.
     */
    private void save() {
        final JSONObject json = new JSONObject();
        String content = vcontent.getEditableText().toString();
        String code = vcode.getEditableText().toString();
        String name = vname.getEditableText().toString();
        String title = vtitle.getEditableText().toString();
        String yinqian = vyinqian.getEditableText().toString();
        // optString returns "" when the draft has no auid, so an empty user id is sent in that
        // case.
        String userId = item.optString("auid");
        optPut(json, "content", content);
        optPut(json, "photo", photo);
        optPut(json, "code", code);
        optPut(json, "name", name);
        optPut(json, "title", title);
        optPut(json, "yinqian", yinqian);
        optPut(json, "bgimg", item.optString("bgimg"));
        optPut(json, "showbh", showbh.isChecked() ? "yes" : "no");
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
        // The date goes into json before its own check. That does no harm, because an empty date
        // returns before json is used.
        final String pdate = pubdate.getEditableText().toString();
        optPut(json, "pdate", pdate);
        if (StringUtils.isEmpty(pdate)) {
            showToast("请设置发证日期");
            return;
        }
        loadingDialog.show("保存中...");
        // The arguments are positional. bgimg and showbh are sent with the same values written
        // into json.
        HttpClient.getInstance().certSave(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    try {
                        // Only a SUCCESS code stores the submitted form values, not the reply, as
                        // the local draft. It also hands the reply to the preview activity through
                        // object2 together with material. Any other code shows the server's msg.
                        if (object.optInt("code") == Constants.SUCCESS) {//提交成功
                            saveJSONObject(bucket, key, json);
                            item = object.optJSONObject("reply");
                            XBApplication.getInstance().object2 = item;
                            Intent intent = new Intent(CertificatePyzActivity.this, CertificateViewPyzActivity.class);
                            intent.putExtra("material", material);
                            startActivity(intent);
                        } else {
                            showToast(object.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常(" + e.getMessage() + ")");
                    }
                }
            }
        }, userId, "30", photo, pdate, name, code, title, content, yinqian, item.optString("bgimg"), showbh.isChecked() ? "yes" : "no");
    }

    /**
     * A new PictureUtils is created on every pick and kept in the field so that onActivityResult
     * can hand the result back to it.
     */
    private void selectPicture() {
        pictureUtils = new PictureUtils(this);
        pictureUtils.selectPicture(new PictureCallback(432, 512) {
            @Override
            public void onSuccess(String picUrl) {
                ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(picUrl), vphoto);
                // photo stores the same full URL that is displayed, and save sends this value.
                photo = QiniuUtils.getInstance().getFullImage(picUrl);
            }

            @Override
            public void onFailed(String error) {
                showToast(error);
            }
        }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeping only the low 16 bits removes any high bits that fragment routing adds to the
        // request code. For example, 65636 % 65536 = 100, which goes to the picture handler.
        int bizCode = requestCode % 65536;
        switch (bizCode) {
            case 100:
            case 200:
            case 300:
            case 400:
                // If no pick was started in this instance, pictureUtils is null and the result is
                // dropped.
                if (pictureUtils != null) {
                    pictureUtils.onActivityResult(bizCode, resultCode, data);
                }
                break;
            default:
                // Other codes reach the superclass already reduced to their low 16 bits.
                super.onActivityResult(bizCode, resultCode, data);
                break;
        }
    }
}
