/*
 * Lists the parties of the group passed in the intent, page by page. A tapped party is either
 * opened for editing or linked to the group, depending on the function extra. loadParty requests
 * the current page and posts the reply list to the activity handler under REPLY_PARTY;
 * handlerMessage then clears, fills, shows the empty view, or marks the list finished. page is the
 * page being requested and loadedPage the last one whose rows were appended, so a failed page is
 * asked for again on the next scroll. onResume resets paging and reloads from page 1 whenever
 * group is set.
 */
package com.galnodor.activity.party;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.party.adapter.PartyAdapter;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartyListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
  @BindView(R.id.selfRecyclerView) RecyclerView selfRecyclerView;
  @BindView(R.id.data_no) LinearLayout noData;

  PartyAdapter adapter;
  LinearLayoutManager layoutManager;

  /**
   * Message code that lets handlerMessage pick out party-list replies.
   */
  final int REPLY_PARTY = 10001;
  int lastVisibleItem = 0;
  int page = 1;
  /**
   * Advances only after a page's rows are appended, unlike page, which moves as soon as a request
   * is made.
   */
  int loadedPage = 0;

  boolean over = false;

  Group group = null;
  String function = "";
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_party_list);
    ButterKnife.bind(this);
    initBase();
    group = (Group)getIntent().getSerializableExtra("group");
    function = getIntent().getStringExtra("function");
    // function must be non-empty; values other than "edit" and "relative" leave item taps without
    // effect.
    if(group==null || StringUtils.isEmpty(function)){
      showToast("未传递必须参数");
      finish();
      return;
    }
    initView();
    loadParty();
  }


  private void initView(){
      layoutManager = new LinearLayoutManager(this);
      selfRecyclerView.setLayoutManager(layoutManager);
      adapter = new PartyAdapter(R.layout.layout_item_party, new ArrayList<>(),this);
      adapter.openLoadAnimation();
      selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          lastVisibleItem = layoutManager.findLastVisibleItemPosition();
          // Same bottom-of-list check as the gift list: idle scroll state with the last row
          // visible.
          if (newState == RecyclerView.SCROLL_STATE_IDLE && (layoutManager.getItemCount() > 0)
                  && (lastVisibleItem + 1 == layoutManager.getItemCount())) {
            loadMore();
          }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
      });
      selfRecyclerView.setAdapter(adapter);
      setTitle("直播列表");
      // Without a wid extra, the edit screen is opened for a new party in this group.
      setMenu("新建",new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(PartyListActivity.this, PartyEditActivity.class);
          intent.putExtra("grpid",group.getGrpid());
          intent.putExtra("admin",true);
          startActivity(intent);
        }
      });
      adapter.setOnItemClickListener(this);
  }

  private void loadMore(){
      if(!over){
        // For example, with loadedPage 2 this requests page 3; if that reply fails, loadedPage
        // stays 2 and the next scroll asks for page 3 again.
        page = loadedPage + 1;
        loadParty();
      }
  }

  private void loadParty(){
    loadingDialog.show("加载中...");
    HttpClient.getInstance().partyList(new DefaultObserver<JSONObject>(this) {
      @Override
      public void onNext(JSONObject jsonObject) {
          if(check(jsonObject)){
            if(jsonObject.optInt("code")== Constants.SUCCESS){
              // The list may be null when the reply has none; handlerMessage treats that the same
              // as an empty page.
              getHandler().sendMessage(getHandler().obtainMessage(REPLY_PARTY,jsonObject.optJSONObject("reply").optJSONArray("list")));
            }else{
              showToast(jsonObject.optString("msg"));
            }
          }
      }
    },group.getGrpid(),page);
  }

  @Override
  protected void handlerMessage(Message msg) {
      if(msg.what==REPLY_PARTY){
        JSONArray list = (JSONArray)msg.obj;
        // Clearing on page 1 makes the reload in onResume replace the rows instead of duplicating
        // them.
        if(page == 1){
          adapter.getData().clear();
        }
        // An empty first page swaps in the no-data view; an empty later page only stops paging and
        // keeps the rows already shown.
        if(list==null || list.length()<=0){
          if(page==1){
            noData.setVisibility(View.VISIBLE);
            selfRecyclerView.setVisibility(View.GONE);
          }
          over = true;
          return;
        }else{
          noData.setVisibility(View.GONE);
          selfRecyclerView.setVisibility(View.VISIBLE);
        }
        adapter.getData().addAll(JsonUtils.array2List(list));
        loadedPage = page;
        adapter.notifyDataSetChanged();
      }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      JSONObject party = (JSONObject)adapter.getItem(position);
      // Edit mode passes the party's prtid as wid so the edit screen opens that existing party.
      if("edit".equalsIgnoreCase(function)){
        Intent intent = new Intent(PartyListActivity.this, PartyEditActivity.class);
        intent.putExtra("grpid",group.getGrpid());
        intent.putExtra("admin",true);
        intent.putExtra("wid",party.optString("prtid"));
        startActivity(intent);
      }else if("relative".equalsIgnoreCase(function)){
          loadingDialog.show("关联中...");
          HttpClient.getInstance().joinParty(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                // In link mode, success stores the prtid in the group and returns through
                // backClick, which hands the updated group back to the caller.
                if(jsonObject.optInt("code")!= Constants.SUCCESS){
                  showToast(jsonObject.optString("msg"));
                  return;
                }
                group.setPrtid(party.optString("prtid"));
                showToast("关联成功");
                backClick();
            }
          },party.optString("prtid"),group.getGrpid(),"10");
      }
  }

  @Override
  protected void onResume() {
      super.onResume();
      // group is null only when onCreate finished early for missing extras, so no request is made
      // then.
      if(group!=null){
        page = 1;
        loadedPage = 0;
        over = false;
        loadParty();
      }

  }

  @Override
  public void backClick() {
    // Only link mode returns a result, carrying the group object with any newly set prtid.
    if("relative".equalsIgnoreCase(function)){
      Intent intent = new Intent();
      intent.putExtra("group",group);
      setResult(Activity.RESULT_OK,intent);
    }
    finish();
  }
}
