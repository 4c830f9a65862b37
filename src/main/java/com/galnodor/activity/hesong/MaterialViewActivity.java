/*
 * Shows the text items of one recitation material, identified by the "auid" extra, in a vertical
 * RecyclerView and lets the user pick it. The menu action returns the same auid to the caller with
 * RESULT_OK. Data comes from a single detailHesong request made after the views are set up; a
 * missing auid skips layout and loading entirely.
 */
package com.galnodor.activity.hesong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.hesong.adapter.MatialViewAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaterialViewActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView recyclerView;
    MatialViewAdapter adapter;

    String auid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auid = getIntent().getStringExtra("auid");
        // An empty or absent id ends here before setContentView, so the bound views are never
        // created.
        if (StringUtils.isEmpty(auid)) {
            showToast("未传递必须参数");
            backClick();
        } else {
            setContentView(R.layout.activity_material_view);
            ButterKnife.bind(this);
            initBase();
            initView();
            loadText();
        }
    }

    private void initView() {
        setTitle("合诵素材");
        // Picking returns only the id to the caller, not the loaded text.
        setMenu("选中此文", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("auid", auid);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The adapter starts empty and is filled once the request answers.
        adapter = new MatialViewAdapter(R.layout.layout_material_item, new ArrayList<>(), this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void loadText() {
        loadingDialog.show("加载中...");
        // List entries are appended to whatever the adapter already holds, and the screen title is
        // then replaced by the title from the reply.
        HttpClient.getInstance().detailHesong(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    if (object.optInt("code") == Constants.SUCCESS) {
                        adapter.getData().addAll(JsonUtils.array2List(getJSONArray(object.optJSONObject("reply"), "list")));
                        adapter.notifyDataSetChanged();
                        setTitle(object.optJSONObject("reply").optString("title"));
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, auid);
    }
}
