/*
 * Shows a group's members, lets the user pick members for a caller, and lets the user manage
 * members according to their role. onCreate needs a Group extra; initUI sets the mode, title and
 * menu from the "function" extra, attaches the adapter and first shows the locally cached list.
 * searchUser then fetches page 1 from the server. Each page that arrives is posted as a
 * SHOW_MEMBER message, and handlerMessage replaces the list on page 1 and appends on later pages.
 * The public row methods (showAgree, showRole, memberMenu) take a view holder and a member
 * JSONObject; their network actions change that object and that row's views in place, and update
 * the member counts kept on the shared group.
 */
package com.galnodor.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.group.adapter.MemberAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberActivity extends BaseActivity {

    /**
     * Message code that carries a fetched JSONArray of members from the network callback to
     * handlerMessage, which runs on the handler's thread.
     */
    static final int SHOW_MEMBER = 10000;

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;

    @BindView(R.id.search_input)
    EditText searchInput;

    // 数据结构
    String bucket = "group";
    /**
     * The cache key is keyMember followed by the group id, so each group has its own cached array
     * under the "group" bucket.
     */
    String keyMember = "member";

    LinearLayoutManager linearLayoutManager;
    MemberAdapter mAdapter;
    /**
     * Updated by the scroll listener both while scrolling and when scrolling stops; only the idle
     * check reads it.
     */
    int lastVisibleItem = 0;
    /**
     * 1-based index of the page whose results are shown; handlerMessage treats page 1 as "replace
     * the list" and anything higher as "append".
     */
    int page = 1;

    /**
     * Set once a page comes back empty; loadMore then sends no more requests until a new search
     * from the keyboard resets it.
     */
    boolean over = false;

    Group group;

    /**
     * Mode from the intent: "audio", "zhuanrang" and "fuqunzhu" (any case) turn the screen into a
     * picker finished by save(); any other value, including null, gives the plain member list with
     * an invite button.
     */
    String function = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (Group) getIntent().getSerializableExtra("group");
        function = getIntent().getStringExtra("function");

        // Without a group the activity finishes before setContentView, so no view or adapter code
        // runs on a null group.
        if (group == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        // ButterKnife must bind before initUI, because initUI uses searchInput and
        // selfRecyclerView; initUI shows the cached list first, and searchUser's page-1 result
        // then replaces it.
        setContentView(R.layout.activity_group_member);
        ButterKnife.bind(this);
        initBase();
        initUI();
        searchUser();
    }

    private void initUI() {
        if ("audio".equalsIgnoreCase(function)) {
            setMenu("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
            setTitle("指定文友");
        } else if ("zhuanrang".equalsIgnoreCase(function)) {
            setMenu("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
            setTitle("转让群主");
        } else if ("fuqunzhu".equalsIgnoreCase(function)) {
            setMenu("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
            setTitle("设副群主");
        } else {
            setMenu("邀请", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareUserOrGroup(RESULT_INVITE);
                }
            });
            // The count comes from the group object; agree and addBlack change that count and
            // rewrite this title with the same format.
            setTitle("群成员（" + group.getMembers() + "人)");
        }
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key; resetting page and
                // over makes the response clear the list and allows paging again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    page = 1;
                    over = false;
                    searchUser();
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box only resets page to 1 and sends no request; the list keeps its
                // rows until the next search.
                if (StringUtils.isEmpty(searchInput.getEditableText().toString())) {
                    page = 1;
                }
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts empty and gets this activity and the mode, so rows can be drawn
        // differently in picker mode.
        mAdapter = new MemberAdapter(R.layout.layout_group_member, new ArrayList<JSONObject>(), this, function);
        mAdapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads the next page when scrolling stops on the last row: with 20 rows and last
                // visible position 19, 19 + 1 == 20 fires loadMore. On an empty list the layout
                // manager reports -1, and -1 + 1 would equal the count 0, so the count > 0 check
                // stops that case.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(mAdapter);
        // Runs after setAdapter so the cached rows appear at once, before the network reply.
        showLocal();
    }

    /**
     * Returns RESULT_OK with the chosen members; a row counts as chosen when it has a "selected"
     * key, whatever its value.
     */
    private void save() {
        Intent intent = new Intent();
        if ("audio".equalsIgnoreCase(function)) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                JSONObject object = mAdapter.getData().get(i);
                if (object.has("selected")) {
                    if (stringBuffer.length() == 0) {
                        stringBuffer.append(object.optString("uid"));
                    } else {
                        stringBuffer.append(",").append(object.optString("uid"));
                    }
                }
            }
            // In audio mode the uids are joined with commas, e.g. chosen uids 7 and 9 give "7,9";
            // with none chosen the extra is an empty string.
            intent.putExtra("uids", stringBuffer.toString());
        } else if ("zhuanrang".equalsIgnoreCase(function)) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                JSONObject object = mAdapter.getData().get(i);
                if (object.has("selected")) {
                    // Each chosen row overwrites nuid and nick, so the last chosen row in list
                    // order wins; with none chosen the intent has no nuid extra.
                    intent.putExtra("nuid", object.optString("uid"));
                    intent.putExtra("nick", object.optString("nick"));
                }
            }
        } else if ("fuqunzhu".equalsIgnoreCase(function)) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                JSONObject object = mAdapter.getData().get(i);
                if (object.has("selected")) {
                    intent.putExtra("nuid", object.optString("uid"));
                    intent.putExtra("nick", object.optString("nick"));
                }
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showLocal() {
        // A null or empty cached array leaves the list as it is.
        JSONArray jsonArray = getJSONArray(bucket, keyMember + group.getGrpid());
        if (jsonArray != null && jsonArray.length() > 0) {
            mAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadMore() {
        if (!over) {
            // The page number is raised for the request only and takes that value once the page
            // arrives, so handlerMessage sees page > 1 and appends the results.
            page++;
            searchUser();
            page--;
        }
    }

    private void searchUser() {
        String suggest = searchInput.getEditableText().toString();
        // The loading dialog shows only for the first fill or for extra pages; a new search over a
        // list that already has rows runs without it.
        if (mAdapter.getData().size() == 0 || page > 1) {
            loadingDialog.show("数据加载中...");
        }
        // Captures the page this request is for; loadMore lowers page again right after this call,
        // so the callback must use this copy. If the call fails, page keeps its old value and
        // scrolling to the end asks for the same page again.
        final int requested = page;
        HttpClient.getInstance().groupSearch(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    if (object.optInt("code") == Constants.SUCCESS) {
                        page = requested;
                        // page is set before the message is posted, so handlerMessage decides
                        // between replace and append using the page of this response.
                        getHandler().sendMessage(getHandler().obtainMessage(SHOW_MEMBER, object.optJSONObject("reply").optJSONArray("list")));
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, group.getGrpid(), suggest, page);
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case SHOW_MEMBER:
                JSONArray jsonArray = (JSONArray) msg.obj;
                // On page 1 the old rows, including those from the local cache, are dropped before
                // the new ones are added.
                if (page == 1) {
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                }
                // An empty or missing page stops further paging; on page 1 it also leaves the list
                // empty.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    over = true;
                    DialogUtils.showToast(this, "没有更多了");
                } else {
                    mAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @OnClick({R.id.clear_input, R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_input:
                // Clearing the text fires afterTextChanged, which resets page to 1.
                searchInput.setText("");
                break;
        }
    }

    /**
     * Status 20 hides both buttons. Otherwise the agree button shows, and a viewer whose own role
     * is 10 sees it only as a "pending" label with no click handler. Any other viewer gets an
     * agree action, plus a reject action that is visible only when the member's status is 10.
     */
    public void showAgree(final BaseViewHolder holder, final JSONObject item) {
        if (item.optInt("status") == 20) {
            holder.getView(R.id.agree).setVisibility(View.GONE);
            holder.getView(R.id.reject).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.agree).setVisibility(View.VISIBLE);
            holder.getView(R.id.reject).setVisibility(View.GONE);
            if (group.getMe().getRole() == 10) {
                ((TextView) holder.getView(R.id.agree)).setText("待审批");
            } else {
                if (item.optInt("status") == 10) {
                    holder.getView(R.id.reject).setVisibility(View.VISIBLE);
                }
                ((TextView) holder.getView(R.id.agree)).setText("同意");
                // The listeners are set on every call, so a reused view holder always acts on the
                // item it was last drawn with.
                holder.getView(R.id.agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agree(holder, item, 10);
                    }
                });
                holder.getView(R.id.reject).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agree(holder, item, 20);
                    }
                });
            }
        }
    }

    /**
     * Sends status 10 to approve or 20 to reject. On success only the row's views and, on
     * approval, the group's member count and the title change.
     */
    private void agree(final BaseViewHolder holder, final JSONObject item, final int status) {
        HttpClient.getInstance().memberAgree(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    if (object.optInt("code") == Constants.SUCCESS) {
                        if (status == 10) {
                            holder.getView(R.id.reject).setVisibility(View.GONE);
                            ((TextView) holder.getView(R.id.agree)).setText("已同意");
                            group.setMembers(group.getMembers() + 1);
                            setTitle("群成员（" + group.getMembers() + "人)");
                        } else {
                            holder.getView(R.id.agree).setVisibility(View.GONE);
                            ((TextView) holder.getView(R.id.reject)).setText("已拒绝");
                        }
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, group.getGrpid(), item.optString("uid"), status);
    }

    /**
     * Role 10 gets a label only when famous is 30 (hall of fame); role 20 is labelled owner, 40
     * deputy owner, and any other role admin.
     */
    public void showRole(BaseViewHolder holder, JSONObject jsonObject) {
        if (jsonObject.optInt("role") == 10) {
            if (jsonObject.optInt("famous") == 30) {
                ((TextView) holder.getView(R.id.role)).setText("名人堂");
                holder.getView(R.id.role).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.role).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.role).setVisibility(View.VISIBLE);
            if (jsonObject.optInt("role") == 20) {
                ((TextView) holder.getView(R.id.role)).setText("群主");
            } else if (jsonObject.optInt("role") == 40) {
                ((TextView) holder.getView(R.id.role)).setText("副群主");
            } else {
                ((TextView) holder.getView(R.id.role)).setText("管理员");
            }
        }
    }

    @Override
    public void backClick() {
        // Hands the group back to the caller so member and blacklist counts changed here reach the
        // settings screen.
        Intent intent = new Intent(this, GroupSettingActivity.class);
        intent.putExtra("group", group);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Viewers with role 20 or 40 get the owner menu and role 30 the admin menu; anyone else just
     * opens the member's home page.
     */
    public void memberMenu(BaseViewHolder holder, JSONObject jsonObject) {
        Group.Member me = group.getMe();
        if (me.getRole() == 20 || me.getRole() == 40) {
            showBossMenu(holder, jsonObject);
        } else if(me.getRole() == 30) {
            showAdminMenu(holder, jsonObject);
        } else {
            gotoUserHome(jsonObject.optString("uid"));
        }
    }

    private void showAdminMenu(BaseViewHolder holder, JSONObject item) {
        // An admin viewer gets a menu only for regular members; every other role opens the home
        // page.
        if (item.optInt("role") == 10) { // 社员
            commUserMenu(holder, item);
        } else { // 管理员、群主、副群主
            gotoUserHome(item.optString("uid"));
        }
    }

    private void showBossMenu(BaseViewHolder holder, JSONObject item) {
        // For an owner or deputy viewer, members with roles other than 10 or 30 (other owners or
        // deputies) get no action at all.
        if (item.optInt("role") == 10) { // 社员
            commUserMenu(holder, item);
        } else if (item.optInt("role") == 30) { // 管理员
            adminUserMenu(holder, item);
        }
    }

    private void adminUserMenu(BaseViewHolder holder, JSONObject item) {
        String speak = "禁止发言";
        // speak 10 means the member may speak, so the option offered is to mute; any other value
        // offers to unmute.
        if (item.optInt("speak") == 10) {
            speak = "禁止发言";
        } else {
            speak = "解除禁言";
        }
        String[] items = {
                "查看主页",
                speak,
                "踢出社群",
                "取消管理员",
                "修改群昵称"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cases follow the order of the items array, so adding or moving an option
                // means renumbering these cases.
                switch (which) {
                    case 0:
                        gotoUserHome(item.optString("uid"));
                        break;
                    case 1:
                        // Toggles between the two values: speak 10 asks for 20, and anything else
                        // asks for 10.
                        int speakStatus = 10;
                        if (item.optInt("speak") == 10) {
                            speakStatus = 20;
                        } else {
                            speakStatus = 10;
                        }
                        setSpeak(holder, item, speakStatus);
                        break;
                    case 2:
                        kickOff(holder, item);
                        break;
                    case 3:
                        adminRemove(holder, item);
                        break;
                    case 4:
                        // The item is passed as the edit dialog's data; the entered text comes
                        // back through onEdit.
                        editDialog(item.optString("nick"), item, "", "", 1);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onEdit(String editString, Object data, Object to) {
        if (StringUtils.isEmpty(editString)) {
            showToast("群昵称不能为空");
            return;
        }
        if (editString.length() > 20) {
            showToast("群昵称最长20个字符");
            return;
        }
        alertDialog.dismiss();
        saveNick((JSONObject) data, editString);
    }

    /**
     * Sends grpid, uid and nick. On success the group is refilled from the reply, the new nick is
     * written into the row's item, and the whole adapter refreshes; a failing JSON put ends in a
     * toast.
     */
    private void saveNick(final JSONObject item, final String nick) {
        loadingDialog.show("保存中...");
        Bundle post = new Bundle();
        post.putString("grpid", group.getGrpid());
        post.putString("uid", item.optString("uid"));
        post.putString("nick", nick);

        HttpClient.getInstance().saveGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    if (object.optInt("code") == Constants.SUCCESS) {
                        try {
                            group.fill(object.optJSONObject("reply"));
                            item.put("nick", nick);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("未知异常（" + e.getMessage() + "）");
                        }
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, post);
    }


    private void commUserMenu(final BaseViewHolder holder, final JSONObject item) {
        String speak = "禁止发言";
        if (item.optInt("speak") == 10) {
            speak = "禁止发言";
        } else {
            speak = "解除禁言";
        }
        // The option order fixes the switch indexes below: 0 home page, 1 make admin, 2 hall of
        // fame, 3 mute, 4 kick, 5 blacklist.
        String[] items = {
                "查看主页",
                "设为管理员",
                item.optInt("famous") == 30 ? "踢出名人堂" : "加入名人堂",
                speak,
                "踢出社群",
                "拉入黑名单"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        gotoUserHome(item.optString("uid"));
                        break;
                    case 1:
                        adminSet(holder, item);
                        break;
                    case 2:
                        // famous 30 means already in the hall of fame, so the request sends 40 to
                        // remove; otherwise it sends 30 to add.
                        int famousStatus = 30;
                        if (item.optInt("famous") == 30) {
                            famousStatus = 40;
                        } else {
                            famousStatus = 30;
                        }
                        famousSet(holder, item, famousStatus);
                        break;
                    case 3:
                        int speakStatus = 10;
                        if (item.optInt("speak") == 10) {
                            speakStatus = 20;
                        } else {
                            speakStatus = 10;
                        }
                        setSpeak(holder, item, speakStatus);
                        break;
                    case 4:
                        kickOff(holder, item);
                        break;
                    case 5:
                        showBlackNotify(holder, item);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showBlackNotify(final BaseViewHolder holder, final JSONObject item) {
        // Builds a one-line reason field for the blacklist dialog on the fly, with no layout
        // resource.
        final EditText reasonInput = new EditText(this);
        reasonInput.setFocusable(true);
        reasonInput.setHint("拉黑原因...");
        reasonInput.setSingleLine();
        reasonInput.setTextSize(16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and height are given in dp and turned into pixels for the current screen.
        layoutParams.leftMargin = ScreenUtil.getInstance().dip2px(5);
        layoutParams.rightMargin = ScreenUtil.getInstance().dip2px(5);
        reasonInput.setHeight(ScreenUtil.getInstance().dip2px(100));
        reasonInput.setLayoutParams(layoutParams);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("").setView(reasonInput).setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The reason is trimmed and must be 1 to 64 chars; if it is not, only a toast
                // appears and the dialog closes without a request.
                String input = reasonInput.getEditableText().toString().trim();
                if (StringUtils.isEmpty(input)) {
                    showToast("拉黑原因不能为空");
                } else if (input.length() > 64) {
                    showToast("拉黑原因最长64个字");
                } else {
                    addBlack(holder, item, input);
                }
            }
        });
        builder.show();
    }

    private void adminRemove(final BaseViewHolder holder, final JSONObject item) {
        // Uses the same adminSet call as adminSet below; 20 revokes admin here and 10 grants it
        // there. On success the item's role becomes 10 and the role label is hidden.
        HttpClient.getInstance().adminSet(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                try {
                    if (check(object)) {
                        if (object.optInt("code") == Constants.SUCCESS) {
                            item.put("role", 10);
                            holder.getView(R.id.role).setVisibility(View.GONE);
                        } else {
                            DialogUtils.showShortToast(GroupMemberActivity.this, object.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, group.getGrpid(), item.optString("uid"), 20);
    }

    private void adminSet(final BaseViewHolder holder, final JSONObject item) {
        HttpClient.getInstance().adminSet(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                try {
                    if (check(object)) {
                        if (object.optInt("code") == Constants.SUCCESS) {
                            // Writing role 30 into the item makes later menus and setSpeak treat
                            // this member as an admin.
                            item.put("role", 30);
                            holder.getView(R.id.role).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.role)).setText("管理员");
                        } else {
                            DialogUtils.showShortToast(GroupMemberActivity.this, object.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, group.getGrpid(), item.optString("uid"), 10);
    }

    private void famousSet(final BaseViewHolder holder, final JSONObject item, final int status) {
        // Sends the hall-of-fame status through the adminSet call. On success the item's famous
        // value is updated; 30 shows the label, while 40 blanks its text but leaves the view's
        // visibility as it was.
        HttpClient.getInstance().adminSet(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                try {
                    if (check(object)) {
                        if (object.optInt("code") == Constants.SUCCESS) {
                            item.put("famous", status);
                            if (status == 30) {
                                holder.getView(R.id.role).setVisibility(View.VISIBLE);
                                ((TextView) holder.getView(R.id.role)).setText("名人堂");
                            } else {
                                ((TextView) holder.getView(R.id.role)).setText("");
                            }
                        } else {
                            DialogUtils.showShortToast(GroupMemberActivity.this, object.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, group.getGrpid(), item.optString("uid"), status);
    }

    private void kickOff(final BaseViewHolder holder, final JSONObject object) {
        HttpClient.getInstance().kickMember(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                try {
                    if (check(result)) {
                        // On success the row stays in the list and is only labelled as kicked; the
                        // member count is not changed here.
                        if (result.optInt("code") == Constants.SUCCESS) {
                            holder.getView(R.id.role).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.role)).setText("已踢出");
                        } else {
                            DialogUtils.showShortToast(GroupMemberActivity.this, result.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, group.getGrpid(), object.optString("uid"));
    }

    /**
     * On success with status 10, the speak flag is restored and the row goes back to its admin
     * label, or hides the label for others. Status 20 marks the member muted and shows the muted
     * label.
     */
    private void setSpeak(final BaseViewHolder holder, final JSONObject item, final int status) {
        HttpClient.getInstance().speakSet(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject obj) {
                try {
                    if (check(obj)) {
                        if (obj.optInt("code") == Constants.SUCCESS) {
                            if (status == 10) {
                                item.put("speak", 10);
                                if (item.optInt("role") == 30) {
                                    ((TextView) holder.getView(R.id.role)).setText("管理员");
                                } else {
                                    holder.getView(R.id.role).setVisibility(View.GONE);
                                }
                            } else {
                                item.put("speak", 20);
                                holder.getView(R.id.role).setVisibility(View.VISIBLE);
                                ((TextView) holder.getView(R.id.role)).setText("已禁言");
                            }
                        } else {
                            DialogUtils.showShortToast(GroupMemberActivity.this, obj.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, group.getGrpid(), item.optString("uid"), status);
    }

    private void addBlack(final BaseViewHolder holder, final JSONObject item, String reason) {
        HttpClient.getInstance().blackSet(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                try {
                    if (check(object)) {
                        if (object.optInt("code") == Constants.SUCCESS) {
                            // On success the item's status becomes 60, one member moves from the
                            // member count to the blacklist count, and the title is redrawn with
                            // the new count.
                            item.put("status", 60);
                            group.setMembers(group.getMembers() - 1);
                            group.setBlacks(group.getBlacks() + 1);
                            setTitle("群成员（" + group.getMembers() + "人)");
                            holder.getView(R.id.role).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.role)).setText("已拉黑");
                        } else {
                            showToast(object.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, group.getGrpid(), item.optString("uid"), 20, reason);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits of the request code, so a request started with RESULT_INVITE
        // still matches case RESULT_INVITE if higher bits were added on the way back, for example
        // by a fragment. The reduced code is also what gets passed to super.
        requestCode = requestCode % 65536;
        switch (requestCode) {
            case RESULT_INVITE:
                // A cancelled or empty result returns here without reaching
                // super.onActivityResult.
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                String friends = data.getStringExtra("friends");
                String groups = data.getStringExtra("groups");
                // When neither friends nor groups came back, nothing is sent, but super is still
                // called.
                if (StringUtils.isEmpty(friends) && StringUtils.isEmpty(groups)) {
                    break;
                }
                // Sends the selected group ids and friend ids to invite them into this group.
                inviteJoinGroup(group.getGrpid(), groups, friends);
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
