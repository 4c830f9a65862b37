/*
 * Shows a group's hall of fame as a list of users and lets the viewer invite others into that
 * group. The group id arrives as the "grpid" intent extra and is needed twice: once in onCreate
 * for the groupFamous request, and again when an invite result comes back in onActivityResult. A
 * successful reply's reply.list array is passed to showFamous, which either shows the list or
 * switches to the nodata panel. Tapping a row opens that user's home page by uid.
 */
package com.galnodor.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.UserAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupFamousActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener{

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.nodata)
    LinearLayout nodata;

    UserAdapter adapter;
    String grpid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);

        // Without a group id there is nothing to load or invite into, so the screen closes before
        // any view or network setup runs.
        grpid = getIntent().getStringExtra("grpid");
        if(StringUtils.isEmpty(grpid)) {
            showToast("未传递必须参数");
            finish();
            return;
        }

        initBase();
        setTitle("名人堂");
        setMenu("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the picker with request code RESULT_INVITE; its result is handled in
                // onActivityResult below.
                shareUserOrGroup(RESULT_INVITE);
            }
        });

        selfRecyclerView.setLayoutManager(new LinearLayoutManager(GroupFamousActivity.this));
        // The adapter starts with an empty list that showFamous fills in place.
        adapter = new UserAdapter(R.layout.layout_item_user, new ArrayList<>(), GroupFamousActivity.this);
        adapter.openLoadAnimation();
        selfRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        loadFamous();
    }

    /**
     * Shows the loading dialog, then asks for the famous list of grpid; only replies that pass
     * check and carry code SUCCESS reach showFamous, and any other code shows the server's msg as
     * a toast.
     */
    private void loadFamous() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().groupFamous(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(check(jsonObject)) {
                    if(jsonObject.optInt("code") == Constants.SUCCESS) {
                        jsonObject = jsonObject.optJSONObject("reply");
                        JSONArray array = jsonObject.optJSONArray("list");
                        showFamous(array);
                    } else {
                        GroupFamousActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, grpid);
    }

    /**
     * A null or empty array hides the list and shows the nodata panel instead; otherwise the
     * reverse, and the rows are added.
     */
    private void showFamous(JSONArray array) {
        if(array==null || array.length()==0) {
            nodata.setVisibility(View.VISIBLE);
            selfRecyclerView.setVisibility(View.GONE);
            return;
        }
        nodata.setVisibility(View.GONE);
        selfRecyclerView.setVisibility(View.VISIBLE);

        // Appends rather than replaces; this is safe here because loadFamous runs only once, from
        // onCreate, so the list starts empty.
        adapter.getData().addAll(JsonUtils.array2List(array));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are the JSONObjects produced by array2List, so each row's "uid" picks the user page
        // to open.
        JSONObject info = (JSONObject) adapter.getItem(position);

        gotoUserHome(info.optString("uid"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        // Keeps only the low 16 bits, which the support library uses for the real code when a
        // fragment started the request; for example 65536 + 7 = 65543 becomes 7.
        requestCode = requestCode % 65536;
        if(requestCode == RESULT_INVITE) {
            if(resultCode == Activity.RESULT_OK && dataIntent!=null) {
                String friends = dataIntent.getStringExtra("friends");
                String groups = dataIntent.getStringExtra("groups");
                // Sends an invite only if at least one friend or group came back; either string
                // may be empty.
                if(!StringUtils.isEmpty(friends) || !StringUtils.isEmpty(groups)) {
                    inviteJoinGroup(grpid, groups, friends);
                }
            }
        } else {
            // Other codes go to the base class with the reduced request code.
            super.onActivityResult(requestCode, resultCode, dataIntent);
        }
    }
}
