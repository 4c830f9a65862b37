/*
 * Loads a party's ranking from HttpClient.partyRank one page at a time and shows it in a single
 * RecyclerView, using one of two adapters picked by the party flag. onCreate reads the intent
 * extras. initUI then wires the scroll listener, the adapters and the menu before the first
 * loadPartyRank call. Scrolling to the last row calls loadMore, which asks for the next page. The
 * page-one reply also installs the score menu or the share popup, and showGuest or showVoters add
 * rows until an empty list sets over.
 */
package com.galnodor.activity.party;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.UserPayActivity;
import com.galnodor.activity.party.adapter.PartyJoinerAdapter;
import com.galnodor.activity.party.adapter.RankVoterAdapter;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Party;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Ranking screen for the Party built from the ClassicXB passed as "galnodor". Flag "20" shows a
 * paged guest list and flag "10" shows a paged score ranking. The page, over and sharePopup state
 * is shared by both modes.
 */
public class PartyRankActivity extends BaseActivity {
    /**
     * Position of the last visible row, refreshed on every scroll callback and compared with the
     * item count to detect the end of the list.
     */
    int lastVisibleItem = 0;
    /**
     * Its label is flipped on click, which also redraws the voter rows. Guest mode hides it, and
     * score mode shows it only when page one has rows.
     */
    @BindView(R.id.button)
    public TextView button;
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    LinearLayoutManager layoutManager;
    /**
     * 1-based number of the page last loaded. loadMore raises it only for the length of the
     * request, and onNext stores the requested number, so it changes only when a reply succeeds.
     */
    int page = 1;
    /**
     * Set once a page comes back empty, after which loadMore stops requesting pages.
     */
    boolean over = false;
    PartyJoinerAdapter joinerAdapter;
    RankVoterAdapter voterAdapter;
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;

    Party party = null;
    ClassicXB galnodor = null;
    /**
     * Read from the "admin" extra with false as the default. Together with socialAdmin(), it
     * decides whether goSetting opens the settings screen.
     */
    boolean admin=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_rank);
        ButterKnife.bind(this);

        // The "galnodor" extra is required: getExt() is called on it right away, so starting this
        // screen without it throws.
        galnodor= (ClassicXB) getIntent().getSerializableExtra("galnodor");
        admin=getIntent().getBooleanExtra("admin",false);
        // The Party is built from the ext value of the ClassicXB, and its flag picks the mode both
        // in initUI and in every reply.
        party=new Party(galnodor.getExt());

        initBase();
        initUI();
    }

    private void initUI() {
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));
        layoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(layoutManager);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Only an idle scroll that ends on the last row loads more. For example, with 20
                // rows, lastVisibleItem 19 gives 19 + 1 == 20, which triggers loadMore. On an
                // empty list the position is -1 and -1 + 1 equals the count of 0, so the count
                // check stops that case from matching.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (layoutManager.getItemCount() > 0) && (lastVisibleItem + 1 == layoutManager.getItemCount())) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Both adapters are built in either mode, but only the one matching the flag is attached
        // to the list.
        voterAdapter = new RankVoterAdapter(R.layout.layout_party_voter,new ArrayList<JSONObject>(),this,party);
        voterAdapter.openLoadAnimation();

        joinerAdapter = new PartyJoinerAdapter(R.layout.layout_party_joiner, new ArrayList<JSONObject>(), this);
        joinerAdapter.openLoadAnimation();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the label between its two texts, then redraws the voter rows.
                if (button.getText().toString().equalsIgnoreCase("展开")) {
                    button.setText("收起");
                } else {
                    button.setText("展开");
                }
                voterAdapter.notifyDataSetChanged();
            }
        });
        // A flag other than "20" or "10" sets no title and no adapter, but the rank is still
        // requested.
        if (party.getFlag().equalsIgnoreCase("20")) {//邀请
            setTitle("嘉宾列表");
            selfRecyclerView.setAdapter(joinerAdapter);
            // The share popup exists only after the page-one reply arrives, so goInvite answers
            // earlier taps with a wait message.
            setMenu("邀请", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goInvite();
                }
            });
        } else if (party.getFlag().equalsIgnoreCase("10")) {//投票
            setTitle("评分排行");
            selfRecyclerView.setAdapter(voterAdapter);
        }
        loadPartyRank();
    }

    /**
     * Builds a seven-item dialog from the pingwei object of the page-one reply, or shows a retry
     * toast if that object is null. Items 0 to 2 open a judge web page only when the matching
     * party weight is above 0. The user id is appended as the pingwei parameter to the URL the
     * server sent.
     */
    private void showScore(JSONObject pingwei) {
        if (pingwei==null){
            showToast("请稍后再试");
            return;
        }
        final String[] items = {"大众评委打分", "独立评委打分", "专业评委打分","邀请朋友参与", "查看评分规则", "显示评分项目","查看评分进度"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://大众评委打分
                        // With -1 as the fallback of getInteger, this judge type is treated as off
                        // unless its weight is above 0.
                        if (getInteger(party.getDazhong(),-1)>0) {
                            goWebpage(pingwei.optString("dazhong")+"&pingwei="+getLoginUser().getUid(), "大众评委");
                        }else {
                            showToast("未开启大众评委打分");
                        }
                        break;
                    case 1:
                        if (getInteger(party.getDuli(),-1)>0) {
                            goWebpage(pingwei.optString("duli")+"&pingwei="+getLoginUser().getUid(), "独立评委");
                        }else{
                            showToast("未开启独立评委打分");
                        }
                        break;
                    case 2:
                        if (getInteger(party.getZhuanye(),-1)>0) {
                            goWebpage(pingwei.optString("zhuanye")+"&pingwei="+getLoginUser().getUid(), "专业评委");
                        }else{
                            showToast("未开启专业评委打分");
                        }
                        break;
                    case 3: //邀请参与
                        // Score mode never builds a share popup from the reply, so this item
                        // creates one from the title, cover and path of galnodor before goInvite
                        // shows it.
                        sharePopup=new SharePopup(PartyRankActivity.this,galnodor.getTitle()+"，邀请您来助力。",galnodor.getCover(),"感谢参与",galnodor.getPath(),getLoginUser().getUid());
                        goInvite();
                        break;
                    case 4:
                        showFlag10Notify();
                        break;
                    case 5:
                        //设置
                        goSetting();
                        break;
                    case 6:
                        pingweiScore();
                        break;
                }
                // The dialog closes after any choice, including ones that only show a toast.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void pingweiScore() {
        Intent intent=new Intent(this,PingweiScoreActivity.class);
        intent.putExtra("party",party);
        intent.putExtra("wid",galnodor.getWid());
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void goSetting() {
        // Only an admin from the intent or a user for whom socialAdmin() holds may open the
        // settings. Anyone else gets a toast.
        if (admin||socialAdmin()){
            Intent intent=new Intent(this, PartySettingActivity.class);
            intent.putExtra("galnodor",galnodor);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }else{
            showToast("请联系群主设置");
        }
    }

    private void showFlag10Notify() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("公告");
        // The message lists, one per line, each weighted item returned by getVoteItems.
        String rule="本活动按以下规则进行评选：\r\n\r\n"+getVoteItems(party)+"\r\n\r\n按分钟实时统计最新排名。";
        builder.setMessage(rule);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the shared alertDialog field, which holds the dialog created
                // just below before any click can happen.
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Adds a line for each of five weights, in a fixed order, whose getInteger value is above 0.
     * Lines are joined by CRLF with no leading break. For example, dazhong 60, duli 0 and zhuanye
     * 40 give two lines, the 60% one first and then the 40% one. When every weight is off, the
     * result is an empty string.
     */
    private String getVoteItems(Party party) {
        String rules="";
        if (getInteger(party.getDazhong(),0)>0){
            if (StringUtils.isEmpty(rules)){
                rules="大众评委打分，权重占比"+party.getDazhong()+"%";
            }else{
                rules+="\r\n大众评委打分，权重占比"+party.getDazhong()+"%";
            }
        }
        if (getInteger(party.getDuli(),0)>0){
            if (StringUtils.isEmpty(rules)){
                rules="独立评委打分，权重占比"+party.getDuli()+"%";
            }else{
                rules+="\r\n独立评委打分，权重占比"+party.getDuli()+"%";
            }
        }
        if (getInteger(party.getZhuanye(),0)>0){
            if (StringUtils.isEmpty(rules)){
                rules="专业评委打分，权重占比"+party.getZhuanye()+"%";
            }else{
                rules+="\r\n专业评委打分，权重占比"+party.getZhuanye()+"%";
            }
        }
        if (getInteger(party.getSaiqian(),0)>0){
            if (StringUtils.isEmpty(rules)){
                rules="赛前表现评分，权重占比"+party.getSaiqian()+"%";
            }else{
                rules+="\r\n赛前表现评分，权重占比"+party.getSaiqian()+"%";
            }
        }
        if (getInteger(party.getDashang(),0)>0){
            if (StringUtils.isEmpty(rules)){
                rules="礼物送花积分，权重占比"+party.getDashang()+"%";
            }else{
                rules+="\r\n礼物送花积分，权重占比"+party.getDashang()+"%";
            }
        }
        return rules;
    }


    private void loadMore() {
        if (!over) {
            // Requests page + 1 while page still names the page shown. Restoring it right after
            // the call leaves page unchanged until onNext confirms success, so a failed request is
            // retried for the same page.
            page++;
            loadPartyRank();
            page--;
        }
    }

    private void loadPartyRank() {
        loadingDialog.show("加载中...");
        // Captured now because loadMore restores page before the reply arrives.
        final int requested = page;
        HttpClient.getInstance().partyRank(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)){
                    if (jsonObject.optInt("code")==Constants.SUCCESS){
                        // Page moves forward only on a success code. An error code shows the
                        // server msg and leaves page as it was.
                        page = requested;
                        JSONObject reply=jsonObject.optJSONObject("reply");
                        if ("10".equalsIgnoreCase(party.getFlag())){//投票
                            // Page one installs the score menu, whose handler keeps the pingwei
                            // object of this reply.
                            if (page==1){
                                setMenu("评分", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showScore(reply.optJSONObject("pingwei"));
                                    }
                                });
                            }
                            showVoters(reply.optJSONArray("list"));
                        }else if ("20".equalsIgnoreCase(party.getFlag())){
                            if (page==1){
                                // Guest mode hides the toggle and builds the share popup from the
                                // share block of the reply, with Jsoup stripping HTML from the
                                // title.
                                button.setVisibility(View.GONE);
                                JSONObject share=reply.optJSONObject("share");
                                sharePopup = new SharePopup(PartyRankActivity.this, Jsoup.parse(share.optString("title")).text(), share.optString("cover"), share.optString("info"), share.optString("url"),getLoginUser().getUid());
                            }
                            showGuest(reply.optJSONArray("list"));
                        }
                    }else{
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, party.getWid(), page);
    }

    private void showGuest(JSONArray list) {
        // Page one replaces the rows and later pages append to them. A missing or empty list sets
        // over, so on page one the list stays empty.
        if (page==1){
            joinerAdapter.getData().clear();
        }
        if (list!=null&&list.length()>0){
            joinerAdapter.getData().addAll(JsonUtils.array2List(list));
        }else{
            over=true;
        }
        joinerAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the voter rows in the same way as showGuest. In addition, page one shows the toggle
     * button only when it has rows.
     */
    private void showVoters(JSONArray list) {
        if (page==1){
            voterAdapter.getData().clear();
            if (list!=null&&list.length()>0){
                button.setVisibility(View.VISIBLE);
            }else{
                button.setVisibility(View.GONE);
            }
        }
        if (list!=null&&list.length()>0){
            voterAdapter.getData().addAll(JsonUtils.array2List(list));
        }else{
            over=true;
        }
        voterAdapter.notifyDataSetChanged();
    }

    public void goInvite(){
        if (sharePopup == null) {
            showToast("请稍后再邀请");
        }else{
            showShareDialog();
        }
    }

    private void showShareDialog() {
        // Tags the share with the party wid and the "galnodor" type, then shows it at full screen
        // size, anchored to the right menu view.
        sharePopup.fkid = party.getWid();
        sharePopup.stype = "galnodor";
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(findViewById(R.id.menu_right), Gravity.TOP|Gravity.LEFT, 0, 0);
    }

    /**
     * Shows the given text in a non-cancelable details dialog, reusing the shared alertDialog
     * field as showFlag10Notify does.
     */
    public void showGuster(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("详情");
        builder.setMessage(msg);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Opens UserPayActivity for the uid of the given row, with PAY_PARTY as the flag, the party
     * wid as fkid and this screen named in "from".
     */
    public void showMenu(JSONObject obj) {
        Intent intent = new Intent(this, UserPayActivity.class);
        intent.putExtra("flag", Constants.PAY_PARTY);
        intent.putExtra("toid", obj.optString("uid"));
        intent.putExtra("fkid", party.getWid());
        intent.putExtra("from", "PartyRankActivity");
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


}
