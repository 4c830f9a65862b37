/*
 * Screen that loads a work's pages by wid, joins them into one editable text and publishes that
 * text through pushBaijiahao. onCreate reads wid from the intent, wires the publish menu and
 * installs a layout listener that scrolls the body up while the soft keyboard is open, then starts
 * loading. Loading fills textEdit, and publishing reads it back. The status field carries state
 * between listener calls, so each keyboard show or hide is handled once.
 */
package com.galnodor.activity.platform;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发表百家号
 */
public class ArticleActivity extends BaseActivity {

    @BindView(R.id.text_edit)
    EditText textEdit;

    /**
     * Replaced in onCreate by the intent extra, which getStringExtra returns as null if the caller
     * did not supply it.
     */
    String wid = "";

    /**
     * True while the keyboard is treated as open; the layout listener uses it to apply scroll and
     * padding once per transition instead of on every layout pass.
     */
    boolean status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_article);
        ButterKnife.bind(this);

        initBase();
        setTitle("发表百家号");
        setMenu("发表", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishBaijiahao();
            }
        });

        wid = getIntent().getStringExtra("wid");
        final RelativeLayout rootView = (RelativeLayout) findViewById(R.id.layout_body);
        final LinearLayout scrollToInput = (LinearLayout) findViewById(R.id.scrollToInput);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // Height hidden below the visible frame. For example, a root height of 1920 with a
                // visible bottom of 1100 gives 820, which is read as a keyboard.
                int heightDiff = screenHeight - r.bottom;
                if (heightDiff > 100) { // 如果高度差超过100像素，就很有可能是有软键盘...
                    if (status) {
                        return;
                    } else {
                        status = true;
                    }
                    int location[] = new int[2];
                    scrollToInput.getLocationInWindow(location);
                    // How far the input strip extends below the visible bottom. A strip top of
                    // 1000 plus a height of 200, minus a bottom of 1100, gives 100, so the body
                    // scrolls up 100 px and the editor gets the same top padding.
                    int gapHeight = location[1] + scrollToInput.getHeight() - r.bottom;
                    rootView.scrollTo(0, gapHeight);
                    textEdit.setPadding(5, gapHeight, 5, 5);
                } else {
                    if (!status) {
                        return;
                    } else {
                        status = false;
                    }
                    // Keyboard closed: undo the scroll and restore the default 5 px padding.
                    rootView.scrollTo(0, 0);
                    textEdit.setPadding(5, 5, 5, 5);
                }
            }
        });

        loadGalnodorDetail(wid);
    }

    private void publishBaijiahao() {
        String content = textEdit.getEditableText().toString().trim();
        // The 64-character minimum applies to the trimmed text. Line breaks then become empty
        // paragraph tags, with \r\n replaced first so a CRLF pair yields one tag rather than two.
        if (content.length() < 64) {
            showToast("正文内容不能少于64字");
            return;
        } else {
            content = content.replaceAll("\r\n", "<p></p>").replaceAll("\r", "<p></p>").replaceAll("\n", "<p></p>");
        }

        // Only the success branch below dismisses this dialog explicitly.
        loadingDialog.show("发布中...");
        HttpClient.getInstance().pushBaijiahao(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        loadingDialog.dismiss();
                        showToast("发布成功");
                        backClick();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, content);
    }

    private void loadGalnodorDetail(String wid) {
        loadingDialog.show("数据加载中...");
        HttpClient.getInstance().getGalnodorDetail(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        loadingDialog.dismiss();
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        // On success, reply is used without a null check, while pages is checked
                        // for null or empty before use.
                        JSONArray pages = reply.optJSONArray("pages");
                        if (pages == null || pages.length() == 0) {
                            showToast("没有正文内容");
                        } else {
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < pages.length(); i++) {
                                // Each page's trimmed txt is wrapped in its own div and appended
                                // in page order. setText with a String shows these tags as literal
                                // characters in the editor.
                                sb.append("<div>" + pages.optJSONObject(i).optString("txt").trim() + "</div>");
                            }
                            textEdit.setText(sb.toString());
                            // Places the cursor at the end of the loaded text.
                            textEdit.setSelection(textEdit.getEditableText().toString().length());
                        }
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid);
    }
}
