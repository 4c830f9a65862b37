package com.galnodor.activity.home.picture;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.EditTaotuAdapter;
import com.galnodor.beans.TokenBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建 / 修改 套图
 */
public class TaotuEditActivity extends BaseActivity {

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.gridview)
    GridViewForScrollView gridview;
    @BindView(R.id.layout_scrollview)
    ScrollView scrollView;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.menu_add)
    LinearLayout menuAdd;
    @BindView(R.id.menu_save)
    LinearLayout menuSave;
    @BindView(R.id.copyright)
    TextView copyright;
    @BindView(R.id.shareto)
    CheckBox shareto;
    @BindView(R.id.name)
    TextView name;


    /**
     * Source of truth for the pictures in the grid: check() rebuilds pics from it on every save,
     * and onActivityResult appends picked paths to it.
     */
    EditTaotuAdapter mAdapter;

    /**
     * Set being edited. initUI assigns it the object stored in object1 itself, not a copy, so
     * check() and uploadFile write straight into the caller's object.
     */
    JSONObject taotu = null;
    /**
     * Null while an upload is pending; uploadFile copies each upload's own result into it
     * ("success" or "failed") while polling.
     */
    String upstatus = "";        //上传返回值success：成功 failed：失败
    //上传失败的列表
    List<String> upfailed = new ArrayList<>();
    /**
     * Maps a local path to the URL it was uploaded to. It is never cleared, so after a partly
     * failed save the next attempt reuses these URLs instead of uploading again.
     */
    Map<String,String> successed = new HashMap<>();

    //控制上传图片最大数量
    public int max_counts = 15;
    public int width = 320;
    public int height = 320;

    /**
     * Request code for PictureSelect, matched in onActivityResult after the low 16 bits are taken.
     */
    static final int INSERT_PHOTO = 1000;    //选择图片，并返回结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taotu_edit);
        ButterKnife.bind(this);
        // ButterKnife.bind must run first because initUI uses the bound views, and initUI must run
        // before showTaotu because it sets taotu and creates mAdapter.
        initBase();
        initUI();
        showTaotu();
    }

    /**
     * 1. 批量上传图片，上到七牛服务器
     */
    private void batchUpload(){
        try{
            //准备需要上传的图片列表(非http开头的网络图片)
            final List<String> pictureList = new ArrayList<>();
            // pics mixes remote URLs (already uploaded or loaded from the server) with local
            // paths; only entries not starting with "http" are uploaded. For example,
            // ["http…/a.jpg", "/sdcard/b.jpg"] yields an upload list of just "/sdcard/b.jpg".
            JSONArray pics = taotu.optJSONArray("pics");
            for(int i=0;i<pics.length();i++){
                if(!pics.get(i).toString().startsWith("http")){
                    pictureList.add(pics.get(i).toString());
                }
            }
            //如果没有需要上传的图片，直接跳转（相当于更新操作）
            if(pictureList.size() == 0){
                // Every picture is already remote, so the set is saved with no upload step or
                // loading dialog.
                saveTaotu();
                return;
            }

            //执行上传操作，可能会有延迟
            loadingDialog.show("图片上传中，请稍候...");
            // Uploads run one after another off the UI thread because uploadFile blocks while
            // polling, for up to 10 s per picture.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    // Failures from an earlier attempt are dropped so the count below covers only
                    // this run.
                    upfailed.clear();
                    for(int i=0;i< pictureList.size();i++){
                        // A token is fetched from QiniuUtils for every file, not once per batch.
                        uploadFile(pictureList.get(i), QiniuUtils.getInstance().getImageToken());
                    }
                    // One failure prevents saving. taotu then holds URLs for the files that
                    // succeeded and local paths for the rest, and successed lets the next save
                    // finish only the remaining ones.
                    if(upfailed.size() > 0 ){
                        showMessage(upfailed.size()+"张图片上传失败");
                    } else {
                        loadingDialog.dismiss();
                        // saveTaotu is posted back to the UI thread rather than called from the
                        // worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveTaotu();
                            }
                        });
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
            showToast("未知异常（"+e.getMessage()+"）");
        }
    }

    /**
     * 2.图片上传至七牛服务器，如果失败，记录下
     */
    private void uploadFile(String photoPath, TokenBean token){
        try {
            long start_time = System.currentTimeMillis();
            upstatus = null;

            //判断是否已经上传过
            if(successed.containsKey(photoPath)){
                // A path that was already uploaded gets its stored URL written over every matching
                // entry in pics, with no network call, and is not counted as failed.
                JSONArray donePics = taotu.optJSONArray("pics");
                for(int i=0;i<donePics.length();i++){
                    if(photoPath.equalsIgnoreCase(donePics.get(i).toString())){
                        donePics.put(i, successed.get(photoPath));
                    }
                }
                return;
            }

            //上传至七牛
            UploadManager uploadManager = new UploadManager();
            //组装图片的名字
            String name = new SimpleDateFormat("yyyyMM").format(new Date())+"_"+ UUID.randomUUID().toString().trim().replaceAll("-","");
            // Set by the completion handler and read by the polling loop below; null means the
            // upload has not reported yet.
            final AtomicReference<String> status = new AtomicReference<>(null);
            // GIFs are sent as the file itself under a ".gif" key. Other formats are sent as the
            // bytes from ImageUtils.getImageBytes(path, 800) under a ".jpg" key, so "/x/cat.png"
            // is stored as yyyyMM_<32 hex chars>.jpg.
            if(photoPath.endsWith(".gif")){
                name +=".gif";
                uploadManager.put(new File(photoPath), name, token.getToken(), new UpCompletionHandler(){
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if(info.isOK()){
                            status.set("success");
                        } else {
                            status.set("failed");
                        }
                    }
                }, null);
            } else {
                name +=".jpg";
                uploadManager.put(ImageUtils.getImageBytes(photoPath, 800), name, token.getToken(), new UpCompletionHandler(){
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if(info.isOK()){
                            status.set("success");
                        } else {
                            status.set("failed");
                        }
                    }
                }, null);
            }

            //等待图片上传状态
            while (true){

                //十秒超时
                if(System.currentTimeMillis() - start_time >= 10000){
                    // 10000 ms at 50 ms per sleep is about 200 polls. On timeout upstatus is still
                    // null and the file counts as failed; a completion that arrives later is never
                    // read.
                    break;
                }
                upstatus = status.get();
                if(upstatus!=null){
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch(Exception e){}
            }

            //无论任何原因，最终状态为非success
            if(!"success".equalsIgnoreCase(upstatus)){
                // A null status (timeout), "failed" and an immediate exception all land in
                // upfailed.
                upfailed.add(photoPath);
            } else {
                //替换本地list里的图片为服务器过后的图片
                String base  = token.getBase() + name;
                // The remote URL is the token's base plus the generated key. Every
                // case-insensitive match is replaced, so a path listed twice gets the URL in both
                // places.
                JSONArray pics = taotu.optJSONArray("pics");
                for(int i=0;i<pics.length();i++){
                    if(photoPath.equalsIgnoreCase(pics.get(i).toString())){
                        taotu.optJSONArray("pics").put(i,base);
                    }
                }
                // Recorded so that the next check(), which puts the local path back from the
                // adapter, can be resolved without uploading again.
                successed.put(photoPath, base);
                System.gc();
            }
        } catch(Exception e){
            // Any exception during this file's upload counts only as its own failure, and the
            // batch moves on to the next file.
            upfailed.add(photoPath);
        }
    }

    /**
     * 3.保存套图，调用服务器接口
     */
    private void saveTaotu(){
        // Runs only once pics holds no local paths. Fields are read with optString so absent keys
        // do not throw, and pics is sent as its JSON text.
        HttpClient.getInstance().saveTaotu(new DefaultObserver<JSONObject>(TaotuEditActivity.this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                // Responses go on only if the base observer's check accepts them; a non-SUCCESS
                // code shows the server's msg and the screen stays open.
                if(super.check(jsonObject)){
                    // SUCCESS means saved. RESULT_OK lets the caller reload its list.
                    if(jsonObject.optInt("code")== Constants.SUCCESS){
                        Intent intent = new Intent();
                        TaotuEditActivity.this.setResult(RESULT_OK,intent);
                        TaotuEditActivity.this.backClick();
                    } else {
                        TaotuEditActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, taotu.optString("auid"), taotu.optString("name"), taotu.optString("copyright"),taotu.optString("share"),taotu.optJSONArray("pics").toString());
    }

    /**
     * 检验
     */
    private boolean check(){
        try {
            // check() writes the form into taotu before validating, so the values are stored even
            // when it returns false.
            taotu.put("name",name.getEditableText().toString());
            taotu.put("copyright",taotu.optInt("copyright",-1));
            // Rebuilt from the adapter on every save, so paths replaced by uploadFile reappear as
            // local paths and are resolved again through successed.
            taotu.put("pics",getJSONArray(mAdapter.getImageList()));
            // Share is 20 when checked and 10 when not; showTaotu ticks the box only for 20.
            if (shareto.isChecked()) {
                taotu.put("share", 20);
            } else {
                taotu.put("share", 10);
            }

            if(StringUtils.isEmpty(taotu.optString("name"))){
                showToast("请输入套图名称");
                return false;
            }

            if(taotu.optInt("copyright",-1) == -1){
                showToast("请指定版权申明");
                return false;
            }

            // At least 5 pictures are required, while the picker allows up to max_counts (15) in
            // total.
            if(taotu.optJSONArray("pics").length() < 5){
                showToast("套图最少要5张");
                return false;
            }

            return true;
        } catch (Exception e){
            e.printStackTrace();
            showToast("未知异常("+e.getMessage()+")");
        }
        return false;
    }

    /**
     * 格式化
     */
    private JSONArray getJSONArray(List<String> list){
        try {
            JSONArray array = new JSONArray();
            for(int i=0;i<list.size();i++){
                // Entries are copied in order. If this throws, an empty array is returned and
                // check() then rejects it as fewer than 5 pictures.
                array.put(i,list.get(i));
            }
            return array;
        } catch (Exception e){
            e.printStackTrace();
            showToast("未知异常");
        }
        return new JSONArray();
    }

    /**
     * 显示套图
     */
    private void showTaotu(){
        // A new set already holds the empty pics key, so it passes this guard and loads an empty
        // list.
        if(taotu == null || taotu.length()== 0){
            return;
        }
        name.setText(taotu.optString("name"));
        if(taotu.optInt("copyright")==10) {
            copyright.setText("本人拍摄");
        } else if(taotu.optInt("copyright")==20) {
            copyright.setText("他人作品");
        }
        mAdapter.setImageList(JsonUtils.array2ListString(taotu.optJSONArray("pics")));
        mAdapter.notifyDataSetChanged();
        if(taotu.optInt("share")==20){
            shareto.setChecked(true);
        }
    }

    /**
     * 初始化
     */
    private void initUI(){
        try {
            // TaotuMineActivity sets object1 to null for a new set and to the tapped item for an
            // existing one.
            taotu = (JSONObject)XBApplication.getInstance().object1;
            if(taotu == null){
                taotu = new JSONObject();
                taotu.put("pics", new JSONArray());
                setTitle("新建套图");
            } else {
                setTitle("修改套图");
            }
            // The title-bar save button and the bottom menuSave both validate and then upload, in
            // the same way.
            setMenu("保存", new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (!check()) {
                        return;
                    }
                    batchUpload();
                }
            });

            menuAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TaotuEditActivity.this, PictureSelect.class);
                    Bundle bb = new Bundle();
                    // The picker needs at least one picture; the ceiling below shrinks as the grid
                    // fills.
                    bb.putInt("min_counts", 1);
                    // Remaining slots are counted from the adapter's pictures. For example, 15 - 6 existing
                    // = up to 9 more.
                    bb.putInt("max_counts", max_counts - mAdapter.getImageList().size());
                    bb.putString("from", "TaotuEditActivity");
                    intent.putExtras(bb);
                    startActivityForResult(intent, INSERT_PHOTO);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            menuSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!check()) {
                        return;
                    }
                    batchUpload();
                }
            });

            layoutBody.setBackgroundColor(getResources().getColor(R.color.lightgray));

            copyright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] types = new String[]{"本人拍摄", "他人作品"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(TaotuEditActivity.this);
                    builder.setItems(types, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            try {
                                // Item 0 stores 10 and item 1 stores 20, the codes that check()
                                // and showTaotu expect.
                                switch (arg1) {
                                    case 0:
                                        taotu.put("copyright", 10);
                                        copyright.setText("本人拍摄");
                                        break;
                                    case 1:
                                        taotu.put("copyright", 20);
                                        copyright.setText("他人作品");
                                        break;
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                                showToast("未知异常("+e.getMessage()+")");
                            }
                            arg0.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            gridview = (GridViewForScrollView)findViewById(R.id.gridview);
            // The adapter starts empty; showTaotu fills it when an existing set is being edited.
            mAdapter = new EditTaotuAdapter(TaotuEditActivity.this, new ArrayList<String>());
            gridview.setSelector(android.R.color.transparent);
            gridview.setAdapter(mAdapter);
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);
            scrollView.requestFocus();
        } catch (Exception e){
            e.printStackTrace();
            showToast("未知异常("+e.getMessage()+")");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // requestCode % 65536 keeps the low 16 bits, so 1000 stays 1000 and 66536 also becomes
        // 1000.
        int orgRequestCode = requestCode % (1 << 16);
        switch (orgRequestCode) {
            case INSERT_PHOTO:
                if (data == null || data.getExtras() == null) {
                    return;
                }
                ArrayList<String> share_list = data.getExtras().getStringArrayList("share_list");
                if (share_list == null) {
                    return;
                }

                if (share_list.size() > 0) {
                    List<String> albumsList = mAdapter.getImageList();
                    // Picked paths are appended in place, in the order the picker returned them,
                    // without removing duplicates.
                    albumsList.addAll(share_list);
                    gridview.setVisibility(View.VISIBLE);
                    mAdapter.setImageList(albumsList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                // Codes other than INSERT_PHOTO go to the base class with the masked value.
                super.onActivityResult(orgRequestCode, resultCode, data);
                break;
        }
    }
}
