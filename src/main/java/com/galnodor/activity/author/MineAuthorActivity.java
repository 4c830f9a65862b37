/*
 * Lists authors in pages fetched by a name search. It works either as the user's own author list
 * or, when started with an action extra, as a picker that returns the chosen auid. Paging state
 * lives in page and over: a scroll to the last row asks for the next page, while a new search or
 * refreshAuthor resets both and empties the list. The myauthor checkbox, visible only in picker
 * mode, picks page size 10 when checked and 20 otherwise, and toggling it reloads. Authors pass to
 * AuthorMainActivity, and back after an item pick, through the application-wide object1 slot.
 */
package com.galnodor.activity.author;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.author.adapter.AuthorAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineAuthorActivity extends BaseActivity {

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;

    @BindView(R.id.clear_input)
    ImageView clear_input;

    @BindView(R.id.search_input)
    EditText search_input;

    @BindView(R.id.myauthor)
    CheckBox myauthor;

    AuthorAdapter authorAdapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;
    /**
     * Number of the last page whose request succeeded. It is raised to a new page only inside the
     * success callback.
     */
    int page = 1;
    /**
     * Set when a page comes back empty. It blocks scroll loading until a search or refresh resets
     * it.
     */
    boolean over = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_author);
        ButterKnife.bind(this);
        initBase();
        initUI();
        searchAuthor();
    }

    public String action = "";

    private void initUI() {
        // An empty or missing action means list mode, and any other value means picker mode.
        action = getIntent().getStringExtra("action");
        if(StringUtils.isEmpty(action)) {
            setTitle("原创作者");
            // In list mode the checkbox is checked and hidden, so searchAuthor takes the size-10
            // call.
            myauthor.setChecked(true);
            myauthor.setVisibility(View.GONE);
        }else{
            setTitle("选择作者");
            myauthor.setChecked(false);
            myauthor.setVisibility(View.VISIBLE);
        }
        setMenu("添加", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared slot so no previously viewed author stays in it while
                // AuthorEditActivity opens.
                XBApplication.getInstance().object1 = null;
                startActivity(new Intent(MineAuthorActivity.this, AuthorEditActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling has stopped, the list is non-empty, its last row
                // is visible and over is false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount() && !over) {
                    //滑动到底部
                    page++;
                    // page is raised only while searchAuthor copies it into requested, then put
                    // back; the success callback stores requested. For example, at page 1 the
                    // request asks for 2, page returns to 1, and success sets it to 2. A failure
                    // leaves 1, so the next scroll asks for 2 again.
                    searchAuthor();
                    page--;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        authorAdapter = new AuthorAdapter(R.layout.layout_item_author, new ArrayList<JSONObject>(), this);
        authorAdapter.openLoadAnimation();
        selfRecyclerView.setAdapter(authorAdapter);

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Fires on the keyboard's search action or on an Enter key event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    // For Enter, only the key-down event starts a search. The key-up is consumed
                    // without effect, so one press loads once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
                    {
                        return true;
                    }
                    // A new query restarts at page 1 with an empty list and paging re-enabled.
                    page = 1;
                    over = false;
                    authorAdapter.getData().clear();
                    authorAdapter.notifyDataSetChanged();
                    searchAuthor();
                    return true;
                }
                return false;
            }
        });

        clear_input.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only empties the text. The list keeps its results until the next search.
                search_input.setText("");
            }
        });

        myauthor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change of the checkbox switches the page size, so the list restarts from
                // page 1.
                refreshAuthor();
            }
        });

    }

    /**
     * Requests page number page with the current search text and appends the results. The two
     * branches differ only in the size argument: 10 when the checkbox is checked or hidden, 20
     * otherwise.
     */
    private void searchAuthor() {
        loadingDialog.show("加载中...");
        // Captured before the asynchronous call, so the callback records the page that was
        // actually requested even though the scroll listener restores page at once.
        final int requested = page;
        if(myauthor.isChecked() || myauthor.getVisibility() == View.GONE){
            HttpClient.getInstance().listAuthor(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject jsonObject) {
                    if (check(jsonObject)) {
                        if (jsonObject.optInt("code") == Constants.SUCCESS) {
                            page = requested;
                            JSONObject reply = jsonObject.optJSONObject("reply");
                            JSONArray jsonArray = reply.optJSONArray("list");
                            // An empty or missing list marks the end: nothing is appended and over
                            // stops further scroll loads.
                            if(jsonArray != null && jsonArray.length()>0) {
                                authorAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
                                authorAdapter.notifyDataSetChanged();
                            }else{
                                over = true;
                            }
                        } else {
                            showToast(jsonObject.optString("msg"));
                        }
                    }
                }
            }, search_input.getEditableText().toString(), 10,  page);
        }else{
            HttpClient.getInstance().listAuthor(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject jsonObject) {
                    if (check(jsonObject)) {
                        if (jsonObject.optInt("code") == Constants.SUCCESS) {
                            page = requested;
                            JSONObject reply = jsonObject.optJSONObject("reply");
                            JSONArray jsonArray = reply.optJSONArray("list");
                            if(jsonArray != null && jsonArray.length()>0) {
                                authorAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
                                authorAdapter.notifyDataSetChanged();
                            }else{
                                over = true;
                            }
                        } else {
                            showToast(jsonObject.optString("msg"));
                        }
                    }
                }
            }, search_input.getEditableText().toString(), 20,  page);
        }

    }

    /**
     * Offers two choices for an author row. View stores the row in object1 and opens
     * AuthorMainActivity, which reads it from there. Select returns the auid with RESULT_OK and
     * leaves through backClick.
     */
    public void selectAuthor(final JSONObject item) {
        String[] data = new String[]{"查看主页", "选中作者"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        XBApplication.getInstance().object1 = item;
                        startActivity(new Intent(MineAuthorActivity.this, AuthorMainActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1:
                        Intent result = new Intent();
                        result.putExtra("auid", item.optString("auid"));
                        setResult(Activity.RESULT_OK, result);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        backClick();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits of the request code, as AuthorMainActivity does.
        int code = requestCode % 65536;
        switch (code) {
            case RESULT_SELECTXB://添加享播
                // The author comes from object1, as selectAuthor's view choice sets it. If there
                // is no author or no extras, nothing is added.
                JSONObject author = (JSONObject) XBApplication.getInstance().object1;
                if(data != null && data.getExtras() != null && author != null)
                {
                    addAuthorItem(data.getStringExtra("wid"), author.optString("auid"));
                }
                break;
            default:
                super.onActivityResult(code, resultCode, data);
                break;
        }
    }

    /**
     * Links the returned wid to that author. On success the list is reloaded from page 1 through
     * refreshAuthor.
     */
    private void addAuthorItem(String wid, String auid){
        HttpClient.getInstance().addAuthorItem(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        refreshAuthor();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, auid);
    }

    /**
     * Resets page and over and empties the list, then loads page 1 again.
     */
    public void refreshAuthor()
    {
        page = 1;
        over = false;
        authorAdapter.getData().clear();
        authorAdapter.notifyDataSetChanged();
        searchAuthor();
    }

}
