/*
 * Shows a paged, searchable list of votes in a RecyclerView, with a menu button that opens
 * VoteEditActivity with the "admin" extra set to true. onCreate binds the views, wires the
 * listeners in initView and loads the first page. When scrolling stops on the last row, loadMore
 * runs; a search action resets paging, empties the adapter and reloads. Every request goes through
 * loadVotes, whose observer commits the requested page only on a SUCCESS reply and appends the
 * rows through showVotes. The fields page and over are shared by all three paths: page says which
 * page the next request follows, and over stops paging once a page arrives empty.
 */
package com.galnodor.activity.classic.other;

import android.content.Intent;
import android.os.Bundle;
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
import com.galnodor.activity.classic.adapter.VoteAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.vote.VoteEditActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteListActivity extends BaseActivity {

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.clear_input)
    ImageView clear_input;
    @BindView(R.id.search_input)
    EditText search_input;
    @BindView(R.id.main_menu)
    LinearLayout rightMenu;

    /**
     * Last visible adapter position, refreshed on every scroll callback and compared with the item
     * count to detect the bottom of the list.
     */
    int lastVisibleItem = 0;
    LinearLayoutManager linearLayoutManager;

    /**
     * Pages are 1-based. Holds the last page that loaded; loadMore asks for the one after it.
     */
    int page = 1;
    /**
     * Set when a page comes back null or empty, after which loadMore does nothing; only a new
     * search clears it.
     */
    boolean over = false;

    VoteAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_list);
        ButterKnife.bind(this);
        initBase();

        initView();
        loadVotes();
    }

    private void initView() {
        setTitle("投稿参赛");

        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; showVotes appends to this list and a search clears it in place through
        // getData().
        adapter = new VoteAdapter(R.layout.layout_item_vote, new ArrayList<>(), this);

        adapter.openLoadAnimation();

        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Matches only when scrolling has stopped and the last row is on screen; with 20
                // rows, visible position 19 gives 19 + 1 == 20. The count check keeps an empty
                // list out, since there the last visible position is -1 and -1 + 1 equals the
                // count of 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {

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

        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(VoteListActivity.this, VoteEditActivity.class);
                localIntent.putExtra("admin", true);
                startActivity(localIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter arrives as a down event and then an up event; the up is consumed here
                    // without searching, so one key press runs one search.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // A new query restarts at page 1 with paging re-enabled, and the old rows are
                    // removed before the first page of results arrives.
                    page = 1;
                    over = false;

                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();

                    //支持搜索
                    loadVotes();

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

    private void loadMore() {
        if (!over) {
            // Raises page just long enough for loadVotes to send and capture the next page number,
            // then restores it; page only advances when the observer sees SUCCESS. From page 2,
            // the request asks for 3, page falls back to 2, and it becomes 3 on success.
            page ++;
            loadVotes();
            page --;
        }
    }

    private void loadVotes() {
        loadingDialog.show("加载中...");
        // Captured now because loadMore restores page as soon as this method returns; the observer
        // writes this value back on success.
        final int requested = page;

        DefaultObserver<JSONObject> observer = new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                // When check rejects the reply, neither the list nor page changes.
                if (check(value)) {
                    int code = value.optInt("code");
                    // Only SUCCESS carries a list. Any other code shows the server's msg and
                    // leaves the list unchanged.
                    if (code == Constants.SUCCESS) {
                        page = requested;
                        JSONObject reply = value.optJSONObject("reply");
                        JSONArray list_json = reply.optJSONArray("list");
                        showVotes(list_json);

                    } else {
                        String msg = value.optString("msg");
                        showToast(msg);
                    }
                }
            }
        };

        // The current search text goes with every page request, so paging stays within the active
        // query.
        HttpClient.getInstance().voteList(observer, search_input.getEditableText().toString(), page);
    }

    private void showVotes(JSONArray list_json) {
        // A null or empty list ends paging instead of appending; the adapter's load-more state is
        // completed only when rows were added.
        if (null != list_json && list_json.length() > 0) {
            adapter.getData().addAll(JsonUtils.array2List(list_json));
            adapter.notifyDataSetChanged();
            adapter.loadMoreComplete();
        }else {
            over = true;
        }
    }

}
