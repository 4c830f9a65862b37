/*
 * Displays the local error log and lets the user upload it. onCreate reads error.txt under the
 * app's rootDir into a scrollable text view, or shows a toast and closes when the file is missing
 * or unreadable. The menu button sends the shown text with sendError and, on a success code,
 * deletes the file, clears the view and closes.
 */
package com.galnodor.activity.setting;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class ErrorActivity extends BaseActivity {

    @BindView(R.id.error) TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        ButterKnife.bind(this);
        initBase();
        setTitle("错误日志");
        setMenu("上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload takes the view's current text rather than a fresh read of the file,
                // along with an empty second argument.
                HttpClient.getInstance().sendError(new DefaultObserver<JSONObject>(ErrorActivity.this) {
                    @Override
                    public void onNext(JSONObject response) {
                        if (response.optInt("code") != Constants.SUCCESS) {
                            showToast(response.optString("msg"));
                        } else {
                            showToast("上传完毕，清空本地");
                            // The file is deleted only after a success code, so a failed upload
                            // keeps the log for another try.
                            new File(XBApplication.getInstance().rootDir + "error.txt").delete();
                            error.setText("");
                            backClick();
                        }
                    }
                },error.getText().toString(),"");
            }
        });
        // Lets the TextView scroll by itself, since the whole file is loaded into it.
        error.setMovementMethod(ScrollingMovementMethod.getInstance());
        loadFile();
    }

    private void loadFile() {
        try {
            // The path is built by plain concatenation, so any separator must come from rootDir.
            File file = new File(XBApplication.getInstance().rootDir + "error.txt");
            if(file.exists()){
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int temp = 0;
                // Reads the file in 1024-byte chunks until read returns -1, and toString then
                // decodes the bytes with the platform default charset.
                while ((temp = fis.read(bytes)) != -1) {
                    buffer.write(bytes,0,temp);
                }
                error.setText(buffer.toString());
                fis.close();
            } else {
                showToast("无错误日志记录");
                backClick();
            }
        } catch (Exception e) {
            LogUtils.e("","load error log failed",e);
            showToast("错误日志记录读取失败（"+e.getMessage()+"）");
            backClick();
        }
    }
}
