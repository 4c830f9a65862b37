/*
 * Shows the cache-clearing screen, where the only action wired up is the back button, which calls
 * backClick.
 */
package com.galnodor.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;

public class CacheActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache);
        ButterKnife.bind(this);
        initBase();
        setTitle("清除缓存");
    }

    @Override
    protected void handlerMessage(Message msg) {
        // The switch has no cases, so every message is ignored.
        switch (msg.what) {

        }
    }

    /**
     * btn_back is bound explicitly here, so taps on it go through backClick.
     */
    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
        }
    }
}
