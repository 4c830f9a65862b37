/*
 * Shows the user's picture sets fetched by mineTaotu, with a nodata panel when the list is empty
 * or missing. Sets are handed to the next screen through XBApplication's object1: "新建" clears it
 * and opens TaotuEditActivity for a result, and tapping an item stores that item. The owner of a
 * set can choose to edit it or open TaotuSelectActivity, while anyone else goes straight to
 * selection. Only a RESULT_OK from the RESULT_EDIT request reloads the list.
 */
package com.galnodor.activity.home.picture;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.MineTaotuAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的套图
 */
public class TaotuMineActivity extends BaseActivity {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nodata)
    LinearLayout nodata;

    /**
     * Its data list is replaced in full by showTaotu on each successful load.
     */
    MineTaotuAdapter taotuXBAdapter;

    /**
     * Request code for creating a new set; a RESULT_OK under it triggers a reload.
     */
    static final int RESULT_EDIT = 1000;    //编辑返回


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taotu_mine);
        ButterKnife.bind(this);
        initBase();
        initUI();
        // Loading comes after initUI because showTaotu fills the adapter created there.
        loadMineTaotu();
    }

    /**
     * 1.载入我的套图列表
     */
    private void loadMineTaotu(){

        HttpClient.getInstance().mineTaotu(new DefaultObserver<JSONObject>(TaotuMineActivity.this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(super.check(jsonObject)){
                    if(jsonObject.optInt("code")== Constants.SUCCESS){
                        // The sets are read from reply.list; if list is missing, showTaotu gets
                        // null and shows nodata.
                        TaotuMineActivity.this.showTaotu(jsonObject.optJSONObject("reply").optJSONArray("list"));
                    } else {
                        TaotuMineActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        });
    }

    /**
     * 2.显示套图
     */
    private void showTaotu(JSONArray taotuList){
        // An empty or missing list only switches the panels, so the adapter keeps whatever it
        // showed before.
        if(taotuList == null || taotuList.length() == 0){
            nodata.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Clearing before adding replaces the list rather than appending a second copy.
        taotuXBAdapter.getData().clear();
        taotuXBAdapter.getData().addAll(JsonUtils.array2List(taotuList));
        taotuXBAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化
     */
    private void initUI(){
        recyclerView.setLayoutManager(new LinearLayoutManager(TaotuMineActivity.this));
        taotuXBAdapter = new MineTaotuAdapter(R.layout.layout_taotu_list, new ArrayList<>(), this);
        taotuXBAdapter.openLoadAnimation();
        recyclerView.setAdapter(taotuXBAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        setTitle("我的套图");
        setMenu("新建", new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //新增
                XBApplication.getInstance().object1 = null;
                // object1 was just set to null, so the edit screen starts a new set. It is started
                // for a result so that a successful save reloads this list.
                Intent intent = new Intent(TaotuMineActivity.this, TaotuEditActivity.class);
                startActivityForResult(intent, RESULT_EDIT);
            }
        });
    }

    /**
     * 点击列表
     */
    public void showDetail(final JSONObject taotu){
        // Stored before any branch, so the edit and select screens both read this set from
        // object1.
        XBApplication.getInstance().object1 = taotu;
        // The set counts as the user's own when its uid equals the logged-in user's uid, ignoring
        // case.
        if(taotu.optString("uid").equalsIgnoreCase(getLoginUser().getUid())){
            //修改
            String[] types = new String[] { "编辑套图","进入选择" };
            AlertDialog.Builder builder = new AlertDialog.Builder(TaotuMineActivity.this);
            builder.setItems(types, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Editing from here uses startActivity with no result, so returning from it
                    // does not reload the list through onActivityResult.
                    switch (arg1) {
                        case 0:
                            //编辑
                            startActivity(new Intent(TaotuMineActivity.this, TaotuEditActivity.class));
                            break;
                        case 1:
                            //选择
                            startActivity(new Intent(TaotuMineActivity.this, TaotuSelectActivity.class));
                            // After selection is opened this screen closes itself, unlike the edit
                            // choice.
                            backClick();
                            break;
                    }
                    arg0.dismiss();
                }
            });
            builder.show();
        } else {
            //直接进入选择
            startActivity(new Intent(TaotuMineActivity.this, TaotuSelectActivity.class));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Same masking to the low 16 bits as in TaotuEditActivity, so 1000 is matched against
        // RESULT_EDIT.
        int orgRequestCode = requestCode % (1 << 16);
        switch (orgRequestCode) {
            case RESULT_EDIT:
                loadMineTaotu();
                break;
            default:
                super.onActivityResult(orgRequestCode, resultCode, data);
                break;
        }
    }
}
