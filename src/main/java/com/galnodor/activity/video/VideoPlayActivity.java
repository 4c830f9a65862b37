/*
 * Plays a video by loading the URL from the videoUrl extra into an X5WebView, which renders it as
 * web content. The close button only finishes the activity.
 */
package com.galnodor.activity.video;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebChromeClient;
import com.galnodor.R;
import com.galnodor.activity.video.widget.X5WebView;

/**
 * 视频展示
 */
public class VideoPlayActivity extends AppCompatActivity {
    private X5WebView x5webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo);

        x5webView = (X5WebView) findViewById(R.id.videoView);
        String videoUrl = getIntent().getStringExtra("videoUrl");
        startPlay(videoUrl);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startPlay(String url) {
        // The URL is loaded first; the window format, over-scroll mode and chrome client are set
        // after the load call.
        x5webView.loadUrl(url);
        // 设置视频背景为透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        x5webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Attaches a plain chrome client with no callbacks overridden.
        x5webView.setWebChromeClient(new WebChromeClient());
    }
}
