/*
 * Screen shown after an article is published, letting the user share it, withdraw it, change its
 * privacy, name an original author or copy it into a new draft. onCreate requires a Magazine extra
 * and keeps it in the magazine field, which every click handler and server call reads. Clicks
 * arrive through onViewClicked and fan out to share callbacks, HttpClient requests or other
 * screens, while author and friend/group pickers report back through onActivityResult. Successful
 * server replies update magazine in place or replace it, and backClick hands its current value
 * back to the caller as the result.
 */
package com.galnodor.activity.classic.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.author.MineAuthorActivity;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.ShareManager;
import com.galnodor.activity.popup.XBPrivatePopup;
import com.galnodor.activity.theme.ThemeEditActivity;
import com.galnodor.beans.magazine.Magazine;
import com.galnodor.beans.magazine.album.AlbumXB;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.Date;

import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * 发布文章
 */
public class PublishActivity extends BaseActivity {

    @BindView(R.id.label_xbzone)
    TextView label_xbzone;

    /**
     * Set from the launching intent and replaced by saveSetting; handlers assume it is non-null
     * because onCreate finishes the screen when the extra is absent.
     */
    public Magazine magazine = null;
    /**
     * Request code for the author picker; onActivityResult compares it against the low 16 bits of
     * the returned request code.
     */
    final int RESULT_ORIGINAL = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_galnodor);
        ButterKnife.bind(this);
        magazine = (Magazine) getIntent().getSerializableExtra("magazine");
        // Without the extra there is nothing to share, so the screen closes before initBase and
        // initView run.
        if (magazine == null) {
            showToast("未传递必须参数");
            finish();
        } else {
            initBase();
            initView();
        }
    }

    private void initView() {
        setTitle("发布分享");
        setMenu("关闭", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The close menu asks ActivityStack to clear the other screens relative to this
                // one instead of returning a result as backClick does.
                ActivityStack.getInstance().clearOther(PublishActivity.this, false);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed, routing it through backClick so the caller
        // receives magazine; other keys and actions go to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void backClick() {
        // The result always carries magazine, including any settings saved or status changed here,
        // and is sent with RESULT_OK whether or not anything changed.
        Intent intent = new Intent();
        intent.putExtra("magazine", magazine);
        // 设置结果，并进行传送
        this.setResult(RESULT_OK, intent);
        // 在此处写页面跳转的动画
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @OnClick({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout7, R.id.label_private, R.id.label_original, R.id.label_copy})
    public void onViewClicked(View view) {
        // Title and body are stored as HTML; Jsoup text() drops the tags so share cards get plain
        // text, e.g. "<p>Hi</p>" becomes "Hi". These four values are read on every click, even for
        // cases that do not share.
        String title = Jsoup.parse(magazine.getTitle()).text();
        String content = Jsoup.parse(magazine.getInfo()).text();
        String path = magazine.getPath();
        String imgpath = magazine.getCover();
        switch (view.getId()) {
            case R.id.layout1:// 象帮同享
                // RESULT_INVITE must stay equal to the case in onActivityResult that reads the
                // chosen friends and groups.
                shareUserOrGroup(RESULT_INVITE);
                break;
            case R.id.layout2:// 微信好友
                // The four share cases differ only in the SHARE_MEDIA target and toast text; eCode
                // 200 counts as success and any other code as failure.
                ShareManager.getInstance().shareToSNS(this, title, content, path, imgpath, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode) {
                        if (eCode == 200) {
                            DialogUtils.showShortToast(PublishActivity.this, "微信好友分享成功");
                        } else {
                            DialogUtils.showShortToast(PublishActivity.this, "微信好友分享失败");
                        }
                    }
                }, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.layout3:// 微信朋友圈
                ShareManager.getInstance().shareToSNS(this, title, content, path, imgpath, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode) {
                        if (eCode == 200) {
                            DialogUtils.showShortToast(PublishActivity.this, "微信朋友圈分享成功");
                        } else {
                            DialogUtils.showShortToast(PublishActivity.this, "微信朋友圈分享失败");
                        }
                    }
                }, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.layout4:// qq空间
                ShareManager.getInstance().shareToSNS(this, title, content, path, imgpath, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode) {
                        if (eCode == 200) {
                            DialogUtils.showShortToast(PublishActivity.this, "QQ空间分享成功");
                        } else {
                            DialogUtils.showShortToast(PublishActivity.this, "QQ空间分享失败");
                        }
                    }
                }, SHARE_MEDIA.QZONE);
                break;
            case R.id.layout5:// qq好友
                ShareManager.getInstance().shareToSNS(this, title, content, path, imgpath, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode) {
                        if (eCode == 200) {
                            DialogUtils.showShortToast(PublishActivity.this, "QQ好友分享成功");
                        } else {
                            DialogUtils.showShortToast(PublishActivity.this, "QQ好友分享失败");
                        }
                    }
                }, SHARE_MEDIA.QQ);
                break;
            case R.id.layout7:
                backXB();// 撤回
                break;
            case R.id.label_private:
                showPopup();
                break;
            case R.id.label_original:
                // Opens the author list in select mode; the chosen auid returns in
                // onActivityResult under RESULT_ORIGINAL.
                Intent intent = new Intent(PublishActivity.this, MineAuthorActivity.class);
                intent.putExtra("action", "select");
                startActivityForResult(intent, RESULT_ORIGINAL);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.label_copy:
                copyXB();// 复制播么
                break;
        }
    }

    /**
     * 打开投票列表
     */
    private void joinVote() {
        startActivity(new Intent(PublishActivity.this, VoteListActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 撤回播么
     */
    private void backXB() {
        // Sends status "10" for this wid; on success the local copy is marked "10" too and
        // reopened in the editor so the withdrawn article can be edited again.
        HttpClient.getInstance().publishXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    // In every request on this screen, any code other than SUCCESS shows the
                    // server's msg.
                    if (object.optInt("code") == Constants.SUCCESS) {// 撤回成功
                        try {
                            showToast("撤回成功");
                            magazine.setStatus("10");
                            Intent intent = new Intent(PublishActivity.this, ClassicEditActivity.class);
                            intent.putExtra("magazine", magazine);
                            startActivity(intent);
                            // Runs after the editor is started; an exception anywhere in this
                            // block is shown as a toast with its message instead of ending the
                            // callback abruptly.
                            ActivityStack.getInstance().clearOther(ActivityStack.getInstance().mainActivity, false);
                        } catch (Exception e) {
                            showToast("未知异常（" + e.getMessage() + "）");
                        }
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, magazine.getWid(), "10");
    }

    private String getDescription(String info) {
        return info + "，请点开链接查看 ";
    }

    XBPrivatePopup xbPrivatePopup;

    /**
     * 显示隐私设置弹窗
     */
    private void showPopup() {
        // The popup receives the same magazine instance and is sized to the full screen width and
        // height reported by ScreenUtil, anchored at the top-left.
        xbPrivatePopup = new XBPrivatePopup(this, magazine);
        xbPrivatePopup.setWidth(ScreenUtil.getInstance().getWidth());
        xbPrivatePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        xbPrivatePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        xbPrivatePopup.showAtLocation(findViewById(R.id.label_private), Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits of the request code are compared, so a code with extra high bits
        // still matches: 66537 (65536 + 1001) reduces to 1001 and reaches RESULT_ORIGINAL.
        switch ((requestCode % (1 << 16))) {
            case RESULT_ORIGINAL:
                // A cancelled picker or a missing intent leaves the article unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    String auid = data.getStringExtra("auid");
                    addAuthorItem(magazine.getWid(), auid);
                }
                break;
            case RESULT_INVITE:// 同享
                if (resultCode == RESULT_OK && data != null) {
                    String users = data.getStringExtra("friends");
                    String groups = data.getStringExtra("groups");
                    // When neither friends nor groups were picked no request is sent; one of the
                    // two may be empty.
                    if (StringUtils.isEmpty(users) && StringUtils.isEmpty(groups)) {
                        return;
                    }
                    if (StringUtils.isEmpty(users) && StringUtils.isEmpty(groups)) {
                        return;
                    } else {
                        // The target id is the wid with a "galnodor_" prefix. For example, wid
                        // "123" is sent as "galnodor_123".
                        sendXB("galnodor_" + magazine.getWid(), groups, users);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 指定原创
     */
    private void addAuthorItem(String wid, final String auid) {
        // Links the article to the chosen author on the server; only a SUCCESS reply changes the
        // local copy.
        HttpClient.getInstance().addAuthorItem(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    if (object.optInt("code") == Constants.SUCCESS) {
                        //成功后设起原创标识
                        if (magazine instanceof ClassicXB) {
                            ((ClassicXB) magazine).setOriginal(auid);
                        }
                        showToast("操作成功");
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, wid, auid);
    }

    public void copyXB() {
        // Confirmation dialog; setCancelable(false) below means Back or a touch outside cannot
        // dismiss it, so the user must pick copy or cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("确定要复制本篇享播么？");
        builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (magazine instanceof ClassicXB) {
                    // 复制本篇
                    ClassicXB classicXB = new Gson().fromJson(new Gson().toJson(magazine), ClassicXB.class);
                    // An empty wid and a fresh create_time in yyyy-MM-dd HH:mm:ss make the copy a
                    // new entry; autoplay music is also switched off for classic copies.
                    classicXB.setWid("");
                    classicXB.setAutomusic("no");
                    classicXB.setCreate_time(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    Intent intent = new Intent(PublishActivity.this, ClassicEditActivity.class);
                    intent.putExtra("magazine", classicXB);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    ActivityStack.getInstance().clearOther(PublishActivity.this, false);
                } else if (magazine instanceof AlbumXB) {
                    // 复制本篇
                    AlbumXB albumXB = new Gson().fromJson(new Gson().toJson(magazine), AlbumXB.class);
                    albumXB.setWid("");
                    albumXB.setCreate_time(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    // Album copies open in ThemeEditActivity and classic copies in
                    // ClassicEditActivity; any other Magazine type only gets a toast.
                    Intent intent = new Intent(PublishActivity.this, ThemeEditActivity.class);
                    intent.putExtra("magazine", albumXB);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    ActivityStack.getInstance().clearOther(PublishActivity.this, false);
                } else {
                    showToast("不支持该享播类型");
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void pushBD() {
        // Submits this wid for Baidu indexing; when the reply object is present its remain value
        // is shown in brackets after the success text.
        HttpClient.getInstance().pushBaidu(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    if (object.optInt("code") == Constants.SUCCESS) {
                        if (object.has("reply")) {
                            JSONObject reply = object.optJSONObject("reply");
                            showToast("成功推送到百度收录(" + reply.optString("remain") + ")");
                        } else {
                            showToast("成功推送到百度收录");
                        }
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, magazine.getWid());
    }

    /**
     * passwd is sent separately from galnodor.getPasswd(). On SUCCESS, both XBApplication.object1
     * and magazine are set to galnodor, so backClick returns the saved settings.
     */
    public void saveSetting(final Magazine galnodor, String passwd) {
        // Arguments go out as wid, the stored passwd, myzone, the passwd parameter and dummy, in
        // that order.
        HttpClient.getInstance().settingXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                // Any non-SUCCESS code shows the server message and leaves both magazine and
                // XBApplication.object1 untouched.
                if (object.optInt("code") != Constants.SUCCESS) {
                    showToast(object.optString("msg"));
                } else {
                    showToast("设置成功");
                    XBApplication.getInstance().object1 = galnodor;
                    magazine = galnodor;
                }
            }

        }, galnodor.getWid(), galnodor.getPasswd(), galnodor.getMyzone(), passwd, galnodor.getDummy());
    }
}
