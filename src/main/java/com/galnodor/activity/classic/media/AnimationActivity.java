/*
 * Shows a paged list of animated GIFs from the server, lets the user pick one to hand back to the
 * screen that opened this one, and uploads new GIFs to Qiniu storage. The fields page, over, flag
 * and status together form the list query. The tab bar and the admin menu reset them and call
 * loadAnimation, and scrolling to the bottom asks for the next page. showAnimation clears the list
 * on page 1 and sets over once a page comes back empty. An upload runs from addAnimation to a
 * picker screen, back through onActivityResult to uploadAnimation, and then to saveAnimation,
 * which admins also use to list, unlist or delete an item by sending a different status code.
 */
package com.galnodor.activity.classic.media;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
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
import com.galnodor.activity.classic.adapter.AnimationAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.popup.AnimationPopup;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimationActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.topbar)
    RadioGroup topBar;
    @BindView(R.id.btn_last)
    RadioButton btnLast;
    @BindView(R.id.btn_hot)
    RadioButton btnHot;
    @BindView(R.id.left_menu)
    LinearLayout leftMenu;

    AnimationAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Request code for the picker screen; onActivityResult matches it after keeping only the low
     * 16 bits of the incoming code.
     */
    final int RESULT_ANIMATION = 1000;

    /**
     * Refreshed on every scroll event so the idle check below compares against the latest visible
     * position.
     */
    int lastVisibleItem = 0;

    /**
     * Last page the server returned successfully, starting at 1. Only loadAnimation's success path
     * moves it forward.
     */
    int page = 1;
    /**
     * Set once a page comes back empty, and blocks further scroll loads until a tab or menu choice
     * resets it to false.
     */
    boolean over = false;
    /**
     * Sort key sent with each list request: "hot" by default, "time" after the latest tab or after
     * an admin save.
     */
    String flag = "hot";
    /**
     * List filter sent to the server. It is 10 by default, and the admin menu's second entry sets
     * it to 20.
     */
    int status = 10;

    AnimationPopup animationPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation_list);
        ButterKnife.bind(this);

        initBase();
        initView();
        loadAnimation();
    }

    private void initView() {
        setTitle("网络动图");

        adapter = new AnimationAdapter(R.layout.layout_media_movie, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Read again here because a fling can settle to idle without a final onScrolled
                // call.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling has stopped on the very last row and the list is
                // not exhausted; the count check keeps an empty list from matching, since the last
                // visible position is then -1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()
                        && !over) {
                    // Asks for the next page without committing to it: loadAnimation reads page
                    // when the request is built, and page-- undoes the bump at once. Example: on
                    // page 1, the request goes out for page 2, page drops back to 1, and it
                    // becomes 2 only if the reply is a success. A failed load can therefore be
                    // retried by scrolling again.
                    page++;
                    loadAnimation();
                    page--;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(adapter);
        selfRecyclerView.setItemAnimator(new DefaultItemAnimator());

        topBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                checkedView(id);
            }
        });

        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Admins get a choice between uploading and the status-20 list, while everyone
                // else goes straight to upload.
                if (socialAdmin()) {
                    String[] adminMenu = new String[]{"上传动画", "精选动画"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(AnimationActivity.this);
                    builder.setItems(adminMenu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    addAnimation();
                                    break;
                                case 1:
                                    // Switches the list to status 20 and restarts from page 1
                                    // while keeping the current sort flag.
                                    status=20;
        
                                    page = 1;
                                    over = false;
                                    loadAnimation();
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    addAnimation();
                }
            }
        });
    }

    /**
     * Applies a tab change. Either tab resets the filter to status 10 and reloads page 1 with its
     * own sort key. Any other id only resets the paging state and does not load.
     */
    private void checkedView(int id) {
        page = 1;
        over = false;

        switch (id) {
            case R.id.btn_hot:

                flag = "hot";
                status = 10;
                
                page = 1;
                over = false;
                loadAnimation();
                break;
            case R.id.btn_last:
                
                flag = "time";
                status = 10;
                page = 1;
                over = false;
                loadAnimation();
                break;
        }
    }

    /**
     * Item action menu. Admins get four entries: select, play, list or unlist, and delete. The
     * third label depends on the item's own status through getMenu. Other users get only select
     * and play. Indexes in each switch must stay in step with the order of its array.
     */
    public void onClick(final JSONObject item, final ImageView imageView) {
        if (socialAdmin()) {
            String[] adminMenu = new String[]{"选中动画", "播放动画", getMenu(item.optInt("status")), "删除动画"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(adminMenu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            selected(item.optString("auid"), item.optString("url"));
                            break;
                        case 1:
                            playGIF(item.optString("auid"), item.optString("url"), imageView);
                            break;
                        case 2:
                            editStatus(item);
                            break;
                        case 3:
                            deleteAnimation(item);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            String[] menu = new String[]{"选中动画", "播放动画"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(menu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            selected(item.optString("auid"), item.optString("url"));
                            break;
                        case 1:
                            playGIF(item.optString("auid"), item.optString("url"), imageView);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Reports a use of the chosen animation to the server; the reply is ignored.
     */
    private void animationCount(String auid) {
        HttpClient.getInstance().animationCount(new DefaultObserver<JSONObject>(AnimationActivity.this) {
            @Override
            public void onNext(JSONObject response) {

            }
        }, auid);
    }

    /**
     * Picks the new status from the list currently shown, not from the item: in the status-10 list
     * it sends 20, otherwise it sends 10.
     */
    private void editStatus(JSONObject item) {

        if (10 == status) {
            saveAnimation(item.optString("auid"), item.optString("url"), 20);
        } else {
            saveAnimation(item.optString("auid"), item.optString("url"), 10);
        }
    }

    /**
     * Deletion goes through the same save call with status 30.
     */
    private void deleteAnimation(JSONObject item) {
        saveAnimation(item.optString("auid"), item.optString("url"), 30);
    }

    private void addAnimation() {
        // Uploading requires a bound mobile number. Without one, the bind-mobile flow starts and
        // the picker is not opened.
        if(StringUtils.isEmpty(getLoginUser().getMobile())){
            AppUtil.bindMobile(this,findViewById(R.id.menu_right));
        }else{
            showToast("请勿上传无版权动画");
            startActivityForResult(new Intent(AnimationActivity.this, AnimationSelect.class), RESULT_ANIMATION);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private void loadAnimation() {
        loadingDialog.show("加载中...");
        // Captures the page being requested so the success handler can commit it, even though the
        // scroll listener has already restored the field by then.
        final int requested = page;
        HttpClient.getInstance().animationList(new DefaultObserver<JSONObject>(AnimationActivity.this) {
            @Override
            public void onNext(JSONObject response) {
                // check handles the generic response validation before the code is inspected.
                if (check(response)) {
                    // Only SUCCESS fills the list. Any other code shows the server's "msg".
                    if (response.optInt("code") == Constants.SUCCESS) {
                        page = requested;
                        showAnimation(response.optJSONObject("reply").optJSONArray("list"));
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, page, flag, status);
    }

    private void showAnimation(JSONArray jsonArray) {
        // Page 1 replaces the list and later pages append, so a reset to page 1 must happen before
        // this runs.
        if (page == 1) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }

        // A null or empty page ends paging; page 1 has already been cleared, so the list then
        // shows as empty.
        if (jsonArray == null || jsonArray.length() == 0) {
            over = true;
        } else {
            adapter.getData().addAll(getAnimationList(JsonUtils.array2List(jsonArray)));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Groups the flat server list into rows of at most two, under keys item1 and item2. Example: 5
     * items give 3 rows, and the last row has only item1. An empty input, or a JSON error, returns
     * an empty list, and the error also shows a toast.
     */
    private List<JSONObject> getAnimationList(List<JSONObject> items) {
        try {
            if (items.size() > 0) {
                List<JSONObject> newItems = new ArrayList<>();

                int i = 0;
                while (i < items.size()) {
                    JSONObject animation = new JSONObject();
                    animation.put("item1", items.get(i));

                    i = i + 1;
                    if (i < items.size()) {
                        animation.put("item2", items.get(i));
                    }

                    newItems.add(animation);

                    i = i + 1;
                }

                return newItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + "）");
        }

        return new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits of the request code, so 1000 still matches even when the
        // request carried extra high bits. Other codes go to the superclass in that reduced form.
        int code = requestCode % 0x10000;

        switch (code) {
            case RESULT_ANIMATION:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    uploadAnimation(data.getStringExtra("animation"));
                }
                break;
            default:
                super.onActivityResult(code, resultCode, data);
                break;
        }
    }

    private void uploadAnimation(String animationUrl) {
        File file = new File(animationUrl);
        // animationUrl is treated as a local file path from the picker. A null extra here would
        // make the File constructor throw.
        if (!file.exists()) {
            showToast("动画文件不存在");
        } else {
            long fileSize = file.length();
            // Limit is 5 MiB. The shown size is cut to one decimal, not rounded: 6,000,000 bytes
            // is 5.722, then 57 after the int cast, then 5.7.
            if (fileSize > (5 * 1024 * 1024)) {
                float size = fileSize / (1024 * 1024f);
                size = (int) (size * 10) / 10f;
                showToast("动画最大支持5M，当前" + size + "M。");
            } else {
                // Random storage key: a UUID with hyphens removed, plus ".gif". Uploads therefore
                // never reuse an existing key.
                final String animation = UUID.randomUUID().toString().trim().replaceAll("-", "") + ".gif";
                UploadManager uploadManager = new UploadManager();
                loadingDialog.show("上传动画...");
                uploadManager.put(file, animation, QiniuUtils.getInstance().getImageToken().token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
                        loadingDialog.dismiss();
                        if (responseInfo.isOK()) {
                            // A successful upload is recorded with an empty auid and status 20,
                            // and the saved value is the storage key, not a full URL.
                            saveAnimation("", animation, 20);
                        } else {
                            showMessage("动画上传失败(" + responseInfo.error + ")");
                        }
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // Each progress callback rewrites the loading dialog text with the whole
                        // percent, for example 0.456 becomes 45%.
                        loadingDialog.show("正在上传(" + (int) (percent * 100) + "%)");
                    }
                }, null));
            }
        }
    }

    /**
     * Shared by upload, list or unlist, and delete. The status parameter hides the field of the
     * same name, so the list filter is not changed here. On success, admins reload page 1 sorted
     * by "time". Other users immediately select the saved animation, expanded to its full image
     * URL, and leave the screen.
     */
    private void saveAnimation(final String auid, final String animation, int status) {
        loadingDialog.show("保存中...");
        HttpClient.getInstance().animationSave(new DefaultObserver<JSONObject>(AnimationActivity.this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        if (socialAdmin()) {
                            showToast("上传成功");
                            flag = "time";
                            page = 1;
                            over = false;
                            loadAnimation();
                        } else {
                            selected(auid, QiniuUtils.getInstance().getFullImage(animation));
                        }
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, auid, animation, status);
    }

    /**
     * Returns the chosen animation to the caller. The count call runs first, then the result is
     * set before backClick closes the screen.
     */
    public void selected(String auid, String animation) {
        animationCount(auid);

        Intent intent = new Intent();
        intent.putExtra("animation", animation);
        AnimationActivity.this.setResult(Activity.RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        backClick();
    }

    public void playGIF(final String auid, final String animation, final ImageView imageView) {
        // An empty value produces no popup.
        if (StringUtils.isEmpty(animation)) {
            return;
        }
        String html = null;
        if (animation.startsWith("http") || animation.startsWith("file")) {
            html = "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta http-equiv=Content-Type content=\"text/html;charset=utf-8\">"
                    + "<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0\"><meta name=\"apple-touch-fullscreen\" "
                    + "content=\"yes\"/><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"/><meta name=\"apple-mobile-web-app-status-bar-style\" "
                    + "content=\"black\"/></head><body style='width:94%;height:94%;margin:3%;'>"
                    + "<img src='" + animation + "' style='width:100%;height:auto;color:#333000'/></body></html>";
        } else {
            html = "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta http-equiv=Content-Type content=\"text/html;charset=utf-8\">"
                    + "<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0\"><meta name=\"apple-touch-fullscreen\" "
                    + "content=\"yes\"/><meta name=\"apple-mobile-web-app-capable\" content=\"yes\"/><meta name=\"apple-mobile-web-app-status-bar-style\" "
                    + "content=\"black\"/></head><body style='width:94%;height:94%;margin:3%;'>"
                    + "<img src='file:///" + animation + "' style='width:100%;height:auto;color:#333000'/></body></html>";
        }

        animationPopup = new AnimationPopup(this, html, auid, animation);
        // The popup covers the full screen and is anchored at the top-left of the clicked image's
        // window.
        animationPopup.setWidth(ScreenUtil.getInstance().getWidth());
        animationPopup.setHeight(ScreenUtil.getInstance().getHeigth());

        animationPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        animationPopup.showAtLocation(imageView, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    /**
     * Label for an item's list or unlist action: status 10 gets the first label, and every other
     * status gets the second.
     */
    private String getMenu(int status) {
        if (10 == status) {
            return "下架动画";
        } else {
            return "上架动画";
        }
    }
}
