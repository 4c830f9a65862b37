/*
 * Edits one judge's name and introduction and saves them to the server. onCreate reads wid,
 * pingwei, flag, avatar, name and info from the launching Intent. If wid, flag, avatar or name is
 * empty, it shows a toast and closes. initView fills the two text fields and wires the "保存" menu
 * to save. save reads the fields back, rejects empty values and sends all six values through
 * HttpClient.pingweiSave. On a success code the activity returns RESULT_OK with an empty Intent,
 * so the caller learns only that a save happened, not the new values.
 */
package com.galnodor.activity.party;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

/***
 * 编辑评委
 *
 */
public class PingweiEditActivity extends BaseActivity {

    /***************************************通用布局*********************************/
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;

    // 评委姓名
    @BindView(R.id.name)
    EditText editName;
    // 评委介绍
    @BindView(R.id.info)
    EditText editInfo;


    /*************************************************************************/
    String wid;
    /**
     * Unlike wid and flag, pingwei is not checked in onCreate, so it can be null when passed to
     * pingweiSave.
     */
    String pingwei;
    String flag;
    String name;
    // 头像
    String avatar;
    /**
     * The screen has no control for the avatar, so the value received in the Intent is sent back
     * unchanged.
     */
    String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pingwei_edit);
        ButterKnife.bind(this);

        wid = getIntent().getStringExtra("wid");
        pingwei = getIntent().getStringExtra("pingwei");
        flag = getIntent().getStringExtra("flag");
        avatar = getIntent().getStringExtra("avatar");
        name = getIntent().getStringExtra("name");
        info = getIntent().getStringExtra("info");
        // The check runs before initBase and initView so a rejected launch builds no UI; the
        // return is needed because finish() does not stop the rest of onCreate.
        if (StringUtils.isEmpty(wid) || StringUtils.isEmpty(flag) || StringUtils.isEmpty(avatar)
                || StringUtils.isEmpty(name)) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initBase();
        initView();
    }

    private void initView() {
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_gray));
        setTitle("编辑评委");
        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        editName.setText(name);
        // Moves the cursor to the end of the prefilled text so typing appends rather than
        // inserting at the start.
        editName.setSelection(editName.getEditableText().toString().length());
        editInfo.setText(info);
        // info is optional, and TextView.setText(null) shows empty text, so a missing introduction
        // gives length 0 here.
        editInfo.setSelection(editInfo.getEditableText().toString().length());
    }

    private void save() {
        // Both fields are read into the member fields before validating, so these hold the latest
        // typed text even when a check below rejects it.
        name = editName.getEditableText().toString();
        info = editInfo.getEditableText().toString();
        if (StringUtils.isEmpty(name)) {
            showToast("请设置评委姓名");
            return;
        }
        if (StringUtils.isEmpty(info)) {
            showToast("请设置评委介绍");
            return;
        }
        loadingDialog.show("保存中...");
        HttpClient.getInstance().pingweiSave(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                // A non-success code keeps the screen open and shows the server's msg, so the user
                // can correct the input and save again.
                if (jsonObject.optInt("code") != Constants.SUCCESS) {
                    showToast(jsonObject.optString("msg"));
                } else {
                    // The result Intent carries no extras; the caller has to reload if it needs
                    // the saved data.
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }, wid, pingwei, flag, name, info, avatar);
    }
}
