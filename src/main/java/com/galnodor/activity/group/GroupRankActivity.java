/*
 * Shows a group's score ranking, with a header card and a list that can be switched between
 * all-time, year and month tabs. Tab state lives in rankFlag, rankPage and rankOver: each show
 * method greys all tabs with clearRank, highlights its own tab, resets paging to page 1, sets
 * rankFlag and calls loadRank. loadRank requests the page for the group's tag and flag, and
 * showRank clears the list on page 1 before adding rows. The Group object comes as the "group"
 * serializable extra, and the screen closes if it is absent.
 */
package com.galnodor.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.group.adapter.GroupRankAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupRankActivity extends BaseActivity {

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;

    RelativeLayout rankHeader;
    GroupRankAdapter rankAdapter;

    /**
     * Values sent as the flag in groupRankList requests; rankFlag holds one of them, or "" before
     * the first load.
     */
    final String RANK_ALL = "all", RANK_YEAR = "year", RANK_MONTH = "month";

    /**
     * Page number sent with each request; showRank clears the existing rows only when this is 1.
     */
    int rankPage = 1;
    /**
     * Set once a page comes back with no rows.
     */
    boolean rankOver = false;
    String rankFlag = "";
    Group group = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_group_rank);
        ButterKnife.bind(this);

        group = (Group) getIntent().getSerializableExtra("group");
        if(group == null){
            showToast("未传递必须参数");
            finish();
            return;
        }

        initBase();
        initView();
        // rankFlag is still "", so this first call always loads the all-time list.
        showRankAll();
    }

    private void initView() {
        selfRecyclerView.setLayoutManager(new LinearLayoutManager(GroupRankActivity.this));
        // Inflated with no parent because it is added to the adapter as a header view, not to a
        // layout.
        rankHeader = (RelativeLayout) LayoutInflater.from(GroupRankActivity.this).inflate(R.layout.layout_rank_header, null);
        rankAdapter = new GroupRankAdapter(R.layout.layout_rank_item, new ArrayList<>(), GroupRankActivity.this);
        rankAdapter.openLoadAnimation();
        rankAdapter.addHeaderView(rankHeader);
        // Hidden until showRankHeader, called at the end of initView, fills it and shows it again.
        rankHeader.setVisibility(View.GONE);
        selfRecyclerView.setAdapter(rankAdapter);

        // The group's tag also serves as the ranking key in loadRank.
        setTitle(group.getTag()+"（排行）");
        setMenu("贡献榜", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupRankActivity.this, MemberRankActivity.class);
                intent.putExtra("group", group);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        showRankHeader();
    }

    private void showRankHeader(){
        rankHeader.setVisibility(View.VISIBLE);
        //头像
        ImageView avatar = (ImageView) rankHeader.findViewById(R.id.avatar);
        ImageUtils.displayImage(group.getLogo(), avatar);
        //社群名称
        TextView nick = (TextView) rankHeader.findViewById(R.id.nick);
        nick.setText(group.getName());
        //观看详情
        rankHeader.findViewById(R.id.detail).setVisibility(View.GONE);
        //总榜
        rankHeader.findViewById(R.id.total).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRankAll();
            }
        });
        rankHeader.findViewById(R.id.year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRankYear();
            }
        });
        //规则
        TextView rule = (TextView) rankHeader.findViewById(R.id.rule);
        rule.setText("规则");
        rankHeader.findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRule();
            }
        });
        rankHeader.findViewById(R.id.month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRankMonth();
            }
        });

        // A score of "0", or a rank of 0 or -1, shows the encouragement text instead of a rank;
        // for example a score of 120 and rank 3 show "积120分，排第3名".
        if("0".equalsIgnoreCase(String.valueOf(group.getScore())) || group.getRank()==0 || group.getRank()==-1) {
            TextView rank = (TextView) rankHeader.findViewById(R.id.rank);
            rank.setText("暂无积分排名，要加油💪哦！");
        } else {
            TextView rank = (TextView) rankHeader.findViewById(R.id.rank);
            rank.setText("积"+group.getScore()+"分，排第"+group.getRank()+"名");
        }
    }

    private void showRule() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GroupRankActivity.this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("积分规则");
        builder.setMessage("\r\n社群红包：每次奖2分\r\n新人入群：首次奖5分\r\n帖子浏览：每50次预览奖3分\r\n社群聊天：每日首聊奖2分\r\n分享帖子：每日首次分享奖1分\r\n打赏帖子：每次奖3分\r\n论坛签到：每日奖1分\r\n点赞帖子：每次奖1分\r\n评论帖子：每帖首次评论奖2分\r\n发表帖子：每日首次发帖奖3分");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the alertDialog field assigned a few lines below; the button can be pressed
                // only after show, so it is set by then.
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        // Not cancelable, so only the button closes the rules dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void showRankMonth(){
        // Tapping the month tab again does nothing, unlike showRankAll, which also reloads when
        // its list is empty.
        if(RANK_MONTH.equalsIgnoreCase(rankFlag)) {
            return;
        }

        clearRank();
        TextView month = (TextView) rankHeader.findViewById(R.id.month);
        month.setTextColor(getResources().getColor(R.color.white));

        // Resets paging so showRank replaces the previous tab's rows instead of adding to them.
        rankPage = 1;
        rankOver = false;
        rankFlag = RANK_MONTH;
        loadRank();
    }

    private void showRankYear(){
        if(RANK_YEAR.equalsIgnoreCase(rankFlag)) {
            return;
        }

        clearRank();
        TextView year = (TextView) rankHeader.findViewById(R.id.year);
        year.setTextColor(getResources().getColor(R.color.white));

        rankPage = 1;
        rankOver = false;
        rankFlag = RANK_YEAR;
        loadRank();
    }

    private void showRankAll() {
        // Skips the reload only when "all" is selected and rows are already shown, so tapping it
        // again after an empty result asks again.
        if(RANK_ALL.equalsIgnoreCase(rankFlag) && rankAdapter.getData().size()>0) {
            return;
        }

        clearRank();
        TextView total = (TextView) rankHeader.findViewById(R.id.total);
        total.setTextColor(getResources().getColor(R.color.white));

        rankPage = 1;
        rankOver = false;
        rankFlag = RANK_ALL;
        loadRank();
    }

    /**
     * Greys all three tabs; each caller then turns its own tab white, so exactly one tab looks
     * selected.
     */
    private void clearRank(){
        TextView total = (TextView) rankHeader.findViewById(R.id.total);
        total.setTextColor(getResources().getColor(R.color.lightgray));
        TextView year = (TextView) rankHeader.findViewById(R.id.year);
        year.setTextColor(getResources().getColor(R.color.lightgray));

        TextView month = (TextView) rankHeader.findViewById(R.id.month);
        month.setTextColor(getResources().getColor(R.color.lightgray));
    }

    private void showRank(JSONArray array) {
        // A null list leaves the current rows, even those of the previous tab, and rankOver
        // unchanged.
        if(array == null) {
            return;
        }

        //如果是第1页 先清空
        if(rankPage == 1) {
            rankAdapter.getData().clear();
        }
        rankAdapter.getData().addAll(JsonUtils.array2List(array));
        rankAdapter.notifyDataSetChanged();

        // An empty page on page 1 has already cleared the list above, so the tab shows no rows.
        if(array.length()==0) {
            rankOver = true;
        }
    }

    private void loadRank() {
        loadingDialog.show("加载中...");
        // Arguments are page, group tag and flag, in that order; rankFlag must already be set by
        // the calling show method.
        HttpClient.getInstance().groupRankList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(check(jsonObject)) {
                    if(jsonObject.optInt("code") == Constants.SUCCESS) {
                        jsonObject = jsonObject.optJSONObject("reply");
                        // Uses the base class's getJSONArray helper, not optJSONArray; showRank
                        // handles a null result.
                        JSONArray array = GroupRankActivity.this.getJSONArray(jsonObject, "list");
                        showRank(array);
                    } else {
                        GroupRankActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, rankPage, group.getTag(), rankFlag);
    }

}
