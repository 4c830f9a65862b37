/*
 * Shows the contestants of one vote, identified by the "wid" extra, as a paged list and lets the
 * owner view, edit or withdraw each one. loadVoters requests a page from HttpClient.voterList and
 * showVoters appends the reply to the adapter's rows. A scroll listener asks for the next page
 * when the last row is visible at rest, until an empty page sets over. VoterAdapter hands row taps
 * back to onItemClick. A separate bindList query sets weixin, which decides where the withdraw
 * menu leads, and returning from binding or from editing a contestant re-runs the matching query.
 */
package com.galnodor.activity.vote;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.setting.BindActivity;
import com.galnodor.activity.vote.adapter.VoterAdapter;
import com.galnodor.beans.magazine.classic.Vote;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoterListActivity extends BaseActivity {

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    PictureUtils pictureUtils;

    /**
     * Sent with each voterList and voterQuit request and passed on to VoterEditActivity.
     */
    String wid;
    VoterAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Request code for BindActivity; onActivityResult re-queries the bind state when it comes
     * back.
     */
    final int RESULT_BIND = 1000;
    /**
     * Request code for VoterEditActivity; on return the list is cleared and reloaded from page 1.
     */
    final int RESULT_REFRESH = 1001;

    int lastVisibleItem = 0;// 记录最后一条
    /**
     * Last page loaded from voterList; starts at 1 and only page 1 parses the vote object.
     */
    int page = 1;
    /**
     * Set once a page comes back with no voters; stops scroll loading until onActivityResult
     * resets it.
     */
    boolean over = false;

    Vote vote = null;
    /**
     * Becomes "yes" only when bindList reports sns_weixin as yes; nothing in this class sets it
     * back to "no".
     */
    String weixin = "no";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_list);
        ButterKnife.bind(this);

        wid = getIntent().getStringExtra("wid");
        // Without a wid no list request can be built, so the screen closes at once.
        if (StringUtils.isEmpty(wid)) {
            showToast("未传递必须参数");
            finish();
        } else {
            initBase();
            // initView must run before loadVoters because the reply handler appends to the adapter
            // that initView creates.
            initView();
            loadVoters();
            bingList();
        }

    }

    private void initView() {
        setTitle("选手管理");
        setMenu("提现", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tixian();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(layoutManager);
        adapter = new VoterAdapter(R.layout.layout_item_voter, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();

        // 监听滚动的到底部
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling has stopped on the final row: with 20 rows,
                // lastVisibleItem 19 gives 19 + 1 == 20 and triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        layoutManager.getItemCount() > 0 && lastVisibleItem + 1 == layoutManager.getItemCount()) {
                    if (over) {
                        return;
                    }
                    // page advances for the request only; it takes that value once the page
                    // arrives.
                    page++;
                    // loadVoters copies page into requested before page is restored, so with page
                    // 1 the request asks for 2 and page drops back to 1; only a successful reply
                    // sets it to 2, so a failed request is retried for the same page on the next
                    // scroll.
                    loadVoters();
                    page--;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(adapter);
    }

    private void loadVoters() {
        loadingDialog.show("加载中...");
        // Captured so the reply can commit the page number it was sent for, even though the scroll
        // listener restores page right after the call.
        final int requested = page;
        HttpClient.getInstance().voterList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        page = requested;
                        showVoters(jsonObject.optJSONObject("reply"));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, page);
    }

    /**
     * Called by VoterAdapter when a row is tapped; each action's index in the list is the which
     * value handled by the switch below.
     */
    public void onItemClick(final JSONObject item) {
        String[] stringItems = {"查看作品", "修改作品", "修改资料", "取消参赛"};
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(stringItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        preview(item);
                        break;
                    case 1:
                        editXB(item);
                        break;
                    case 2:
                        editVoter(item);
                        break;
                    case 3:
                        // Withdrawal needs a second, non-cancelable confirmation; it is kept in
                        // the inherited alertDialog field so both buttons can dismiss it, and only
                        // the positive one calls quit.
                        AlertDialog.Builder builder = new AlertDialog.Builder(VoterListActivity.this);
                        builder.setIcon(R.mipmap.icon_toushu1);//图片
                        builder.setTitle("提醒");
                        builder.setMessage("确定取消该选手参赛么（" + item.optString("name") + "）？");
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                quit(item);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        break;
                }
                // The action list closes after any choice, including when the confirmation is
                // opened.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Started for RESULT_REFRESH, so coming back reloads the list whatever the result code,
     * showing any changed name, mobile or photo.
     */
    private void editVoter(JSONObject item) {
        Intent intent = new Intent(this, VoterEditActivity.class);
        intent.putExtra("wid", wid);
        intent.putExtra("auid", item.optString("auid"));
        intent.putExtra("name", item.optString("name"));
        intent.putExtra("mobile", item.optString("mobile"));
        intent.putExtra("photo", item.optString("photo"));
        startActivityForResult(intent, RESULT_REFRESH);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void quit(final JSONObject item) {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().voterQuit(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        List<JSONObject> voters = adapter.getData();
                        for (int i = 0; i < voters.size(); i++) {
                            // Removes only the first row whose auid matches, ignoring case; the
                            // success toast appears only when such a row is found.
                            if (item.optString("auid").equalsIgnoreCase(voters.get(i).optString("auid"))) {
                                adapter.getData().remove(i);
                                adapter.notifyDataSetChanged();
                                showToast("取消成功");
                                return;
                            }
                        }
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, item.optString("auid"));
    }

    /**
     * Opens the contestant's work using its alink as the wid; it is started without a request
     * code, so the list is not reloaded afterwards.
     */
    private void editXB(JSONObject item) {
        Intent intent = new Intent(this, ClassicEditActivity.class);
        intent.putExtra("sadmin", "sampleadmin");
        intent.putExtra("wid", item.optString("alink"));
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void showVoters(JSONObject reply) {
        if (page == 1) {
            vote = new Vote(reply.optJSONObject("vote"));
        }
        JSONArray voters = reply.optJSONArray("voters");
        // A missing or empty voters array marks the end of the list; rows already shown stay in
        // place.
        if (voters == null || voters.length() <= 0) {
            over = true;
            return;
        }
        adapter.getData().addAll(JsonUtils.array2List(voters));
        adapter.notifyDataSetChanged();
    }

    private void tixian() {
        // Withdrawal opens the help screen only once bindList has reported a linked WeChat
        // account; otherwise the user is sent to bind it and the flag is re-queried on return.
        if ("yes".equalsIgnoreCase(weixin)) {
            startActivity(new Intent(this, HelpActivity.class));
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            showToast("请授权享播关联微信后提现");
            Intent intent = new Intent(this, BindActivity.class);
            intent.putExtra("from", "bindwx");
            startActivityForResult(intent, RESULT_BIND);
        }
    }

    private void bingList() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().bindList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        if ("yes".equalsIgnoreCase(reply.optString("sns_weixin"))) {
                            weixin = "yes";
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fragments started for a result carry their index in the upper 16 bits of the request
        // code, so only the low 16 bits are compared; 1001 stays 1001.
        int newrequestcode = requestCode % 65536;
        switch (newrequestcode) {
            case RESULT_BIND:
                bingList();
                break;
            case RESULT_REFRESH:
                // Resetting page and over and clearing the rows before loadVoters makes the reply
                // take the page-1 path, parsing vote again and rebuilding the list from scratch.
                page = 1;
                over = false;
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                loadVoters();
                break;
            default:
                super.onActivityResult(newrequestcode, resultCode, data);
                break;
        }
    }

}
