/*
 * Shows a searchable, paged list of authors so the user can pick one, and hands the chosen id back
 * to the caller. onCreate binds the views, sets up the list and the search box, then fetches page
 * 1 through listWriterAlbum. listWriterAlbum is also called by the end-of-list scroll listener, by
 * the search key and by a refresh result. These paths share three fields: page is the page to
 * request, loadedPage is the last page that succeeded, and over stops scroll loading once an empty
 * page arrives. Choosing an author in showSelectMenu either opens the author's page or returns the
 * id as the activity result.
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
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartySelectAuthorActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.clear_input)
    ImageView clear_input;
    @BindView(R.id.search_input)
    EditText search_input;

    /**
     * Holds the rows shown in recyclerView; its data list is cleared or appended to directly, and
     * each change is followed by notifyDataSetChanged.
     */
    SelectAuthorAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Request code that onActivityResult answers by reloading the list from page 1.
     */
    final int RESULT_REFRESH = 1001;

    int lastVisibleItem = 0;
    /**
     * Page number sent with the next request; it starts at 1 and is set back to 1 by a new search
     * or a refresh.
     */
    int page = 1;
    /**
     * Set once a success reply has an empty or missing list; while it is true the scroll listener
     * requests no more pages.
     */
    boolean over = false;
    /**
     * Last page whose request came back with code 999; 0 while nothing has loaded.
     */
    int loadedPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writer_select);
        // Binding must come before initView, which uses recyclerView, search_input and
        // clear_input.
        ButterKnife.bind(this);

        initBase();
        initView();
        // Runs after initView, so the first request already carries any search text filled in from
        // the rname extra.
        listWriterAlbum();
    }

    private void initView() {
        setTitle("选择作品专辑");

        adapter = new SelectAuthorAdapter(R.layout.layout_item_author, new ArrayList<>(), this);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads the next page only when scrolling has stopped with the final row on
                // screen; e.g. with 30 rows and position 29 visible, 29 + 1 == 30 triggers a
                // request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()
                        && !over) {
                    // The next page is counted from the last page that succeeded, not from page
                    // itself, so a failed request is asked for again with the same number; e.g.
                    // loadedPage 2 gives page 3.
                    page = loadedPage + 1;
                    listWriterAlbum();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        recyclerView.setAdapter(adapter);

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The search action or a hardware Enter key starts a fresh search from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    page = 1;
                    loadedPage = 0;
                    over = false;
                    // The old results are removed before the request, so they are not shown while
                    // the new search loads.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    listWriterAlbum();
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

        // A non-empty rname extra pre-fills the search box, and the cursor is moved to the end of
        // that text.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("rname"))) {
            search_input.setText(getIntent().getStringExtra("rname"));
            search_input.setSelection(search_input.getEditableText().toString().length());
        }
    }

    private void listWriterAlbum() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().listWriterAlbum(new DefaultObserver<org.json.JSONObject>(this) {
            @Override
            public void onNext(org.json.JSONObject jsonObject) {
                if (check(jsonObject)) {
                    int code = jsonObject.optInt("code");
                    if (code == Constants.SUCCESS) {
                        JSONArray list = PartySelectAuthorActivity.this.getJSONArray(jsonObject.optJSONObject("reply"), "list");
                        // loadedPage takes the value that page holds when the reply arrives, and
                        // the next scroll load adds one to it.
                        loadedPage = page;
                        // A page-1 reply replaces the list instead of appending to it.
                        if (page == 1) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (list == null || list.length() == 0) {
                            over = true;
                        } else {
                            adapter.getData().addAll(JsonUtils.array2List(list));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        PartySelectAuthorActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, search_input.getEditableText().toString(), 30, page);
    }

    /**
     * Offers two actions for an author id: open the author's page, or return the id to the caller
     * with RESULT_OK and close this screen.
     */
    public void showSelectMenu(String auid) {
        String[] str = {"查看", "选中"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // "查看" opens the author page for this id, passed as the "auid" extra; the
                        // dialog stays a picker only for "选中".
                        Intent intent = new Intent(PartySelectAuthorActivity.this, AuthorMainActivity.class);
                        intent.putExtra("auid", auid);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1:
                        Intent intent2 = new Intent();
                        intent2.putExtra("auid", auid);
                        // The caller reads the chosen id from the auid extra of the result intent.
                        setResult(RESULT_OK, intent2);
                        backClick();
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits of the request code are compared, so a code with higher bits set
        // still matches; e.g. 66537 (65536 + 1001) becomes 1001 and reloads the list.
        int myRequestCode = requestCode % 65536;
        switch (myRequestCode) {
            case RESULT_REFRESH:
                // A refresh starts again from page 1 and clears over so that scroll loading works
                // again; the page-1 reply then replaces the list.
                page = 1;
                over = false;
                listWriterAlbum();
                break;
            default:
                super.onActivityResult(myRequestCode, resultCode, data);
                break;
        }
    }
}
