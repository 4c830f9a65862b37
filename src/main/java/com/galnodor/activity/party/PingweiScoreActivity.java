/*
 * Lists the judges of one contest and lets the user view a judge's details or scores. onCreate
 * requires a serialized Party and a wid from the Intent, then builds a RecyclerView backed by
 * PartyPingweiAdapter and requests the list through pingweiList. A successful reply replaces the
 * adapter's data in place. clickPingwei offers a two-item chooser: the first shows the judge's
 * name and info in a dialog, the second calls showScore. showScore opens the score web page only
 * when the judge's flag and the matching publish setting on the Party allow it.
 */
package com.galnodor.activity.party;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.party.adapter.PartyPingweiAdapter;
import com.galnodor.beans.magazine.classic.Party;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评委列表，可查看评委信息与评分
 * 使用 Party
 */
public class PingweiScoreActivity extends BaseActivity {
    // 赛事信息
    Party party = null;
    /**
     * Sent both as the list request's key and as prtid in the score page URL, so it must match the
     * Party passed in.
     */
    String wid = "";

    /* ==============================================================
     * View
     * ==============================================================*/
    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);

        party = (Party) getIntent().getSerializableExtra("party");
        wid = getIntent().getStringExtra("wid");
        // Both extras are needed later: party for the publish settings in showScore, wid for every
        // request.
        if (party == null || StringUtils.isEmpty(wid)) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initBase();
        initView();
        loadPingwei();
    }

    private void initView() {
        setTitle("评委列表");
        selfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; showPingwei later fills that same backing list
        // rather than creating a new adapter.
        pingweiAdapter = new PartyPingweiAdapter(R.layout.layout_item_user, new ArrayList<>(), this);
        pingweiAdapter.openLoadAnimation();
        selfRecyclerView.setAdapter(pingweiAdapter);
    }

    /**
     * Assigned in initView, which runs before loadPingwei, so showPingwei can rely on it being
     * set.
     */
    PartyPingweiAdapter pingweiAdapter;

    private void loadPingwei() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().pingweiList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                // The response code is only inspected when check accepts the response; otherwise
                // nothing is shown.
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        JSONArray array = reply.optJSONArray("list");
                        showPingwei(array);
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, "");
    }

    private void showPingwei(JSONArray array) {
        // Clearing first means a reply with no judges removes any list shown earlier instead of
        // leaving stale rows.
        pingweiAdapter.getData().clear();
        pingweiAdapter.notifyDataSetChanged();

        // A null list and an empty list are treated the same and give the "还没有评委" toast.
        if (array != null && array.length() > 0) {
            List<JSONObject> list = JsonUtils.array2List(array);
            pingweiAdapter.getData().addAll(list);
            pingweiAdapter.notifyDataSetChanged();
        } else {
            showToast("还没有评委");
        }
    }

    /**
     * item is one judge's JSON object from the list; its name, info, flag and uid fields are read
     * below.
     */
    public void clickPingwei(JSONObject item) {
        String[] listStr = {"查看评委", "查看评分"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(listStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into listStr: 0 for "查看评委", 1 for "查看评分".
                switch (which) {
                    case 0:
                        // 查看详情
                        AlertDialog.Builder builder = new AlertDialog.Builder(PingweiScoreActivity.this);
                        builder.setIcon(R.mipmap.icon_toushu1);
                        // 对应的评委信息
                        builder.setTitle(item.optString("name"));
                        builder.setMessage(item.optString("info"));
                        builder.setNegativeButton("好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The click dismisses the dialog through the alertDialog field
                                // assigned just below; since the dialog is not cancelable, this
                                // button is the only way to close it.
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        break;
                    case 1:
                        // 查看评分
                        showScore(item);
                        break;
                }
                // The chooser is dismissed after either choice, after the next dialog or page has
                // been started.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showScore(JSONObject item) {
        // The judge's flag selects which Party setting governs visibility, and only "30" opens the
        // page. For example, flag "20" with getFlagzy() "30" opens base +
        // "party/scorelist.aspx?prtid=" + wid + "&role=zhuanye&uid=" + uid + "&action=view". A
        // flag other than "10" or "20" does nothing and shows no toast.
        if ("10".equalsIgnoreCase(item.optString("flag"))) {
            // 评委独立
            if ("30".equalsIgnoreCase(party.getFlagdl())) {
                goWebpage(getHomeData().getConsts().getGalnodor_base()
                        + "party/scorelist.aspx?prtid=" + wid
                        + "&role=duli&uid=" + item.optString("uid") + "&action=view", "查看评分");
            } else {
                showToast("评委评分结果未设置为公开");
            }
        } else if ("20".equalsIgnoreCase(item.optString("flag"))) {
            // 指定专业委员会，
            if ("30".equalsIgnoreCase(party.getFlagzy())) {
                goWebpage(getHomeData().getConsts().getGalnodor_base()
                        + "party/scorelist.aspx?prtid=" + wid
                        + "&role=zhuanye&uid=" + item.optString("uid") + "&action=view", "查看评分");
            } else {
                showToast("评委评分结果未设置为公开");
            }
        }
    }
}
