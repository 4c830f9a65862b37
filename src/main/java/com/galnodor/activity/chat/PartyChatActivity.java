/*
 * Shows the group chat of one party, identified by the required "wid" extra. onCreate builds the
 * input UI and then fetches the party detail, which is cached and parsed into galnodor before
 * showPartyUI sets up sharing, the title and the menu, loads the first page and starts polling.
 * Every chat response is posted to the handler with its status stamped in, merged into the adapter
 * list, re-sorted by auid, and then updateOther enables or mutes the input controls based on the
 * role. Polling is a self-rescheduling TIMER_PARTY message that runs only while pollGroup is true:
 * onResume and showPartyUI set it, and onPause clears it.
 */
package com.galnodor.activity.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.chat.adapter.PartyChatAdapter;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.party.PartyAudioActivity;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.party.PartyGiftActivity;
import com.galnodor.activity.party.PartyRankActivity;
import com.galnodor.activity.party.PartySignActivity;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.beans.UserBean;
import com.galnodor.beans.chat.User;
import com.galnodor.beans.magazine.classic.ClassicXB;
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
 * 晚会聊天
 */

public class PartyChatActivity extends MessageChatActivity implements MeasuredLayout.OnKeyboardHideListener {

    /**
     * Handler message codes for this screen. All of them are at or above 20000, so handlerMessage
     * keeps them here and passes every lower code to the superclass.
     */
    final int UPDATE_PARTY_NEW = 20007;
    final int UPDATE_PARTY_UI = 20008;
    final int PARTY_DELETE = 20009;
    final int TIMER_PARTY = 20006;
    /**
     * Bucket and key prefix for saveJSONObject. For example, wid "7" is cached under key "party_7"
     * in bucket "party".
     */
    public String bucket = "party";
    public String keyParty = "party_";

    @BindView(R.id.rank)
    TextView rank;
    @BindView(R.id.gift)
    TextView gift;
    /**
     * Party type taken from the detail's ext map. A value of "20" labels the rank button 嘉宾; any
     * other value labels it 评分.
     */
    String flag = "";
    /**
     * Wall-clock millis at which the last poll started. TIMER_PARTY compares against it so that at
     * most one poll starts per 10 seconds.
     */
    long lastParty = 0;
    MusicService player = null;
    long start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start = System.currentTimeMillis();
        // Without a wid nothing can be fetched, so the activity shows a toast and finishes before
        // any network call is made.
        if (getIntent().getStringExtra("wid") != null) {
            initUI();
            getPartyInfo(getIntent().getStringExtra("wid"));
        } else {
            showToast("未传递必须参数（wid）");
            finish();
        }
    }

    private void getPartyInfo(final String wid) {
        // The blocking dialog appears only for the first load, while no party object exists yet.
        if (galnodor == null) {
            loadingDialog.show("加载中...");
        }
        HttpClient.getInstance().getGalnodorDetail(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        if (reply != null && reply.length() > 0) {
                            // The raw reply is cached under the party key before it is parsed.
                            saveJSONObject(bucket, keyParty + wid, reply);
                            loadingDialog.dismiss();
                            galnodor = new ClassicXB(jsonObject.optJSONObject("reply"));
                            flag = getString(galnodor.getExt().get("flag"));
                            // The party screens opened from here read the party id from ext.
                            galnodor.getExt().put("wid", wid);
                            // showPartyUI must run after galnodor is assigned, because the share
                            // popup, the title, the menu and the chat request all read from it.
                            showPartyUI();
                        } else {
                            showToast("信息获取失败");
                            // An empty reply and a non-success code both leave the screen through
                            // backClick.
                            backClick();
                        }
                    } else {
                        showToast(jsonObject.optString("msg"));
                        backClick();
                    }
                }
            }
        }, wid);
    }

    /**
     * The layout is wrapped in a MeasuredLayout so that this activity is registered as its
     * keyboard-hide listener.
     */
    public View getContentView() {
        MeasuredLayout layout = new MeasuredLayout(this, null, R.layout.activity_chat_party);
        layout.setOnKeyboardHideListener(this);
        return layout;
    }

    /**
     * Must run before the party loads, because adapter creation and initChat do not depend on
     * galnodor.
     */
    private void initUI() {
        setContentView(getContentView());
        ButterKnife.bind(this);
        initBase();
        UserBean me = getLoginUser();
        // The chat type and talker_me identify this conversation to the inherited chat code.
        this.ctype = "30";
        this.talker_me = new User();
        talker_me.setUid(me.getUid());
        talker_me.setNick(me.getNick());
        talker_me.setAvatar(me.getAvatar());

        // An empty uid means nobody is logged in. The login screen is opened and this screen
        // closes.
        if (StringUtils.isEmpty(talker_me.getUid())) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            this.startActivity(intent);
            backClick();
        } else {
            chatAdapter = new PartyChatAdapter(R.layout.msg_item, new ArrayList<>(), this);
            if (this.player != null) {
                player.pause(null);
            }
            // Polling stays off here. Until showPartyUI runs, any TIMER_PARTY tick still finds the
            // list empty and stops.
            this.pollGroup = false;

            initChat();
            initPlayer();
        }
    }

    /**
     * Jsoup turns the title and info HTML into plain text for the popup. The popup is sized to the
     * full screen.
     */
    private void initShare() {
        sharePopup = new SharePopup(this, Jsoup.parse(galnodor.getTitle()).text(), galnodor.getCover(), Jsoup.parse(galnodor.getInfo()).text(), galnodor.getPath(), getLoginUser().getUid());
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
    }

    /**
     * Fetches a page of messages relative to a cursor. For status NEW the cursor is the auid of
     * the last item; for OLD it is the auid of the first item; otherwise, or when the list is
     * empty, it is "". For example, with auids [5, 6, 9], NEW sends "9" and OLD sends "5".
     */
    @Override
    protected void loadingChat(final int status) {
        String cursor = "";
        if (chatAdapter.getData().size() > 0) {
            if (status == NEW) {
                cursor = chatAdapter.getData().get(chatAdapter.getData().size() - 1).optString("auid");
            } else if (status == OLD) {
                cursor = chatAdapter.getData().get(0).optString("auid");
            }
            // A non-empty list uses the pull-to-refresh spinner. An empty list gets the blocking
            // dialog instead. onComplete hides both.
            swipeRefreshLayout.setRefreshing(true);
        } else {
            loadingDialog.show("加载中...");
        }
        HttpClient.getInstance().partyChat(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        if (reply != null) {
                            // The status is stamped into the reply so that the handler knows
                            // whether to append, prepend or replace.
                            optPut(reply, "status", status);
                        }
                        // A null reply still posts a message, but the handler drops any message
                        // whose obj is null.
                        getHandler().sendMessage(getHandler().obtainMessage(UPDATE_PARTY_UI, reply));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }

            @Override
            public void onComplete() {
                swipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        }, galnodor.getWid(), cursor, status);
    }

    /**
     * Background poll for messages newer than the last loaded auid. It reads the last item, so it
     * must only run on a non-empty list; TIMER_PARTY checks that before calling it.
     */
    @Override
    protected void pollNewMessage() {
        lastParty = System.currentTimeMillis();
        String cursor = chatAdapter.getData().get(chatAdapter.getData().size() - 1).optString("auid");
        HttpClient.getInstance().partyChat(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        // If reply is null, put throws inside optPut's try block and the exception
                        // is caught there. The handler then ignores the null message.
                        optPut(reply, "status", NEW);
                        getHandler().sendMessage(getHandler().obtainMessage(UPDATE_PARTY_NEW, reply));
                    } else {
                        DialogUtils.showToast(PartyChatActivity.this, jsonObject.optString("msg"));
                    }
                    // The next tick is scheduled from inside the response branch, whether or not
                    // the code was a success. The delay is poll_group seconds, with 10 passed to
                    // getInteger as the fallback; for example, poll_group 15 gives 15000 ms.
                    getHandler().sendEmptyMessageDelayed(TIMER_PARTY, getInteger(getHomeData().consts.poll_group, 10) * 1000);
                }
            }
        }, galnodor.getWid(), cursor, NEW);
    }

    /**
     * Exceptions from put are printed and swallowed, so callers never see a failure.
     */
    @Override
    public void optPut(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onKeyboardHide(boolean isHide) {

    }

    /**
     * Turns polling back on after onPause and schedules a fresh tick.
     */
    @Override
    public void onResume() {
        pollGroup = true;
        getHandler().sendEmptyMessageDelayed(TIMER_PARTY, getInteger(getHomeData().consts.poll_group, 10) * 1000);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Codes below 20000 belong to the inherited chat screen. The party codes are handled below on
     * the handler's thread.
     */
    @Override
    public void handlerMessage(Message msg) {
        if (msg.what < 20000) {
            super.handlerMessage(msg);
        } else {
            switch (msg.what) {
                case TIMER_PARTY:
                    // With pollGroup false the tick is consumed and not rescheduled, so pausing
                    // ends the loop until onResume starts it again.
                    if (pollGroup) {
                        // An empty list ends the loop without rescheduling, since pollNewMessage
                        // needs a last item for its cursor.
                        if (chatAdapter.getData().size() == 0) {
                            return;
                        }
                        // Integer division truncates the elapsed time, so 9.9 s counts as 9 and
                        // waits. The message is re-checked every second until 10 whole seconds
                        // have passed since the last poll.
                        if ((System.currentTimeMillis() - this.lastParty) / 1000 < 10) {
                            getHandler().sendEmptyMessageDelayed(TIMER_PARTY, 1000);
                        } else {
                            pollNewMessage();
                        }
                    }
                    break;
                case UPDATE_PARTY_NEW:
                    try {
                        if (msg.obj == null) {
                            return;
                        }
                        JSONObject json = (JSONObject) msg.obj;
                        // getJSONArray throws if "list" is absent. The catch below turns that into
                        // a toast.
                        JSONArray array = json.getJSONArray("list");
                        if (array != null && array.length() > 0) {
                            List<JSONObject> list = JsonUtils.array2List(array);
                            // New items are appended, and sortPartyData then restores ascending
                            // auid order regardless of the order the server sent them in.
                            chatAdapter.getData().addAll(list);
                            sortPartyData();
                            chatAdapter.notifyDataSetChanged();
                            chatRecyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                        }
                        // Runs even when no new messages arrived, so every poll refreshes the mute
                        // state.
                        updateOther(json.optJSONArray("pool"), json.optString("role"), json.optJSONObject("share"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showShortToast(this, "消息更新失败（" + e.getMessage() + "）");
                    }

                    break;
                case UPDATE_PARTY_UI:
                    try {
                        if (msg.obj == null) {
                            return;
                        }
                        JSONObject json = (JSONObject) msg.obj;
                        // Any status other than NEW or OLD, such as REFRESH, falls through to the
                        // replace branch.
                        if (json.optInt("status") == NEW) {
                            if (json.has("list") && json.getJSONArray("list").length() > 0) {
                                List<JSONObject> list = JsonUtils.array2List(json.getJSONArray("list"));
                                chatAdapter.getData().addAll(list);
                                sortPartyData();
                                chatAdapter.notifyDataSetChanged();
                                chatRecyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                            }
                        } else if (json.optInt("status") == OLD) {
                            if (json.has("list") && json.getJSONArray("list").length() > 0) {
                                JSONArray ja = json.getJSONArray("list");
                                // Older messages are prepended. Scrolling to ja.length() keeps the
                                // previously first message in view; for example, after 20 are
                                // prepended it sits at position 20.
                                chatAdapter.getData().addAll(0, JsonUtils.array2List(json.getJSONArray("list")));
                                sortPartyData();
                                chatAdapter.notifyDataSetChanged();
                                chatRecyclerView.scrollToPosition(ja.length());
                            }
                        } else {
                            // A refresh discards the current list and rebuilds it from this page
                            // alone.
                            chatAdapter.getData().clear();
                            List<JSONObject> list = JsonUtils.array2List(json.getJSONArray("list"));
                            chatAdapter.getData().addAll(list);
                            sortPartyData();
                            chatAdapter.notifyDataSetChanged();
                            chatRecyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                        }
                        updateOther(json.optJSONArray("pool"), json.optString("role"), json.optJSONObject("share"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtils.showShortToast(this, "消息更新失败（" + e.getMessage() + "）");
                    }

                    break;
                case PARTY_DELETE:
                    // obj carries the index of the row to remove. If the removed row was the tail,
                    // for example index 4 of 5, the view scrolls to the new last row, 3; otherwise
                    // it scrolls to the same index.
                    int index = (int) msg.obj;
                    chatAdapter.getData().remove(index);
                    sortPartyData();
                    chatAdapter.notifyDataSetChanged();
                    if(index >= chatAdapter.getData().size()){
                        chatRecyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                    }else {
                        chatRecyclerView.scrollToPosition(index);
                    }
                    break;
            }
        }
    }

    /**
     * A role of "yes", compared case-insensitively, enables every input control. Any other value,
     * including "", disables them all and shows the muted hint.
     */
    private void updateOther(JSONArray pool, String role, JSONObject share) {
        boolean send = "yes".equalsIgnoreCase(role);
        if (send) {
            mSendTxtEdt.setHint("");
            mSendTxtEdt.setEnabled(true);
            more.setEnabled(true);
            btnMore.setEnabled(true);
            iv_emoticons_checked.setEnabled(true);
            iv_emoticons_normal.setEnabled(true);
            buttonSend.setEnabled(true);
            buttonPressToSpeak.setEnabled(true);
            buttonSetModeKeyboard.setEnabled(true);
            buttonSetModeVoice.setEnabled(true);
        } else {
            mSendTxtEdt.setHint("禁言中...");
            mSendTxtEdt.setEnabled(false);
            more.setEnabled(false);
            btnMore.setEnabled(false);
            iv_emoticons_checked.setEnabled(false);
            iv_emoticons_normal.setEnabled(false);
            buttonSend.setEnabled(false);
            buttonPressToSpeak.setEnabled(false);
            buttonSetModeKeyboard.setEnabled(false);
            buttonSetModeVoice.setEnabled(false);
        }
        if (pool != null && pool.length() > 0) {
            for (int i = 0; i < pool.length(); i++) {
                TextView tv = new TextView(this);
                tv.setText(pool.optJSONObject(i).optString("time") + pool.optJSONObject(i).optString("info"));
            }
        }
    }


    /**
     * Sorts in place, ascending by auid read with optInt. For each position a from the end, it
     * swaps with every earlier b whose auid is larger, which leaves the maximum of [0..a] at a.
     * For example, [3,1,2] becomes [2,1,3] and then [1,2,3].
     */
    protected void sortPartyData() {
        if (chatAdapter.getData().size() == 0) {
            return;
        }
        // 按 auid 升序排列
        List<JSONObject> array = chatAdapter.getData();
        for (int a = array.size() - 1; a >= 0; a--) {
            for (int b = a - 1; b >= 0; b--) {
                if (array.get(a).optInt("auid") < array.get(b).optInt("auid")) {
                    JSONObject cache = array.get(a);
                    array.set(a, array.get(b));
                    array.set(b, cache);
                }
            }
        }
    }

    /**
     * Opens the gift screen with the party's wid and the owner's uid.
     */
    public void gift(View view) {
        Intent intent = new Intent(this, PartyGiftActivity.class);
        intent.putExtra("wid", galnodor.getWid());
        intent.putExtra("uid", galnodor.getUid());
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Admin is true only when the logged-in uid equals the party owner's uid, compared
     * case-insensitively.
     */
    public void rank(View view) {
        Intent intent = new Intent(this, PartyRankActivity.class);
        if (galnodor.getUid().equalsIgnoreCase(getLoginUser().getUid())) {
            intent.putExtra("admin", true);
        } else {
            intent.putExtra("admin", false);
        }
        intent.putExtra("galnodor", galnodor);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Uses the same owner check as rank, but opens without the slide transition.
     */
    public void sign(View view) {
        Intent intent = new Intent(this, PartySignActivity.class);
        intent.putExtra("galnodor", galnodor);
        if (galnodor.getUid().equalsIgnoreCase(getLoginUser().getUid())) {
            intent.putExtra("admin", true);
        } else {
            intent.putExtra("admin", false);
        }
        startActivity(intent);
    }


    /**
     * initShare must come before the menu is set, because shareMenu uses sharePopup. The first
     * page is loaded with REFRESH, and polling starts once poll_group seconds have passed.
     */
    private void showPartyUI() {
        initShare();
        setTitle(galnodor.getTitle());
        loadingChat(REFRESH);
        pollGroup = true;
        getHandler().sendEmptyMessageDelayed(TIMER_PARTY, getInteger(getHomeData().consts.poll_group, 10) * 1000);
        if ("20".equalsIgnoreCase(flag)) {
            this.rank.setText("嘉宾");
        } else {
            this.rank.setText("评分");
        }
        // The owner gets a four-item "更多" menu. Everyone else gets a two-item "邀请" menu.
        if (galnodor.getUid().equalsIgnoreCase(getLoginUser().getUid())) {
            setMenu("更多", new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final String[] items = {"编辑晚会", "导出录音", "邀请好友", "晚会签到"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(PartyChatActivity.this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int index) {
                            // Indices follow the items array: 0 edits the party, 1 exports
                            // recordings, 2 invites through sharing, and 3 opens sign-in.
                            switch (index) {
                                case 3:
                                    sign(view);
                                    break;
                                case 2:
                                    shareMenu();
                                    break;
                                case 1:
                                    Intent intent = new Intent(PartyChatActivity.this, PartyAudioActivity.class);
                                    intent.putExtra("wid", galnodor.getWid());
                                    intent.putExtra("uid", galnodor.getUid());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    break;
                                case 0:
                                    Intent it = new Intent(PartyChatActivity.this, PartyEditActivity.class);
                                    it.putExtra("wid", galnodor.getWid());
                                    startActivity(it);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        } else {
            setMenu("邀请", new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final String[] items = {"邀请好友", "晚会签到"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(PartyChatActivity.this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int index) {
                            // Here index 0 is sharing and 1 is sign-in, matching this shorter
                            // items array.
                            switch (index) {
                                case 1:
                                    sign(view);
                                    break;
                                case 0:
                                    shareMenu();
                                    break;

                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * Does nothing while touched is set, and sets it before showing. The popup is full-screen and
     * anchored to the right menu view with offset 0, 0.
     */
    private void shareMenu() {
        if (touched) return;
        touched = true;
        sharePopup.fkid = galnodor.getWid();
        sharePopup.stype = "galnodor";
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(findViewById(R.id.menu_right), Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Clearing pollGroup makes the next TIMER_PARTY tick stop without rescheduling.
     */
    @Override
    public void onPause() {
        super.onPause();
        pollGroup = false;
    }


}
