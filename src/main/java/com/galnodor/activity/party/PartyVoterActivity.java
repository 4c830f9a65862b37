/*
 * Shows a party's participants page by page and lets the user search for users, add them, edit
 * them or delete them. Two adapters share one recycler view: voterAdapter holds participants and
 * userAdapter holds search results. showVoter and showUser each attach their adapter if it is not
 * already shown, and scroll paging runs only while voterAdapter is attached. loadVoters captures
 * the page it asks for and stores it in page only when the request succeeds. Adding or deleting a
 * participant, or an editor returning RESULT_OK, resets page and over and reloads from page 1.
 */
package com.galnodor.activity.party;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.UserAdapter;
import com.galnodor.activity.party.adapter.PartyVoterAdapter;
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

/**
 * Lists the guests or contestants of the party work passed in the "galnodor" extra. The party flag
 * picks the title, the menu, the tap options and the editor: "20" or "10". A non-empty search
 * shows users who can be added instead of the guest list.
 */
public class PartyVoterActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    PartyVoterAdapter voterAdapter;
    UserAdapter userAdapter;
    LinearLayoutManager linearLayoutManager;
    @BindView(R.id.search_input)
    EditText search_input;
    @BindView(R.id.clear_input)
    ImageView clear_input;
    int lastVisibleItem = 0;
    int page = 1;
    boolean over = false;
    /**
     * Built from the work's ext data in initView; its flag chooses the title, the menu, the tap
     * options and the editor.
     */
    public Party party = null;
    ClassicXB galnodor = null;
    String ctype = "voter";
    /**
     * Request code used for both editors; onActivityResult matches it after masking the code.
     */
    static final int RESULT_REFRESH = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        ButterKnife.bind(this);
        galnodor = (ClassicXB)getIntent().getSerializableExtra("galnodor");
        if(galnodor == null){
            showToast("未传递必须参数");
            finish();
        }else {
            initBase();
            initView();
            loadVoters();
        }
    }
    private void initView(){
        // Must be built before the flag checks below and before any click handler reads party.
        party = new Party(galnodor.getExt());
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0) {
                    // Besides the last row being visible, paging needs over to be false and
                    // voterAdapter to be attached, so search results never page.
                    if (lastVisibleItem + 1 == linearLayoutManager.getItemCount() && !over && selfRecyclerView.getAdapter() == voterAdapter) {
                        // page is raised only for the duration of the call. loadVoters copies it
                        // into requested and passes it on before returning, then page is restored.
                        // E.g. from page 1, page 2 is asked for, page goes back to 1, and becomes
                        // 2 only on success. After a failure, the next scroll asks for 2 again.
                        ++page;
                        loadVoters();
                        --page;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        voterAdapter = new PartyVoterAdapter(R.layout.layout_party_joiner,new ArrayList<JSONObject>(),this);
        voterAdapter.openLoadAnimation();
        userAdapter = new UserAdapter(R.layout.layout_item_user,new ArrayList<JSONObject>(),this);
        userAdapter.openLoadAnimation();
        // Flag "20" gets the invite menu; any other flag, including "10", gets the menu from
        // setVote.
        if("20".equalsIgnoreCase(party.getFlag())){
            setTitle("晚会嘉宾");
            setMenu("邀请", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While touched is set, further taps are ignored, so the popup is not shown
                    // twice.
                    if(touched) return;
                    touched = true;
                    sharePopup.showAtLocation(findViewById(R.id.menu_right), Gravity.TOP | Gravity.LEFT, 0, 0);
                }
            });
            // The shared link points at the joiner page for this work's wid.
            sharePopup = new SharePopup(this,galnodor.getTitle(),galnodor.getCover(),"邀请函",getHomeData().getConsts().getGalnodor_base() + "party/joiner.aspx?wid=" + galnodor.getWid(),getLoginUser().getUid());
            sharePopup.fkid = galnodor.getWid();
            sharePopup.stype = "galnodor";
            // Sized to the full screen.
            sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
            sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
            sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        }else {
            setTitle("参赛嘉宾");
            setVote();
        }

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action or Enter. Empty input goes back to the
                // participant list from page 1; any text runs a user search instead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtils.isEmpty(search_input.getEditableText().toString())) {
                        ctype = "voter";
                        page = 1;
                        over = false;
                        loadVoters();
                    } else {
                        ctype = "user";
                        searchUser();
                    }
                    return true;
                }
                return false;
            }
        });
        clear_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text; the list changes on the next search action.
                search_input.setText("");
            }
        });
        search_input.setHint("输入昵称或ID后搜索");
    }
    private void setVote(){
        setMenu("传播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(PartyVoterActivity.this);
                dialog.setIcon(R.mipmap.icon_toushu1);
                dialog.setTitle("提示");
                dialog.setMessage("确定要进入传播大赛编辑么？");
                dialog.setPositiveButton("进入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveVote();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // alertDialog is assigned just below, before the dialog is shown, so it is
                        // set by the time this button can be tapped.
                        alertDialog.dismiss();
                    }
                });
                alertDialog = dialog.create();
                // Not cancelable, so only the two buttons close it.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }
    private void moveVote(){
        loadingDialog.show("进入中...");
        HttpClient.getInstance().partyVoter(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                if (check(result)) {
                    if (result.optInt("code") == Constants.SUCCESS) {
                        Intent intent = new Intent(PartyVoterActivity.this, ClassicEditActivity.class);
                        // Opens the editor on the work id returned in the reply.
                        intent.putExtra("wid",result.optJSONObject("reply").optString("wid"));
                        startActivity(intent);
                        ActivityStack.getInstance().clearOther(PartyVoterActivity.this,false);
                    } else {
                        showToast(result.optString("msg"));
                    }
                }
            }
        },galnodor.getWid());
    }
    private void loadVoters(){
        loadingDialog.show("加载中...");
        // Captured so that the success handler commits exactly the page that was requested, even
        // though the scroll listener restores page right after this call.
        final int requested = page;
        HttpClient.getInstance().partyVoterList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                if (check(result)) {
                    if (result.optInt("code") == Constants.SUCCESS) {
                        // page moves only on success; after an error it keeps its old value.
                        page = requested;
                        showVoter(result.optJSONObject("reply").optJSONArray("list"));
                    } else {
                        showToast(result.optString("msg"));
                    }
                }
            }
        },galnodor.getWid(),page);
    }

    // 搜索好友
    private void searchUser() {
        loadingDialog.show("加载中...");
        Bundle params = new Bundle();
        // Search always asks for the first page with ctype 10; results are not paged.
        params.putInt("page", 1);
        params.putInt("ctype", 10);
        params.putString("key", search_input.getEditableText().toString());
        HttpClient.getInstance().searchXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                if (check(result)) {
                    if (result.optInt("code") == Constants.SUCCESS) {
                        showUser(result.optJSONObject("reply").optJSONArray("list"));
                    } else {
                        showToast(result.optString("msg"));
                    }
                }
            }
        }, params);
    }
    private void showUser(JSONArray list){
        // Each search replaces the previous results.
        userAdapter.getData().clear();
        userAdapter.notifyDataSetChanged();
        if(list != null && list.length() > 0){
            userAdapter.getData().addAll(JsonUtils.array2List(list));
            userAdapter.notifyDataSetChanged();
        }else {
            showToast("未搜索到该文友");
        }
        // Switches the list to search results only if they are not already attached.
        if (!(selfRecyclerView.getAdapter() instanceof UserAdapter)){
            selfRecyclerView.setAdapter(userAdapter);
        }
    }
    private void showVoter(JSONArray list){
        // Page 1 replaces the participants; later pages append.
        if(page == 1){
            voterAdapter.getData().clear();
            voterAdapter.notifyDataSetChanged();
        }
        if(list != null && list.length() > 0){
            voterAdapter.getData().addAll(JsonUtils.array2List(list));
            voterAdapter.notifyDataSetChanged();
        }else {
            // An empty or missing page stops scroll paging until a reset sets over back to false.
            over = true;
        }
        // Switches back from search results to the participant list if needed.
        if (!(selfRecyclerView.getAdapter() instanceof PartyVoterAdapter)){
            selfRecyclerView.setAdapter(voterAdapter);
        }
    }
    /**
     * Offers two choices for a user: position 0 adds them to the party, position 1 opens their
     * home page.
     */
    public void clickUser(final JSONObject item){

        String[] items = {"选中加入","查看用户"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        addPartyVoter(item);
                        break;
                    case 1:
                        gotoUserHome(item.optString("uid"));
                        break;

                }
                dialog.dismiss();
            }
        });

        builder.show();
    }
    private void addPartyVoter(JSONObject item){
        loadingDialog.show("添加中...");
        HttpClient.getInstance().addPartyVoter(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                // On success, reloads the list from page 1 and opens the editor for the added
                // user. When that editor returns RESULT_OK, the list reloads again.
                if(result.optInt("code") == Constants.SUCCESS){
                    page = 1;
                    over = false;
                    loadVoters();
                    editVoter(item);
                }else {
                    showToast(result.optString("msg"));
                }
            }
        },galnodor.getWid(),item.optString("uid"),item.optString("nick"),item.optString("avatar"),"0","","","");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits of the request code, which hold the code the caller passed; e.g.
        // 66536 % 65536 = 1000, which matches RESULT_REFRESH.
        int rc = requestCode%65536;
        switch (rc){
            case RESULT_REFRESH :
                // Cancelled edits leave the list untouched.
                if(resultCode != RESULT_OK) return;
                // Clears the search and reloads participants from page 1; showVoter then attaches
                // voterAdapter again if search results were showing.
                search_input.setText("");
                page = 1;
                over = false;
                loadVoters();
                break;
            default:
                super.onActivityResult(rc,resultCode,data);
                break;
        }
    }
    public void clickVoter(final JSONObject item){
        // Flag "20" offers edit, view and delete; flag "10" offers edit and delete. Any other flag
        // opens no dialog.
        if("20".equalsIgnoreCase(party.getFlag())){
            String[] items = {"修改编辑","查看享播","删除嘉宾"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case 0:
                            editVoter(item);
                            break;
                        case 1:
                            preview(item);
                            break;
                        case 2:
                            deleteVoter(item);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }else if("10".equalsIgnoreCase(party.getFlag())){
            String[] items = {"修改编辑","删除选手"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case 0:
                            editVoter(item);
                            break;
                        case 1:
                            deleteVoter(item);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }

    /**
     * The flag picks the editor and the row fields it receives. For any other flag nothing starts,
     * but the slide transition is still applied.
     */
    private void editVoter(JSONObject item){
        if("20".equalsIgnoreCase(party.getFlag())){
            Intent intent = new Intent(this,JoinerEditActivity.class);
            intent.putExtra("party",party);
            intent.putExtra("uid",item.optString("uid"));
            intent.putExtra("nick",item.optString("nick"));
            intent.putExtra("avatar",item.optString("avatar"));
            intent.putExtra("title",item.optString("title"));
            intent.putExtra("content",item.optString("content"));
            intent.putExtra("jianjie",item.optString("jianjie"));
            intent.putExtra("audio",item.optString("audio"));
            // Started for a result so that RESULT_OK from the editor reloads the list through
            // onActivityResult.
            startActivityForResult(intent,RESULT_REFRESH);
        }else  if("10".equalsIgnoreCase(party.getFlag())){
            Intent intent = new Intent(this,VoterEditActivity.class);
            intent.putExtra("party",party);
            intent.putExtra("uid",item.optString("uid"));
            intent.putExtra("nick",item.optString("nick"));
            intent.putExtra("avatar",item.optString("avatar"));
            intent.putExtra("saiqian",item.optString("saiqian"));
            intent.putExtra("title",item.optString("title"));
            intent.putExtra("content",item.optString("content"));
            intent.putExtra("alink",item.optString("alink"));
            startActivityForResult(intent,RESULT_REFRESH);
        }
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    private void deleteVoter(JSONObject item){
        loadingDialog.show("删除中...");
        HttpClient.getInstance().deletePartyVoter(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                // On success, the list is reset and reloaded from page 1, which drops the deleted
                // row.
                if(result.optInt("code") == Constants.SUCCESS){
                    page = 1;
                    over = false;
                    loadVoters();
                }else {
                    showToast(result.optString("msg"));
                }
            }
        },galnodor.getWid(),item.optString("uid"));
    }

}
