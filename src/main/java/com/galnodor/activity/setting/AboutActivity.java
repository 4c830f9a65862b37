/*
 * Shows the app version and offers two links: a menu button that opens HelpActivity and a license
 * row that opens the service agreement web page through goWebpage.
 */
package com.galnodor.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.PhoneUtils;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.version) TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        initBase();
        setTitle("关于享播");
        // The menu slides HelpActivity in from the right while this screen leaves to the left.
        setMenu("客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this,HelpActivity.class));
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        });
        version.setText(PhoneUtils.getAppVersion(this));
    }

    @Override
    protected void handlerMessage(Message msg) {
        // The switch has no cases, so every message is ignored.
        switch (msg.what) {

        }
    }

    @OnClick(R.id.license)
    public void onViewClicked(View view) {
        // Only the license row is bound to this method, so it is the only case.
        switch (view.getId()) {
            case R.id.license:
                goWebpage("http://api.app.example:6321/pages/system/agreements.html","享播服务协议");
                break;
        }
    }
}
