/*
 * Runs a one-to-one chat screen on top of MessageChatActivity. onCreate takes the other party from
 * the "talker" extra and builds the signed-in side from the login user. It then either sends the
 * user to LoginActivity or creates the adapter and calls initUser, which wires the menu, applies
 * any message, audio or card extras, loads the newest messages and queues the first TIMER_CHAT
 * poll. onResume queues that poll again. Both share choices use the inherited touched flag and
 * sharePopup field.
 */
package com.galnodor.activity.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.chat.adapter.UserChatAdapter;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.beans.UserBean;
import com.galnodor.beans.chat.User;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

public class UserChatActivity  extends MessageChatActivity{


    /**
     * Tapping this layout opens the action menu, and it is also the anchor view for both share
     * popups.
     */
    @BindView(R.id.menu_right_layout)
    LinearLayout leftMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_user);
        ButterKnife.bind(this);
        initBase();

        // Any exception thrown during setup, including one from initUser, lands in the catch
        // below, which shows a toast and closes the screen.
        try{
            if(getIntent().getSerializableExtra("talker")!=null){
                talker_ta = (User)getIntent().getSerializableExtra("talker");
            }

            // Without a talker nothing below can work, so the screen closes at once; the return
            // stops the rest of onCreate from running.
            if(talker_ta==null){
                DialogUtils.showToast(this,"聊天用户信息获取失败");
                backClick();
                return;
            }
            ctype = "10";

            UserBean userBean = getLoginUser();
            talker_me = new User();
            talker_me.setUid(userBean.getUid());
            talker_me.setNick(userBean.getNick());
            talker_me.setAvatar(userBean.getAvatar());

            // An empty uid means no one is signed in, so the login screen is opened and this one
            // closed instead of building the chat.
            if (StringUtils.isEmpty(talker_me.getUid())) { // 用户信息不存在，跳登录
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);

                backClick();
            }else{
                chatAdapter = new UserChatAdapter(R.layout.msg_item, new ArrayList<>(),this);
                setTitle("聊天");
                initUser();
            }

            initPlayer();

        }catch(Exception e){
            DialogUtils.showToast(this,"传递的JSON数据格式不合法");
            backClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs only after talker_ta and talker_me are set. It ends by loading the newest messages and
     * queueing TIMER_CHAT with a delay of poll_user seconds times 1000, so a poll_user of 5 gives
     * 5000 ms.
     */
    private void initUser(){

        initChat();

        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        setTitle(StringUtils.isEmpty(talker_ta.getNick())?"聊天对话":talker_ta.getNick());

        // A "msg" extra is only placed in the input box here, not sent.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("msg"))) {
            mSendTxtEdt.setText(getIntent().getStringExtra("msg"));
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("audio"))) {
            // The audio extra is split on a full-width comma, so "a.amr，12" calls
            // sendAudioMessage("a.amr", 12). A value without exactly one such comma is ignored. A
            // non-numeric second part throws and ends in the onCreate catch.
            String[] sets = getIntent().getStringExtra("audio").split("，");
            if(sets.length==2)
                sendAudioMessage(sets[0],Integer.parseInt(sets[1]));
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("mingpian"))) {
            sendLink(getIntent().getStringExtra("mingpian"),10);
        }

        // 初始读取
        loadingChat(NEW);
        // 启动聊天轮询
        getHandler().sendEmptyMessageDelayed(TIMER_CHAT, getInteger(getHomeData().consts.poll_user, 10) * 1000);
    }

    private void showMenu(){
        // The array order must match the case numbers in the switch below, since which is the
        // index of the tapped item.
        final String[] items = {"分享专栏","名片推荐","查看空间","推广享播","设置提醒","更新享播","投诉举报"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0: //分享专栏
                        shareZone();
                        break;

                    case 1: // 名片推荐
                        // The reply is handled in onActivityResult.
                        shareUserOrGroup(RESULT_INVITE);
                        break;

                    case 2: //查看空间
                        Intent intentMine = new Intent(UserChatActivity.this, UserMainActivity.class);
                        intentMine.putExtra("taid", talker_ta.getUid());
                        startActivity(intentMine);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;

                    case 3: //推广享播
                        showAngle();
                        break;

                    case 4: // 设置提醒
                        DialogUtils.goSetting(UserChatActivity.this);
                        break;

                    case 5: //更新享播
                        versionUpdate(); // 更新版本检测
                        break;

                    case 6: // 投诉
                        Intent intent = new Intent(UserChatActivity.this, ComplaintActivity.class);
                        intent.putExtra("ctype", "10");
                        intent.putExtra("fkid",talker_ta.getUid());
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                }

                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds an invitation popup from the signed-in user's avatar and an invite URL whose frmid is
     * that user's uid. While touched is already set, a repeat call returns without building
     * another popup.
     */
    private void showAngle(){
        if (touched) {
            return;
        }

        touched = true;
        sharePopup = new SharePopup(this,
                "推荐您下载享播",
                getLoginUser().getAvatar(),
                "让文化走进千家万户",
                getHomeData().consts.galnodor_base + "user/invite.aspx?frmid=" + getLoginUser().getUid(),
                getLoginUser().getUid());
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(leftMenu,
                Gravity.LEFT | Gravity.TOP,
                0,
                0);


    }

    /**
     * Same popup flow as showAngle, but titled with the talker's nickname and pointing at the
     * talker's home page, with toid set to the talker's uid.
     */
    private void shareZone(){
        if (touched) {
            return;
        }

        touched = true;
        sharePopup = new SharePopup(this,
                talker_ta.getNick()+"的享播专栏",
                talker_ta.getAvatar(),
                "让文化走进千家万户",
                getHomeData().consts.galnodor_base + "user/home.aspx?toid=" + talker_ta.getUid(),
                getLoginUser().getUid());
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(leftMenu,
                Gravity.LEFT | Gravity.TOP,
                0,
                0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the low 16 bits are compared, because FragmentActivity puts a fragment index in the
        // high bits of codes started from fragments; 65536 + RESULT_INVITE still matches
        // RESULT_INVITE.
        int request = requestCode % 65536;
        switch (request) {
            case RESULT_INVITE:
                if(resultCode == RESULT_OK){
                    if(data!=null){
                        String uids = data.getStringExtra("friends");
                        String gids = data.getStringExtra("groups");
                        if(StringUtils.isEmpty(uids) && StringUtils.isEmpty(gids)){
                            return;
                        }else{
                            if(!StringUtils.isEmpty(uids) || !StringUtils.isEmpty(gids)){
                                // The talker is passed as "user_" plus uid, together with the
                                // chosen group and friend id strings.
                                sendXB("user_"+talker_ta.getUid(),gids,uids);
                            }
                        }
                    }
                }
                break;

            default:
                // Other codes go to the parent with the masked value, not the raw requestCode.
                super.onActivityResult(request,resultCode,data);
        }


    }

    @Override
    public void onResume() {
        // 启动聊天轮询
        pollChat = true;
        // pollChat is set before queueing, so each resume restarts polling with the same poll_user
        // delay used in initUser.
        getHandler().sendEmptyMessageDelayed(TIMER_CHAT, getInteger(getHomeData().consts.poll_user, 10) * 1000);
        super.onResume();
    }

    @Override
    protected void backClick(){
        // Hides the soft keyboard tied to the input box before finishing, so it does not stay open
        // over the previous screen.
        hideInput(this, mSendTxtEdt);
        finish();
    }

}
