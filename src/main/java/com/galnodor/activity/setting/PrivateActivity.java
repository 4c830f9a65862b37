/*
 * Shows the privacy settings screen with a title and a back button. The back button calls
 * backClick through onViewClicked, and handlerMessage reacts to no message code.
 */
package com.galnodor.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;

public class PrivateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache);
        ButterKnife.bind(this);
        initBase();
        setTitle("隐私设置");
    }

    @Override
    protected void handlerMessage(Message msg) {
        // No case is handled, so every message sent to this activity's handler is dropped.
        switch (msg.what) {

            default:
                break;
        }
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
        }
    }
}
