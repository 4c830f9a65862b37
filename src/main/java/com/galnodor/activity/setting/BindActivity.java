/*
 * Lets the user link or unlink third-party accounts and set a mobile number. onCreate requests the
 * current bindings with bindList, and showBinding turns the reply into labels for each row. A tap
 * on a linked row sends an unbind request; a tap on an unlinked row starts platform authorization,
 * and authListener sends the result back as a bind request. Every successful bindSNS reply
 * replaces the display, and item keeps the latest reply for the click handlers. When opened with
 * the from extra "bindwx", the screen starts WEIXIN authorization at once and, after a successful
 * request, returns RESULT_OK and closes.
 */
package com.galnodor.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.popup.MobilePopup;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class BindActivity extends BaseActivity {

    @BindView(R.id.bind_weixin) TextView bindWeixin;
    @BindView(R.id.bind_weibo) TextView bindWeibo;
    @BindView(R.id.bind_qq) TextView bindQQ;
    @BindView(R.id.bind_mobile) TextView bindMobile;
    @BindView(R.id.change_mobile) TextView changeMobile;

    /**
     * Holds the latest binding reply; it stays null until bindList succeeds, and each click case
     * breaks while it is null.
     */
    JSONObject item = null;
    MobilePopup mobilePopup;
    /**
     * Holds the launch extra; getStringExtra gives null when the extra is absent, and the
     * equalsIgnoreCase checks treat that as no match.
     */
    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        ButterKnife.bind(this);
        initBase();
        initView();
    }

    private void initView() {
        setTitle("账号关联");

        loadingDialog.show("加载中...");
        HttpClient.getInstance().bindList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    // A non-success code leaves the labels at their layout text and item null, so
                    // the rows do nothing when tapped.
                    if (response.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = response.optJSONObject("reply");
                        showBinding(reply);
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        });
        from = getIntent().getStringExtra("from");
        // Authorization starts without waiting for bindList, so in this flow the bind request can
        // run before item is set.
        if ("bindwx".equalsIgnoreCase(from)) {
            loginOthers(SHARE_MEDIA.WEIXIN);
        }
    }

    /**
     * Unbind calls pass empty strings for the ids and the profile fields.
     */
    private void bindSNS(int snstype, String snsbindid, String snsfriendid, int oper, String snsnickname, String snsiconurl) {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().bindSNS(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = response.optJSONObject("reply");
                        showBinding(reply);
                        showToast("操作成功");
                        // In the bindwx flow, any successful reply ends the screen with RESULT_OK
                        // for the caller.
                        if ("bindwx".equalsIgnoreCase(from)) {
                            setResult(RESULT_OK);
                            backClick();
                        }
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        },snstype,snsbindid,snsfriendid,oper,snsnickname,snsiconurl);
    }

    private void showBinding(JSONObject binding) {
        item = binding;
        // A value of "yes" in any case means linked and gives the 解绑 (unbind) label, while a
        // missing key reads as "" and gives 绑定 (bind). Example: {"sns_qq":"YES","mobile":""} marks
        // QQ linked, shows 设置 on the mobile row and hides the change button.
        if ("yes".equalsIgnoreCase(item.optString("sns_weixin")))
            bindWeixin.setText("解绑");
        else
            bindWeixin.setText("绑定");
        if ("yes".equalsIgnoreCase(item.optString("sns_weibo")))
            bindWeibo.setText("解绑");
        else
            bindWeibo.setText("绑定");
        if ("yes".equalsIgnoreCase(item.optString("sns_qq")))
            bindQQ.setText("解绑");
        else
            bindQQ.setText("绑定");
        if (StringUtils.isEmpty(item.optString("mobile"))) {
            bindMobile.setText("设置");
            changeMobile.setVisibility(View.GONE);
        } else {
            bindMobile.setText(item.optString("mobile"));
            changeMobile.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.change_mobile, R.id.layout_weixin, R.id.layout_weibo, R.id.layout_qq, R.id.layout_mobile})
    public void onViewClicked(View view) {
        // Linked rows unbind and unlinked rows start authorization, while both mobile targets open
        // the same editor.
        switch (view.getId()) {
            case R.id.layout_weixin:
                if (item == null) break;
                if ("yes".equalsIgnoreCase(item.optString("sns_weixin"))) {
                    bindSNS(Constants.SNS_WEIXIN,"","",Constants.ACTION_UNBIND_SNS,"","");
                } else {
                    loginOthers(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.layout_weibo:
                if (item == null) break;
                if ("yes".equalsIgnoreCase(item.optString("sns_weibo"))) {
                    bindSNS(Constants.SNS_WEIBO,"","",Constants.ACTION_UNBIND_SNS,"","");
                } else {
                    loginOthers(SHARE_MEDIA.SINA);
                }
                break;
            case R.id.layout_qq:
                if (item == null) break;
                if ("yes".equalsIgnoreCase(item.optString("sns_qq"))) {
                    bindSNS(Constants.SNS_QQ,"","",Constants.ACTION_UNBIND_SNS,"","");
                } else {
                    loginOthers(SHARE_MEDIA.QQ);
                }
                break;
            case R.id.change_mobile:
            case R.id.layout_mobile:
                if (item == null) break;
                editMobile();
                break;
        }
    }

    private void editMobile() {
        // The popup receives the current number and fills the screen, anchored at the top-left of
        // the window that holds btn_back.
        mobilePopup = new MobilePopup(this,item.optString("mobile"));
        mobilePopup.setWidth(ScreenUtil.getInstance().getWidth());
        mobilePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        mobilePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        mobilePopup.showAtLocation(findViewById(R.id.btn_back), Gravity.LEFT|Gravity.TOP, 0, 0);
    }

    public void loginOthers(SHARE_MEDIA platform) {
        // The config is applied to the shared UMShareAPI before getPlatformInfo is called, and the
        // outcome arrives in authListener.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).getPlatformInfo(this, platform, authListener);
    }

    private UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The platform's unionid, or its uid when the unionid is empty, becomes the bind id.
            String id = getUionID(data);
            // QQ, WEIXIN and SINA map to their SNS constants, and any other platform is sent as
            // type 40.
            int type = platform == SHARE_MEDIA.QQ ? Constants.SNS_QQ : platform == SHARE_MEDIA.WEIXIN ? Constants.SNS_WEIXIN : platform == SHARE_MEDIA.SINA ? Constants.SNS_WEIBO : 40;
            // oper ACTION_BIND_SNS links, sending the platform's openid, name and avatar.
            bindSNS(type,id, data.get("openid"),Constants.ACTION_BIND_SNS,data.get("name"),getAvatar(data));
            Log.e("data", "" + data.toString());
        }

        private String getUionID(Map<String, String> data) {
            // Example: {"unionid":"x","uid":"u1"} gives "x", and with an empty unionid the uid is
            // returned instead.
            if (StringUtils.isEmpty(data.get("unionid")))
                return data.get("uid");
            else
                return data.get("unionid");
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Failures and cancels only show a toast; no request is sent and the labels stay
            // unchanged.
            Toast.makeText(BindActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(BindActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Writes the number into item and redraws the mobile row by the same rule as showBinding; a
     * null item or a JSON error ends in the catch and shows a toast.
     */
    public void updateMobile(String mobile) {
        try {
            item.put("mobile", mobile);
            if (StringUtils.isEmpty(item.optString("mobile"))) {
                bindMobile.setText("设置");
                changeMobile.setVisibility(View.GONE);
            } else {
                bindMobile.setText(item.optString("mobile"));
                changeMobile.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常("+e.getMessage()+")");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, the object that delivers authorization
        // outcomes to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private String getAvatar(Map<String,String> map) {
        // Rewrites the icon URL, which must be present because indexOf is called on it. If "/132"
        // occurs after index 0, every "/132" becomes "/0"; otherwise every "s=100" found after
        // index 0 becomes "s=0"; otherwise a non-empty avatar_hd replaces the URL. Example:
        // "h/a/132" becomes "h/a/0".
        String iconstr = map.get("iconurl");
        int index = iconstr.indexOf("/132");
        if (index > 0)
            iconstr = iconstr.replaceAll("/132","/0");
        else {
            index = iconstr.indexOf("s=100");
            if (index > 0) iconstr = iconstr.replaceAll("s=100","s=0");
            else {
                if (!StringUtils.isEmpty(map.get("avatar_hd")))
                    iconstr = map.get("avatar_hd");
            }
        }
        return iconstr;
    }
}
