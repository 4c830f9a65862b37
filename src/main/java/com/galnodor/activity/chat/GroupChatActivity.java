/*
 * Shows a group's chat, loading history page by page and polling for new messages on a handler
 * timer. onCreate reads the Group extra and, when a user is logged in, creates the adapter, runs
 * the first load and starts the TIMER_GROUP chain. loadingChat and pollNewMessage request pages
 * using the auid of the first or last loaded item as the cursor, and post replies to
 * handlerMessage, which merges them into the adapter's list. pollGroup, set in onResume and
 * cleared in onPause, decides whether a pending timer message polls or ends the chain; lastGroup
 * keeps timer-driven polls at least 10 seconds apart.
 */
package com.galnodor.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.chat.adapter.GroupChatAdapter;
import com.galnodor.activity.group.GroupSettingActivity;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.beans.UserBean;
import com.galnodor.beans.chat.Group;
import com.galnodor.beans.chat.User;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.service.MusicService;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;
import com.galnodor.views.MeasuredLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * <b>功能描述：</b>群聊天界面<br><br>
 */
public class GroupChatActivity extends MessageChatActivity implements MeasuredLayout.OnKeyboardHideListener {
    /**
     * Opens the group settings screen; assigned by GroupChatActivity_ViewBinding when
     * ButterKnife.bind runs.
     */
    @BindView(R.id.btn_menu)
    LinearLayout btnMenu;

    /**
     * All four codes sit above 20000, the boundary handlerMessage uses to keep this class's
     * messages apart from those it passes to the superclass.
     */
    final int GROUP_OPTIONS = 20005;
    final int TIMER_GROUP = 20006;
    final int UPDATE_GROUP_NEW = 20007;
    final int UPDATE_GROUP_UI = 20008;
    /**
     * Start time of the last poll in milliseconds; it is zero before the first poll, so the first
     * timer tick is never throttled.
     */
    long lastGroup = 0;

    MusicService player = null;

    long start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        start = System.currentTimeMillis();

        // The extra must be a serialized Group; without it the screen shows a toast and closes, so
        // the chat requests below always have a group id to send.
        this.group = (Group) getIntent().getSerializableExtra("group");
        if (group != null) {
            initUI();
        } else {
            showToast("未传递必须参数（group）");
            finish();
        }
    }

    private void initUI() {
        // Wrapping the layout in MeasuredLayout routes keyboard-hide events to onKeyboardHide.
        // setContentView must come before ButterKnife.bind, because the binder looks views up in
        // the window's decor view.
        MeasuredLayout measuredLayout = new MeasuredLayout(this, null, R.layout.activity_chat_group);
        measuredLayout.setOnKeyboardHideListener(this);
        setContentView(measuredLayout);

        ButterKnife.bind(this);
        initBase();

        // The settings screen is started for a result so onActivityResult can close this chat when
        // it returns data.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupChatActivity.this, GroupSettingActivity.class);
                intent.putExtra("group", group);
                startActivityForResult(intent, GROUP_OPTIONS);
            }
        });

        UserBean userBean = getLoginUser();

        setTitle(group.getName());
        // Chat type sent as ctype with every list request from this screen.
        ctype = "20";

        talker_me = new User();
        talker_me.setUid(userBean.getUid());
        talker_me.setNick(userBean.getNick());
        talker_me.setAvatar(userBean.getAvatar());

        // Without a logged-in uid the screen opens the login page and leaves instead of loading
        // messages.
        if (StringUtils.isEmpty(talker_me.getUid())) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            backClick();
        } else {
            // The adapter must exist before loadingChat, which reads its list to choose the
            // cursor. It starts empty, so the first load shows the loading dialog and sends an
            // empty nextid.
            chatAdapter = new GroupChatAdapter(R.layout.msg_item, new ArrayList<JSONObject>(), this);
            if (player != null)
                player.pause(null);

            // Set before the first timer message so that message polls instead of ending the
            // chain.
            pollGroup = true;

            initChat();
            initPlayer();

            loadingChat(NEW);

            // Starts the polling chain. The delay is getInteger of the poll_group constant, with
            // 10 as the second argument, multiplied by 1000 because handler delays are in
            // milliseconds.
            getHandler().sendEmptyMessageDelayed(TIMER_GROUP, getInteger(getHomeData().consts.poll_group, 10) * 1000);
        }
    }

    /**
     * <b>函数功能：</b>加载新的数据<br>
     *
     * @param status----20：后续数据；10：前序数据。
     */
    @Override
    protected void loadingChat(final int status) {
        // The cursor is the auid of the newest item for NEW and of the oldest item for OLD. An
        // empty list sends an empty cursor and shows the blocking dialog instead of the
        // pull-to-refresh spinner.
        String nextid = "";
        if (chatAdapter.getData().size() > 0) {
            if (status == NEW)
                nextid = chatAdapter.getData().get(chatAdapter.getData().size() - 1).optString("auid");
            else if (status == OLD)
                nextid = chatAdapter.getData().get(0).optString("auid");
            //---------------------------------------------
            swipeRefreshLayout.setRefreshing(true);
        } else {
            loadingDialog.show("加载中...");
        }
        //---------------------------------------------
        Bundle bundle = new Bundle();
        // flag carries the requested direction as a decimal string.
        bundle.putString("flag", "" + status);
        bundle.putString("ctype", ctype);
        bundle.putString("fkid", group.getGrpid());
        bundle.putString("nextid", nextid);
        HttpClient.getInstance().chatList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (check(json)) {
                    if (json.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = json.optJSONObject("reply");
                        // status is copied into the reply so UPDATE_GROUP_UI knows whether to
                        // append, prepend or replace.
                        if (reply != null)
                            optPut(reply, "status", status);
                        // The merge is posted to the handler, so the adapter's list changes only
                        // inside handlerMessage.
                        getHandler().sendMessage(getHandler().obtainMessage(UPDATE_GROUP_UI, reply));
                    } else {
                        showToast(json.optString("msg"));
                    }
                }
            }

            @Override
            public void onComplete() {
                // Clears both indicators on completion, whichever one was shown.
                swipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        }, bundle);
    }

    @Override
    protected void pollNewMessage() {
        // Recorded before the request, so the TIMER_GROUP throttle measures from when this poll
        // started.
        lastGroup = System.currentTimeMillis();
        //---------------------------------------------
        String nextid = chatAdapter.getData().get(chatAdapter.getData().size() - 1).optString("auid");
        // nextid above is the auid of the newest loaded message; the TIMER_GROUP case calls this
        // only after checking that the list is non-empty, so that index exists.
        Bundle bundle = new Bundle();
        bundle.putString("flag", "20");
        bundle.putString("ctype", ctype);
        bundle.putString("fkid", group.getGrpid());
        bundle.putString("nextid", nextid);
        HttpClient.getInstance().chatList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (check(json)) {
                    if (json.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = json.optJSONObject("reply");
                        // If reply is null, put throws and optPut swallows the exception;
                        // UPDATE_GROUP_NEW then ignores the null message.
                        optPut(reply, "status", NEW);
                        getHandler().sendMessage(getHandler().obtainMessage(UPDATE_GROUP_NEW, reply));
                    } else {
                        DialogUtils.showToast(GroupChatActivity.this, json.optString("msg"));
                    }
                    // The next poll is scheduled here after check(json) passes, or in onError.
                    // A response that fails check ends the timer chain until onResume starts it again.
                    getHandler().sendEmptyMessageDelayed(TIMER_GROUP, getInteger(getHomeData().consts.poll_group, 10) * 1000);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request still schedules the next poll, so network errors do not end the
                // polling chain.
                getHandler().sendEmptyMessageDelayed(TIMER_GROUP, getInteger(getHomeData().consts.poll_group, 10) * 1000);
            }
        }, bundle);
    }

    @Override
    public void optPut(JSONObject json, String name, Object value) {
        // Any exception from put, including a NullPointerException for a null object, is printed
        // and dropped instead of reaching the caller.
        try {
            json.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onKeyboardHide(boolean hidden) {

    }

    @Override
    public void onResume() {
        // Re-enables polling and schedules a timer message, restarting a chain that onPause or a
        // failed check ended. If a chain is still pending, the two run side by side and the
        // lastGroup throttle keeps their polls apart.
        pollGroup = true;
        getHandler().sendEmptyMessageDelayed(TIMER_GROUP, getInteger(getHomeData().consts.poll_group, 10) * 1000);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handlerMessage(Message msg) {
        // Messages below 20000 go to the superclass handler unchanged.
        if (msg.what < 20000)
            super.handlerMessage(msg);
        else
            switch (msg.what) {
                case TIMER_GROUP:
                    // Returning without rescheduling ends the chain while the screen is paused;
                    // onResume starts a new one.
                    if (!pollGroup)
                        return;
                    // An empty list gives no cursor to poll from, so the timer checks again after
                    // the poll interval.
                    if (chatAdapter.getData().size() == 0) {
                        getHandler().sendEmptyMessageDelayed(TIMER_GROUP, getInteger(getHomeData().consts.poll_group, 10) * 1000);
                        return;
                    }
                    // The throttle compares whole seconds. With lastGroup at 0 s and a tick at 7.5
                    // s, 7500/1000 is 7, so the handler rechecks every second and polls at the
                    // first tick at or after 10 s.
                    if ((System.currentTimeMillis() - lastGroup) / 1000 < 10) {
                        getHandler().sendEmptyMessageDelayed(TIMER_GROUP, 1000);
                        return;
                    }
                    pollNewMessage();
                    break;
                case UPDATE_GROUP_NEW:
                    try {
                        // A null reply carries nothing to merge.
                        if (msg.obj == null)
                            return;
                        JSONObject reply = (JSONObject) msg.obj;
                        // getJSONArray throws when list is absent; the exception lands in the
                        // catch, which shows a toast.
                        JSONArray array = reply.getJSONArray("list");
                        if (array != null && array.length() > 0) {
                            List<JSONObject> list = JsonUtils.array2List(array);
                            // Polled messages are appended and the view jumps to the newest one.
                            chatAdapter.getData().addAll(list);
                            chatAdapter.notifyDataSetChanged();
                            chatRecyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showShortToast(this, "消息更新失败（" + e.getMessage() + "）");
                    }
                    break;
                case UPDATE_GROUP_UI:
                    try {
                        if (msg.obj == null)
                            return;
                        JSONObject reply = (JSONObject) msg.obj;
                        // Merges according to the status stored by loadingChat.
                        if (reply.optInt("status") == NEW) {
                            if (reply.has("list") && reply.getJSONArray("list").length() > 0) {
                                List<JSONObject> list = JsonUtils.array2List(reply.getJSONArray("list"));
                                chatAdapter.getData().addAll(list);
                                chatAdapter.notifyDataSetChanged();
                                chatRecyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                            }
                        } else if (reply.optInt("status") == OLD) {
                            if (reply.has("list") && reply.getJSONArray("list").length() > 0) {
                                JSONArray array = reply.getJSONArray("list");
                                // Older messages go in front. Scrolling to array.length() lands on
                                // the item that was first before the insert: with 15 prepended
                                // items, the old first item is now at index 15.
                                chatAdapter.getData().addAll(0, JsonUtils.array2List(reply.getJSONArray("list")));
                                chatAdapter.notifyDataSetChanged();
                                chatRecyclerView.scrollToPosition(array.length());
                            }
                        } else {
                            // Any other status replaces the whole list with the reply's list.
                            chatAdapter.getData().clear();
                            List<JSONObject> list = JsonUtils.array2List(reply.getJSONArray("list"));
                            chatAdapter.getData().addAll(list);
                            chatAdapter.notifyDataSetChanged();
                            chatRecyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showShortToast(this, "消息更新失败（" + e.getMessage() + "）");
                    }
                    break;
            }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timer messages that are still pending now return at the pollGroup check without
        // rescheduling.
        pollGroup = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so a code with bits set above them still matches
        // GROUP_OPTIONS. The reduced code is also what the superclass receives.
        requestCode = requestCode % 65536;

        switch (requestCode) {
            case GROUP_OPTIONS:
                // Only a result whose Intent carries extras closes this chat; a cancelled or empty
                // result keeps it open.
                if (data == null)
                    return;
                if (data.getExtras() == null)
                    return;
                backClick();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    //-----------------------------------------------------------
    //分享相关
    //------------------------------------------------------------

    private void initShare() {
        // Title and info are run through Jsoup, so the popup gets their plain text without HTML
        // markup.
        sharePopup = new SharePopup(this,
                Jsoup.parse(galnodor.getTitle()).text(),
                galnodor.getCover(),
                Jsoup.parse(galnodor.getInfo()).text(),
                galnodor.getPath(),
                getLoginUser().getUid());
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
    }

    private void shareMenu() {
        // Once touched is set, later taps return here instead of showing the popup again.
        if (touched)
            return;
        touched = true;

        // fkid and stype are set on every open. The popup is then sized to the screen and shown at
        // offset 0,0, with menu_right as the parent view.
        sharePopup.fkid = galnodor.getWid();
        sharePopup.stype = "galnodor";

        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(findViewById(R.id.menu_right), Gravity.LEFT | Gravity.TOP, 0, 0);
    }
}
