/*
 * Shows the brother groups of a group and lets roles 20 and 40 set or clear its parent group.
 * loadBrother fetches the list, and showBrother switches between the list and an empty view.
 * Setting a parent opens GroupListActivity for a result, and onActivityResult passes the chosen
 * grpid to groupSave. groupSave stores it, replaces the held group with the server reply and
 * reloads the list. Clearing calls groupSave with the fixed value "-1" directly.
 */
package com.galnodor.activity.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.group.adapter.BrotherAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBrotherActivity extends BaseActivity {


    BrotherAdapter adapter;

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;
    Group group;
    @BindView(R.id.nodata)
    LinearLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        // The layout is inflated and bound before this check, so a missing extra still finishes
        // the activity, but only after that setup.
        group = (Group) getIntent().getSerializableExtra("group");
        if (group == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initBase();
        initView();
        loadBrother();
    }

    private void initView() {
        selfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BrotherAdapter(R.layout.layout_item_brother, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.setAdapter(adapter);
        setTitle("兄弟群");
        setMenu("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other roles only get a permission toast.
                if (group.getMe().getRole() == 20 || group.getMe().getRole() == 40) {
                    // With no parent yet the picker opens directly. Otherwise a dialog offers to
                    // clear the relation (item 0) or choose a new parent (item 1).
                    if (StringUtils.isEmpty(group.getParent())) {
                        linkBrother();
                    } else {
                        String[] items = new String[]{"清空关系", "设置父群"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(GroupBrotherActivity.this);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        groupSave("-1");
                                        break;
                                    case 1:
                                        linkBrother();
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.show();

                    }

                } else {
                    showToast("你没有权限设置");
                }
            }
        });
    }

    private void linkBrother() {
        showToast("请选择父群");
        Intent intent = new Intent(this,GroupListActivity.class);
        // taid carries the logged-in uid and from names this screen, for the list activity to
        // read.
        intent.putExtra("taid", getLoginUser().getUid());
        intent.putExtra("from", "GroupBrotherActivity");
        // Request code 1000 is what onActivityResult matches.
        startActivityForResult(intent, RESULT_REFRESH);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void groupSave(String parent) {
        // An empty parent sends nothing and shows no loading dialog.
        if (StringUtils.isEmpty(parent)) return;
        loadingDialog.show("加载中...");
        Bundle bundle = new Bundle();
        bundle.putString("grpid", group.getGrpid());
        bundle.putString("parent", parent);
        HttpClient.getInstance().saveGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // The held group is replaced with the reply, so later menu clicks see its
                        // new parent and role.
                        group = group.fill(jsonObject.optJSONObject("reply"));
                        // loadBrother runs on the UI thread because it shows a dialog and leads to
                        // view updates.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadBrother();
                            }
                        });
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, bundle);
    }

    private void loadBrother() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().groupBrother(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        showBrother(jsonObject.optJSONObject("reply").optJSONArray("list"));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, group.getGrpid());
    }

    private void showBrother(JSONArray list) {
        // Old rows are dropped first, so each load replaces the whole list.
        adapter.getData().clear();
        // A null or empty list shows the no-data view and hides the RecyclerView instead.
        if (list != null && list.length() > 0) {
            noData.setVisibility(View.GONE);
            selfRecyclerView.setVisibility(View.VISIBLE);
            adapter.getData().addAll(JsonUtils.array2List(list));
            adapter.notifyDataSetChanged();
        } else {
            noData.setVisibility(View.VISIBLE);
            selfRecyclerView.setVisibility(View.GONE);
        }

    }

    final int RESULT_REFRESH = 1000;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the low 16 bits are compared, so a code with higher bits set still matches, e.g.
        // 66536 % 65536 = 1000.
        if (requestCode % 65536 == RESULT_REFRESH) {
            if (resultCode == RESULT_OK) {
                // Cancelled picks and results without data do nothing.
                if (intent != null) {
                    groupSave(intent.getStringExtra("grpid"));
                }
            }
        }
    }


}
