/*
 * Shows a paged list of short videos, two per row, lets the user re-sort it and pick one to hand
 * back to the caller, and lets admins upload, recategorise, relist or delete entries. loadMovie
 * sends the shared page, flag and status fields to movieList, and showMovie either rebuilds the
 * adapter (page 1) or appends paired rows, setting over when a page comes back empty. Scrolling to
 * the last row while idle requests the next page, and each menu choice resets page and over before
 * reloading. Uploads run from VideoSelectActivity through onActivityResult and uploadMovie into
 * saveMovie, whose success either returns the video through selected or reloads the newest list.
 */
package com.galnodor.activity.classic.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galnodor.R;
import com.galnodor.activity.classic.adapter.MovieAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.video.VideoSelectActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieActivity extends BaseActivity {

    @BindView(R.id.recyclerView)RecyclerView selfRecyclerView;

    MovieAdapter adapter;

    /**
     * Request code for VideoSelectActivity; onActivityResult compares it after masking the code to
     * its low 16 bits.
     */
    final int RESULT_VIDEO = 1000;

    /**
     * Index of the last row on screen, refreshed on every scroll event; rows hold two videos each,
     * so it counts rows, not videos.
     */
    int lastVisibleItem = 0;

    /**
     * Page most recently loaded with a success reply; when it is 1, showMovie rebuilds the adapter
     * instead of appending.
     */
    int page = 1;

    /**
     * Set when a page arrives empty and blocks scroll paging until a menu choice or an admin save
     * clears it.
     */
    boolean over = false;

    /**
     * Sort key passed to movieList, switched between "hot" and "time" by the sort menu.
     */
    String flag = "hot";

    // 10上架，20下架，30删除
    int status = 10;

    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        // Binding must run before initView touches selfRecyclerView, and initView must create the
        // adapter before loadMovie's reply reaches showMovie.
        ButterKnife.bind(this);
        initBase();
        initView();
        loadMovie();
    }

    private void initView() {
        setTitle("娱乐视频");
        setMenu("排序", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        adapter = new MovieAdapter(R.layout.layout_media_movie, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling has stopped, the list is non-empty and the last
                // row is visible: with 10 rows, lastVisibleItem 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount() && !over) {
                    // Raised for the request only; page takes that value once the page arrives.
                    page++;
                    loadMovie();
                    page--;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(adapter);
        selfRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    // 点击单个item
    public void onClick(final JSONObject item) {
        // 管理员按钮
        if (socialAdmin()) {
            // The fourth label follows the item's own status: 10 offers to take it down, any other
            // value offers to put it back up.
            String[] items = new String[]{"选中视频", "播放视频", "编辑分类", getMenu(item.optInt("status")), "删除视频"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Hands back the item's stored url and cover as they are, without building
                        // full addresses as saveMovie does.
                        case 0: selected(item.optString("auid"), item.optString("url"), item.optString("cover")); break;
                        case 1: playVideo(item.optString("url")); break;
                        case 2: editVideo(item); break;
                        case 3: editStatus(item);break;
                        case 4: deleteVideo(item);break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        // 普通情况选择视频
        else {
            final String[] items = new String[]{"选中视频", "播放视频"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: selected(item.optString("auid"), item.optString("url"), item.optString("cover")); break;
                        case 1: playVideo(item.optString("url")); break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    // 设置点击播放次数
    private void movieCount(String auid) {
        // The reply body is ignored; the request only records the selection.
        HttpClient.getInstance().movieCount(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
            }
        }, auid);
    }

    // 编辑视频类型
    private void editVideo(final JSONObject item) {
        showToast("请选择视频分类");
        String[] items = new String[]{"美女", "帅哥", "搞笑", "新奇", "感悟", "其他"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Every category choice saves with status 10, so recategorising an entry also
                    // lists it.
                    case 0: saveMovie(item.optString("auid"), item.optString("url"), "美女", 10); break;
                    case 1: saveMovie(item.optString("auid"), item.optString("url"), "帅哥", 10); break;
                    case 2: saveMovie(item.optString("auid"), item.optString("url"), "搞笑", 10); break;
                    case 3: saveMovie(item.optString("auid"), item.optString("url"), "新奇", 10); break;
                    case 4: saveMovie(item.optString("auid"), item.optString("url"), "感悟", 10); break;
                    case 5: saveMovie(item.optString("auid"), item.optString("url"), "其他", 10); break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // 修改单个item的状态
    private void editStatus(JSONObject object) {
        if(10 == status) {
            saveMovie(object.optString("auid"), object.optString("url"), object.optString("func"),  20);
        } else {
            saveMovie(object.optString("auid"), object.optString("url"), object.optString("func"), 10);
        }
    }

    // 获取状态字符串
    private String getMenu(int statu) {
        if(10 == statu) {
            return "下架视频";
        } else {
            return "上架视频";
        }
    }

    // 删除视频
    private void deleteVideo(JSONObject object) {
        // Deletion goes through saveMovie with status 30 rather than a separate call, keeping the
        // item's url and func.
        saveMovie(object.optString("auid"), object.optString("url"), object.optString("func"), 30);
    }

    // 视频排序菜单
    private void showMenu() {
        // Admins get two extra entries, so indexes 2 and 3 can only be picked from the four-entry
        // array.
        String[] items = socialAdmin() ? new String[]{"最热视频", "最新视频", "添加视频", "审批视频"} : new String[]{"最热视频", "最新视频"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Resetting page to 1 makes showMovie clear the adapter, and clearing over
                    // lets scroll paging resume.
                    case 0: flag = "hot"; status = 10; page = 1; over = false; loadMovie(); break;
                    case 1: flag = "time"; status = 10; page = 1; over = false; loadMovie(); break;
                    case 2: addVideo(); break;
                    // The review list keeps the current sort flag and only switches the status
                    // filter to 20.
                    case 3: status = 20; page = 1; over = false; loadMovie(); break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // 添加视频
    private void addVideo() {
        // 未绑定手机号时提示绑定
        if(StringUtils.isEmpty(getLoginUser().getMobile())) {
            // Uploading is refused until the login user has a mobile number; the prompt is
            // anchored to the right menu view.
            AppUtil.bindMobile(this, findViewById(R.id.menu_right));
        } else {
            showToast("请勿上传无版权视频");
            Intent intent = new Intent(this, VideoSelectActivity.class);
            intent.putExtra("from", "MovieActivity");
            // The chosen file comes back in the url and func extras, read in onActivityResult.
            startActivityForResult(intent, RESULT_VIDEO);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    // 加载视频列表
    private void loadMovie() {
        loadingDialog.show("加载中...");
        // Captured so page only moves to the requested value on a success reply; after an error
        // reply page keeps its last loaded value and the next scroll retries the same page.
        final int requested = page;
        HttpClient.getInstance().movieList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    // Any code other than SUCCESS shows the server message.
                    if (object.optInt("code") == Constants.SUCCESS) {
                        page = requested;
                        JSONObject data = object.optJSONObject("reply");
                        JSONArray array = data.optJSONArray("list");
                        showMovie(array);
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, page, flag, status);
    }

    // 显示电影列表
    private void showMovie(JSONArray array) {
        // A page-1 reply replaces the list even when it is empty, so an empty first page leaves no
        // rows.
        if (page == 1) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        // A null or empty array marks the end of paging.
        if (null == array || array.length() == 0) {
            over = true;
            return;
        }
        adapter.getData().addAll(getMovieList(JsonUtils.array2List(array)));
        adapter.notifyDataSetChanged();
    }

    // 合成电影列表元素 b:{item1, item2}
    private List<JSONObject> getMovieList(List<JSONObject> original) {
        try {
            if (original.size() > 0) {
                List<JSONObject> movieList = new ArrayList<>();
                // Pairs consecutive videos into one row object: 5 videos give rows {0,1}, {2,3}
                // and {4}, the last without item2.
                for (int i = 0; i < original.size(); i += 2) {
                    JSONObject object = new JSONObject();
                    object.put("item1", original.get(i));
                    if (i + 1 < original.size()) {
                        object.put("item2", original.get(i + 1));
                    }
                    movieList.add(object);
                }
                return movieList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + "）");
        }
        return new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits, so 1000 and 66536 both match RESULT_VIDEO; other codes reach the
        // superclass already masked.
        int requestCodeCopy = requestCode % 65536;
        switch (requestCodeCopy) {
            case RESULT_VIDEO:
                if (resultCode == RESULT_OK && data != null) {
                    String url = data.getStringExtra("url");
                    String func = data.getStringExtra("func");
                    uploadMovie(url, func);
                }
                break;
            default:
                super.onActivityResult(requestCodeCopy, resultCode, data);
                break;
        }
    }

    // 上传视频
    private void uploadMovie(final String url, final String func) {
        File file = new File(url);
        if (!file.exists()) {
            showToast("视频文件不存在");
            return;
        }
        long size = file.length();
        // Limit is 10 × 1024 × 1024 = 10485760 bytes; the message truncates to one decimal, e.g.
        // 15000000 bytes gives 14.305 × 10 = 143, shown as 14.3.
        if (size > 10 * 1024 * 1024) {
            showToast("短视频最大支持10M，当前" + (int) (size / (1024F * 1024F) * 10) / 10F + "M。");
            return;
        }
        // Storage key is a random UUID's 32 hex digits plus .mp4, so repeated uploads of the same
        // file get distinct keys.
        final String videomp4 = UUID.randomUUID().toString().trim().replaceAll("-", "") + ".mp4";
        // 上传
        UploadManager uploadManager = new UploadManager();
        loadingDialog.show("上传视频...");
        uploadManager.put(file, videomp4, QiniuUtils.getInstance().getVideoToken().token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                loadingDialog.dismiss();
                if (info.isOK()) {
                    // New uploads are saved with an empty auid and status 20, the same status the
                    // admin review list loads.
                    saveMovie("", videomp4, func, 20);
                } else {
                    showMessage("视频上传失败(" + info.error + ")");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {

            @Override
            public void progress(String key, double percent) {
                // Progress reuses the loading dialog's text; percent is a fraction, so 0.427 shows
                // 42%.
                loadingDialog.show("正在上传(" + (int) (percent * 100) + "%)");
            }
        }, null));
    }

    // 保存视频
    private void saveMovie(final String auid, final String url, final String func, final int status) {
        // The status parameter shadows the field, so saving never changes the list's status
        // filter.
        loadingDialog.show("保存中...");
        HttpClient.getInstance().movieSave(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    if (object.optInt("code") == Constants.SUCCESS) {
                        // 如果不是管理员，选中视频
                        if (!socialAdmin()) {
                            // 选中视频
                            selected(auid, QiniuUtils.getInstance().getFullVideo(url), QiniuUtils.getInstance().getFullVideo(url) + "?vframe/jpg/offset/1");
                        }
                        // 如果是管理员，刷新
                        else {
                            // Admins reload page 1 sorted by time, keeping whatever status filter
                            // is current.
                            showToast("上传成功");
                            flag = "time";
                            page = 1;
                            over = false;
                            loadMovie();
                        }
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, auid, url, func, status);
    }

    // 选中视频
    private void selected(String auid, String video, String cover) {
        // 设置播放量
        movieCount(auid);
        // 返回结果
        Intent intent = new Intent();
        // The caller reads the chosen video from the video and vcover extras.
        intent.putExtra("video", video);
        intent.putExtra("vcover", cover);
        setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        backClick();
    }
}
