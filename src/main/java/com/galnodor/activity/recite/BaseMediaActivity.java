/*
 * Base for the audio and video screens. It gives them empty hooks to override, updateMusicUI and
 * selected, and shared helpers: a file name from a path, a JSON list paired into two-item rows, a
 * ListView sized to all its rows, and an MP3 upload through the Qiniu SDK. uploadMP3 shows upload
 * progress in the inherited loadingDialog and reports the outcome through an IProcessCallback.
 */
package com.galnodor.activity.recite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.utils.QiniuUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频界面的基类：播放界面刷新、选中回调、音频上传等共用方法
 */
public abstract class BaseMediaActivity extends BaseActivity {

    /**
     * 刷新播放控件，子类按需覆盖
     */
    public void updateMusicUI() {
    }

    /**
     * 列表中选中一项后的回调，子类按需覆盖
     */
    public void selected(Object item, String type, String msg) {
    }

    /**
     * 取地址中的文件名，如 "a/b/c.mp3" 得 "c.mp3"
     */
    public String getFileName(String url) {
        // With no slash, lastIndexOf returns -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 把列表两两合成一行：{item1, item2}，末行可只有 item1
     */
    public JSONArray getJSONArray(JSONArray array) throws JSONException {
        // Five items give three rows, the last with only item1; an empty array gives an empty
        // result.
        JSONArray rows = new JSONArray();
        for (int i = 0; i < array.length(); i += 2) {
            JSONObject row = new JSONObject();
            row.put("item1", array.get(i));
            if (i + 1 < array.length()) {
                row.put("item2", array.get(i + 1));
            }
            rows.put(row);
        }
        return rows;
    }

    /**
     * 按全部行的高度设置列表高度（列表嵌在滚动视图中时用）
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int h = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built fresh with no recycled view and measured with no size limit, so
            // its natural height is summed.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            h += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted only between rows: three rows of 50 with a divider of 2 give 150 +
        // 2 × 2 = 154.
        params.height = h + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 上传mp3到朗诵空间，成功时回调完整地址
     */
    public void uploadMP3(File file, final IProcessCallback callback) {
        UploadManager uploadManager = new UploadManager();
        // The key is a fresh UUID without dashes, 32 hex characters, plus ".mp3". It is uploaded
        // with the recite token from QiniuUtils.
        uploadManager.put(file, UUID.randomUUID().toString().replaceAll("-", "") + ".mp3",
                QiniuUtils.getInstance().getReciteToken().getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On success the full address is built from the returned key, and closing
                        // loadingDialog is left to the callback; on failure the dialog is closed
                        // here before onFailure.
                        if (info.isOK()) {
                            callback.onSuccess(QiniuUtils.getInstance().getFullRecite(key));
                        } else {
                            loadingDialog.dismiss();
                            callback.onFailure(new Exception("上传失败: " + info.error));
                        }
                    }
                },
                new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                // percent runs from 0 to 1, so 0.456 shows as 45%. Each call
                                // re-shows the dialog with the new text.
                                loadingDialog.show("正在上传(" + (int) (percent * 100) + "%)");
                            }
                        }, null));
    }
}
