package com.galnodor.activity.hesong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.hesong.adapter.HesongMaterialAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialListActivity extends BaseActivity {

    @BindView(R.id.selfRecyclerView)
    RecyclerView hesongList;
    @BindView(R.id.topbar)
    RadioGroup topbar;
    HesongMaterialAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Refreshed by the scroll listener and compared with the item count to detect the end of the
     * list.
     */
    int lastVisibleItem = 0;
    /**
     * Set when a page comes back empty. It blocks loadMore until a tab change resets it.
     */
    boolean over = false;
    /**
     * Pages are 1-based. The number is raised after each page that comes back with items.
     */
    int page = 1;
    /**
     * Sent with every request as the list kind, either "hot" or "new".
     */
    public String flag = "hot";
    /**
     * Request code for the viewer screen, matched in onActivityResult.
     */
    static final int RESULT_VIEW = 10001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list);
        // Binding must come before initView, which uses topbar and hesongList. The first load
        // follows initView because it writes into the adapter.
        ButterKnife.bind(this);
        initBase();
        initView();

        listMaterial();
    }

    private void initView() {

        topbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedView(checkedId);
            }
        });
        adapter = new HesongMaterialAdapter(R.layout.layout_item_material, new ArrayList(), this);
        linearLayoutManager = new LinearLayoutManager(this);
        hesongList.setLayoutManager(linearLayoutManager);
        hesongList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires only when scrolling stops at the very end. With 20 items, a last visible
                // position of 19 gives 19 + 1 == 20, so the next page is requested.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (linearLayoutManager.getItemCount() > 0)
                        && (lastVisibleItem + 1 == linearLayoutManager.getItemCount())) {


                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        hesongList.setItemAnimator(new DefaultItemAnimator());
        hesongList.setAdapter(adapter);
    }

    private void checkedView(int checkedId) {
        // Both tabs reset paging to page 1 and empty the list before loading, so items from the
        // two tabs never mix.
        switch (checkedId) {
            case R.id.btn_hot:
                flag = "hot";
                page = 1;
                over = false;
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                listMaterial();
                break;
            case R.id.btn_new:
                flag = "new";
                page = 1;
                over = false;
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                listMaterial();
                break;
        }

    }

    public void loadMore() {
        if (!over) {
            listMaterial();
        }
    }

    private void listMaterial() {
        // The page and tab are captured when the request starts, so the reply can be checked
        // against the state at the time it arrives.
        final int requestedPage = page;
        final String requestedFlag = flag;
        loadingDialog.show("加载中...");
        HttpClient.getInstance().hesongMaterial(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    // A reply for a page or tab that is no longer the one wanted is ignored.
                    if (requestedPage != page || !requestedFlag.equals(flag)) {
                        return;
                    }
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        JSONArray list = getJSONArray(jsonObject.optJSONObject("reply"), "list");
                        // A missing or empty list marks the end of paging, and the page number is
                        // not raised.
                        if (list != null && 0 != list.length()) {
                            adapter.getData().addAll(JsonUtils.array2List(list));
                            adapter.notifyDataSetChanged();
                            page++;
                        } else {
                            over = true;
                        }
                    } else {
                        // When the code is not SUCCESS, the server's msg is shown and paging state
                        // stays unchanged.
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, flag, page);
    }

    public void clickItem(final JSONObject item) {
        // Index 0 opens the viewer and index 1 selects the item at once.
        final String[] classify = new String[]{"查看", "选中"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(classify, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(MaterialListActivity.this, MaterialViewActivity.class);
                        intent.putExtra("auid", item.optString("auid"));
                        // The viewer is started for a result, so that a selection made there can
                        // be passed back through onActivityResult.
                        startActivityForResult(intent, RESULT_VIEW);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1:
                        // intent is the variable declared under case 0, since all cases of a
                        // switch share one scope.
                        intent = new Intent();
                        intent.putExtra("auid", item.optString("auid"));
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so 10001 still matches when higher bits of the
        // request code are set.
        switch (requestCode % 0x10000) {
            case RESULT_VIEW:
                if (resultCode == RESULT_OK) {
                    // A viewer that reports OK without data leaves this screen open.
                    if (data == null) {
                        return;
                    }
                    // The auid chosen in the viewer is forwarded unchanged as this screen's own
                    // result.
                    Intent intent = new Intent();
                    intent.putExtra("auid", data.getStringExtra("auid"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
