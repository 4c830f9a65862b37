/*
 * Shows recommended groups as a stack of swipeable cards. onCreate binds the view, sets the title,
 * search menu and background, then calls loadHotGroup to fetch the list. A successful, non-empty
 * reply goes to showGroup, which wires the adapter, the swipe callback and the card layout manager
 * to the same RecyclerView. The activity is the callback's swipe listener, so each finished swipe
 * resets the card's alpha and retitles the screen from the first item. An empty reply, a failed
 * code or fewer than three groups each close the screen after a toast.
 */
package com.galnodor.activity.home.other;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.GroupAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.views.card.CardItemTouchHelperCallback;
import com.galnodor.views.card.CardLayoutManager;
import com.galnodor.views.card.OnSwipeListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐社群卡片，左右滑动切换
 */
public class GroupCardActivity extends BaseActivity implements OnSwipeListener<JSONObject> {
    @BindView(R.id.recyclerView)
    RecyclerView groupRecyclerView;
    /**
     * Both fields stay null until showGroup succeeds, so the swipe listener methods rely on it
     * having run.
     */
    CardItemTouchHelperCallback groupCallback = null;
    GroupAdapter groupAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        initBase();
        initUI();
        loadHotGroup();
    }

    private void initUI() {
        setTitle("推荐社群");
        setMenu("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch(20);
            }
        });
        groupRecyclerView.setBackground(getResources().getDrawable(R.drawable.bg_corner_gray));
        DialogUtils.showLongToast(this, "左右滑动试试看");
    }

    private void loadHotGroup() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().getHotGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject data) {
                if (check(data)) {
                    // Any code other than SUCCESS shows the server message and closes the screen.
                    if (data.optInt("code") == Constants.SUCCESS) {
                        JSONArray list = getJSONArray(data.optJSONObject("reply"), "list");
                        // An empty list closes the screen here; a non-empty one can still be
                        // rejected in showGroup.
                        if (list.length() == 0) {
                            showToast("没有可推荐社群");
                            finish();
                        } else {
                            showGroup(JsonUtils.array2List(list));
                        }
                    } else {
                        showToast(data.optString("msg"));
                        finish();
                    }
                }
            }
        });
    }

    private void showGroup(List<JSONObject> arrayList) {
        // At least three groups are required. With two entries, for example, the else branch shows
        // a toast and finishes.
        if (arrayList != null && arrayList.size() >= 3) {
            groupAdapter = new GroupAdapter(this);
            groupAdapter.setData(arrayList);
            groupRecyclerView.setAdapter(groupAdapter);
            // The callback gets the same adapter and list it is swiping over; setData below then
            // hands it the adapter's own data list.
            groupCallback = new CardItemTouchHelperCallback(groupRecyclerView.getAdapter(), arrayList, this);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(groupCallback);
            CardLayoutManager cardLayoutManager = new CardLayoutManager(groupRecyclerView, itemTouchHelper);
            groupRecyclerView.setLayoutManager(cardLayoutManager);
            itemTouchHelper.attachToRecyclerView(groupRecyclerView);
            groupCallback.setData(groupAdapter.getData());
            groupAdapter.notifyDataSetChanged();
            // The screen title is the top card's "title" value.
            setTitle(groupAdapter.getItemData(0).optString("title"));
        } else {
            showToast("最少需三组社群图片");
            finish();
        }
    }

    @Override
    public void onSwiping(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target, float ratio, int direction) {
        // The next card is dimmed to 0.98 while a swipe is under way (nonzero ratio). The alpha
        // check skips setting the same value again on every swipe update.
        if (target != null && target.itemView != null && ratio != 0 && target.itemView.getAlpha() != 0.98F) {
            target.itemView.setAlpha(0.98F);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, JSONObject data, int direction) {
        // Restores full opacity on the swiped card's view.
        viewHolder.itemView.setAlpha(1.0F);
        // Reads item 0 again, so the title follows whichever group the callback leaves at the
        // front of the adapter data.
        setTitle(groupAdapter.getItemData(0).optString("title"));
    }

    @Override
    public void onSwipedClear() {

    }
}
