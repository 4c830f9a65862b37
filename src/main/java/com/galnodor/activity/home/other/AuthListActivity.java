/*
 * Lists certification entries from authList page by page, under a header that shows the current
 * user and their verification state. initUI builds the header and scroll listener and fills the
 * header from the logged-in user. loadAuthList then fetches a page; on page 1, showMe replaces the
 * header content with the server's "me" object before showAuth fills the list. The header and menu
 * open AuthEditActivity for a result, and a result with that request code reloads from page 1. The
 * certificate menu goes through previewCert to CertificateViewHjzActivity.
 */
package com.galnodor.activity.home.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.adapter.LikedAdapter;
import com.galnodor.activity.cert.CertificateViewHjzActivity;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.CertificateBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 认证列表
 */
public class AuthListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;

    RelativeLayout authHeader;
    int lastVisibleItem = 0;
    int page = 1;
    boolean over = false;
    /**
     * True while an authList request is pending; the scroll listener checks it, so only one page
     * request runs at a time.
     */
    boolean loading = false;
    LikedAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Request code for AuthEditActivity, 1000 in decimal.
     */
    static final int RESULT_REFRESH = 0x03E8;
    /**
     * Server's description of the current user's certification, taken from the page-1 reply; null
     * until that reply arrives.
     */
    JSONObject me = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        initBase();
        initUI();
        loadAuthList();
    }

    private void loadAuthList() {
        loading = true;
        // Remembered so the error path can tell whether page still points at the page that failed.
        final int requested = page;
        loadingDialog.show("加载中...");
        HttpClient.getInstance().authList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading = false;
                // A failed later page rolls page back by one, so the next scroll to the end
                // retries it. For example, when page 3 fails, page returns to 2 and the next
                // scroll asks for 3 again. A failed page 1 leaves page at 1.
                if (page == requested && page > 1) {
                    page = requested - 1;
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                loading = false;
                // Any code other than SUCCESS shows the message and leaves the screen, even on a
                // later page.
                if (jsonObject.optInt("code") != Constants.SUCCESS) {
                    showToast(jsonObject.optString("msg"));
                    backClick();
                } else {
                    // Only the page-1 reply is read for header data; later pages update just the
                    // list.
                    if (page == 1) {
                        me = jsonObject.optJSONObject("reply").optJSONObject("me");
                        showMe();
                    }
                    showAuth(jsonObject.optJSONObject("reply").optJSONArray("list"));
                }
            }
        }, page);
    }

    private void showMe() {
        // An empty or absent "me" leaves the header as initUI filled it and only offers
        // verification.
        if (me != null && me.length() > 0) {
            ImageUtils.displayImage(me.optString("photo"), (ImageView) authHeader.findViewById(R.id.avatar));
            ((TextView) authHeader.findViewById(R.id.name)).setText(me.optString("name"));
            ((TextView) authHeader.findViewById(R.id.info)).setText("过期时间：" + me.optString("tend"));
            // A missing "status" counts as 10, which is shown as unverified.
            int status = me.optInt("status", 10);
            if (10 == status) {
                ((TextView) authHeader.findViewById(R.id.verify)).setText("未认证");
                authHeader.setOnClickListener(v -> goVerify());
                setMenu("去认证", v -> goVerify());
            } else {
                ((TextView) authHeader.findViewById(R.id.verify)).setText("已认证");
                // A verified user whose role is neither "10" nor "20" is set to role "10" locally;
                // users already at 10 or 20 keep their role.
                if (!"10".equalsIgnoreCase(getLoginUser().getRole()) && !"20".equalsIgnoreCase(getLoginUser().getRole())) {
                    getLoginUser().setRole("10");
                    // 更新用户角色
                }
                setMenu("证书", v -> previewCert());
                authHeader.setOnClickListener(v -> goVerify());
            }
        } else {
            authHeader.setOnClickListener(v -> goVerify());
            setMenu("去认证", v -> goVerify());
        }
    }

    private void previewCert() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().loadCert(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject.optInt("code") != Constants.SUCCESS) {
                    showToast(jsonObject.optString("msg"));
                } else {
                    // The cert object is passed through the application singleton's object2 field
                    // rather than the Intent, while the material travels as a CertificateBean
                    // extra.
                    XBApplication.getInstance().object2 = jsonObject.optJSONObject("cert");
                    Intent intent = new Intent(AuthListActivity.this, CertificateViewHjzActivity.class);
                    // 传递标识
                    intent.putExtra("from","AuthListActivity");
                    intent.putExtra("material", new CertificateBean(jsonObject.optJSONObject("material")));
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    private void initUI() {
        setTitle("认证列表");
        // Inflated with no parent; it takes its place in the list only when it is added as the
        // adapter's header view below.
        authHeader = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_auth_header, null);
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LikedAdapter(R.layout.layout_item_user, new ArrayList<>(), AuthListActivity.this);
        adapter.openLoadAnimation();
        // 设置滚动监听
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
                    // page is bumped before the call, so loadAuthList sends the new value; loading
                    // stops a second idle event from requesting again before the reply arrives.
                    if (!over && !loading) {
                        page = page + 1;
                        loadAuthList();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        // The header sits above the data rows, so it stays visible even when the list is empty.
        adapter.addHeaderView(authHeader);
        selfRecyclerView.setAdapter(adapter);
        // 设置个人信息
        ImageUtils.displayImage(getLoginUser().getAvatar(), (ImageView) authHeader.findViewById(R.id.avatar));
        ((TextView) authHeader.findViewById(R.id.name)).setText(getLoginUser().getNick());
        ((TextView) authHeader.findViewById(R.id.info)).setText(getLoginUser().getGalnodor() + "篇享播，" + getLoginUser().getLikes() + "个喜欢");
        ((TextView) authHeader.findViewById(R.id.verify)).setText("未认证");

    }

    private void goVerify() {
        // RESULT_REFRESH is also the request code that onActivityResult checks for.
        startActivityForResult(new Intent(AuthListActivity.this, AuthEditActivity.class), this.RESULT_REFRESH);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void showAuth(JSONArray array) {
        // Clearing on page 1 also covers the reload after verification, dropping old rows before
        // the new first page is added.
        if (page == 1) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        // A null or empty array ends paging; on page 1 this leaves only the header on screen.
        if (array == null || array.length() == 0) {
            over = true;
            return;
        }
        adapter.getData().addAll(JsonUtils.array2List(array));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 对 65536 取余，去掉请求码的高16位
        requestCode = requestCode % 65536;
        switch (requestCode) {
            // Reloads whatever the resultCode: page and over are reset so the list starts again.
            // For example, a code of 66536 reduces to 1000 and matches this case.
            case RESULT_REFRESH:
                page = 1;
                over = false;
                loadAuthList();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }
}
