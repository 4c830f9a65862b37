/*
 * Shows a searchable, paged list of the logged-in user's favorited items. onCreate binds the
 * views, sets up the list and fetches page 1. After that, two things can trigger another fetch.
 * Scrolling until the final row is on screen and the list is idle asks for the next page. A search
 * action resets paging and fetches again with the current search text. The observer in
 * loadFavorited commits the requested page on success and passes the reply's list array to
 * showGalnodor, which replaces rows on page 1 and appends them otherwise. The over flag stops
 * further page requests until the next search.
 */
package com.galnodor.activity.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.LikedAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalnodorFavoritedActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.clear_input)
    ImageView clear_input;
    @BindView(R.id.search_input)
    EditText search_input;

    LinearLayoutManager linearLayoutManager;
    LikedAdapter adapter;

    int lastVisibleItem = 0;
    /**
     * page holds the last page loaded successfully, starting at 1. loadFavorited sends whatever
     * value page has at the moment it is called.
     */
    int page = 1;
    /**
     * over becomes true after a page comes back empty, and only a new search clears it.
     */
    boolean over = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        // Binding must follow setContentView because the views are looked up in the content just
        // set, and initView uses these fields straight away.
        ButterKnife.bind(this);

        initBase();
        initView();
        loadFavorited();
    }

    private void initView() {
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list. showGalnodor later edits the list returned by
        // getData() in place and then notifies the adapter.
        adapter = new LikedAdapter(R.layout.layout_item_liked, new ArrayList<>(), this);
        adapter.openLoadAnimation();

        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // loadMore runs only when scrolling stops with the final row visible. With 20
                // rows, lastVisibleItem must be 19, so 19 + 1 == 20. An empty list never triggers
                // it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisibleItem current while the list moves; the state handler reads it
                // again before its own check.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(adapter);
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME search or an Enter key starts a new search. Page and over are reset so the
                // first page replaces the list and paging resumes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    page = 1;
                    over = false;
                    loadFavorited();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        clear_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not reload; the shown results stay until the next search
                // action.
                search_input.setText("");
            }
        });
        setTitle("收藏管理");
    }

    private void loadMore() {
        if (!over) {
            // The page advances for the request only and takes that value once the page arrives.
            // Once over is set, no further pages are requested.
            page++;
            loadFavorited();
            // Restoring page at once means a rejected reply leaves it at the last loaded value.
            // For example, with page 2 loaded, the request goes out for 3, page reads 2 again, and
            // it becomes 3 only when that reply succeeds.
            page--;
        }
    }

    private void loadFavorited() {
        loadingDialog.show("加载中...");
        // requested captures the page being sent, because loadMore sets page back before the reply
        // arrives.
        final int requested = page;
        HttpClient.getInstance().favoritedGalnodor(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    // Only a reply that passes check and carries the success code moves page
                    // forward. Any other code shows the server's msg as a toast.
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // page must be set before showGalnodor runs, because that method compares
                        // page with 1 to choose between replacing and appending.
                        page = requested;
                        JSONObject replyObj = jsonObject.optJSONObject("reply");
                        // replyObj is read without a null check, so a successful reply is expected
                        // to carry a reply object.
                        JSONArray data = replyObj.optJSONArray("list");
                        showGalnodor(data);
                    } else
                        GalnodorFavoritedActivity.this.showToast(jsonObject.optString("msg"));
                }
            }
        }, search_input.getEditableText().toString(), getLoginUser().getUid(), page);
    }

    private void showGalnodor(JSONArray data) {
        // An empty page ends paging. An empty first page also clears the list.
        if (data == null || data.length() == 0) {
            over = true;
            if (page == 1) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            // The list view is made visible only when rows arrive; an empty result leaves its
            // visibility unchanged.
            selfRecyclerView.setVisibility(View.VISIBLE);
            if (page == 1)
                adapter.getData().clear();
            // Rows from page 3, for example, are appended after the rows of pages 1 and 2 already
            // held by the adapter.
            adapter.getData().addAll(JsonUtils.array2List(data));
            adapter.notifyDataSetChanged();
            adapter.loadMoreComplete();
        }
    }
}
