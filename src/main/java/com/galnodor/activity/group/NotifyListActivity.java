/*
 * Shows a group's notices in a paged list and routes taps to create, edit, view, push or delete
 * actions. onCreate needs a Group extra, then builds the list and loads page 1. Scrolling to the
 * last row fetches the next page until an empty reply sets the over flag. Create, edit and view
 * open NotifyEditActivity under one request code, and a RESULT_OK coming back, like a successful
 * delete, runs refresh, which clears the list and reloads from page 1. Creating, editing, pushing
 * and deleting are offered only when the member's role is 20 or 40.
 */
package com.galnodor.activity.group;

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
import com.galnodor.activity.group.adapter.NotifyAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;
    NotifyAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Group passed in by the caller; its grpid keys every request, and its member role
     * (getMe().getRole()) gates the admin actions.
     */
    Group group;

    /**
     * Request code 10001, shared by every NotifyEditActivity launch, so onActivityResult treats
     * any of them as a possible reason to reload.
     */
    final int RESULT_REFRESH = 10000 + 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        //取传递过来的对象
        group = (Group) getIntent().getSerializableExtra("group");
        // Without the group nothing can be requested, so the activity closes before initBase, view
        // setup or the first load.
        if(group == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }

        initBase();
        initView();
        loadNotifyList();
    }

    private void initView() {
        setTitle("群公告");
        // The menu button creates a notice; passing null makes goNotify take its new-notice
        // branch, which checks the role first.
        setMenu("新建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNotify(null);
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);

        selfRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NotifyAdapter(R.layout.layout_notify_item, new ArrayList<>(),this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0) {
                    // True only when the final row is on screen, e.g. 20 rows loaded and position
                    // 19 visible.
                    if (lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                        if(!over) {
                            // Page is raised just long enough for loadNotifyList to capture it as
                            // the requested page, then restored. Page only really advances in
                            // onNext when the server answers with success, so a failed load is
                            // retried from the same page.
                            page++;
                            loadNotifyList();
                            page--;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        selfRecyclerView.setAdapter(adapter);
    }

    /**
     * Dispatches a tap. A null or empty obj means a new notice; otherwise obj is one list row
     * whose auid, content, flag and linker fields are passed on.
     */
    public void goNotify(JSONObject obj) {
        if(obj == null || obj.length() == 0) {
            // Only roles 20 and 40 may create; any other role gets a toast and nothing opens.
            if(!(group.getMe().getRole() == 20 || group.getMe().getRole() == 40)) {
                showToast("你无权设置群公告");
                return;
            }
            // No auid is sent, so the edit screen gets only the group id for a new notice.
            Intent intent = new Intent(this, NotifyEditActivity.class);
            intent.putExtra("action", "edit");
            intent.putExtra("grpid", group.getGrpid());
            startActivityForResult(intent, RESULT_REFRESH);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            // Roles 20 and 40 get a four-item menu whose index order must match the switch cases
            // below; any other role goes straight to the read-only view.
            if(group.getMe().getRole() == 20 || group.getMe().getRole() == 40) {
                String[] items = new String[] {"编辑群公告", "查看群公告", "推送群公告", "删除群公告"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(NotifyListActivity.this, NotifyEditActivity.class);
                                intent.putExtra("action", "edit");
                                intent.putExtra("auid", obj.optString("auid"));
                                intent.putExtra("content", obj.optString("content"));
                                intent.putExtra("grpid", group.getGrpid());
                                intent.putExtra("flag", obj.optString("flag"));
                                startActivityForResult(intent, RESULT_REFRESH);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            case 1:
                                showNotify(obj);
                                break;
                            case 2:
                                pushNotify(obj);
                                break;
                            case 3:
                                // Deleting needs a second, non-cancelable confirmation; only its
                                // positive button sends the request.
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(NotifyListActivity.this);
                                builder1.setIcon(R.mipmap.icon_toushu1);
                                builder1.setTitle("提示");
                                builder1.setMessage("确定要删除该群公告？");
                                builder1.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteNotify(obj);
                                    }
                                });
                                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog = builder1.create();
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                                break;
                        }
                        // Closes the options menu after whichever item was picked.
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                showNotify(obj);
            }
        }
    }

    /**
     * Calls notifyPush with type "20". On success it returns RESULT_OK to whoever started this
     * list and closes it, rather than reloading.
     */
    private void pushNotify(JSONObject obj) {
        HttpClient.getInstance().notifyPush(new DefaultObserver<JSONObject>(this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if(!check(jsonObject)) return;

                int code = jsonObject.optInt("code");
                if(code != Constants.SUCCESS) {
                    showToast(jsonObject.optString("msg"));
                } else {
                    Intent intent = new Intent();
                    showToast("推送成功");
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }, obj.optString("auid"), group.getGrpid(), "20");
    }

    /**
     * Uses the same notifyPush call as pushNotify but with type "10"; on success the list is
     * rebuilt from page 1.
     */
    private void deleteNotify(JSONObject obj) {
        HttpClient.getInstance().notifyPush(new DefaultObserver<JSONObject>(this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if(!check(jsonObject)) return;

                int code = jsonObject.optInt("code");
                if(code != Constants.SUCCESS) {
                    showToast(jsonObject.optString("msg"));
                } else {
                    showToast("删除成功");
                    refresh();
                }
            }
        }, obj.optString("auid"), group.getGrpid(), "10");

    }

    /**
     * Opens the editor in "view" mode. It reuses RESULT_REFRESH, so a RESULT_OK from the viewer
     * also triggers a reload.
     */
    private void showNotify(JSONObject obj) {
        Intent intent = new Intent(NotifyListActivity.this, NotifyEditActivity.class);
        intent.putExtra("action", "view");
        intent.putExtra("content", obj.optString("content"));
        intent.putExtra("linker", obj.optString("linker"));
        startActivityForResult(intent, RESULT_REFRESH);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    int lastVisibleItem = 0;
    private void loadNotifyList() {
        // Snapshot of page at call time. The scroll listener has already restored page by the time
        // onNext runs, so this keeps the page that was actually asked for.
        final int requested = page;
        HttpClient.getInstance().notifyList(new DefaultObserver<JSONObject>(this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if(!check(jsonObject)) return;

                int code = jsonObject.optInt("code");
                if(code != Constants.SUCCESS) {
                    showToast(jsonObject.optString("msg"));
                } else {
                    // Commits the page only on success: with page 1, a request for page 2 sets it
                    // to 2 here, while an error leaves it at 1.
                    page = requested;
                    JSONObject reply = jsonObject.optJSONObject("reply");
                    JSONArray list = reply.optJSONArray("list");
                    showNotifyList(list);
                }
            }
        }, group.getGrpid(), page);
    }

    private void showNotifyList(JSONArray array) {
        // A missing or empty list ends paging; over stays true until refresh.
        if(array == null || array.length()<=0) {
            over = true;
            return;
        }
        // Rows are appended, not replaced, so pages build up in request order; refresh is the only
        // place the data is cleared.
        adapter.getData().addAll(JsonUtils.array2List(array));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestCode标示请求的标示   resultCode表示有数据
        int code = requestCode%65536;
        // The modulo keeps only the low 16 bits, where the request code sits when a fragment index
        // is packed into the upper bits; 10001 % 65536 is still 10001.
        switch (code) {
            case RESULT_REFRESH:
                // A cancelled or other result leaves the list untouched.
                if(resultCode != RESULT_OK) return;
                refresh();
                break;
            default:
                // Other codes go to the base class with only their low 16 bits.
                super.onActivityResult(code, resultCode, data);
                break;
        }
    }

    /**
     * Returns the list to its first-page state: it clears the rows, clears over so scrolling can
     * page again, sets page to 1 and reloads.
     */
    private void refresh() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        over = false;
        page = 1;
        loadNotifyList();
    }

    /**
     * Last page committed by a successful load; starts at 1.
     */
    int page = 1;
    /**
     * Set once a page comes back empty; blocks further scroll-triggered loads.
     */
    boolean over = false;
}
