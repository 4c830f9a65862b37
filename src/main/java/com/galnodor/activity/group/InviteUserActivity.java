/*
 * Lets the user pick friends from a paged, searchable list, then either invites them into a group
 * or hands the choice back to the caller. onCreate reads the "group" and "from" extras, builds the
 * UI and requests the first page. loadFriend sends each request and, on success, posts the reply's
 * list to the handler; handlerMessage appends that list to the adapter. The scroll listener, the
 * search box and the handler all share page and over: page advances only after a request for the
 * next page succeeds, and over stops paging after an empty page. selectOK runs from the menu
 * action and builds its result from the rows that carry a "selected" key.
 */
package com.galnodor.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.group.adapter.FriendAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.InviteFriendActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteUserActivity extends BaseActivity {

    @BindView(R.id.data_no)
    LinearLayout noData;

    @BindView(R.id.friendRecyclerView)
    RecyclerView friendRecyclerView;

    @BindView(R.id.invite)
    TextView invite;
    @BindView(R.id.clear_input)
    ImageView clear_input;

    @BindView(R.id.search_input)
    EditText search_input;

    /**
     * Last adapter position on screen, refreshed on every scroll and used to tell when the list
     * has been scrolled to its end.
     */
    int lastVisibleItem = 0;
    LinearLayoutManager linearLayoutManager;

    FriendAdapter friendAdapter;
    /**
     * Number of the last page received; stays 1 until a later page loads successfully.
     */
    int page = 1;
    /**
     * Set once a later page comes back empty; loadMore does nothing while it is true, and a new
     * search clears it.
     */
    boolean over = false;

    /**
     * When non-null, selectOK invites the chosen friends into this group; when null, it returns
     * them to the caller instead.
     */
    Group group = null;
    /**
     * Name of the calling screen; decides whether the invite button shows and what selectOK
     * returns when no group was passed.
     */
    String from = "";

    /**
     * Message code under which the request callback posts the received friend list to
     * handlerMessage.
     */
    static final int SHOW_FRIEND = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_user);
        ButterKnife.bind(this);

        // Either extra may be absent; group then stays null and from becomes null, which the
        // equalsIgnoreCase checks below treat as no match.
        group = (Group) getIntent().getSerializableExtra("group");
        from = getIntent().getStringExtra("from");
        initBase();

        initUI();

        loadFriend();
    }

    private void initUI() {

        setTitle("选择文友");
        setMenu("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOK();
            }
        });

        // A ResourceAudioActivity caller gets no invite button; any other caller, or none, gets
        // one that opens the friend-invite screen.
        if ("ResourceAudioActivity".equalsIgnoreCase(from)) {
            invite.setVisibility(View.GONE);
        } else {
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(InviteUserActivity.this, InviteFriendActivity.class));
                }
            });
        }

        linearLayoutManager = new LinearLayoutManager(this);
        friendRecyclerView.setLayoutManager(linearLayoutManager);
        friendAdapter = new FriendAdapter(R.layout.layout_invite_friend, new ArrayList<>(), this);
        friendAdapter.openLoadAnimation();
        friendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when scrolling stops with the last item visible, e.g. 20 items with last
                // visible position 19 gives 19 + 1 == 20, so loadMore asks for the next page. The
                // count check keeps an empty list from matching, where the position is -1 and -1 +
                // 1 == 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        linearLayoutManager.getItemCount() > 0 &&
                        (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

            }
        });
        friendRecyclerView.setAdapter(friendAdapter);

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Handles the keyboard's search action or an Enter key; for a key event only the
                // press starts a search, and the release is consumed so the search does not run
                // twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // Old rows are cleared before the request so the new first page is not
                    // appended to the previous results.
                    friendAdapter.getData().clear();
                    friendAdapter.notifyDataSetChanged();
                    // a new search starts again from the first page
                    page = 1;
                    over = false;
                    loadFriend();

                    return true;
                }
                return false;
            }
        });
        clear_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_input.setText("");
            }
        });
    }

    /**
     * Rows count as chosen when they have a "selected" key, whatever its value, and are read in
     * adapter order. With a group, their uids are joined by commas, e.g. "7,12", and sent to
     * groupInit with the group id.
     */
    private void selectOK() {

        if (group != null) {

            StringBuffer sbuid = new StringBuffer();
            StringBuffer snick = new StringBuffer();

            for (int i = 0; i < friendAdapter.getData().size(); i++) {
                JSONObject json = friendAdapter.getData().get(i);
                if (json.has("selected")) {

                    if (sbuid.length() == 0) {
                        sbuid.append(json.optString("uid"));
                        snick.append(json.optString("nick"));
                    } else {
                        sbuid.append(",").append(json.optString("uid"));
                        snick.append(",").append("@" + json.optString("nick"));
                    }
                }
            }
            // With nothing selected no request is made; the toast is shown and the group is opened
            // anyway.
            if (sbuid.length() == 0) {
                showToast("未选择文友");
                gotoGroup(group, "欢迎大家加入《" + group.getName() + "》");
            } else {

                HttpClient.getInstance().groupInit(new DefaultObserver<JSONObject>(InviteUserActivity.this) {
                    @Override
                    public void onNext(JSONObject value) {
                        if (check(value)) {
                            if (value.optInt("code") == Constants.SUCCESS) {

                                // The group is refilled from the reply before gotoGroup, so the
                                // group opened and the name in its welcome text reflect the reply.
                                group.fill(value.optJSONObject("reply"));
                                gotoGroup(group, "欢迎大家加入《" + group.getName() + "》");
                            } else {
                                showToast(value.optString("msg"));
                            }
                        }
                    }
                }, group.getGrpid(), sbuid.toString());
            }
        } else {

            // A BbsPublishActivity caller receives all selected uids as one comma-joined "friends"
            // string; other callers receive a single friend's details.
            if ("BbsPublishActivity".equalsIgnoreCase(from)) {

                StringBuffer sbuid = new StringBuffer();
                for (int i = 0; i < friendAdapter.getData().size(); i++) {
                    JSONObject json = friendAdapter.getData().get(i);
                    if (json.has("selected")) {

                        if (sbuid.length() == 0) {
                            sbuid.append(json.optString("uid"));
                        } else {
                            sbuid.append(",");
                            sbuid.append(json.optString("uid"));
                        }
                    }
                }

                // The result is sent even when nothing was selected, in which case "friends" is an
                // empty string.
                Intent intent = new Intent();
                intent.putExtra("friends", sbuid.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // Only the first selected row is returned. If no row has the key, the loop ends
                // without setting a result or finishing, and the screen stays open.
                for (int i = 0; i < friendAdapter.getData().size(); i++) {
                    JSONObject json = friendAdapter.getData().get(i);
                    if (json.has("selected")) {
                        Intent intent = new Intent();
                        intent.putExtra("uid", json.optString("uid"));
                        intent.putExtra("nick", json.optString("nick"));
                        intent.putExtra("avatar", json.optString("avatar"));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Requests page + 1 but restores page at once: loadFriend has already captured the requested
     * number, and its callback stores that number only on success. Example: on page 2 the request
     * is for 3, and page reads 2 again until a successful reply sets it to 3; a failed request
     * leaves it at 2.
     */
    private void loadMore() {
        if (!over) {
            page++;
            loadFriend();
            page--;
        }

    }

    private void loadFriend() {
        // Captured so the callback knows which page this reply belongs to, even though loadMore
        // has already restored page by then.
        final int requested = page;

        // The search text is read at each call, so pages loaded by scrolling use whatever the box
        // holds at that moment, together with 10 and the page number.
        HttpClient.getInstance().socialList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    if (value.optInt("code") == Constants.SUCCESS) {
                        // Set before the list is posted, so handlerMessage sees this reply's page
                        // when it chooses between the empty-state view and the end-of-list toast.
                        page = requested;

                        JSONObject reply = value.optJSONObject("reply");
                        // The list is applied through the handler, not here; a reply without a
                        // "list" array reaches handlerMessage as null.
                        getHandler().sendMessage(getHandler().obtainMessage(SHOW_FRIEND, reply.optJSONArray("list")));
                    } else {
                        DialogUtils.showToast(InviteUserActivity.this, value.optString("msg"));
                    }
                }
            }
        }, 10, search_input.getEditableText().toString(), "", page);
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case SHOW_FRIEND:

                JSONArray list = (JSONArray) msg.obj;
                // New rows are always appended. An empty or null list on page 1 swaps the list for
                // the no-data view; on a later page it sets over and shows an end-of-list toast.
                if (list != null && list.length() > 0) {
                    friendAdapter.getData().addAll(JsonUtils.array2List(list));
                    friendAdapter.notifyDataSetChanged();
                    noData.setVisibility(View.GONE);
                    friendRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    if (page == 1) {
                        noData.setVisibility(View.VISIBLE);
                        friendRecyclerView.setVisibility(View.GONE);
                    } else {
                        over = true;
                        showToast("没有更多了");
                    }
                }
                break;
        }
    }
}
