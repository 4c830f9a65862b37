/*
 * Shows a searchable, paged author list and offers a menu that opens two other search screens,
 * each of which returns a picked item. onCreate binds the views, builds the list and the search
 * box, then fetches page 1 through listAuthor. The end-of-list scroll listener and the search key
 * also call listAuthor. page, over and the adapter's data are shared by these paths, and page
 * moves forward only when a reply succeeds. An item picked in SearchXBActivity or
 * SearchTopicActivity comes back through onActivityResult, which opens it and closes this screen.
 */
package com.galnodor.activity.author;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.author.adapter.SelectAuthorAdapter;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SearchTopicActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.beans.SimpleBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReciteSelectAuthorActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView listRecites;
    @BindView(R.id.clear_input)
    ImageView clear_input;
    @BindView(R.id.search_input)
    EditText search_input;

    SelectAuthorAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Storage bucket and key under which the first page of each successful search is saved with
     * saveJSONArray.
     */
    String bucket = "home_data";
    String keyAuthor = "keyAuthor0906";

    /**
     * Request codes that tell onActivityResult which search screen returned the item.
     */
    final int RESULT_GALNODOR = 1002;
    final int RESULT_TOPIC = 1003;

    int lastVisibleItem = 0;
    /**
     * Last page fetched with success (1 at start); a scroll load asks for page + 1 and stores it
     * here only if that reply succeeds.
     */
    int page = 1;
    /**
     * Set once a success reply carries an empty or missing list; it blocks scroll loading until
     * the next search resets it.
     */
    boolean over = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_select);
        ButterKnife.bind(this);

        initBase();
        initView();
        listAuthor();
    }

    private void initView() {
        setTitle("选文朗诵");
        // The menu entry opens showMenu, which leads to the two search screens.
        setMenu("我的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        adapter = new SelectAuthorAdapter(R.layout.layout_item_author, new ArrayList<>(), this);
        linearLayoutManager = new LinearLayoutManager(this);
        listRecites.setLayoutManager(linearLayoutManager);
        listRecites.setItemAnimator(new DefaultItemAnimator());
        listRecites.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling has stopped and the final row is on screen; e.g.
                // with 20 rows and position 19 visible, 19 + 1 == 20 triggers a request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()
                        && !over) {
                    // page is raised only for the duration of the call, where listAuthor captures
                    // it as requestPage, and is then restored. E.g. with page 2 the request asks
                    // for page 3 while page stays 2, and the reply sets page to 3 only on success,
                    // so after a failure the next scroll asks for 3 again.
                    page++;
                    listAuthor();
                    page--;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        listRecites.setAdapter(adapter);
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The search action or a hardware Enter key clears the list and searches again
                // from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    page = 1;
                    over = false;
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    listAuthor();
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
     * Opens one of two search screens for a result; the chosen item returns through
     * onActivityResult under RESULT_GALNODOR or RESULT_TOPIC.
     */
    private void showMenu() {
        String[] str = {"我的享播", "我的发帖"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivityForResult(new Intent(ReciteSelectAuthorActivity.this, SearchXBActivity.class), RESULT_GALNODOR);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1:
                        startActivityForResult(new Intent(ReciteSelectAuthorActivity.this, SearchTopicActivity.class), RESULT_TOPIC);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void listAuthor() {
        loadingDialog.show("加载中...");
        // The page number is captured now because the scroll listener sets page back right after
        // this call returns.
        final int requestPage = page;
        HttpClient.getInstance().listAuthor(new DefaultObserver<org.json.JSONObject>(this) {
            @Override
            public void onNext(org.json.JSONObject jsonObject) {
                if (check(jsonObject)) {
                    int code = jsonObject.optInt("code");
                    if (code == Constants.SUCCESS) {
                        // Only a success reply advances page, and only to the page that was
                        // actually fetched.
                        page = requestPage;
                        JSONArray list = ReciteSelectAuthorActivity.this.getJSONArray(jsonObject.optJSONObject("reply"), "list");
                        // A page-1 reply replaces the list and is also saved under bucket and
                        // keyAuthor; later pages are only appended.
                        if (requestPage == 1) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                            ReciteSelectAuthorActivity.this.saveJSONArray(bucket, keyAuthor, list);
                        }
                        if (list == null || list.length() == 0) {
                            over = true;
                        } else {
                            adapter.getData().addAll(JsonUtils.array2List(list));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ReciteSelectAuthorActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, search_input.getEditableText().toString(), 20, requestPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored completely, including those for other request
        // codes, which then never reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_GALNODOR:
                    // The picked item arrives as a serializable extra named item; if it is
                    // missing, a toast is shown and this screen stays open.
                    if (data != null && data.getExtras() != null) {
                        SimpleBean item = (SimpleBean) data.getSerializableExtra("item");
                        if (item == null) {
                            showToast("未收到数据");
                        } else {
                            // The item's fields go to WebpageBrowse in a bundle with recite set to
                            // yes, and this screen is finished after the loading dialog is
                            // dismissed.
                            Intent intent = new Intent(this, WebpageBrowse.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("fkid", item.getFkid());
                            bundle.putString("path", item.getPath());
                            bundle.putString("title", item.getTitle());
                            bundle.putString("cover", item.getCover());
                            bundle.putString("info", item.getInfo());
                            bundle.putString("recite", "yes");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            loadingDialog.dismiss();
                            finish();
                        }
                    }
                    break;
                case RESULT_TOPIC:
                    if (data != null && data.getExtras() != null) {
                        SimpleBean item = (SimpleBean) data.getSerializableExtra("item");
                        if (item == null) {
                            showToast("未收到数据");
                        } else {
                            // A topic item goes to preview instead of WebpageBrowse, and this
                            // screen still closes.
                            preview(item);
                            finish();
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
