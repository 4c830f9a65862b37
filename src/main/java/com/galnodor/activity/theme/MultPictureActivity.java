/*
 * Edits the pictures of the page passed in the "mpage" extra, working on a copy of its picture
 * list that is written back only when the user confirms. The large view shows one picture, and a
 * thumbnail strip is rebuilt from the list after each change. Adding or replacing a picture goes
 * through a chain of activity results: imageChooseItem records whether to insert or replace and
 * opens the gallery picker (300) or camera (200). Both of these start a crop (100), and the crop
 * result is uploaded with the Qiniu UploadManager. Upload success and deletions reach the list
 * through handler messages, so list changes and redraws happen in handlerMessage.
 */
package com.galnodor.activity.theme;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.widget.view.PictureSelectLayout;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.theme.adapter.PictureSelectAdapter;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.magazine.album.Page;
import com.galnodor.beans.magazine.album.PictureData;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class MultPictureActivity extends BaseActivity {
    /**
     * Handler message codes: EVENT_REFRESH_PICTURES carries the index to show after a delete, and
     * EVENT_UPLOAD_SUCCESS carries the uploaded picture's full URL.
     */
    private static final int EVENT_REFRESH_PICTURES = 10002;
    private static final int EVENT_UPLOAD_SUCCESS = 10001;
    /**
     * Chooses what handlerMessage does with an uploaded URL: true appends it to the list, false
     * replaces the picture in the large view. imageChooseItem sets it before each upload.
     */
    private boolean isInsert = true;
    private DisplayImageOptions options;
    private Page mPage;
    private ImageView picture;
    private TextView txt_title;


    /**
     * Working copy of the page's pictures. Deletes, inserts and replacements change only this list
     * until the confirm menu copies it back into mPage.
     */
    public List<PictureData> pictureList = new LinkedList<PictureData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mult_picture_edit);

        // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Without a page extra the method stops after the toast, so no views are looked up or
        // filled.
        if (this.getIntent().getSerializableExtra("mpage") == null) {
            DialogUtils.showShortToast(this, "没有传递必须参数");
            return;
        }
        mPage = (Page) this.getIntent().getSerializableExtra("mpage");
        pictureList.addAll(mPage.getPicture());

        initView();
        showPicture(0);// 显示第一张图
        setViewTitleText(0);
        showPictures(0);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 初始化菜单
        setMenu("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the page's own list and refilling it from the working copy makes the
                // returned page reflect every delete, insert and replace.
                mPage.getPicture().clear();
                mPage.getPicture().addAll(pictureList);

                Bundle bundle = new Bundle();
                bundle.putSerializable("page", mPage);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        picture = (ImageView) findViewById(R.id.picture);
        txt_title = (TextView) findViewById(R.id.title_txt);
        picture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] choices = new String[]{"相册图片", "直接拍照"};
                // Passing limit false skips the nine-picture cap, because tapping the large view
                // replaces a picture rather than adding one; imageChooseItem sees v == picture and
                // sets isInsert to false.
                imageChooseItem(v, choices, false);
            }
        });
    }


    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the "current / total" text for the title format string. For example, index 0 with 5
     * pictures gives "1 / 5". A negative index is raised to 0.
     */
    private void setViewTitleText(int currIndex) {
        if (currIndex > pictureList.size())
            currIndex = pictureList.size() - 1;
        if (currIndex < 0)
            currIndex = 0;
        int maxIndex = pictureList.size();
        String indexText = (currIndex + 1) + " / " + maxIndex;
        String titleText = String.format(getResources().getString(R.string.select_picture), indexText);
        txt_title.setText(titleText);
    }

    /**
     * 显示图片
     */
    public void showPicture(int index) {
        // Indexes outside 0..size-1 are ignored, which includes any index when the list is empty.
        if (index < 0 || index > pictureList.size() - 1)
            return;

        // The tag keeps the shown index so that replacePicture knows which list entry to
        // overwrite.
        picture.setTag(index);
        ImageLoader.getInstance().displayImage(pictureList.get(index).url, picture, options);
        setViewTitleText(index);
    }

    /**
     * 显示相册列表
     */
    private void showPictures(int position) {
        // Rebuilds the whole thumbnail adapter from pictureList on every call, then shows the
        // picture at position.
        View picture_view = findViewById(R.id.picture_view);
        picture_view.setVisibility(View.VISIBLE);

        PictureSelectLayout pictureLayout = (PictureSelectLayout) findViewById(R.id.pictureLayout);
        PictureSelectAdapter adapter = new PictureSelectAdapter(this);
        List<Map<String, Object>> list = new ArrayList<>();
        // Each entry holds the picture URL under "image" and its list position under "index".
        for (int i = 0; i < pictureList.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("image", pictureList.get(i).url);
            item.put("index", i);
            list.add(item);
        }
        // A final entry with an empty image and an index equal to the list size follows the
        // pictures. For example, 3 pictures give indexes 0, 1, 2 plus this entry with index 3.
        Map<String, Object> item = new HashMap<>();
        item.put("image", "");
        item.put("index", pictureList.size());
        list.add(item);

        adapter.setListData(list);
        pictureLayout.setAdapter(adapter);
        showPicture(position);
    }

    /**
     * 删除一张图片
     */
    public void delPicture(int position) {
        // A page keeps at least three pictures, so a delete is refused while three or fewer
        // remain.
        if (pictureList.size() <= 3) {
            DialogUtils.showShortToast(this, "最少保留三张图");
            return;
        }

        if (position < 0 || position > pictureList.size() - 1)
            return;
        pictureList.remove(position);

        // After a delete the previous picture is shown. Deleting index 2 shows index 1. Deleting
        // index 0 shows the new index 0, the former second picture.
        if (position > 0)
            position--;

        getHandler().sendMessage(getHandler().obtainMessage(EVENT_REFRESH_PICTURES, position));
    }

    /**
     * 插入一张新图片
     */
    public void addPicture(int position, String url) {
        // Clamps the position into 0..size so that List.add accepts it.
        if (position > pictureList.size())
            position = pictureList.size();
        if (position < 0)
            position = 0;

        // The new entry is a copy of the first picture with only the URL changed, so it keeps the
        // first picture's other fields. This needs a non-empty list, because get(0) throws
        // otherwise.
        PictureData pictureData = pictureList.get(0).getCopy();
        pictureData.url = url;
        pictureList.add(position, pictureData);
        showPictures(position);
    }

    /**
     * 选择图片来源
     */
    public void imageChooseItem(final View v, String[] items, boolean limit) {
        // The nine-picture cap is checked only when limit is true.
        if (limit && pictureList.size() >= 9) {
            DialogUtils.showShortToast(this, "最多添加九张图");
            return;
        }
        // Any view other than the large picture view means the next upload is appended.
        isInsert = (v != picture);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        Intent intent = new Intent(MultPictureActivity.this, PictureSelect.class);
                        Bundle bundle = new Bundle();
                        // The picker is limited to exactly one image, and its result returns under
                        // request code 300.
                        bundle.putInt("min_counts", 1);
                        bundle.putInt("max_counts", 1);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 300);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                        break;
                    case 1:
                        // The camera result returns under request code 200.
                        ImageUtils.startActionCamera(MultPictureActivity.this, 200);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 上传图片
     */
    private void uploadPicture(final String picfile, Bitmap bitmap) throws Exception {
        // The upload token is fetched before the loading dialog is shown, so a missing token only
        // shows a toast.
        final TokenBean upload_token = QiniuUtils.getInstance().getImageToken();
        if (upload_token == null) {
            DialogUtils.showShortToast(this, "获取文件上传令牌失败");
            return;
        }

        loadingDialog.show("上传中...");
        UploadManager uploadManager = new UploadManager();
        // The bitmap is compressed with quality 90 and uploaded under the key picfile. The
        // completion handler runs once, with the outcome in responseInfo.
        uploadManager.put(ImageUtils.bitmap2Bytes(bitmap, 90), picfile, upload_token.getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        // The dialog is dismissed before the result is checked, so it closes on
                        // both success and failure.
                        loadingDialog.dismiss();
                        if (!responseInfo.isOK()) {
                            DialogUtils.showShortToast(MultPictureActivity.this, "图片上传失败(" + responseInfo.error + ")");
                        } else {
                            // The stored URL is the token's base followed by the key. For example,
                            // base "B/" and key "k.jpg" give "B/k.jpg". The list update happens in
                            // handlerMessage.
                            getHandler().sendMessage(getHandler().obtainMessage(EVENT_UPLOAD_SUCCESS, upload_token.base + picfile));
                            LogUtils.d(null, "upload success" + "(" + picfile + ")");
                        }
                    }
                }, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Crop result. Before Honeycomb the cropped bitmap arrives in the "data" extra. From
            // Honeycomb on it is read from the file at ImageUtils.getProtraitPath(), after
            // ImageUtils.scanPhoto is called on that path.
            case 100: {
                if (resultCode != RESULT_OK || intent == null)
                    return;
                // Any exception, from getting the token through uploading, is shown as a toast and
                // logged instead of propagating.
                try {
                    if (!PhoneUtils.hasHoneycomb()) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            Bitmap photo = extras.getParcelable("data");
                            // The upload key is a random UUID, lowercased and with its dashes
                            // removed, followed by ".jpg": 32 hex characters plus the extension.
                            String picfile = UUID.randomUUID().toString().toLowerCase().replaceAll("-", "") + ".jpg";
                            uploadPicture(picfile, photo);
                        }
                    } else {
                        ImageUtils.scanPhoto(this, ImageUtils.getProtraitPath());
                        String picfile = UUID.randomUUID().toString().toLowerCase().replaceAll("-", "") + ".jpg";
                        Bitmap photo = BitmapFactory.decodeFile(ImageUtils.getProtraitPath());
                        uploadPicture(picfile, photo);
                    }
                } catch (Exception e) {
                    DialogUtils.showShortToast(this, "图片上传失败(" + e.getMessage() + ")");
                    LogUtils.e(null, "图片上传失败", e);
                }
                break;
            }
            case 200: {
                if (resultCode != RESULT_OK)
                    return;
                // The URI from ImageUtils.getCropUri() is preferred, and the result intent's data
                // is used only when that URI is null.
                Uri uri = ImageUtils.getCropUri();
                if (uri == null && intent != null)
                    uri = intent.getData();
                if (uri == null) {
                    DialogUtils.showShortToast(this, "图片获取失败2");
                    return;
                }
                // Crop sizes come from the first picture: w times 640 and h times 1008, truncated
                // to int. For example, w "1" and h "0.5" give 640 by 504. The same pair is passed
                // twice. A non-numeric w or h makes parseDouble throw NumberFormatException.
                ImageUtils.startActionCrop(this, 100, uri,
                        (int) (Double.parseDouble(pictureList.get(0).w) * 640),
                        (int) (Double.parseDouble(pictureList.get(0).h) * 1008),
                        (int) (Double.parseDouble(pictureList.get(0).w) * 640),
                        (int) (Double.parseDouble(pictureList.get(0).h) * 1008));
                break;
            }
            case 300: {
                if (resultCode != RESULT_OK)
                    return;
                // Gallery result. The first path in "share_list" is turned into a file URI and
                // cropped with the same sizes as the camera path.
                if (intent.getExtras()==null
                        || intent.getExtras().getSerializable("share_list")==null) {
                    DialogUtils.showShortToast(this, "图片获取失败");
                    return;
                }
                ArrayList<String> imagelist = (ArrayList<String>) intent.getExtras().getSerializable("share_list");
                File file = new File(imagelist.get(0));
                Uri uri = Uri.fromFile(file);
                ImageUtils.startActionCrop(this, 100, uri,
                        (int) (Double.parseDouble(pictureList.get(0).w) * 640),
                        (int) (Double.parseDouble(pictureList.get(0).h) * 1008),
                        (int) (Double.parseDouble(pictureList.get(0).w) * 640),
                        (int) (Double.parseDouble(pictureList.get(0).h) * 1008));
                break;
            }
            default:
                // Request codes other than 100, 200 and 300 are handed to the base class.
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case EVENT_REFRESH_PICTURES:
                showPictures((int) msg.obj);
                break;
            case EVENT_UPLOAD_SUCCESS:
                // In insert mode the URL is always appended at the end, whichever picture is
                // shown.
                if (isInsert)
                    addPicture(pictureList.size(), (String) msg.obj);
                else
                    replacePicture(picture, (String) msg.obj);
                break;
        }
    }

    /**
     * 替换当前显示的图片
     */
    private void replacePicture(ImageView img, String url) {
        try {
            // The index comes from the tag set by showPicture. A missing tag or a stale index
            // throws, and the error is shown as a toast.
            int id = (Integer) img.getTag();
            pictureList.get(id).url = url;
            showPictures(id);
        } catch (Exception e) {
            DialogUtils.showShortToast(this, "图片替换失败（" + e.getMessage() + "）");
        }

    }
}
