/*
 * Lists the groups under one tag page by page and offers a management menu for each group.
 * onCreate requires the "tag" and "admin" extras, then loadTribes requests page 1. Scrolling to
 * the last row calls loadMore for the next page until a page comes back empty. When the logged-in
 * uid matches admin, page 1 also puts the reply's pending groups ahead of the listed ones. The
 * status10, status20 and status40 menus, plus onEdit, send status, rank or owner changes. Rank and
 * owner changes reset page and over and reload from page 1, while status changes only report
 * errors.
 */
package com.galnodor.activity.home.other;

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
import com.galnodor.activity.group.GroupEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.SocialGroupAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按标签展示社群列表，管理员可处理待审核社群
 */
public class GroupTribeActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    SocialGroupAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * page starts at 1 and grows by one for each successful loadMore; over stops paging once a page comes
     * back empty.
     */
    int lastVisibleItem = 0;
    /**
     * Both come from the launching intent. admin is a uid, compared case-insensitively with the
     * logged-in user to unlock pending groups and owner changes.
     */
    public String tag, admin;
    int page = 1;
    boolean over = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getStringExtra("tag");
        admin = getIntent().getStringExtra("admin");
        // If either extra is missing, the screen closes before any layout is set, so nothing below
        // runs.
        if (StringUtils.isEmpty(tag) || StringUtils.isEmpty(admin)) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        setContentView(R.layout.activity_group_list);
        ButterKnife.bind(this);
        initBase();
        initView();
        loadTribes();
    }

    private void initView() {
        layoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list, which the loaders fill and clear in place through
        // getData().
        adapter = new SocialGroupAdapter(R.layout.layout_group_item, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires only when scrolling stops with the final row visible. With 20 rows, a last
                // visible position of 19 gives 19 + 1 == 20, which loads the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getItemCount() > 0 && lastVisibleItem + 1 == layoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisibleItem current while scrolling; the idle check above recomputes
                // it anyway.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(adapter);
        setTitle(tag);
        setMenu("新建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GroupTribeActivity.this, GroupEditActivity.class));
            }
        });
    }

    private void loadMore() {
        // Once an empty page has set over, reaching the bottom does nothing until a rank or owner
        // change resets it.
        if (!over) {
            loadTribes(page + 1);
        }
    }

    private void loadTribes() {
        loadTribes(page);
    }

    /**
     * page is assigned only after a successful reply. A failed request for page 3 leaves page at
     * 2, so the next loadMore asks for 3 again.
     */
    private void loadTribes(final int next) {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().groupTribe(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject data) {
                if (check(data)) {
                    if (data.optInt("code") == Constants.SUCCESS) {
                        page = next;
                        JSONObject reply = data.optJSONObject("reply");
                        // Page 1 replaces the whole list. For the admin user, any non-empty
                        // "pending" array is added first, so those groups sit above the regular
                        // ones.
                        if (page == 1) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                            if (getLoginUser().getUid().equalsIgnoreCase(admin) && reply.has("pending") && reply.optJSONArray("pending").length() > 0) {
                                showPending(reply.optJSONArray("pending"));
                            }
                        }
                        // Every page is appended; an empty or absent "list" marks the end through
                        // over.
                        showGroup(reply.optJSONArray("list"));
                    } else {
                        showToast(data.optString("msg"));
                    }
                }
            }
        }, tag, next);
    }

    private void groupStatus(String grpid, int grade) {
        loadingDialog.show("处理中...");
        HttpClient.getInstance().groupStatus(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject data) {
                // Only failures are reported; on success this method leaves the shown list as it
                // is.
                if (check(data) && data.optInt("code") != Constants.SUCCESS)
                    showToast(data.optString("msg"));
            }
        }, grpid, grade);
    }

    private void groupRank(String grpid, int index) {
        loadingDialog.show("处理中...");
        HttpClient.getInstance().groupRank(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject data) {
                if (check(data)) {
                    if (data.optInt("code") == Constants.SUCCESS) {
                        // A new rank can move groups between pages, so paging restarts from page 1
                        // with over cleared before reloading.
                        page = 1;
                        over = false;
                        loadTribes();
                    } else {
                        showToast(data.optString("msg"));
                    }
                }
            }
        }, grpid, index);
    }

    /**
     * Items are always appended, which is why loadTribes clears the data first for page 1.
     */
    private void showGroup(JSONArray array) {
        if (array != null && array.length() > 0) {
            adapter.getData().addAll(JsonUtils.array2List(array));
            adapter.notifyDataSetChanged();
        } else {
            over = true;
        }
    }

    /**
     * Unlike showGroup, this never sets over; loadTribes calls it only with a non-empty array.
     */
    private void showPending(JSONArray array) {
        adapter.getData().addAll(JsonUtils.array2List(array));
        adapter.notifyDataSetChanged();
    }

    /**
     * Option 0 sends grade 10 at once, and option 1 sends grade 30 only after a non-cancellable
     * confirmation. Options 2 and 3 hand the item to changeOwner and changeRank.
     */
    public void status20(final JSONObject item) {
        final String[] ss = {"恢复正常", "解散社群", "变更群主", "设置排序"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(ss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        groupStatus(item.optString("grpid"), 10);
                        break;
                    case 1:
                        // The confirmation is kept in the shared alertDialog field so that its
                        // cancel button can dismiss it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(GroupTribeActivity.this);
                        builder.setIcon(R.mipmap.icon_toushu1);
                        builder.setTitle("提示");
                        builder.setMessage("解散后不可恢复，确定要解散么？");
                        builder.setPositiveButton("解散", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                groupStatus(item.optString("grpid"), 30);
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
                    case 2:
                        changeOwner(item);
                        break;
                    case 3:
                        changeRank(item);
                        break;
                }
                // The menu closes after any choice, while a confirmation opened from it stays on
                // screen.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Follows the same layout as status20: option 0 sends grade 10, option 1 sends grade 30 after
     * confirmation, and options 2 and 3 go to changeOwner and changeRank.
     */
    public void status40(final JSONObject item) {
        final String[] ss = {"审批通过", "删除社群", "变更群主", "设置排序"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(ss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        groupStatus(item.optString("grpid"), 10);
                        break;
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(GroupTribeActivity.this);
                        builder.setIcon(R.mipmap.icon_toushu1);
                        builder.setTitle("提示");
                        builder.setMessage("删除后不可恢复，确定要删除么？");
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                groupStatus(item.optString("grpid"), 30);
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
                    case 2:
                        changeOwner(item);
                        break;
                    case 3:
                        changeRank(item);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Option 0 opens the group through gotoGroup instead of changing its status, and option 1
     * sends grade 20 after confirmation. Options 2 and 3 match the other menus.
     */
    public void status10(final JSONObject item) {
        final String[] ss = {"进入社群", "违规暂停", "变更群主", "设置排序"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(ss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        gotoGroup(item.optString("grpid"));
                        break;
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(GroupTribeActivity.this);
                        builder.setIcon(R.mipmap.icon_toushu1);
                        builder.setTitle("提示");
                        builder.setMessage("社群将被冻结，确定要暂停么？");
                        builder.setPositiveButton("暂停", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                groupStatus(item.optString("grpid"), 20);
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
                    case 2:
                        changeOwner(item);
                        break;
                    case 3:
                        changeRank(item);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Treats str as the rank text and setTag as the group JSON. "5" sends rank 5 and "-1" is
     * rejected with a toast. Text such as "abc" throws NumberFormatException, which the catch
     * turns into a prompt for a number.
     */
    @Override
    public void onEdit(String str, Object setTag, Object obj) {
        try {
            JSONObject item = (JSONObject) setTag;
            int index = Integer.parseInt(str);
            if (index < 0) {
                showToast("序号不能小于0");
            } else {
                groupRank(item.optString("grpid"), index);
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            showToast("请设置数字序号");
        }
    }

    private void changeRank(JSONObject item) {
        // Prefills "0", the lowest rank onEdit accepts, and passes the group item as the second
        // argument.
        editDialog("0", item, null, "请设置顺序号", 1);
    }

    private void changeOwner(final JSONObject item) {
        // Only the admin user may take ownership, and never of a group whose uid is already admin;
        // the transfer always goes to admin itself.
        if (admin.equalsIgnoreCase(getLoginUser().getUid())) {
            if (item.optString("uid").equalsIgnoreCase(admin)) {
                showToast("社管不能撤销自己");
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupTribeActivity.this);
                builder.setIcon(R.mipmap.icon_toushu1);
                builder.setTitle("提示");
                builder.setMessage("确认要变更群主到您自己么？");
                // Note the button roles: the positive button only dismisses, and the negative
                // button is the one that calls transGroup.
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                builder.setNegativeButton("变更", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        transGroup(item.optString("grpid"), admin);
                    }
                });
                alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } else {
            showToast("您无权变更群主");
        }
    }

    /**
     * No loading dialog is shown here. On success, paging resets and page 1 is reloaded, as after
     * a rank change.
     */
    private void transGroup(String grpid, String uid) {
        HttpClient.getInstance().transGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject data) {
                if (check(data)) {
                    if (data.optInt("code") != Constants.SUCCESS) {
                        showToast(data.optString("msg"));
                    } else {
                        page = 1;
                        over = false;
                        loadTribes();
                    }
                }
            }
        }, grpid, uid);
    }
}
