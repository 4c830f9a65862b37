/*
 * Lists the judges of one contest and lets the organizer search users, add or edit judges, toggle
 * a judge's status, view scores and share an invite link. The contest id and flag come from the
 * launching intent. Flag "10" picks the independent-judge title, share role and score role, and
 * any other value picks the professional ones. One RecyclerView switches between two adapters: the
 * judge list from loadPingwei and the user results from searchUser. Which one shows depends on
 * whether the search box is empty when a search is submitted. Edits come back through
 * onActivityResult, which clears the box and reloads the judges; status toggles reload them after
 * the server replies.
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
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.UserAdapter;
import com.galnodor.activity.party.adapter.PartyPingweiAdapter;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartyPingweiActivity extends BaseActivity{
    String wid="";//大赛id
    String flag="";//10独立评委，其余为专业评委
    /**
     * Passed only into the grpid parameter of the invite link.
     */
    String grpid="";
    /**
     * Image handed to the share popup.
     */
    String cover="";
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.search_input)
    EditText search_input;
    @BindView(R.id.clear_input)
    ImageView clear_input;
    /**
     * Both adapters live for the whole activity and only the one set on selfRecyclerView is
     * visible, so pingweiAdapter keeps the judge list while search results are shown.
     */
    PartyPingweiAdapter pingweiAdapter;
    UserAdapter userAdapter;
    /**
     * Request code for PingweiEditActivity, not a result code; onActivityResult matches it to
     * reload the judges.
     */
    static final int RESULT_REFRESH=1000;
    String ctype="pingwei";//user,pingwei

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        ButterKnife.bind(this);
        wid=getIntent().getStringExtra("wid");
        flag=getIntent().getStringExtra("flag");
        grpid=getIntent().getStringExtra("grpid");
        cover=getIntent().getStringExtra("cover");
        // The list request needs both the contest id and the flag, so without them the activity
        // closes before initView and loadPingwei run.
        if(StringUtils.isEmpty(wid)||StringUtils.isEmpty(flag)){
            showToast("未传递必须参数");
            finish();
            return;
        }
        initBase();
        initView();
        loadPingwei();
    }

    private void initView(){
        if("10".equalsIgnoreCase(flag)){
            setTitle("独立评委");
            // Independent judges get role=duli in the invite link, and the URL base comes from the
            // home config.
            sharePopup = new SharePopup(this, "邀请您为大赛评分", cover, "独立评委", getHomeData().getConsts().getGalnodor_base() + "party/scorelist.aspx?prtid=" + wid + "&role=duli&grpid=" + grpid, getLoginUser().getUid());
        }else{
            setTitle("专业评委");
            sharePopup = new SharePopup(this, "邀请您为大赛评分", cover, "专业评委", getHomeData().getConsts().getGalnodor_base() + "party/scorelist.aspx?prtid=" + wid + "&role=zhuanye&grpid=" + grpid, getLoginUser().getUid());
        }
        sharePopup.fkid = wid;
        sharePopup.stype = "galnodor";
        // The popup is sized to the full screen reported by ScreenUtil.
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);

        selfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pingweiAdapter=new PartyPingweiAdapter(R.layout.layout_item_user, new ArrayList<>(),this);
        pingweiAdapter.openLoadAnimation();
        userAdapter=new UserAdapter(R.layout.layout_item_user, new ArrayList<>(),this);
        userAdapter.openLoadAnimation();
        setMenu("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite is offered only once at least one judge is loaded, and this check
                // reads pingweiAdapter even while search results are on screen.
                if(pingweiAdapter.getData().size()>0){
                    sharePopup.showAtLocation(findViewById(R.id.menu_right), Gravity.LEFT|Gravity.TOP, 0, 0);
                }else
                    showToast("请设置评委为再邀请打分");
            }
        });
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Handles both the keyboard search action and a hardware Enter; keyEvent can be
                // null for plain IME actions, hence the null check.
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //搜索逻辑
                    if(StringUtils.isEmpty(search_input.getEditableText().toString())){
                        // An empty box restores the judge list, for example after clearing it with
                        // clear_input, while any text runs a user search.
                        ctype="pingwei";
                        loadPingwei();
                    }else{
                        ctype="user";
                        searchUser();
                    }
                    // Returning true consumes the action so the default editor handling does not
                    // also run.
                    return true;
                }
                return false;
            }
        });
        clear_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only empties the box, and the shown list changes on the next search submit.
                search_input.setText("");
            }
        });
    }
    //评委
    private void loadPingwei(){
        // Requests the judges of contest wid filtered by flag. A success code puts reply.list on
        // screen, and any other code shows the server message.
        loadingDialog.show("加载中...");
        HttpClient.getInstance().pingweiList(new DefaultObserver<org.json.JSONObject>(this){
            @Override
            public void onNext(JSONObject tjson) {
                if(check(tjson)){
                    if(tjson.optInt("code")==Constants.SUCCESS){
                        JSONObject reply=tjson.optJSONObject("reply");
                        showPingwei(reply.optJSONArray("list"));
                    }else{
                        showToast(tjson.optString("msg"));
                    }
                }
            }
        },wid,flag);
    }

    private void searchUser() {
        loadingDialog.show("加载中...");
        // Always asks for the first page only, with the key read from the box at call time.
        Bundle bundle=new Bundle();
        bundle.putInt("page",1);
        bundle.putInt("ctype",10);
        bundle.putString("key",search_input.getEditableText().toString());
        HttpClient.getInstance().searchXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject tjson) {
                if (check(tjson)) {
                    if (tjson.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = tjson.optJSONObject("reply");
                        showUser(reply.optJSONArray("list"));
                    } else {
                        showToast(tjson.optString("msg"));
                    }
                }
            }
        }, bundle);
    }

    private void showUser(JSONArray list) {
        // Clearing and notifying first means an empty or missing list leaves the view blank with a
        // toast rather than showing stale rows.
        userAdapter.getData().clear();
        userAdapter.notifyDataSetChanged();
        if (list != null && list.length() > 0) {
            userAdapter.getData().addAll(JsonUtils.array2List(list));
            userAdapter.notifyDataSetChanged();
        }else{
            showToast("未搜索到该文友");
        }
        // The adapter is swapped in last, so the search results show no matter which list was
        // visible before.
        selfRecyclerView.setAdapter(userAdapter);
    }

    private void showPingwei(JSONArray list) {
       pingweiAdapter.getData().clear();
       pingweiAdapter.notifyDataSetChanged();
        if (list != null && list.length() > 0) {
           pingweiAdapter.getData().addAll(JsonUtils.array2List(list));
           pingweiAdapter.notifyDataSetChanged();
        }else{
           showToast("还没有评委");
        }
        // Reattaching pingweiAdapter returns the view to the judge list after a user search.
        selfRecyclerView.setAdapter(pingweiAdapter);
    }

    /**
     * Menu for a search result. Item 0 opens PingweiEditActivity to add that user as a judge,
     * passing the row's nick as the name; item 1 opens the user's home page.
     */
    public void clickUser(JSONObject jsonObject) {
        String items[]={"加为评委","查看用户"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0://评委
                        Intent intent=new Intent(PartyPingweiActivity.this,PingweiEditActivity.class);
                        intent.putExtra("wid",wid);
                        intent.putExtra("pingwei",jsonObject.optString("uid"));
                        intent.putExtra("avatar",jsonObject.optString("avatar"));
                        intent.putExtra("name",jsonObject.optString("nick"));
                        intent.putExtra("flag",flag);
                        // A RESULT_OK from the editor triggers a judge reload in onActivityResult.
                        startActivityForResult(intent, RESULT_REFRESH);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1:
                        gotoUserHome(jsonObject.optString("uid"));
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits, so a code with upper bits set, such as 66536 (0x103E8), still
        // matches 1000.
        requestCode = requestCode % 65536;
        switch (requestCode) {
            case RESULT_REFRESH://编辑后返回
                // A cancelled edit changes nothing, so no reload happens.
                if(resultCode!=RESULT_OK){
                    return;
                }
                // Clearing the box first keeps the search box in line with the judge list that
                // loadPingwei puts on screen.
                search_input.setText("");
                loadPingwei();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void clickPingwei(JSONObject jsonObject) {
        // The middle item's label comes from getStatus for the judge's current status, and tapping
        // it calls deletePingwei, which sends the opposite status.
        String items[]={"修改编辑",getStatus(jsonObject.optString("status")),"查看评分"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0://评委
                        Intent intent=new Intent(PartyPingweiActivity.this,PingweiEditActivity.class);
                        intent.putExtra("wid",wid);
                        intent.putExtra("pingwei",jsonObject.optString("uid"));
                        intent.putExtra("avatar",jsonObject.optString("avatar"));
                        // Judge rows carry name and info, unlike the nick used for search results.
                        intent.putExtra("name",jsonObject.optString("name"));
                        intent.putExtra("info",jsonObject.optString("info"));
                        intent.putExtra("flag",flag);
                        startActivityForResult(intent, RESULT_REFRESH);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1:
                        deletePingwei(jsonObject);
                        break;
                    case 2:
                        // The score page link differs only in role (duli for flag 10, zhuanye
                        // otherwise) and carries the judge's uid with action=view.
                        if("10".equalsIgnoreCase(flag)){
                            goWebpage(getHomeData().getConsts().getGalnodor_base() + "party/scorelist.aspx?prtid=" + wid + "&role=duli&pingwei=" + jsonObject.optString("uid") +"&action=view","查看评分");
                        }else{
                            goWebpage(getHomeData().getConsts().getGalnodor_base() + "party/scorelist.aspx?prtid=" + wid + "&role=zhuanye&pingwei=" + jsonObject.optString("uid") +"&action=view","查看评分");
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Status 10 labels the action as cancelling the judge, and any other value, including empty,
     * labels it as approving.
     */
    private String getStatus(String status) {
        if("10".equalsIgnoreCase(status))
            return "取消评委";
        return "审核通过";
    }

    private void  deletePingwei(JSONObject jsonObject){
        // Toggles the status: 10 becomes 20 and anything else becomes 10, so a judge at 20 is sent
        // as 10.
        String status="10".equalsIgnoreCase(jsonObject.optString("status"))?"20":"10";
        loadingDialog.show("保存中...");
        HttpClient.getInstance().pingweiDelete(new DefaultObserver<org.json.JSONObject>(this){
            @Override
            public void onNext(JSONObject tjson) {
                // On success the list is reloaded from the server rather than patching the row
                // locally, so the new status and menu label come from the server.
                if(tjson.optInt("code")!= Constants.SUCCESS) {
                    showToast(tjson.optString("msg"));
                }else{
                    loadPingwei();
                }
            }
        },wid,jsonObject.optString("uid"),status);
    }
}
