/*
 * Shows a list of templates loaded from the server, either single-page or multi-page as selected
 * by the "showtype" extra. It then opens AlbumPreview for the one the user picks. initView
 * installs an empty adapter. initData sets the title and menu and starts the request, whose reply
 * list reaches handlerMessage as REQUEST_REPLY and is appended to the adapter. selectItem starts
 * the preview for a result. A single-page result returns its "page" to this activity's caller, and
 * a multi-page result is forwarded to ThemeEditActivity.
 */
package com.galnodor.activity.theme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.browser.AlbumPreview;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.theme.adapter.AlbumSelectAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择模板(单页和套图)
 */
public class ThemeSelectActivity extends BaseActivity {
    /**
     * Values of the "showtype" extra; a missing extra counts as SHOW_SINGLE.
     */
    public static final int SHOW_SINGLE = 10;
    public static final int SHOW_MULTI = 20;
    /**
     * REQUEST_REPLY is a handler message code. The other two are request codes for the preview
     * results.
     */
    public static final int REQUEST_REPLY = 10001;
    public static final int PICK_PHOTO_MULTIPAGE = 10002;
    public static final int PICK_PHOTO_SINGLEPAGE = 10003;

    /**
     * Selects both the list endpoint in initData and the preview flag and result code in
     * selectItem.
     */
    boolean showSingle = true;

    @BindView(R.id.selfRecyclerView)
    RecyclerView recyclerView;

    AlbumSelectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        ButterKnife.bind(this);
        initBase();
        initView();
        initData();
    }

    private void initData() {
        // Only SHOW_SINGLE selects single mode; any other value, not just SHOW_MULTI, selects
        // multi-page mode.
        int type = getIntent().getIntExtra("showtype", SHOW_SINGLE);
        if (type == SHOW_SINGLE) {
            showSingle = true;
            setTitle("选择单页模板");
            setMenu("帮助", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ThemeSelectActivity.this, HelpActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        } else {
            showSingle = false;
            setTitle("选择套图模板");
            setMenu("单页", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ThemeSelectActivity.this, ThemeEditActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        }

        if (showSingle)
            albumSingle();
        else
            albumMuti();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty, and handlerMessage fills it once the request answers.
        mAdapter = new AlbumSelectAdapter(R.layout.item_pagemode, new ArrayList<JSONObject>(), this);
        mAdapter.openLoadAnimation();
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void albumSingle() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().albumSingle(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject data) {
                // Responses that fail the observer's check are dropped without a toast.
                if (!check(data))
                    return;
                int code = data.optInt("code");
                // Any code other than SUCCESS shows the server's msg.
                if (code == Constants.SUCCESS) {
                    // The "list" array inside "reply" is posted to the handler, so the adapter is
                    // changed in handlerMessage rather than in this callback.
                    getHandler().sendMessage(getHandler().obtainMessage(REQUEST_REPLY, data.optJSONObject("reply").optJSONArray("list")));
                } else {
                    showToast(data.optString("msg"));
                }
            }
        });
    }

    private void albumMuti() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().albumMutipage(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject data) {
                if (!check(data))
                    return;
                // Same handling as albumSingle, but for the multi-page template endpoint.
                int code = data.optInt("code");
                if (code == Constants.SUCCESS) {
                    getHandler().sendMessage(getHandler().obtainMessage(REQUEST_REPLY, data.optJSONObject("reply").optJSONArray("list")));
                } else {
                    showToast(data.optString("msg"));
                }
            }
        });
    }

    @OnClick({R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_REPLY:
                // Entries are appended to the adapter's existing data, so a second load in the
                // same activity adds to the list rather than replacing it.
                List<JSONObject> albumlist = JsonUtils.array2List(((JSONArray) msg.obj));
                mAdapter.getData().addAll(albumlist);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 点击item，进入预览页面，选择套图中包括的Page
     */
    public void selectItem(JSONObject album) {
        if (album == null)
            return;

        // Single templates are previewed with ALBUM_PREVIEW_SINGLEPAGE and expect a page back.
        // Multi-page ones use ALBUM_PREVIEW_MULTIPAGE and also pass the template's count,
        // defaulting to 0.
        if (showSingle) {
            // The "wid" extra carries the template's "auid" value.
            Intent in = new Intent(this, AlbumPreview.class);
            in.putExtra("flag", Constants.ALBUM_PREVIEW_SINGLEPAGE);
            in.putExtra("path", album.optString("path"));
            in.putExtra("wid", album.optString("auid"));
            startActivityForResult(in, PICK_PHOTO_SINGLEPAGE);
        } else {
            if (album == null) {
                Intent intent = new Intent(this, ThemeEditActivity.class);
                intent.putExtra("from", "multipage");
                startActivity(intent);
            } else {
                Intent in = new Intent(this, AlbumPreview.class);
                in.putExtra("flag", Constants.ALBUM_PREVIEW_MULTIPAGE);
                in.putExtra("path", album.optString("path"));
                in.putExtra("wid", album.optString("auid"));
                in.putExtra("count", album.optInt("count", 0));
                startActivityForResult(in, PICK_PHOTO_MULTIPAGE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != RESULT_OK)
            return;

        // Keeps only the low 16 bits of the request code, so 10002 stays 10002 while a code with
        // higher bits set is reduced to its low part.
        int code = requestCode % 65536;
        switch (code) {
            case PICK_PHOTO_MULTIPAGE:
                if (intent != null && intent.getExtras() != null) {
                    Intent mintent = new Intent(this, ThemeEditActivity.class);

                    Bundle extras = intent.getExtras();
                    // The preview's own extras are forwarded with "from" set to "multipage". This
                    // activity then finishes, so Back from the editor does not return to it.
                    extras.putString("from", "multipage");
                    mintent.putExtras(extras);
                    startActivity(mintent);
                    finish();
                }
                break;
            case PICK_PHOTO_SINGLEPAGE:
                // The "page" extra from the preview is returned unchanged to whoever started this
                // activity.
                if (intent != null) {
                    Intent ret = new Intent();
                    ret.putExtra("page", intent.getSerializableExtra("page"));
                    setResult(RESULT_OK, ret);
                    finish();
                }
                break;
            default:
                // The base class receives the reduced code, not the original requestCode.
                super.onActivityResult(code, resultCode, intent);
        }
    }
}
