/*
 * Shows one of four social lists of the logged-in user in a single RecyclerView, chosen by type
 * code: 10 for friends (with a search bar), 50 for incoming requests, 60 for visitors and 40 for
 * blocked users. Tab clicks and the search action call initTab to reset paging and clear the rows,
 * then call showSocial, which records the type on the adapter and starts the matching HttpClient
 * call. Each successful reply is posted to the activity's handler as REQ_GET. handlerMessage then
 * appends the list, or sets the shared over flag to end paging. Scrolling to the last row calls
 * loadMore, and unblocking someone or returning from a chat reloads that tab from page 1.
 */
package com.galnodor.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.chat.UserChatActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.MineFriendsAdapter;
import com.galnodor.beans.chat.User;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineFriendsActivity extends BaseActivity {

    /**
     * Message.what codes: REQ_GET carries the reply object holding a list, and REQ_BLACK signals
     * that an unblock succeeded.
     */
    final int REQ_GET = 1000,REQ_BLACK = 2000;

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.btn_friends)
    RadioButton  btnFriends;
    @BindView(R.id.btn_request)
    RadioButton  btnRequest;
    @BindView(R.id.clear_input)
    ImageView    clear_input;
    @BindView(R.id.search_input)
    EditText     search_input;
    @BindView(R.id.top_search)
    RelativeLayout topSearch;
    /**
     * The adapter holds the rows and the current type code through getReqType and setReqType; tab
     * clicks compare against it to skip reloading the tab already shown.
     */
    MineFriendsAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int     lastVisibleItem  = 0;
    /**
     * page is the last page received, and over blocks further loads once an empty page has come
     * back; only initTab and the search action reset both.
     */
    int     page = 1;
    boolean over = false;

    /**
     * The last type passed to showSocial, read only by getNotxt; onCreate replaces the initial 50
     * with 10 at once.
     */
    int requestType = 50;
    /**
     * Request code for the chat opened by agreeFriend, matched in onActivityResult.
     */
    final int ACTION_AGREE = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_friends);
        // Binding needs the layout set just above, and the view fields stay null until this runs.
        ButterKnife.bind(MineFriendsActivity.this);
        initBase();
        initView();
        // Must run after initView, because showSocial writes to the adapter that initView creates;
        // the first screen is page 1 of the friends list.
        showSocial(10);
    }

    private void initView() {
        // A login user whose free value is 10 gets no request tab.
        if(getLoginUser().getFree() == 10){
            btnRequest.setVisibility(View.GONE);
        }
        setMenu("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteUser();
            }
        });
        linearLayoutManager = new LinearLayoutManager(MineFriendsActivity.this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; rows arrive only through handlerMessage.
        adapter = new MineFriendsAdapter(R.layout.layout_item_friend,new ArrayList<>(),this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling stops with the last row on screen, e.g. 20 rows
                // with last visible position 19. The count test keeps an empty list from matching,
                // because the layout manager then reports position -1, and -1 + 1 equals a count
                // of 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&linearLayoutManager.getItemCount()>0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }

        });
        selfRecyclerView.setAdapter(adapter);
        setTitle("我的文友");
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for editor actions that carry no key event, so it is checked
                // before the key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event!=null&&event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){
                    // Only the social list call sends the search text, so search reloads only the
                    // friends tab; on other tabs the action is still consumed without a reload.
                    if(btnFriends.isChecked()){
                        page = 1;
                        over = false;
                        // Clearing and notifying first shows an empty list while page 1 of the
                        // filtered results loads.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        showSocial(10);
                    }
                    return true;
                }
                return false;
            }
        });
        clear_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the box; the list keeps the last search results until the next
                // search action.
                search_input.setText("");
            }
        });
    }

    private void inviteUser() {
        startActivity(new Intent(MineFriendsActivity.this,InviteFriendActivity.class));
    }

    /**
     * The page number advances for the request only and takes that value once the page arrives.
     * Once an empty page has set over, further scrolling to the end is ignored.
     */
    private void loadMore() {
        if (over) {
        } else {
            page++;
            // Example: on page 1 the request goes out for page 2 and its callback captures 2, then
            // page drops back to 1 until the reply sets it to 2; a failed request leaves it at 1,
            // so the next scroll asks for page 2 again.
            showSocial(adapter.getReqType());
            page--;
        }
    }

    /**
     * Each tab case returns early when the adapter already holds that type, and otherwise resets
     * paging with initTab before fetching page 1.
     */
    @OnClick({R.id.btn_back, R.id.btn_friends, R.id.btn_vistors, R.id.btn_request,R.id.btn_black})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back://返回
                backClick();
                break;
            case R.id.btn_friends:
                if (adapter.getReqType() == 10) {
                    return;
                }
                initTab();
                // initTab hides the search bar, so only the friends tab shows it again.
                topSearch.setVisibility(View.VISIBLE);
                setTitle("我的文友");
                showSocial(10);
                break;
            case R.id.btn_request://申请
                if (adapter.getReqType() == 50) {
                    return;
                }
                initTab();
                setTitle("好友请求");
                showSocial(50);
                break;
            case R.id.btn_vistors://访客记录
                if (adapter.getReqType() == 60) {
                    return;
                }
                initTab();
                setTitle("访客列表");
                showSocial(60);
                break;
            case R.id.btn_black://黑名单
                if (adapter.getReqType() == 40) {
                    return;
                }
                initTab();
                setTitle("拉黑名单");
                showSocial(40);
                break;
        }
    }

    /**
     * Resets paging, empties the rows and hides the search bar; callers follow it with showSocial
     * so that the new type loads from page 1.
     */
    private void initTab() {
        page = 1;
        over = false;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        topSearch.setVisibility(View.GONE);
    }

    /**
     * Routes 50 and 60 to their own endpoints, and sends every other type, including 10 and 40, to
     * the social list call, which takes the type as a parameter.
     */
    private void showSocial(int type) {
        requestType = type;
        adapter.setReqType(type);
        selfRecyclerView.setVisibility(View.VISIBLE);
        if (type == 50) {
            getRequest();
        } else if (type == 60) {
            getVistor();
        } else {
            getSocialList(type);
        }
    }

    private void getSocialList(int type) {
        loadingDialog.show("加载中...");
        // Captures the page sent with this request, because loadMore restores page right after the
        // call; the search text and page are read now, so later edits to the box do not change
        // this request.
        final int requested = page;
        HttpClient.getInstance().socialList(new DefaultObserver<JSONObject>(MineFriendsActivity.this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (Constants.SUCCESS == jsonObject.optInt("code")) {
                        // Set before posting, so handlerMessage sees the page this reply belongs
                        // to and clears the rows only for page 1.
                        page = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(REQ_GET, jsonObject.optJSONObject("reply")));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, type, search_input.getEditableText().toString(), "", page);
    }

    /**
     * 获取申请列表
     */
    private void getRequest() {
        loadingDialog.show("加载中...");
        // Uses the same page capture as getSocialList; this endpoint takes only the page.
        final int requested = page;
        HttpClient.getInstance().friendRequest(new DefaultObserver<JSONObject>(MineFriendsActivity.this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (Constants.SUCCESS == jsonObject.optInt("code")) {
                        page = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(REQ_GET, jsonObject.optJSONObject("reply")));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, page);
    }

    private void getVistor() {
        //查看访问记录
        loadingDialog.show("加载中...");
        // Uses the same page capture as the other loaders; an empty string is sent along with the
        // page.
        final int requested = page;
        HttpClient.getInstance().accessGuest(new DefaultObserver<JSONObject>(MineFriendsActivity.this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (Constants.SUCCESS == jsonObject.optInt("code")) {
                        page = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(REQ_GET, jsonObject.optJSONObject("reply")));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, "", page);
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case REQ_GET:
                // A missing list and an empty list both end paging for the current tab, until
                // initTab resets over.
                JSONArray array = ((JSONObject) msg.obj).optJSONArray("list");
                if (array == null || array.length() == 0) {
                    over = true;
                    adapter.loadMoreEnd(true);
                } else {
                    // Page 1 replaces the rows and later pages append to them; e.g. a page 2 reply
                    // with 10 items after 10 rows gives 20 rows.
                    if (page == 1) {
                        adapter.getData().clear();
                    }
                    adapter.getData().addAll(JsonUtils.array2List(array));
                    adapter.notifyDataSetChanged();
                    adapter.loadMoreComplete();
                }
                break;
            case REQ_BLACK:
                showToast("移除成功");
                // Reloads the blocked list from page 1 after a successful removal.
                initTab();
                showSocial(40);
                break;
        }
    }

    private String getNotxt() {
        // Picks the empty-list text from requestType, the last type shown; any other code falls
        // back to the generic message.
        switch (requestType) {
            case 10:
                return "暂无好友";
            case 50:
                return "暂无申请";
            case 60:
                return "暂无访客";
            case 40:
                return "暂无拉黑";
            default:
                return "报告主人，没有数据";
        }
    }

    public void agreeFriend(final JSONObject item) {
        // A reply in the chat with the requester agrees to the request.
        Intent chat = new Intent(this, UserChatActivity.class);
        // The chat partner is built from the request item's frmid, nick and avatar fields.
        chat.putExtra("talker", new User(item.optString("frmid"), item.optString("nick"), item.optString("avatar")));
        // Started for a result so that the requests tab reloads when the chat returns.
        startActivityForResult(chat, ACTION_AGREE);
    }
    //移除黑名单
    public void removeBlack(JSONObject item){
        // Sends the item's uid with the action code "80". A success only posts REQ_BLACK, and the
        // handler does the rest; no loading dialog is shown for this call.
        HttpClient.getInstance().socialRequest(new DefaultObserver<JSONObject>(MineFriendsActivity.this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (Constants.SUCCESS == jsonObject.optInt("code")) {
                        getHandler().sendEmptyMessage(REQ_BLACK);
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, item.optString("uid"), "80");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Keeps the low 16 bits, so a request started through a fragment, whose index sits in the
        // upper bits, still matches; e.g. 66536 becomes 1000.
        int code = requestCode % 65536;
        switch (code) {
            case ACTION_AGREE:
                // Reloads the requests tab from page 1 whatever the result code is.
                initTab();
                showSocial(50);
                break;
            default:
                // Other codes are passed up with the reduced value, not the one received.
                super.onActivityResult(code, resultCode, intent);
                break;
        }
    }
}
