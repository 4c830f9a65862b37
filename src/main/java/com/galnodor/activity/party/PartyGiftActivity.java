/*
 * Shows a paged, searchable list of visitors to the party given by the wid extra. From it the user
 * can send flowers and, when the logged-in user's uid equals the uid extra, mute or unmute
 * visitors. onCreate checks both extras, initView wires scroll paging, search and clear, and
 * loadGift fetches one page. loadGift, loadMore and enableUser share page and over: page is the
 * page to request, over stops paging after an empty reply, and a search or successful mute change
 * resets both and restarts at page 1. Each reply's rows have their gift and nick fields rewritten
 * before they are appended to the adapter.
 */
package com.galnodor.activity.party;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.UserPayActivity;
import com.galnodor.activity.party.adapter.PartyGiftAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartyGiftActivity extends BaseActivity {
  @BindView(R.id.selfRecyclerView) RecyclerView selfRecyclerView;
  @BindView(R.id.clear_input) ImageView clear_input;
  @BindView(R.id.search_input) EditText search_input;

  PartyGiftAdapter adapter;
  LinearLayoutManager layoutManager;

  /**
   * Last visible adapter position, refreshed on every scroll and used to detect the bottom of the
   * list.
   */
  int lastVisibleItem = 0;
  int page = 1;

  /**
   * Set once a reply brings no rows; while true, loadMore issues no requests.
   */
  boolean over = false;
  /**
   * wid identifies the party in every request; uid is compared with the logged-in user to decide
   * whether organizer features are shown.
   */
  String wid,uid;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_party_dslist);
    ButterKnife.bind(this);

    wid = getIntent().getStringExtra("wid");
    uid = getIntent().getStringExtra("uid");
    // Returning right after finish keeps initBase, initView and loadGift from running without a
    // party or organizer id.
    if(StringUtils.isEmpty(wid) || StringUtils.isEmpty(uid)){
      showToast("未传递必须参数");
      finish();
      return;
    }
    initBase();
    initView();
    loadGift();
  }


  private void initView(){
      layoutManager = new LinearLayoutManager(this);
      selfRecyclerView.setLayoutManager(layoutManager);
      adapter = new PartyGiftAdapter(R.layout.layout_party_voter, new ArrayList<>(),this);
      adapter.openLoadAnimation();
      selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          lastVisibleItem = layoutManager.findLastVisibleItemPosition();
          // Loads more only when scrolling stops with the last row visible. For example, with 20
          // rows the last position is 19, and 19 + 1 == 20 triggers loadMore.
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
      search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Accepts the keyboard's search action or an Enter key; event is null for most IME
          // actions, hence the check. Resetting page and over makes the page-1 branch clear the
          // old rows.
          if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                  (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            page = 1;
            over = false;
            loadGift();
            return true;

          }
          return false;
        }
      });
      setMenu("说明",new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showToast("送花属于自愿行为，感谢您的支持");
        }
      });
      clear_input.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          search_input.setText("");
        }
      });
      setTitle("在线送花");
  }

  private void loadGift(){
    // The search text is read on every call, so paging keeps using whatever is currently in the
    // box.
    String name = search_input.getEditableText().toString();
    loadingDialog.show("加载中...");
    // loadMore steps page back right after this call, so the number actually sent is captured here
    // and written back only when the reply succeeds. For example, page 1 becomes 2 for the
    // request, returns to 1, and becomes 2 again on success.
    final int requested = page;
    HttpClient.getInstance().partyUser(new DefaultObserver<JSONObject>(this){
      @Override
      public void onNext(JSONObject jsonObject) {
        if(check(jsonObject)){
          if(jsonObject.optInt("code")== Constants.SUCCESS){
            page = requested;
            JSONArray voters = jsonObject.optJSONObject("reply").optJSONArray("list");
            // The first page replaces the list and refreshes the title with the total visitor
            // count from the reply.
            if(page==1){
              adapter.getData().clear();
              adapter.notifyDataSetChanged();
              setTitle("在线送花（访客"+jsonObject.optJSONObject("reply").optString("total")+"人）");
            }
            // On page 1 the rows have already been cleared, so a search with no match shows an
            // empty list; on any page, paging stops here.
            if(voters==null || voters.length()<=0){
              over = true;
              return;
            }
            try{
              for(int i=0;i<voters.length();i++){
                // A gift count of "0" becomes a notice that nobody has sent flowers. Any other
                // value, such as "3", becomes a "received 3 flowers" text in the row itself.
                if("0".equalsIgnoreCase(voters.optJSONObject(i).optString("gift"))){
                  voters.optJSONObject(i).put("gift","暂时没有人给您送花");
                }else{
                  voters.optJSONObject(i).put("gift","收到"+voters.optJSONObject(i).optString("gift")+"朵鲜花");
                }

                // the organizer also sees whether each visitor may chat
                if(getLoginUser().getUid().equalsIgnoreCase(uid)){
                  // Only "yes" marks the visitor as allowed to speak; any other or missing chat
                  // value marks them muted.
                  if("yes".equalsIgnoreCase(voters.optJSONObject(i).optString("chat"))){
                    voters.optJSONObject(i).put("nick",voters.optJSONObject(i).optString("nick")+"（可发言）");
                  }else{
                    voters.optJSONObject(i).put("nick",voters.optJSONObject(i).optString("nick")+"（已禁言）");
                  }

                }

              }
            }catch (Exception e){
              // A put failure stops rewriting the remaining rows, but the rows are still appended
              // below, partly rewritten.
              LogUtils.e(e);
            }

            selfRecyclerView.setVisibility(View.VISIBLE);
            // New rows go after the existing ones; only page 1 clears first.
            adapter.getData().addAll(JsonUtils.array2List(voters));
            adapter.notifyDataSetChanged();
          }else{
            // On a failed code, page is not written back, so the next scroll asks for the same
            // page again.
            DialogUtils.showToast(PartyGiftActivity.this,jsonObject.optString("msg"));
          }
        }
      }
    },wid,name,page);
  }

  private void loadMore(){
    // Once over is set, page stops advancing until a search or enableUser resets it.
    if(!over){
      // The incremented value exists only while loadGift builds its request; the callback decides
      // whether it sticks.
      page++;
      loadGift();
      page--;
    }
  }

  public void goGift(String toid){
      // Only the organizer gets the action menu; anyone else goes straight to the flower payment
      // screen for that visitor.
      if(uid.equalsIgnoreCase(getLoginUser().getUid())){
        String[] menu = {"礼品送花", "禁止发言", "恢复发言", "查看资料"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(menu, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch (which) {
              case 0:
                // The payment screen receives the party-payment flag, the recipient as toid, the
                // party as fkid, and this screen's name as from.
                Intent intent = new Intent(PartyGiftActivity.this, UserPayActivity.class);
                intent.putExtra("flag", Constants.PAY_PARTY);
                intent.putExtra("toid", toid);
                intent.putExtra("fkid", wid);
                intent.putExtra("from", "PartyGiftActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
              case 1:
                // "no" mutes the visitor and "yes" restores speaking rights.
                enableUser(wid, toid, "no");
                break;
              case 2:
                enableUser(wid, toid, "yes");
                break;
              case 3:
                gotoUserHome(toid);
                break;
            }
            dialog.dismiss();
          }
        });
        builder.show();

      }else{
        Intent intent = new Intent(PartyGiftActivity.this, UserPayActivity.class);
        intent.putExtra("flag", Constants.PAY_PARTY);
        intent.putExtra("toid", toid);
        intent.putExtra("fkid", wid);
        intent.putExtra("from", "PartyGiftActivity");
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
      }
  }

  /**
   * The wid parameter hides the field of the same name; both callers pass the field itself.
   */
  private void enableUser(String wid, String toid, String flag){
    loadingDialog.show("设置中...");
    HttpClient.getInstance().partyEnable(new DefaultObserver<JSONObject>(this) {
      @Override
      public void onNext(JSONObject jsonObject) {
        if(check(jsonObject)) {
          if (jsonObject.optInt("code") == Constants.SUCCESS) {
            showToast("设置成功");
            // After a successful change, paging restarts and the list is cleared and reloaded, so
            // the updated speaking tags appear.
            page = 1;
            over = false;
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            loadGift();

          } else {
            showToast(jsonObject.optString("msg"));
          }
        }
      }
    }, wid, toid, flag);
  }
}
