/*
 * Collects a crowdfunding record (target amount, initiator identity, optional company details,
 * payout account, end date and uploaded document images), keeps it in a Funding object and stores
 * it as the ext data of a ClassicXB magazine. onCreate decides between edit mode (a magazine
 * arrived in the intent) and new mode, and initView fills the form from the magazine's ext JSON.
 * Image taps open PictureSelect, and onActivityResult either stores a remote URL or uploads a
 * local file with the Qiniu SDK before storing the resulting URL. save validates the form, copies
 * the text fields into the Funding and either returns the magazine to the caller or moves on to
 * ClassicEditActivity. The date picker popup calls back through the DatePickerPopup.DatePicker
 * methods to set the end date.
 */
package com.galnodor.activity.classic.plugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.popup.DatePickerPopup;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Funding;
import com.galnodor.common.Constants;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 天使众筹
 */
public class FundingActivity extends BaseActivity implements DatePickerPopup.DatePicker {

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.flag)
    TextView flag;
    @BindView(R.id.target)
    EditText target;
    @BindView(R.id.qyname)
    EditText qyname;
    @BindView(R.id.qycode)
    EditText qycode;
    @BindView(R.id.qyzhizhao)
    ImageView qyzhizhao;
    @BindView(R.id.fqname)
    EditText fqname;
    @BindView(R.id.fqcode)
    EditText fqcode;
    @BindView(R.id.zhenmian)
    ImageView zhenmian;
    @BindView(R.id.fanmian)
    ImageView fanmian;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.bank)
    EditText bank;
    @BindView(R.id.promise)
    ImageView promise;
    @BindView(R.id.other)
    ImageView other;
    @BindView(R.id.agreement)
    CheckBox agreement;
    @BindView(R.id.edate)
    TextView edate;
    @BindView(R.id.layout_qyzhizhao)
    RelativeLayout layoutQyzhizhao;
    @BindView(R.id.layout_qycode)
    RelativeLayout layoutQycode;
    @BindView(R.id.layout_qyname)
    RelativeLayout layoutQyname;
    @BindView(R.id.textagree)
    TextView textagree;

    /**
     * Request codes for the picture picker, one per image slot; onActivityResult uses them to
     * decide which Funding field and ImageView receive the picked image, so each must stay
     * distinct.
     */
    final int RESULT_ZM = 1001;
    final int RESULT_FM = 1002;
    final int RESULT_PR = 1003;
    final int RESULT_OT = 1004;
    final int RESULT_QY = 1005;

    /**
     * Carrier entity; save writes funding.toMap() into its ext field, and it is what gets returned
     * or forwarded.
     */
    ClassicXB magazine;   // 图文实体
    /**
     * Working copy of the form; image URLs and the end date are written here as soon as they are
     * chosen, while text fields are copied in only by save.
     */
    Funding funding;
    /**
     * True only when the starting intent carried a magazine; save then returns the result to the
     * caller instead of opening the editor.
     */
    boolean eflag = false; // 编辑模式

    /**
     * Kept so hidePopup and zoom can dismiss the popup currently on screen.
     */
    DatePickerPopup pickerPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_funding);
        ButterKnife.bind(this);
        // A missing extra means a new record; the magazine is given the same flag value that
        // initView checks.
        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        if (magazine == null) {
            magazine = new ClassicXB();
            magazine.setFlag("150");
            funding = new Funding();
        } else {
            eflag = true;
        }
        initBase();
        initView();
    }

    private void initView() {
        // 顶部导航栏
        setTitle("天使众筹");
        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        layoutBody.setBackground(this.getResources().getDrawable(R.drawable.bg_corner_smoke));
        if ("150".equalsIgnoreCase(magazine.getFlag())) {
            // When the flag matches, the funding is rebuilt from the magazine's ext JSON,
            // replacing the one created in onCreate.
            funding = new Funding(new JSONObject(magazine.getExt()));
        } else {
            magazine.setFlag("150");
            this.funding = new Funding();
        }

        // Concatenating with an empty string turns the int target into text; a new Funding shows
        // whatever its default target is.
        target.setText("" + funding.getTarget());
        // getFlag maps 10 and 20 to their labels and anything else to "未知".
        flag.setText(getFlag(funding.getFlag()));
        fqname.setText(funding.getFqname());
        fqcode.setText(funding.getFqcode());
        qyname.setText(funding.getQyname());
        qycode.setText(funding.getQycode());
        account.setText(funding.getAccount());
        edate.setText(funding.getEdate());
        bank.setText(funding.getBank());
        // Images are only loaded for fields already holding a URL, so empty slots keep the
        // layout's placeholder.
        if (!StringUtils.isEmpty(funding.getZhenmian())) {
            ImageUtils.displayImage(funding.getZhenmian(), zhenmian);
        }
        if (!StringUtils.isEmpty(funding.getFanmian())) {
            ImageUtils.displayImage(funding.getFanmian(), fanmian);
        }
        if (!StringUtils.isEmpty(funding.getQyzhizhao())) {
            ImageUtils.displayImage(funding.getQyzhizhao(), qyzhizhao);
        }
        if (!StringUtils.isEmpty(funding.getPromise())) {
            ImageUtils.displayImage(funding.getPromise(), promise);
        }
        if (!StringUtils.isEmpty(funding.getOther())) {
            ImageUtils.displayImage(funding.getOther(), other);
        }

        // 判断是否同意协议
        if (!StringUtils.isEmpty(funding.getFqname())) {
            agreement.setChecked(true);
        } else {
            agreement.setChecked(false);
        }
        textagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goWebpage("http://api.app.example:6321/pages/system/money.html", "享播服务协议");
            }
        });

        // Shows or hides the company rows to match the loaded flag; it must run after funding is
        // final.
        resetView();
    }

    /**
     * 保存编辑内容
     */
    private void save() {
        // Assigned only inside the try block below, after every presence check has passed.
        int targetAmount;
        // Required fields are checked in a fixed order and the first empty one stops the save with
        // a toast naming it.
        if (StringUtils.isEmpty(target.getEditableText().toString())) {
            showToast("众筹金额未设置");
            return;
        }
        if (StringUtils.isEmpty(fqname.getEditableText().toString())) {
            showToast("发起人姓名未填写");
            return;
        }
        if (StringUtils.isEmpty(fqcode.getEditableText().toString())) {
            showToast("发起人身份证未填写");
            return;
        }
        // Company name, code and licence image are required only when the type is 20, which
        // getFlag labels as a company.
        if (funding.getFlag() == 20) {
            if (StringUtils.isEmpty(qyname.getEditableText().toString())) {
                showToast("发起企业名称未填写");
                return;
            }
            if (StringUtils.isEmpty(qycode.getEditableText().toString())) {
                showToast("统一社会代码未填写");
                return;
            }
            // Image fields are checked on funding rather than on views, because they are set only
            // after a successful pick or upload.
            if (StringUtils.isEmpty(funding.getQyzhizhao())) {
                showToast("企业营业执照未上传");
                return;
            }
        }
        if (StringUtils.isEmpty(account.getEditableText().toString())) {
            showToast("收款账号未填写");
            return;
        }
        if (StringUtils.isEmpty(bank.getEditableText().toString())) {
            showToast("开户银行未填写");
            return;
        }
        if (StringUtils.isEmpty(funding.getZhenmian())) {
            showToast("身份证正面未上传");
            return;
        }
        if (StringUtils.isEmpty(funding.getFanmian())) {
            showToast("身份证反面未上传");
            return;
        }
        if (StringUtils.isEmpty(funding.getPromise())) {
            showToast("众筹承诺书未上传");
            return;
        }
        try {
            // parseInt throws on non-digits or values beyond int range, which the catch below
            // reports as an invalid amount.
            targetAmount = Integer.parseInt(target.getEditableText().toString());
            // Ranges depend on the type: for example 4000 is rejected for type 20 (minimum 5000)
            // but accepted for any other type (300 to 30000); bounds are inclusive.
            if (funding.getFlag() == 20) {
                if (targetAmount < 5000 || targetAmount > 500000) {
                    showToast("企业众筹金额限制范围（5000~500000）");
                    return;
                }
            } else {
                if (targetAmount < 300 || targetAmount > 30000) {
                    showToast("个人众筹金额限制范围（300~30000）");
                    return;
                }
            }
            funding.setTarget(targetAmount);
        } catch (Exception e) {
            showToast("众筹金额填写不合法");
            return;
        }
        if (!agreement.isChecked()) {
            showToast("请查看并同意《享播服务协议》");
            return;
        }
        // Company name and code are copied even for a personal record, where their rows are
        // hidden.
        funding.setFqname(fqname.getEditableText().toString());
        funding.setFqcode(fqcode.getEditableText().toString());
        funding.setQyname(qyname.getEditableText().toString());
        funding.setQycode(qycode.getEditableText().toString());
        funding.setAccount(account.getEditableText().toString());
        funding.setBank(bank.getEditableText().toString());
        // Every field must be in funding before this point, since the magazine carries only the
        // map produced here.
        magazine.setExt(funding.toMap());
        if (eflag) { // 编辑模式
            Intent intent = new Intent();
            // The sadmin extra received from the caller is passed back unchanged.
            intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
            intent.putExtra("magazine", magazine);
            setResult(RESULT_OK, intent);
            // In edit mode nothing is forwarded; the caller receives the updated magazine through
            // the result.
            backClick();
        } else {
            // 询问框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提示");
            builder.setMessage("请继续编写众筹图文，讲述众筹项目情况，让参与众筹的朋友了解你支持你，然后把该众筹链接分享社交圈，邀请更多朋友参与支持你。");
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    // The magazine with its new ext is handed to the editor, and this screen
                    // finishes so Back does not return to the form.
                    Intent intent = new Intent(FundingActivity.this, ClassicEditActivity.class);
                    intent.putExtra("magazine", magazine);
                    intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
                    startActivity(intent);
                    finish();
                }
            });
            alertDialog = builder.create();
            // Not cancelable, so the dialog can only be closed through one of its two buttons.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * One handler for every tappable view; the view id chooses the action.
     */
    @OnClick({R.id.zhenmian, R.id.layout_edate, R.id.promise, R.id.other, R.id.layout_flag, R.id.qyzhizhao, R.id.fanmian})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_flag:
                final String[] items = {"个人众筹", "企业众筹"};//创建item
                AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
                // Item index 0 sets type 10 and index 1 sets type 20; resetView then updates which
                // rows are visible and the account hint.
                singleChoiceDialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0:
                                funding.setFlag(10);
                                flag.setText("个人");
                                resetView();
                                break;
                            case 1:
                                funding.setFlag(20);
                                flag.setText("企业");
                                resetView();
                                break;
                        }
                        dialogInterface.dismiss();
                    }
                });
                singleChoiceDialog.show();
                break;
            case R.id.zhenmian:
                imageSet(RESULT_ZM);
                break;
            case R.id.fanmian:
                imageSet(RESULT_FM);
                break;
            case R.id.promise:
                imageSet(RESULT_PR);
                break;
            case R.id.other:
                imageSet(RESULT_OT);
                break;
            case R.id.qyzhizhao:
                imageSet(RESULT_QY);
                break;
            case R.id.layout_edate:
                // The initial date comes from getDate, and the chosen value returns through
                // setDate.
                showDatePick(this.getDate(), (TextView) this.findViewById(R.id.edate), Constants.DATE_PICKER_SCALE);
                break;
        }
    }

    /**
     * Supplies the picker's starting date: the stored end date if present, otherwise now plus
     * 2678400000 ms, which is 31 × 24 × 60 × 60 × 1000, that is 31 days.
     */
    private Date getDate() {
        if (StringUtils.isEmpty(funding.getEdate())) { // 默认31天
            return new Date(System.currentTimeMillis() + 2678400000l);
        }
        // The pattern must match the one setDate writes, or stored end dates will not parse back.
        return DateFormatUtils.parse(funding.getEdate(), "yyyy-MM-dd HH:mm");
    }

    /**
     * 选择企业众筹相关组件状态
     */
    private void resetView() {
        // Type 20 shows the three company rows and asks for a corporate account; every other value
        // hides them.
        if (funding.getFlag() == 20) {
            layoutQyname.setVisibility(View.VISIBLE);
            layoutQycode.setVisibility(View.VISIBLE);
            layoutQyzhizhao.setVisibility(View.VISIBLE);
            account.setHint("企业对公银行账号");
        } else {
            layoutQyname.setVisibility(View.GONE);
            layoutQycode.setVisibility(View.GONE);
            layoutQyzhizhao.setVisibility(View.GONE);
            account.setHint("发起人银行账号");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks leave the current image untouched.
        if (resultCode != RESULT_OK) return;
        ArrayList<String> shareList;
        // Only the low 16 bits are compared, so a request code carrying extra high bits still
        // matches; 1001 % 65536 stays 1001.
        switch (requestCode % 65536) {
            case RESULT_ZM:
                if (data != null && data.getExtras() != null) {
                    shareList = data.getExtras().getStringArrayList("share_list");
                    // A missing list returns from the whole method rather than just leaving the
                    // case.
                    if (shareList == null) return;
                    // Only the first path is used, since imageSet asks the picker for exactly one
                    // image.
                    String path = shareList.get(0);
                    // A path starting with "http" is treated as already online and stored as is;
                    // anything else is uploaded first.
                    if (path.startsWith("http")) { // 网络图片
                        funding.setZhenmian(path);
                        ImageUtils.displayImage(funding.getZhenmian(), zhenmian);
                    } else { // 本地图片
                        // Key is the current year and month, an underscore, then a UUID with its
                        // hyphens removed (32 hex characters) and ".jpg", giving each upload its
                        // own name.
                        String key = new SimpleDateFormat("yyyyMM").format(new Date()) + "_" + UUID.randomUUID().toString().trim().replaceAll("-", "") + ".jpg";
                        uploadImage(path, key, QiniuUtils.getInstance().getImageToken(), new IProcessCallback() {
                            @Override
                            public void onSuccess(String fileName) {
                                // The field is set only after the upload succeeds, so on failure
                                // it keeps its old value and save will still report it as missing
                                // if it was empty.
                                funding.setZhenmian(QiniuUtils.getInstance().getFullImage(key));
                                ImageUtils.displayImage(funding.getZhenmian(), zhenmian);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                showToast("图片上传失败(" + e.getMessage() + ")");
                            }
                        });
                    }
                }
                break;
            // Same flow as the front-side case, writing to the back-side field and view.
            case RESULT_FM:
                if (data != null && data.getExtras() != null) {
                    shareList = data.getExtras().getStringArrayList("share_list");
                    if (shareList == null) return;
                    String path = shareList.get(0);
                    if (path.startsWith("http")) { // 网络图片
                        funding.setFanmian(path);
                        ImageUtils.displayImage(funding.getFanmian(), fanmian);
                    } else { // 本地图片
                        String key = new SimpleDateFormat("yyyyMM").format(new Date()) + "_" + UUID.randomUUID().toString().trim().replaceAll("-", "") + ".jpg";
                        uploadImage(path, key, QiniuUtils.getInstance().getImageToken(), new IProcessCallback() {
                            @Override
                            public void onSuccess(String fileName) {
                                funding.setFanmian(QiniuUtils.getInstance().getFullImage(key));
                                ImageUtils.displayImage(funding.getFanmian(), fanmian);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                showToast("图片上传失败(" + e.getMessage() + ")");
                            }
                        });
                    }
                }
                break;
            // Same flow, writing to the promise field; save requires this image for every type.
            case RESULT_PR:
                if (data != null && data.getExtras() != null) {
                    shareList = data.getExtras().getStringArrayList("share_list");
                    if (shareList == null) return;
                    String path = shareList.get(0);
                    if (path.startsWith("http")) { // 网络图片
                        funding.setPromise(path);
                        ImageUtils.displayImage(funding.getPromise(), promise);
                    } else { // 本地图片
                        String key = new SimpleDateFormat("yyyyMM").format(new Date()) + "_" + UUID.randomUUID().toString().trim().replaceAll("-", "") + ".jpg";
                        uploadImage(path, key, QiniuUtils.getInstance().getImageToken(), new IProcessCallback() {
                            @Override
                            public void onSuccess(String fileName) {
                                funding.setPromise(QiniuUtils.getInstance().getFullImage(key));
                                ImageUtils.displayImage(funding.getPromise(), promise);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                showToast("图片上传失败(" + e.getMessage() + ")");
                            }
                        });
                    }
                }
                break;
            // Same flow for the optional extra image, which save never checks.
            case RESULT_OT:
                if (data != null && data.getExtras() != null) {
                    shareList = data.getExtras().getStringArrayList("share_list");
                    if (shareList == null) return;
                    String path = shareList.get(0);
                    if (path.startsWith("http")) { // 网络图片
                        funding.setOther(path);
                        ImageUtils.displayImage(funding.getOther(), other);
                    } else { // 本地图片
                        String key = new SimpleDateFormat("yyyyMM").format(new Date()) + "_" + UUID.randomUUID().toString().trim().replaceAll("-", "") + ".jpg";
                        uploadImage(path, key, QiniuUtils.getInstance().getImageToken(), new IProcessCallback() {
                            @Override
                            public void onSuccess(String fileName) {
                                funding.setOther(QiniuUtils.getInstance().getFullImage(key));
                                ImageUtils.displayImage(funding.getOther(), other);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                showToast("图片上传失败(" + e.getMessage() + ")");
                            }
                        });
                    }
                }
                break;
            // Same flow for the company licence, which save requires only for type 20.
            case RESULT_QY:
                if (data != null && data.getExtras() != null) {
                    shareList = data.getExtras().getStringArrayList("share_list");
                    if (shareList == null) return;
                    String path = shareList.get(0);
                    if (path.startsWith("http")) { // 网络图片
                        funding.setQyzhizhao(path);
                        ImageUtils.displayImage(funding.getQyzhizhao(), qyzhizhao);
                    } else { // 本地图片
                        String key = new SimpleDateFormat("yyyyMM").format(new Date()) + "_" + UUID.randomUUID().toString().trim().replaceAll("-", "") + ".jpg";
                        uploadImage(path, key, QiniuUtils.getInstance().getImageToken(), new IProcessCallback() {
                            @Override
                            public void onSuccess(String fileName) {
                                funding.setQyzhizhao(QiniuUtils.getInstance().getFullImage(key));
                                ImageUtils.displayImage(funding.getQyzhizhao(), qyzhizhao);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                showToast("图片上传失败(" + e.getMessage() + ")");
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Opens PictureSelect limited to exactly one image; the given code comes back as requestCode
     * so the result reaches the matching slot.
     */
    private void imageSet(int no) {
        Intent pictureIntent = new Intent(this, PictureSelect.class);
        Bundle bundle = new Bundle();
        bundle.putInt("min_counts", 1);
        bundle.putInt("max_counts", 1);
        pictureIntent.putExtras(bundle);
        startActivityForResult(pictureIntent, no);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * @param path     本地路径
     * @param key      目标文件名
     * @param token    上传口令
     * @param callback 自定义回调
     */
    private void uploadImage(String path, String key, TokenBean token, IProcessCallback callback) {

        try {
            // ImageUtils turns the local file into the bytes that are uploaded, with 800 passed as
            // its second argument.
            byte[] data = ImageUtils.getImageBytes(path, 800);
            UploadManager manager = new UploadManager();
            // Qiniu uploads the bytes under the given key with the token string; the final null
            // argument means no extra upload options.
            manager.put(data, key, token.getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                    // A non-OK response is turned into an exception carrying info.error, so
                    // callers handle both failure paths through onFailure.
                    if (info.isOK()) {
                        callback.onSuccess(key);
                    } else {
                        callback.onFailure(new Exception(info.error));
                    }
                }
            }, null);
        } catch (Exception ex) {
            // Errors thrown before the upload starts, such as while reading the file, are reported
            // right away through the same callback.
            callback.onFailure(ex);
        }

    }

    /**
     * 日期选择器显示
     *
     * @param date     初始日期
     * @param view     日期选择
     * @param scale
     */
    public void showDatePick(Date date, TextView view, int scale) {

        // A null date falls back to the current time so the popup always has a starting value.
        if (date == null) date = new Date();
        // This activity is passed in as the DatePicker listener, so the popup's selections and
        // scale changes return to setDate, hidePopup and zoom.
        pickerPopup = new DatePickerPopup(this, date, view,
                FundingActivity.this, true, scale);
        // Sized to the full screen and anchored at the top-left corner.
        pickerPopup.setWidth(ScreenUtil.getInstance().getWidth());
        pickerPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        pickerPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        pickerPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    @Override
    public void hidePopup() {
        if (this.pickerPopup != null) pickerPopup.dismiss();
    }

    @Override
    public void setDate(Date date, TextView view) {
        // Storing the formatted string in funding and reading it back keeps the label identical to
        // what getDate will later parse.
        this.funding.setEdate(DateFormatUtils.format(date, "yyyy-MM-dd HH:mm"));
        view.setText(this.funding.getEdate());
    }

    @Override
    public void zoom(Date date, TextView view, int scale) {
        hidePopup();
        showDatePick(date, view, scale);
    }

    private String getFlag(int flag) {
        String result = "未知";
        if (flag == 10) result = "个人";
        else if (flag == 20) result = "企业";
        return result;
    }

}
