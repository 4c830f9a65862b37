/*
 * Lists the groups returned by userGroup and lets the caller get one back as a result. The "from"
 * and "taid" values are read from the intent just before the request, and taid is sent with it.
 * The reply's list goes through the activity handler as a RES_GROUP message, and handlerMessage
 * appends it to the adapter. selectGroup sends a picked group's grpid and name back with RESULT_OK
 * and leaves the screen.
 */
package com.galnodor.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.group.adapter.GroupAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListActivity extends BaseActivity {

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;

    public String from; //来自
    String taid;
    GroupAdapter adapter;

    /**
     * The message "what" that links the network callback to handlerMessage.
     */
    final int RES_GROUP = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_group_list);
        ButterKnife.bind(this);

        // initBase runs before initView because initView sets the title and menu.
        initBase();
        initView();
        loadGroups();
    }

    private void initView() {
        selfRecyclerView.setLayoutManager(new LinearLayoutManager(GroupListActivity.this));
        adapter = new GroupAdapter(R.layout.layout_item_group, new ArrayList<>(), GroupListActivity.this);
        adapter.openLoadAnimation();
        selfRecyclerView.setAdapter(adapter);

        setTitle("社群列表");
        // Opens GroupEditActivity to create a group; nothing here reloads the list when that
        // screen returns.
        setMenu("建群", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GroupListActivity.this, GroupEditActivity.class));
            }
        });
    }

    private void loadGroups() {
        from = getIntent().getStringExtra("from");
        taid = getIntent().getStringExtra("taid");
        loadingDialog.show("加载中...");
        // The first argument is sent as an empty string, and taid may be null if the extra was not
        // given.
        HttpClient.getInstance().userGroup(new DefaultObserver<JSONObject>(this) {

            @Override
            public void onNext(JSONObject jsonObject) {
                if(check(jsonObject)) {
                    if(jsonObject.optInt("code") == Constants.SUCCESS) {
                        jsonObject = jsonObject.optJSONObject("reply");
                        JSONArray array = jsonObject.optJSONArray("list");
                        // Hands the array over as msg.obj rather than updating the adapter inside
                        // the callback; array may be null if the reply has no list.
                        getHandler().sendMessage(getHandler().obtainMessage(RES_GROUP, array));
                    } else {
                        GroupListActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, "", taid);
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case RES_GROUP:
                JSONArray array = (JSONArray) msg.obj;
                // A null or empty list leaves the adapter as it was; this screen has no
                // empty-state view.
                if(array!=null && array.length()>0) {
                    adapter.getData().addAll(JsonUtils.array2List(array));
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Returns the picked group's "grpid" and "name" to the starting activity; optString gives ""
     * for a missing key.
     */
    public void selectGroup(JSONObject info) {
        Intent intent = new Intent();
        intent.putExtra("grpid", info.optString("grpid"));
        intent.putExtra("name", info.optString("name"));
        setResult(Activity.RESULT_OK, intent);
        backClick();
    }
}
