/*
 * Shows the applicants for a task named by the wid intent extra and lets the viewer act on it.
 * onCreate finishes early when wid is empty, and otherwise loadReceiver fetches the task. The
 * reply is kept in task, and its list fills the adapter. The menu offers chatting with the task's
 * boss, or applying through showTaskInput and receiveTask. When the boss taps an applicant,
 * clickReceiver and excuteNotify send a status through taskStatus. Every successful write calls
 * loadReceiver again, which clears and refills the list.
 */
package com.galnodor.activity.home.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.ReceiverAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悬赏进展
 */
public class ReceiverActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    ReceiverAdapter adapter;
    String wid;
    /**
     * Holds the whole reply from the last successful taskReceiver call, including its boss object;
     * it stays null until then.
     */
    JSONObject task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        initBase();
        wid = getIntent().getStringExtra("wid");
        if (StringUtils.isEmpty(wid)) {
            showToast("未传递必须参数");
            // Returning here skips initView and loadReceiver, so an activity without wid never
            // sets up its adapter or menu.
            finish();
            return;
        }
        initView();
        loadReceiver();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReceiverAdapter(R.layout.layout_receiver_item, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        setTitle("悬赏进展");
        setMenu("咨询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first load succeeds there is no boss to compare against, so the menu
                // click does nothing.
                if (task == null) {
                    return;
                }
                showMenu();
            }
        });
    }

    private void showMenu() {
        String[] items = new String[]{"联系悬赏者咨询",
                "我要承接该悬赏"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ReceiverActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        // Compares the logged-in uid with the boss uid case-insensitively; the
                        // boss may not start a chat with themselves.
                        if (getLoginUser().getUid().equalsIgnoreCase(task.optJSONObject("boss").optString("uid"))) {
                            showToast("不能与自己聊天");
                        } else {
                            goChat(task.optJSONObject("boss").optString("uid"),
                                    task.optJSONObject("boss").optString("nick"),
                                    task.optJSONObject("boss").optString("avatar"), "");
                        }
                        break;
                    case 1:
                        showTaskInput();
                        break;
                }
                // The list dialog closes for either choice; choice 1 has already opened the input
                // dialog by this point.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 承接请求消息
     */
    private void showTaskInput() {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_task_input, null);
        final EditText input = root.findViewById(R.id.input);
        TextView submit = root.findViewById(R.id.submit);
        TextView cancel = root.findViewById(R.id.cancel);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(root);
        // The shown dialog is kept in the inherited alertDialog field so that receiveTask's
        // callback and the cancel button can close it later.
        alertDialog = builder.show();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed, so input that is only spaces counts as empty and leaves the
                // dialog open with a prompt.
                String text = input.getEditableText().toString().trim();
                if (StringUtils.isEmpty(text)) {
                    showToast("请输入承接说明");
                } else {
                    // 接收任务
                    receiveTask(text);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 接收任务
     */
    private void receiveTask(String text) {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().receiveTask(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject reply) {
                if (check(reply)) {
                    if (reply.optInt("code") == Constants.SUCCESS) {
                        // Only a SUCCESS reply closes the input dialog and reloads; on an error
                        // code the dialog stays open with its text for another try.
                        alertDialog.dismiss();
                        DialogUtils.showToast(ReceiverActivity.this, "承接请求提交成功");
                        loadReceiver();
                    } else {
                        DialogUtils.showToast(ReceiverActivity.this, reply.optString("msg"));
                    }
                }
            }
        }, wid, text);
    }

    /**
     * 加载接收者
     */
    private void loadReceiver() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().taskReceiver(new DefaultObserver<JSONObject>(ReceiverActivity.this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        showReceiver(response.optJSONObject("reply"));
                    } else {
                        DialogUtils.showToast(ReceiverActivity.this, response.optString("msg"));
                    }
                }
            }
        }, getIntent().getStringExtra("wid"));
    }

    /**
     * 显示接收者
     */
    private void showReceiver(JSONObject reply) {
        // Clearing first makes every reload replace the list rather than append to it.
        adapter.getData().clear();
        // task is replaced even when the list turns out empty, so the menu and clickReceiver can
        // still read boss.
        task = reply;
        // A missing or empty "list" hides the list and shows nodata. A non-empty list shows the
        // list again.
        if (reply.has("list")) {
            JSONArray array = reply.optJSONArray("list");
            if (array.length() > 0) {
                adapter.getData().addAll(JsonUtils.array2List(array));
                // Visibility is set back explicitly because an earlier empty load may have hidden
                // the list.
                recyclerView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击接收者事件
     */
    public void clickReceiver(final JSONObject item) {
        // Only the task's boss gets the three management options; any other viewer is sent to the
        // tapped applicant's home page.
        if (getLoginUser().getUid().equalsIgnoreCase(task.optJSONObject("boss").optString("uid"))) {
            String[] items = new String[]{"选作承接者", "承接执行完", "承接失败了"};
            AlertDialog.Builder builder = new AlertDialog.Builder(ReceiverActivity.this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    switch (index) {
                        case 0:
                            // The menu positions 0, 1 and 2 map to the statuses 20, 30 and 40
                            // passed to taskStatus, and each message names the applicant by nick.
                            excuteNotify("确定【" + item.optString("nick") + "】来承接任务么，点击确定后定金将转入对方账户，并且不可退回。", item, 20);
                            break;
                        case 1:
                            excuteNotify("确定【" + item.optString("nick") + "】承接完成了么，点击确定后悬赏金将转入对方账户，并且不可退回。", item, 30);
                            break;
                        case 2:
                            excuteNotify("确定【" + item.optString("nick") + "】承接失败了么，点击确定后剩余悬赏金将退回你账户，请与对方协商好。", item, 40);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            // 打开用户主页
            gotoUserHome(item.optString("uid"));
        }
    }

    /**
     * 设置任务状态的确认提示
     */
    private void excuteNotify(String text, final JSONObject item, final int status) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ReceiverActivity.this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage(text);
        // Android closes the dialog itself after a button click, so the positive button only sends
        // the request.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 确定操作请求
                HttpClient.getInstance().taskStatus(new DefaultObserver<JSONObject>(ReceiverActivity.this) {
                    @Override
                    public void onNext(JSONObject result) {
                        if (check(result)) {
                            if (result.optInt("code") == Constants.SUCCESS) {
                                showToast("执行成功");
                                // Reloading after success refreshes both the list and task from
                                // the server.
                                loadReceiver();
                            } else {
                                showToast(result.optString("msg"));
                            }
                        }
                    }
                }, wid, item.optString("uid"), status);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // alertDialog already holds the dialog created below, because it is assigned
                // before the dialog is shown.
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        // With cancel disabled, the dialog can be closed only through its two buttons, not with
        // back or an outside tap.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
