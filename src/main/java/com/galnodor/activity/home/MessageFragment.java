package com.galnodor.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galnodor.R;
import com.galnodor.activity.group.GroupEditActivity;
import com.galnodor.activity.group.InviteUserActivity;
import com.galnodor.activity.home.adapter.ChatNotifyAdapter;
import com.galnodor.activity.home.adapter.GroupNotifyAdapter;
import com.galnodor.activity.home.adapter.SocialAdapter;
import com.galnodor.activity.home.notify.AgreeFriendNotifyActivity;
import com.galnodor.activity.home.notify.BbsCommentNotifyActivity;
import com.galnodor.activity.home.notify.BbsDashangNotifyActivity;
import com.galnodor.activity.home.notify.BbsGoodNotifyActivity;
import com.galnodor.activity.home.notify.BbsJobNotifyActivity;
import com.galnodor.activity.home.notify.BbsLikedNotifyActivity;
import com.galnodor.activity.home.notify.BbsTopNotifyActivity;
import com.galnodor.activity.home.notify.ChatNotifyActivity;
import com.galnodor.activity.home.notify.GroupAgreeNotifyActivity;
import com.galnodor.activity.home.notify.GroupJoinNotifyActivity;
import com.galnodor.activity.home.notify.HongbaoNotifyActivity;
import com.galnodor.activity.home.notify.PartyDashangNotifyActivity;
import com.galnodor.activity.home.notify.PlatformNotifyActivity;
import com.galnodor.activity.home.notify.ScoreNotifyActivity;
import com.galnodor.activity.home.notify.XBDashangNotifyActivity;
import com.galnodor.activity.home.notify.XBLikedNotifyActivity;
import com.galnodor.activity.mine.InviteFriendActivity;
import com.galnodor.activity.mine.MineCommentsActivity;
import com.galnodor.activity.mine.MineFriendsActivity;
import com.galnodor.activity.mine.MineLikesActivity;
import com.galnodor.beans.UserNotify;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.AppShortCutUtil;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.topbar)
    RadioGroup topbar;
    @BindView(R.id.btn_chat)
    RadioButton btnChat;
    @BindView(R.id.btn_group)
    RadioButton btnGroup;
    @BindView(R.id.btn_notify)
    RadioButton btnNotify;
    @BindView(R.id.search_input)
    EditText search_input;
    @BindView(R.id.clear_input)
    ImageView clear_input;
    @BindView(R.id.top_search)
    RelativeLayout topSearch;
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.menu_friend)
    LinearLayout btnFriend;
    @BindView(R.id.menu_create)
    ImageView btnCreate;
    @BindView(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.layout_message)
    RelativeLayout layoutMessage;
    @BindView(R.id.layout_notify)
    ScrollView layoutNotify;
    GroupNotifyAdapter groupAdapter;
    ChatNotifyAdapter chatAdapter;
    SocialAdapter socialAdapter;
    @BindView(R.id.c999)
    TextView c999;
    @BindView(R.id.c998)
    TextView c998;
    @BindView(R.id.c000)
    TextView c000;
    @BindView(R.id.c005)
    TextView c005;
    @BindView(R.id.c010)
    TextView c010;
    @BindView(R.id.c015)
    TextView c015;
    @BindView(R.id.c020)
    TextView c020;
    @BindView(R.id.c025)
    TextView c025;
    @BindView(R.id.c030)
    TextView c030;
    @BindView(R.id.c035)
    TextView c035;
    @BindView(R.id.c040)
    TextView c040;
    @BindView(R.id.c045)
    TextView c045;
    @BindView(R.id.c050)
    TextView c050;
    @BindView(R.id.c055)
    TextView c055;
    @BindView(R.id.c065)
    TextView c065;
    @BindView(R.id.c070)
    TextView c070;
    @BindView(R.id.c075)
    TextView c075;
    @BindView(R.id.c080)
    TextView c080;
    @BindView(R.id.c085)
    TextView c085;
    @BindView(R.id.c090)
    TextView c090;
    @BindView(R.id.c095)
    TextView c095;

    String bucket = "message";
    /**
     * Chat, group and notify caches get the uid appended, so each login has its own entry. The
     * social cache uses one fixed key shared by all users.
     */
    String keyChat = "chats_", keyGroup = "groups_", keySocial = "keysocial",  keyNotify="notify_";

    @Override
    public int onSetLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_message_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This assumes the host is a MainActivity. Any other host makes this cast throw.
        activity = (MainActivity) getActivity();

        // The order matters: the adapters must exist before showLocal fills them. initNotify needs
        // the badge TextViews, which are already bound by this point.
        initUI();
        initChat();
        initGroup();
        initNotify();
        initSocial();
        showLocal();
    }

    @Override
    public void onVisible() {
        // Reloads whichever tab is currently selected. If no button is checked, nothing is loaded.
        if (btnChat.isChecked()) {
            showChatMessage();
        } else if (btnGroup.isChecked()) {
            showGroupMessage();
        } else if ( btnNotify.isChecked()) {
            getNotifyMessages();
        }
        //清理APP角标
        activity.saveData("cachedata", "notify_counts", 0 + "");
        AppShortCutUtil.setCount(0, getActivity());
    }

    private void showLocal() {
        showChats(activity.getJSONArray(bucket, keyChat + getLoginUser().getUid()));
        showGroups(activity.getJSONArray(bucket, keyGroup + getLoginUser().getUid()));
    }

    private void showGroups(JSONArray list) {
        // A missing cache is treated as an empty list, which clears any rows the adapter already
        // holds.
        if (list == null) {
            list = new JSONArray();
        }

        groupAdapter.getData().clear();
        groupAdapter.getData().addAll(JsonUtils.array2List(list));
        groupAdapter.notifyDataSetChanged();
    }

    private void showChats(JSONArray list) {
        // A missing cache is treated as an empty list, which clears the chat rows.
        if (list == null) {
            list = new JSONArray();
        }

        chatAdapter.getData().clear();
        chatAdapter.getData().addAll(JsonUtils.array2List(list));
        chatAdapter.notifyDataSetChanged();
    }

    private void checkedView(int checkedId) {
        switch (checkedId) {
            case R.id.btn_chat:
                layoutMessage.setVisibility(View.VISIBLE);
                layoutNotify.setVisibility(View.GONE);
                // The hint follows the tab, because the same search box filters chats or groups.
                search_input.setHint("输入文友昵称搜索");
                showChatMessage();
                break;
            case R.id.btn_group:
                layoutMessage.setVisibility(View.VISIBLE);
                layoutNotify.setVisibility(View.GONE);
                search_input.setHint("输入社群名称搜索");
                showGroupMessage();
                break;
            case R.id.btn_notify:
                // The notify tab swaps the message list for the badge panel and fetches fresh
                // counts.
                layoutMessage.setVisibility(View.GONE);
                layoutNotify.setVisibility(View.VISIBLE);
                getNotifyMessages();
                break;
        }
    }

    private void loadSocial(boolean reload) {
        if (!reload) {
            // Without reload, the cached list is shown first and then replaced when the response
            // arrives. With reload, only the dialog is shown.
            showSocial(activity.getJSONArray(bucket, keySocial));
        } else {
            loadingDialog.show("加载中...");
        }
        HttpClient.getInstance().socialTribe(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject responseBody) {
                // The refresh spinner is stopped before the response is checked, so it also stops
                // when check fails or the code is not SUCCESS.
                swipeRefreshLayout.setRefreshing(false);
                if (check(responseBody)) {
                    // Any code other than SUCCESS shows the server's "msg" as a toast, and the
                    // cache is left as it was.
                    if (Constants.SUCCESS == responseBody.optInt("code")) {
                        JSONArray data = activity.getJSONArray(responseBody.optJSONObject("reply"), "list");
                        activity.saveJSONArray(bucket, keySocial, data);
                        showSocial(data);
                    } else {
                        showToast(responseBody.optString("msg"));
                    }
                }
            }
        });
    }

    private void showSocial(JSONArray list) {
        // The list is cleared and redrawn first. A null or empty result therefore leaves the
        // social list empty, and loadMoreComplete is not called.
        socialAdapter.getData().clear();
        socialAdapter.notifyDataSetChanged();

        if (list != null && list.length() > 0) {
            socialAdapter.getData().addAll(JsonUtils.array2List(list));
            socialAdapter.loadMoreComplete();
        }
        socialAdapter.notifyDataSetChanged();
    }

    private void showGroupMessage() {
        btnCreate.setImageResource(R.mipmap.tuwen_add);
        selfRecyclerView.setVisibility(View.VISIBLE);
        selfRecyclerView.setAdapter(groupAdapter);
        // The create button's listener is replaced on every tab switch, so its action depends on
        // which tab was shown last.
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user without a mobile number is sent to bind one before a group can be
                // created.
                if (StringUtils.isEmpty(getLoginUser().getMobile())) {
                    AppUtil.bindMobile(activity, btnCreate);
                } else {
                    startActivity(new Intent(getActivity(), GroupEditActivity.class));
                }
            }
        });
        getGroupMessages();
    }

    private void showChatMessage() {
        btnCreate.setImageResource(R.mipmap.tuwen_add);
        selfRecyclerView.setVisibility(View.VISIBLE);
        selfRecyclerView.setAdapter(chatAdapter);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InviteUserActivity.class);
                intent.putExtra("from", "MessageFragment");
                // The request is started on the host activity, not on the fragment. The result
                // comes back with code RESULT_INVITE, and onActivityResult here matches that value
                // after masking.
                getActivity().startActivityForResult(intent, RESULT_INVITE);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        getChatMessages();
    }

    private void getGroupMessages() {
        // The search text is sent as the filter. Without an editable text, no request is made.
        if (search_input != null && search_input.getEditableText() != null) {
            //没有缓存时显示正在加载
            if (activity.getJSONArray(bucket, keyGroup + getLoginUser().getUid()) == null) {
                loadingDialog.show("加载中...");
            }
            HttpClient.getInstance().groupSession(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject responseBody) {
                    // search_input is checked again because the response arrives later than the
                    // request. It is read again here to decide whether to cache.
                    if (check(responseBody) && search_input != null && search_input.getEditableText() != null) {
                        if (Constants.SUCCESS == responseBody.optInt("code")) {
                            JSONArray data = activity.getJSONArray(responseBody.optJSONObject("reply"), "list");
                            //没有搜索关键字才需要缓存sessions
                            if (StringUtils.isEmpty(search_input.getEditableText().toString())) {
                                activity.saveJSONArray(bucket, keyGroup + getLoginUser().getUid(), data);
                            }
                            showGroups(data);
                        } else {
                            showToast(responseBody.optString("msg"));
                        }
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            }, search_input.getEditableText().toString());
        }
    }

    private void getChatMessages() {
        // The loading dialog appears only on the first load for this uid. Otherwise the cached
        // chats from showLocal stay visible.
        if (activity.getJSONArray(bucket, keyChat + getLoginUser().getUid()) == null) {
            loadingDialog.show("加载中...");
        }
        HttpClient.getInstance().chatSession(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject responseBody) {
                if (check(responseBody)) {
                    if (Constants.SUCCESS == responseBody.optInt("code")) {
                        JSONArray data = activity.getJSONArray(responseBody.optJSONObject("reply"), "list");
                        //没有搜索关键字才需要缓存sessions
                        if (StringUtils.isEmpty(search_input.getEditableText().toString())) {
                            activity.saveJSONArray(bucket, keyChat + getLoginUser().getUid(), data);
                        }
                        showChats(data);
                    } else {
                        showToast(responseBody.optString("msg"));
                    }
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }, search_input.getEditableText().toString());
    }

    /**
     * Creates an empty spacer view that is dp tall and wraps its content in width.
     */
    private View createView(int dp) {
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtil.getInstance().dip2px(dp)));
        return view;
    }

    private void initGroup() {
        groupAdapter = new GroupNotifyAdapter(R.layout.item_group_notify, new ArrayList<>(), this);
        groupAdapter.openLoadAnimation();
        // Adds a 15 dp blank header above the first row. createView converts the dp value to
        // pixels.
        groupAdapter.addHeaderView(createView(15));
    }

    private void initChat() {
        chatAdapter = new ChatNotifyAdapter(R.layout.item_chat_notify, new ArrayList<>(), this);
        chatAdapter.openLoadAnimation();
        chatAdapter.addHeaderView(createView(15));
    }

    private void initSocial() {
        socialAdapter = new SocialAdapter(R.layout.layout_social_item, new ArrayList<>(), this);
        socialAdapter.openLoadAnimation();
    }

    private void initUI() {
        selfRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (btnChat.isChecked()) {
                    getChatMessages();
                } else if (btnGroup.isChecked()) {
                    getGroupMessages();
                } else if (btnNotify.isChecked()) {
                   // The notify tab has nothing to reload on pull-to-refresh, so only the spinner
                   // is stopped.
                   if( swipeRefreshLayout != null ){
                       swipeRefreshLayout.setRefreshing(false);
                   }
                }
            }
        });

        btnFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InviteFriendActivity.class));
            }
        });

        topbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedView(checkedId);
            }
        });
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This fires for the keyboard's search action or a hardware Enter key. Returning
                // true consumes the event. On the notify tab the event is consumed without a
                // search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (btnGroup.isChecked()) {
                        // The old rows are cleared first, so results for the previous keyword do
                        // not stay visible while the new request runs.
                        groupAdapter.getData().clear();
                        groupAdapter.notifyDataSetChanged();
                        getGroupMessages();
                    } else if (btnChat.isChecked()) {
                        chatAdapter.getData().clear();
                        chatAdapter.notifyDataSetChanged();
                        getChatMessages();
                    }
                    return true;
                }
                return false;
            }
        });

        clear_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not reload the list. A new search or a refresh is needed
                // to bring back the full list.
                search_input.setText("");
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only the lower 16 bits are compared. FragmentActivity can put extra bits above them, so
        // RESULT_INVITE (9996) arrives either as 9996 or as a larger value such as 0x1270C
        // (75532), and 75532 % 0x10000 is 9996 again. Any other request code goes to the base
        // class with the masked value.
        reqCode = reqCode % 0x10000;
        if (reqCode == RESULT_INVITE) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                String uid = data.getStringExtra("uid");
                String nick = data.getStringExtra("nick");
                String avatar = data.getStringExtra("avatar");
                if (StringUtils.isEmpty(uid)) {
                    // A result without a uid only shows a toast, and no chat is opened.
                    showToast("未选择文友");
                } else {
                    goUserChat(uid, nick, avatar, "");
                }

            }
        } else {
            super.onActivityResult(reqCode, resultCode, data);
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case TIMER_PLAY:
                updateMusicUI();
                break;
            case MainActivity.MOVE_GROUP:
                try {
                    // Checking the button runs the tab switch, which loads groups. If the tab is
                    // already checked, no change event fires, so the list is loaded directly.
                    if (!btnGroup.isChecked()) {
                        btnGroup.setChecked(true);
                    } else {
                        getGroupMessages();
                    }
                } catch (Exception e) {
                }
                break;
            case MainActivity.MOVE_CHAT:
                try {
                    // Checking the button runs the tab switch, which loads chats. If the tab is
                    // already checked, no change event fires, so the list is loaded directly.
                    if (!btnChat.isChecked()) {
                        btnChat.setChecked(true);
                    } else {
                        getChatMessages();
                    }
                } catch (Exception e) {
                }
                break;

        }
    }

    public void moveChat() {
        try {
            // Posts message MOVE_CHAT to be handled after 1500 ms. If the chat tab is not checked,
            // checking it triggers checkedView, which loads the chats. If it is already checked,
            // the list is fetched directly, so there is exactly one load either way.
            getHandler().sendEmptyMessageDelayed(MainActivity.MOVE_CHAT, 1500);

        }catch ( Exception e ){

        }
    }

    public void moveGroup() {
        try {
            // Same as moveChat, but with message MOVE_GROUP and the group tab.
            getHandler().sendEmptyMessageDelayed(MainActivity.MOVE_GROUP, 1500);

        }catch ( Exception e ){

        }
    }

    //弹出聊天菜单
    public void delUserChat(final JSONObject obj) {
        String[] items = new String[]{"删除聊天列表"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the only item in the menu.
                switch (which) {
                    case 0:
                        showToast("正在努力研发...");
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initNotify() {
        showNotify(getJSONObject(bucket, keyNotify + getLoginUser().getUid()));
    }

    private void getNotifyMessages() {
        // The loading dialog appears only when no notify counts are cached for this uid.
        if (getJSONObject(bucket, keyNotify + getLoginUser().getUid()) == null) {
            loadingDialog.show("加载中...");
        }
        HttpClient.getInstance().systemNotify(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject responseBody) {
                if (check(responseBody)) {
                    if (Constants.SUCCESS == responseBody.optInt("code")) {
                        // The whole reply is cached before it is shown, so initNotify can show the
                        // same badges on the next start without waiting for the network.
                        saveJSONObject(bucket, keyNotify + getLoginUser().getUid(), responseBody.optJSONObject("reply"));
                        showNotify(responseBody.optJSONObject("reply"));
                    } else {
                        showToast(responseBody.optString("msg"));
                    }
                }
            }
        });
    }

    private void showNotify(JSONObject data) {
        // A null or empty reply leaves every badge as it was. Otherwise each count above 0 is
        // shown as a number, and a count of 0 or below hides that badge.
        if (data != null && data.length() > 0) {
            UserNotify value = new Gson().fromJson(data.toString(), UserNotify.class);
            if (value.getC999() > 0) {
                c999.setText("" + value.getC999());
                c999.setVisibility(View.VISIBLE);
            } else {
                c999.setVisibility(View.GONE);
            }

            if (value.getC998() > 0) {
                c998.setText("" + value.getC998());
                c998.setVisibility(View.VISIBLE);
            } else {
                c998.setVisibility(View.GONE);
            }

            if (value.getC000() > 0) {
                c000.setText("" + value.getC000());
                c000.setVisibility(View.VISIBLE);
            } else {
                c000.setVisibility(View.GONE);
            }

            if (value.getC005() > 0) {
                c005.setText("" + value.getC005());
                c005.setVisibility(View.VISIBLE);
            } else {
                c005.setVisibility(View.GONE);
            }

            if (value.getC010() > 0) {
                c010.setText("" + value.getC010());
                c010.setVisibility(View.VISIBLE);
            } else {
                c010.setVisibility(View.GONE);
            }

            if (value.getC015() > 0) {
                c015.setText("" + value.getC015());
                c015.setVisibility(View.VISIBLE);
            } else {
                c015.setVisibility(View.GONE);
            }

            if (value.getC020() > 0) {
                c020.setText("" + value.getC020());
                c020.setVisibility(View.VISIBLE);
            } else {
                c020.setVisibility(View.GONE);
            }

            if (value.getC025() > 0) {
                c025.setText("" + value.getC025());
                c025.setVisibility(View.VISIBLE);
            } else {
                c025.setVisibility(View.GONE);
            }

            if (value.getC030() > 0) {
                c030.setText("" + value.getC030());
                c030.setVisibility(View.VISIBLE);
            } else {
                c030.setVisibility(View.GONE);
            }

            if (value.getC035() > 0) {
                c035.setText("" + value.getC035());
                c035.setVisibility(View.VISIBLE);
            } else {
                c035.setVisibility(View.GONE);
            }

            if (value.getC040() > 0) {
                c040.setText("" + value.getC040());
                c040.setVisibility(View.VISIBLE);
            } else {
                c040.setVisibility(View.GONE);
            }

            if (value.getC045() > 0) {
                c045.setText("" + value.getC045());
                c045.setVisibility(View.VISIBLE);
            } else {
                c045.setVisibility(View.GONE);
            }

            if (value.getC050() > 0) {
                c050.setText("" + value.getC050());
                c050.setVisibility(View.VISIBLE);
            } else {
                c050.setVisibility(View.GONE);
            }

            if (value.getC055() > 0) {
                c055.setText("" + value.getC055());
                c055.setVisibility(View.VISIBLE);
            } else {
                c055.setVisibility(View.GONE);
            }

            if (value.getC065() > 0) {
                c065.setText("" + value.getC065());
                c065.setVisibility(View.VISIBLE);
            } else {
                c065.setVisibility(View.GONE);
            }

            if (value.getC070() > 0) {
                c070.setText("" + value.getC070());
                c070.setVisibility(View.VISIBLE);
            } else {
                c070.setVisibility(View.GONE);
            }

            if (value.getC075() > 0) {
                c075.setText("" + value.getC075());
                c075.setVisibility(View.VISIBLE);
            } else {
                c075.setVisibility(View.GONE);
            }

            if (value.getC080() > 0) {
                c080.setText("" + value.getC080());
                c080.setVisibility(View.VISIBLE);
            } else {
                c080.setVisibility(View.GONE);
            }

            if (value.getC085() > 0) {
                c085.setText("" + value.getC085());
                c085.setVisibility(View.VISIBLE);
            } else {
                c085.setVisibility(View.GONE);
            }

            if (value.getC090() > 0) {
                c090.setText("" + value.getC090());
                c090.setVisibility(View.VISIBLE);
            } else {
                c090.setVisibility(View.GONE);
            }

            if (value.getC095() > 0) {
                c095.setText("" + value.getC095());
                c095.setVisibility(View.VISIBLE);
            } else {
                c095.setVisibility(View.GONE);
            }
        }
    }

    /**
     * There is no layout_060 here, and moveNotify also ignores ctype "060". A new code must be
     * added to this list, to the switch, to showNotify and to moveNotify together.
     */
    @OnClick({R.id.layout_000, R.id.layout_998, R.id.layout_005, R.id.layout_010, R.id.layout_015, R.id.layout_020, R.id.layout_025, R.id.layout_030, R.id.layout_035, R.id.layout_040, R.id.layout_045, R.id.layout_050, R.id.layout_055, R.id.layout_065, R.id.layout_070, R.id.layout_075, R.id.layout_080, R.id.layout_085, R.id.layout_090, R.id.layout_095, R.id.layout_999})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_000:
                show000();
                break;
            case R.id.layout_998:
                show998();
                break;
            case R.id.layout_999:
                show999();
                break;
            case R.id.layout_005:
                show005();
                break;
            case R.id.layout_010:
                show010();
                break;
            case R.id.layout_015:
                show015();
                break;
            case R.id.layout_020:
                show020();
                break;
            case R.id.layout_025:
                show025();
                break;
            case R.id.layout_030:
                show030();
                break;
            case R.id.layout_035:
                show035();
                break;
            case R.id.layout_040:
                show040();
                break;
            case R.id.layout_045:
                show045();
                break;
            case R.id.layout_050:
                show050();
                break;
            case R.id.layout_055:
                show055();
                break;
            case R.id.layout_065:
                show065();
                break;
            case R.id.layout_070:
                show070();
                break;
            case R.id.layout_075:
                show075();
                break;
            case R.id.layout_080:
                show080();
                break;
            case R.id.layout_085:
                show085();
                break;
            case R.id.layout_090:
                show090();
                break;
            case R.id.layout_095:
                show095();
                break;
        }
    }

    private void show999() {
        // The badge is hidden locally before the page opens. The server count is not touched here,
        // so the next getNotifyMessages shows whatever the server returns.
        c999.setText("0");
        c999.setVisibility(View.GONE);
        startActivity(new Intent(activity, PlatformNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show998() {
        c998.setText("0");
        c998.setVisibility(View.GONE);
        startActivity(new Intent(activity, ScoreNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show000() {
        c000.setText("0");
        c000.setVisibility(View.GONE);
        startActivity(new Intent(activity, MineFriendsActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show005() {
        c005.setText("0");
        c005.setVisibility(View.GONE);
        startActivity(new Intent(activity, AgreeFriendNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show010() {
        c010.setText("0");
        c010.setVisibility(View.GONE);
        startActivity(new Intent(activity, BbsCommentNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show015() {
        c015.setText("0");
        c015.setVisibility(View.GONE);
        startActivity(new Intent(activity, MineCommentsActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show020() {
        c020.setText("0");
        c020.setVisibility(View.GONE);
        startActivity(new Intent(activity, MineLikesActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show025() {
        c025.setText("0");
        c025.setVisibility(View.GONE);
        startActivity(new Intent(activity, XBLikedNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show030() {
        c030.setText("0");
        c030.setVisibility(View.GONE);
        startActivity(new Intent(activity, BbsLikedNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show035() {
        c035.setText("0");
        c035.setVisibility(View.GONE);
        startActivity(new Intent(activity, XBDashangNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show040() {
        c040.setText("0");
        c040.setVisibility(View.GONE);
        startActivity(new Intent(activity, BbsDashangNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show045() {
        c045.setText("0");
        c045.setVisibility(View.GONE);
        startActivity(new Intent(activity, PartyDashangNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show050() {
        c050.setText("0");
        c050.setVisibility(View.GONE);
        Intent intent = new Intent(activity, ChatNotifyActivity.class);
        // The same ChatNotifyActivity serves both 050 and 055. The "flag" extra selects "chat"
        // here and "group" in show055.
        intent.putExtra("flag", "chat");
        startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show055() {
        c055.setText("0");
        c055.setVisibility(View.GONE);
        Intent intent = new Intent(activity, ChatNotifyActivity.class);
        intent.putExtra("flag", "group");
        startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show065() {
        c065.setText("0");
        c065.setVisibility(View.GONE);
        Intent intent = new Intent(activity, HongbaoNotifyActivity.class);
        // Code 065 passes "group" and 070 passes "chat". This is the reverse of the 050/055 order.
        intent.putExtra("flag", "group");
        startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show070() {
        c070.setText("0");
        c070.setVisibility(View.GONE);
        Intent intent = new Intent(activity, HongbaoNotifyActivity.class);
        intent.putExtra("flag", "chat");
        startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show075() {
        c075.setText("0");
        c075.setVisibility(View.GONE);
        startActivity(new Intent(activity, GroupJoinNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show080() {
        c080.setText("0");
        c080.setVisibility(View.GONE);
        startActivity(new Intent(activity, BbsTopNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show085() {
        c085.setText("0");
        c085.setVisibility(View.GONE);
        startActivity(new Intent(activity, BbsGoodNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show090() {
        c090.setText("0");
        c090.setVisibility(View.GONE);
        startActivity(new Intent(activity, BbsJobNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show095() {
        c095.setText("0");
        c095.setVisibility(View.GONE);
        startActivity(new Intent(activity, GroupAgreeNotifyActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens the notify page named by the "ctype" field of a push payload. It returns without doing
     * anything while the badge views are still null, or when the payload is empty. Codes are
     * matched as three-digit strings, so "5" does not match "005". An unknown code does nothing,
     * and a payload that cannot be parsed shows a toast with the error message.
     */
    public void moveNotify(String messageData) {
        if( c999 == null ){
            return;
        }
        if( StringUtils.isEmpty(messageData) ){
            return;
        }
        try{
            JSONObject obj = new JSONObject(messageData);
            String type = obj.optString("ctype", "");
            if (type.equalsIgnoreCase("999")) {
                show999();
            } else if (type.equalsIgnoreCase("998")) {
                show998();
            } else if (type.equalsIgnoreCase("000")) {
                show000();
            } else if (type.equalsIgnoreCase("005")) {
                show005();
            } else if (type.equalsIgnoreCase("010")) {
                show010();
            } else if (type.equalsIgnoreCase("015")) {
                show015();
            } else if (type.equalsIgnoreCase("020")) {
                show020();
            } else if (type.equalsIgnoreCase("025")) {
                show025();
            } else if (type.equalsIgnoreCase("030")) {
                show030();
            } else if (type.equalsIgnoreCase("035")) {
                show035();
            } else if (type.equalsIgnoreCase("040")) {
                show040();
            } else if (type.equalsIgnoreCase("045")) {
                show045();
            } else if (type.equalsIgnoreCase("050")) {
                show050();
            } else if (type.equalsIgnoreCase("055")) {
                show055();
            } else if (type.equalsIgnoreCase("060")) {
                // 060 has no notify entry
            } else if (type.equalsIgnoreCase("065")) {
                show065();
            } else if (type.equalsIgnoreCase("070")) {
                show070();
            } else if (type.equalsIgnoreCase("075")) {
                show075();
            } else if (type.equalsIgnoreCase("080")) {
                show080();
            } else if (type.equalsIgnoreCase("085")) {
                show085();
            } else if (type.equalsIgnoreCase("090")) {
                show090();
            } else if (type.equalsIgnoreCase("095")) {
                show095();
            }
        }catch ( Exception e ){
            e.printStackTrace();
            showToast("推送数据解析异常（" +  e.getMessage() + "）");
        }
    }
}
