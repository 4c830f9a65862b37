/*
 * Lets the user edit the fields of a graduation certificate, pick a photo and a background
 * template, and submit everything to the server before a preview. onCreate requires a
 * CertificateBean extra. showUI then restores earlier input from a shared application object or a
 * local cache and wires the click handlers. The JSONObject item is shared state: showMenu writes
 * its bgimg, and save reads its auid and bgimg. save validates the input and posts it through
 * HttpClient; on success it caches the input locally and hands the server reply to
 * CertificateViewByzActivity. Photo picks go through PictureUtils, whose results arrive via
 * onActivityResult.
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

public class CertificateByzActivity extends BaseActivity {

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
     * Created anew by each selectPicture call and kept so onActivityResult can forward picker
     * results; null until the first pick.
     */
    PictureUtils pictureUtils;
    /**
     * Local cache location, used both to restore input in showUI and to store it after a
     * successful save.
     */
    String bucket = "cert_data", key = "biyezheng";
    CertificateBean material = null;
    /**
     * Working certificate record. showMenu changes its bgimg, save sends its auid and bgimg, and a
     * successful save replaces it with the server reply.
     */
    JSONObject item = null;
    /**
     * Full image URL of the chosen photo; save refuses to submit while it is empty.
     */
    String photo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the material extra the activity finishes before setContentView, so no views are
        // bound and nothing else runs.
        material = (CertificateBean) getIntent().getSerializableExtra("material");
        if (material == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        setContentView(R.layout.activity_certificate_byz);
        ButterKnife.bind(this);
        initBase();
        showUI();
    }


    private void showUI() {
        setTitle("毕业证书");
        // The menu item labelled as preview calls save, which validates and submits before any
        // preview opens.
        setMenu("预览", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.photo_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicture();
            }
        });
        // Both the photo_set row and the photo itself start a pick.
        vphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicture();
            }
        });


        findViewById(R.id.bgimg_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The template menu opens only if at least one of the four custom templates is
                // set; otherwise a toast says there is none.
                if (StringUtils.isEmpty(material.getTp1()) &&
                        StringUtils.isEmpty(material.getTp2()) &&
                        StringUtils.isEmpty(material.getTp3()) &&
                        StringUtils.isEmpty(material.getTp4())) {
                    showToast("没有自定义证书底板");
                    return;
                }
                showMenu();
            }
        });

        // Prefers a record left in the application's object1, then the locally cached copy, and
        // finally an empty object, so item is never null afterwards.
        item = (JSONObject) XBApplication.getInstance().object1;
        if (item == null || item.length() == 0) {
            item = getJSONObject(bucket, key);
            if (item == null || item.length() == 0) {
                item = new JSONObject();
            }
        }
        if (item.length() > 0) {
            // The assignment also seeds photo, so a restored photo that is left unchanged still
            // passes save's check.
            ImageUtils.displayImage(photo = item.optString("photo"), vphoto);
            vcontent.setText(item.optString("content"));
            // Places the cursor at the end of the restored text.
            vcontent.setSelection(vcontent.getEditableText().toString().length());
            vtitle.setText(item.optString("title"));
            vname.setText(item.optString("name"));
            vcode.setText(item.optString("code"));
            vyinqian.setText(item.optString("yinqian"));
            pubdate.setText(item.optString("pdate"));
            // The label follows the first template URL that matches case-insensitively; a bgimg
            // that matches none leaves the layout's own text in place.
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
            // Only an explicit no unchecks the box, so a missing showbh value shows as checked.
            if ("no".equalsIgnoreCase(item.optString("showbh"))) {
                showbh.setChecked(false);
            } else {
                showbh.setChecked(true);
            }
        }

        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_light));

    }


    /**
     * 弹出底板菜单
     */
    private void showMenu() {
        String[] mitems = new String[]{"默认底板", "自定义一", "自定义二", "自定义三", "自定义四"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(mitems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing an unset template shows a toast and breaks before optPut, leaving the
                // previous bgimg and label untouched; the dialog is dismissed in every case.
                switch (which) {
                    case 0:
                        optPut(item, "bgimg", "");
                        bgimg.setText("默认底板");
                        break;
                    case 1:
                        if (StringUtils.isEmpty(material.getTp1())) {
                            showToast("自定义底板一未设置");
                            break;
                        }
                        optPut(item, "bgimg", material.getTp1());
                        bgimg.setText("自定义一");
                        break;
                    case 2:
                        if (StringUtils.isEmpty(material.getTp2())) {
                            showToast("自定义底板二未设置");
                            break;
                        }
                        optPut(item, "bgimg", material.getTp2());
                        bgimg.setText("自定义二");
                        break;
                    case 3:
                        if (StringUtils.isEmpty(material.getTp3())) {
                            showToast("自定义底板三未设置");
                            break;
                        }
                        optPut(item, "bgimg", material.getTp3());
                        bgimg.setText("自定义三");
                        break;
                    case 4:
                        if (StringUtils.isEmpty(material.getTp4())) {
                            showToast("自定义底板四未设置");
                            break;
                        }
                        optPut(item, "bgimg", material.getTp4());
                        bgimg.setText("自定义四");
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 保存数据
     */
    private void save() {
        // The cache is filled before validation but is written to local storage only after the
        // server reports success.
        final JSONObject cache = new JSONObject();
        String content = vcontent.getEditableText().toString();
        String code = vcode.getEditableText().toString();
        String name = vname.getEditableText().toString();
        String title = vtitle.getEditableText().toString();
        String yinqian = vyinqian.getEditableText().toString();
        final String auid = item.optString("auid");
        optPut(cache, "content", content);
        optPut(cache, "code", code);
        optPut(cache, "name", name);
        optPut(cache, "title", title);
        optPut(cache, "yinqian", yinqian);
        optPut(cache, "bgimg", item.optString("bgimg"));
        optPut(cache, "showbh", showbh.isChecked() ? "yes" : "no");
        String pdate = pubdate.getEditableText().toString();
        optPut(cache, "pdate", pdate);
        optPut(cache, "photo", photo);
        // The checks run in this order and stop at the first empty value; for example, an empty
        // date together with an empty name reports only the date.
        if (StringUtils.isEmpty(pdate)) {
            showToast("请设置发证日期");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            showToast("请输入证书内容");
            return;
        }
        if (StringUtils.isEmpty(name)) {
            showToast("请指定证书颁发给谁");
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

        loadingDialog.show("保存中...");
        HttpClient.getInstance().certSave(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                // Only responses that pass check are handled; a code other than success shows the
                // server's msg instead.
                if (check(jsonObject)) {
                    try {
                        if (jsonObject.optInt("code") == Constants.SUCCESS) {
                            // On success the typed input is cached for the next visit, and the
                            // reply replaces item and goes to the preview screen through object2,
                            // alongside the material extra.
                            saveJSONObject(bucket, key, cache);
                            item = jsonObject.optJSONObject("reply");
                            XBApplication.getInstance().object2 = item;
                            Intent intent = new Intent(CertificateByzActivity.this, CertificateViewByzActivity.class);
                            intent.putExtra("material", material);
                            startActivity(intent);
                        } else {
                            showToast(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常(" + e.getMessage() + ")");
                    }
                }
            }
        }, auid, "10", photo, pdate, name, code, title, content, yinqian, item.optString("bgimg"), showbh.isChecked() ? "yes" : "no");
    }


    /**
     * 选择图片
     */
    private void selectPicture() {
        // Each pick creates a fresh PictureUtils that replaces the previous one, so results are
        // always delivered to the latest selection.
        pictureUtils = new PictureUtils(this);
        pictureUtils.selectPicture(new PictureCallback(432, 512) {
            @Override
            public void onSuccess(String picUrl) {
                // photo holds the full image URL from QiniuUtils rather than the raw picUrl, and
                // that URL is what save sends.
                ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(picUrl), vphoto);
                photo = QiniuUtils.getInstance().getFullImage(picUrl);
            }

            @Override
            public void onFailed(String message) {
                showToast(message);
            }
        }, null);
    }

    /**
     * 处理选择完图片后的逻辑
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the lower 16 bits, so a request code of 65636 becomes 100 and is routed like
        // a plain 100.
        int code = requestCode % 65536;
        // A picker result that arrives when no selection was started in this instance is dropped
        // rather than calling through a null pictureUtils.
        if (pictureUtils == null && (code == 100 || code == 200 || code == 300 || code == 400)) {
            return;
        }
        switch (code) {
            // Codes 100, 200, 300 and 400 go to pictureUtils when one exists. Any other code goes
            // to the base class.
            case 100:
                pictureUtils.onActivityResult(code, resultCode, data);
                break;
            case 200:
                pictureUtils.onActivityResult(code, resultCode, data);
                break;
            case 300:
                pictureUtils.onActivityResult(code, resultCode, data);
                break;
            case 400:
                pictureUtils.onActivityResult(code, resultCode, data);
                break;
            default:
                // The base class receives the masked value, not the original requestCode.
                super.onActivityResult(code, resultCode, data);
                break;
        }
    }


}
