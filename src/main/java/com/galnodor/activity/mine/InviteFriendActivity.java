/*
 * Sends friends an invitation link through a share SDK or by SMS. initUI builds one title, text,
 * link and cover from the home data's base URL and the logged-in user's uid and avatar. Each share
 * button passes those four values to ShareManager with a different SHARE_MEDIA target. Each
 * callback treats code 200 as sent and any other code as failed. inviteFriend opens an SMS
 * composer for a given number, with the same link in the body.
 */
package com.galnodor.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.ShareManager;
import com.galnodor.utils.DialogUtils;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends BaseActivity {
    /**
     * Empty until initUI fills them in onCreate, so the share buttons rely on that call having run
     * first.
     */
    String shareTitle = "", shareInfo = "", shareLink = "", shareCover = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        setTitle("邀请好友");
        shareTitle = "推荐您下载享播";
        shareInfo = "让文化走进千家万户";
        // The link ends with the logged-in user's uid as the frmid parameter. For example, with
        // base B and uid 42 it reads B + "user/invite.aspx?frmid=42".
        shareLink = getHomeData().consts.galnodor_base + "user/invite.aspx?frmid=" + getLoginUser().getUid();
        shareCover = getLoginUser().getAvatar();
    }

    /**
     * The four share cases differ only in their SHARE_MEDIA target, and the back button goes
     * through backClick.
     */
    @OnClick({R.id.btn_back, R.id.btn_weixin, R.id.btn_circle, R.id.btn_qq, R.id.btn_qzone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
            case R.id.btn_weixin:
                ShareManager.getInstance().shareToSNS(this, shareTitle, shareInfo, shareLink, shareCover, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode) {
                        // Only code 200 counts as sent. Any other code shows the failure toast
                        // through DialogUtils instead of showToast.
                        if (eCode == 200) {
                            showToast("邀请已发出");
                        } else {
                            DialogUtils.showShortToast(InviteFriendActivity.this, "邀请失败");
                        }
                    }
                }, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_circle:
                ShareManager.getInstance().shareToSNS(this, shareTitle, shareInfo, shareLink, shareCover, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode) {
                        if (eCode == 200) {
                            showToast("邀请已发出");
                        } else {
                            DialogUtils.showShortToast(InviteFriendActivity.this, "邀请失败");
                        }
                    }
                }, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.btn_qq:
                ShareManager.getInstance().shareToSNS(this, shareTitle, shareInfo, shareLink, shareCover, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode) {
                        if (eCode == 200) {
                            showToast("邀请已发出");
                        } else {
                            DialogUtils.showShortToast(InviteFriendActivity.this, "邀请失败");
                        }
                    }
                }, SHARE_MEDIA.QQ);
                break;
            case R.id.btn_qzone:
                ShareManager.getInstance().shareToSNS(this, shareTitle, shareInfo, shareLink, shareCover, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode) {
                        if (eCode == 200) {
                            showToast("邀请已发出");
                        } else {
                            DialogUtils.showShortToast(InviteFriendActivity.this, "邀请失败");
                        }
                    }
                }, SHARE_MEDIA.QZONE);
                break;
        }
    }

    /**
     * Rebuilds the same invite link as initUI from the current home data and user. ACTION_SENDTO
     * with a smsto: URI opens a messaging app addressed to mobile, and the sms_body extra fills in
     * the message text.
     */
    public void inviteFriend(String mobile) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
        i.putExtra("sms_body", "邀请您下载享播：" + getHomeData().consts.galnodor_base + "user/invite.aspx?frmid=" + getLoginUser().getUid());
        startActivity(i);
    }
}
