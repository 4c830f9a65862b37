/*
 * Loads recommended users from the server and shows them as a swipeable card stack. onCreate binds
 * the views and sets the title and search menu, then loadWenyou requests the list. A usable reply
 * goes to showWenyou, which builds the adapter, swipe callback and card layout manager around the
 * same data. The swipe callbacks keep the title set to the top item's nick, and likeTA sends a
 * like, raises the shown count and opens that user's page.
 */
package com.galnodor.activity.home.other;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.WenyouAdapter;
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

public class WenyouCardActivity extends BaseActivity implements OnSwipeListener<JSONObject> {

    @BindView(R.id.recyclerView)
    RecyclerView wenyouRecyclerView;

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;

    CardItemTouchHelperCallback wenyouCallback = null;
    WenyouAdapter wenyouAdapter = null;
    /**
     * Starts empty and is passed unchanged to the request. Nothing here assigns it.
     */
    String sex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        initBase();
        initUI();
        loadWenyou();
    }

    private void initUI() {
        setTitle("推荐文友");
        setMenu("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch(10);
            }
        });
        wenyouRecyclerView.setBackground(getResources().getDrawable(R.drawable.bg_corner_gray));
        DialogUtils.showLongToast(this, "左右滑动试试看");
    }

    private void showWenyou(List<JSONObject> data) {
        // A null list or one with fewer than three items ends the activity with a toast, and no
        // stack is built.
        if(data==null || data.size()<3){
            showToast("最少需三组文友图片");
            finish();
            return;
        }
        wenyouAdapter = new WenyouAdapter(this);
        wenyouAdapter.setData(data);
        wenyouRecyclerView.setAdapter(wenyouAdapter);
        // The callback gets the adapter, the data list and this activity as OnSwipeListener, so
        // swipe events arrive at onSwiping and onSwiped below.
        wenyouCallback = new CardItemTouchHelperCallback(wenyouRecyclerView.getAdapter(), data, WenyouCardActivity.this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(wenyouCallback);
        // The layout manager needs the touch helper, so the helper must exist first. The helper is
        // attached only after the layout manager is set on the list.
        CardLayoutManager cardLayoutManager = new CardLayoutManager(wenyouRecyclerView, touchHelper);

        wenyouRecyclerView.setLayoutManager(cardLayoutManager);
        touchHelper.attachToRecyclerView(wenyouRecyclerView);
        // Points the callback at the adapter's own list as returned by getData.
        wenyouCallback.setData(wenyouAdapter.getData());
        wenyouAdapter.notifyDataSetChanged();
        // The title starts as the first card's nick. With at least three items, index 0 exists.
        setTitle(wenyouAdapter.getItemData(0).optString("nick"));
    }

    private void loadWenyou() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().getHotDaren(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jo) {
                if (check(jo)) {
                    if (jo.optInt("code") == Constants.SUCCESS) {
                        // An empty list ends the activity with a toast. A non-success code only
                        // shows the message and leaves the activity open with no cards.
                        JSONArray list = getJSONArray(jo.optJSONObject("reply"), "list");
                        if (list.length() == 0) {
                            showToast("没有可推荐社群");
                            finish();
                            return;
                        }
                        showWenyou(JsonUtils.array2List(list));
                    } else {
                        showToast(jo.optString("msg"));
                    }
                }
            }
        }, sex);
    }

    @Override
    public void onSwipedClear() {
    }

    /**
     * Blocks repeat taps while a like request is running; onComplete or onError resets it.
     */
    boolean cliked = false;

    public void likeTA(final String taid, final TextView likes) {
        if (cliked) {
            return;
        }
        cliked = true;
        loadingDialog.show("喜欢中...");
        HttpClient.getInstance().userLike(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (check(json)) {
                    if (json.optInt("code") == Constants.SUCCESS) {
                        // Parses the count currently shown. The text must be a plain integer or
                        // parseInt throws; for example, "12" becomes "13".
                        int num = Integer.parseInt(likes.getText().toString()) + 1;
                        likes.setText("" + num);
                        showToast("飞鸽已向TA送出您的❤️");
                        // Success and failure both open the user's home page. Only the success
                        // path raises the count.
                        gotoUserHome(taid);
                    } else {
                        showToast(json.optString("msg"));
                        gotoUserHome(taid);
                    }
                }
            }

            @Override
            public void onComplete() {
                cliked = false;
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                cliked = false;
                loadingDialog.dismiss();
            }
        }, taid);
    }

    @Override
    public void onSwiping(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target, float ratio, int direction) {
        // The target card is dimmed to 0.98 only while a drag has a nonzero ratio. Comparing first
        // avoids setting the same alpha on every move event.
        if (target != null && target.itemView != null && ratio != 0) {
            if (target.itemView.getAlpha() != 0.98f)
                target.itemView.setAlpha(0.98f);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, JSONObject item, int direction) {
        // Restores full opacity on the swiped view and retitles from the adapter's first item.
        viewHolder.itemView.setAlpha(1f);
        setTitle(wenyouAdapter.getItemData(0).optString("nick"));
    }
}
