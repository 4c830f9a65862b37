/*
 * Screen that shares a BbsXB post, passed in the intent under "bbs", either to in-app friends and
 * groups or through ShareManager to WeChat friends, WeChat Moments, QZone and QQ. onCreate checks
 * the extra first and closes the screen without it. Each tap in onViewClicked builds a title, a
 * text of at most 128 characters, a link and a cover image from the post. The in-app route opens a
 * picker, and its result comes back through onActivityResult, which hands the chosen friends and
 * groups to sendBBS. The Back key only finishes the screen, while the "关闭" menu goes through
 * ActivityStack.
 */
package com.galnodor.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galnodor.R;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.ShareManager;
import com.galnodor.beans.magazine.BbsXB;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

public class BbsPublishActivity extends BaseActivity {
    /**
     * Non-null once onCreate returns normally; onViewClicked and onActivityResult read it without
     * checking.
     */
    BbsXB bbs = null;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_publish_bbs);
        // Binding must follow setContentView so the five share rows exist; it wires their clicks
        // to onViewClicked.
        ButterKnife.bind(this);

        bbs = (BbsXB) getIntent().getSerializableExtra("bbs");
        // Without the post there is nothing to share, so the screen shows a toast and closes; the
        // return skips initBase and initView.
        if (bbs == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }

        initBase();
        initView();

    }

    private void initView() {
        setTitle("发布分享");
        setMenu("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through ActivityStack.clearOther rather than finish(), unlike the
                // Back key.
                ActivityStack.getInstance().clearOther(BbsPublishActivity.this, false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed, and returning true keeps the base class from
        // handling it too.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void backClick() {
        finish();
    }

    @OnClick({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5})
    public void onViewClicked(View view) {
        // All four values are built on every tap, including the layout1 case, which does not use
        // them.
        final String title = bbs.getTitle();
        final String info = getInfo(bbs.getContent());
        final String targetUrl = bbs.getPath();
        final String avatarURL = getCover(bbs);
        switch (view.getId()) {
            case R.id.layout1:
                // The request code must stay RESULT_INVITE, the code checked in onActivityResult,
                // or the picked friends and groups are never sent.
                shareUserOrGroup(RESULT_INVITE);
                break;
            case R.id.layout2:
                ShareManager.getInstance().shareToSNS(BbsPublishActivity.this, title, info, targetUrl, avatarURL, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int stCode) {
                        // Only status code 200 counts as success; any other code shows the failure
                        // toast.
                        if (stCode==200) {
                            DialogUtils.showShortToast(BbsPublishActivity.this, "微信好友分享成功");
                        }
                        else {
                            DialogUtils.showShortToast(BbsPublishActivity.this, "微信好友分享失败");
                        }
                    }
                }, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.layout3:
                ShareManager.getInstance().shareToSNS(BbsPublishActivity.this, title, info, targetUrl, avatarURL, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int stCode) {
                        if (stCode==200) {
                            DialogUtils.showShortToast(BbsPublishActivity.this, "微信朋友圈分享成功");
                        }
                        else {
                            DialogUtils.showShortToast(BbsPublishActivity.this, "微信朋友圈分享失败");
                        }
                    }
                }, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.layout4:
                ShareManager.getInstance().shareToSNS(BbsPublishActivity.this, title, info, targetUrl, avatarURL, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int stCode) {
                        if (stCode==200) {
                            DialogUtils.showShortToast(BbsPublishActivity.this, "QQ空间分享成功");
                        }
                        else {
                            DialogUtils.showShortToast(BbsPublishActivity.this, "QQ空间分享失败");
                        }
                    }
                }, SHARE_MEDIA.QZONE);
                break;
            case R.id.layout5:
                ShareManager.getInstance().shareToSNS(BbsPublishActivity.this, title, info, targetUrl, avatarURL, new ShareManager.ShareCallback() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int stCode) {
                        if (stCode==200) {
                            DialogUtils.showShortToast(BbsPublishActivity.this, "QQ好友分享成功");
                        }
                        else {
                            DialogUtils.showShortToast(BbsPublishActivity.this, "QQ好友分享失败");
                        }
                    }
                }, SHARE_MEDIA.QQ);
                break;
        }
    }


    /**
    * 获取发布的描述内容
    * @param content
    * @return
    */
    private String getInfo(String content) {
        // Text under 128 characters is returned as is; a 200-character text yields its first 128
        // characters, and exactly 128 characters yields the whole string.
        if (content.length() < 128) {
            return content;
        }
        return content.substring(0, 128);
    }

    /**
     * 获取发布的封面
     * @param magazine
     * @return
     */
    private String getCover(BbsXB magazine) {
        // The first picture of the post is the cover; with a null or empty list the logged-in
        // user's avatar is used.
        if (magazine.getPictures() != null && magazine.getPictures().size() > 0) {
            return magazine.getPictures().get(0);
        }

        return getLoginUser().getAvatar();
    }

    private String getDescription(String content) {
        return content + "，请点开链接查看 ";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes from a fragment arrive with a fragment index in the upper 16 bits. For example,
        // RESULT_INVITE (9996) sent from the first fragment comes back as 75532, and
        // 75532 % 65536 = 9996. The reduced code is also what super receives.
        int rc = requestCode % 65536;
        // Other request codes go to the base class in their reduced form.
        if (rc != RESULT_INVITE) {
            super.onActivityResult(rc, resultCode, data);
            return;
        }

        // A cancelled picker, or one that returns no intent, sends nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        String friends = data.getStringExtra("friends");
        String groups = data.getStringExtra("groups");
        // Nothing is sent unless at least one of the two lists is non-empty.
        if (StringUtils.isEmpty(friends) && StringUtils.isEmpty(groups)) {
            return;
        }

        // The post's auid is sent along with the group and friend strings as the picker returned
        // them.
        sendBBS(bbs.getAuid(), groups, friends);
    }
}
