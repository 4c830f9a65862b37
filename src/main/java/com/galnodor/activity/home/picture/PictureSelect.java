/*
 * Lets the user pick images from the local, tuku and taotu tabs or from the camera, and hands back
 * their paths. Limits come from intent extras, 1 to 50 by default. Albums load on a worker thread
 * once storage read access is granted, and the SHOW_BUCKET message then fills the grid and the
 * album spinner on the main thread. Picks live in sharefiles, sharefilesName and the preview
 * strip's children at matching indexes, so every add and remove touches all three. Finishing
 * returns the paths in pick order under "share_list"; backing out sets no result; both recycle the
 * three image managers.
 */
package com.galnodor.activity.home.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.widget.view.beauty.Bucket;
import com.widget.view.beauty.BucketManager;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.classic.adapter.FoldListViewAdapter;
import com.galnodor.activity.classic.adapter.ImgGridViewAdapter;
import com.galnodor.activity.classic.adapter.ImgTukuViewAdapter;
import com.galnodor.activity.classic.loader.Image;
import com.galnodor.activity.classic.loader.ImageManager;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.TaotuAdapter;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 图片选择画面
 *
 */


public class PictureSelect extends BaseActivity {

    public static final String KEY_TAOTU = "taotu0815";
    public static final String KEY_TAOTU_TIME = "taotu0815_time";
    public static final String KEY_TUKU = "tuku0815";
    public static final String KEY_TUKU_TIME = "tuku0815_time";

    /**
     * 相册权限请求
     */
    public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1001;

    /**
     * 加载图片
     */
    public final static int SHOW_BUCKET = 10001;

    /** 套图请求码*/
    static final int RESULT_TAOTU = 10001;

    @BindView(R.id.topbar)
    RadioGroup topbar;

    /**
     * 图片宽度
     */
    public int width = 200;
    /**
     * 图片高度
     */
    public int height = 200;

    /**
     * 每列宽度
     */
    public int columnWidth = 0;

    /**
     * 已选文件
     */
    public ArrayList<ShareImageView> sharefiles = new ArrayList<ShareImageView>();
    /**
     * Holds the same paths as sharefiles at the same indexes, so an indexOf here also addresses
     * the matching ShareImageView and preview child.
     */
    public Vector<String> sharefilesName = new Vector<String>();

    /**
     * 当前文件夹
     */
    Bucket bucket = null;

    /**
     * 控制底部位置
     */
    RelativeLayout bottombar = null;

    /**
     * 图片显示
     */
    GridView imgGridView;
    HorizontalScrollView horizontalList;

    LinearLayout displayList;
    TextView selectedNum;

    /**
     * 图片GridView配置
     */
    ImgGridViewAdapter imgGridViewAdapter;
    ImgTukuViewAdapter imgTukuViewAdapter;
    TaotuAdapter taotuAdapter;

    /**
     * Taken in initGridView from the height of the selected strip's layout params.
     */
    int imgWidth = 0;
    /**
     * 图片加载管理
     */
    ImageManager photoManager;
    /**
     * Loads the previews in the selected strip; ShareImageView.removeImage recycles its entries by
     * path and size.
     */
    ImageManager folderManager;
    ImageManager selectManager;

    /**
     * 当前文件夹下标
     */
    int currentFoldPosition = 0;

    @BindView(R.id.spinner)
    Spinner spinner;

    /**
     * 当前文件夹路径
     */
    String currentFoldPath;
    /**
     * 当前文件夹名字
     */
    String currentName = "";

    @BindView(R.id.btn_finish)
    TextView btnFinish;

    @BindView(R.id.menu_right_layout)
    LinearLayout menuRight;
    
    @BindView(R.id.title_txt)
    TextView txtTitle;
    
    @BindView(R.id.btn_local)
    RadioButton btnLocal;
    
    @BindView(R.id.btn_tuku)
    RadioButton btnTuku;

    @BindView(R.id.btn_taotu)
    RadioButton btnTaotu;
    /**
     * Format string from album_current_select, filled with "picked/max", e.g. "3/50".
     */
    String selectText = "";

    /**
     * Read from the "notify" intent extra, false when absent.
     */
    boolean notify = false;

    /** 默认最少选择张数 **/
    public int min_counts = 1;

    /** 默认最多选择张数 **/
    public int max_counts = 50;

    // listView起始选项
    int start_index = 0;
    // listView终点选项
    int end_index = 0;

    /**
     * Created by capturePhoto and kept so onActivityResult can hand the camera result back to it;
     * null until the first capture.
     */
    PictureUtils pictureUtils = null;
    /**
     * 界面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_select);
        // Binding must come before initView and initGridView, which use the bound fields.
        ButterKnife.bind(this);

        initBase();
        initView();
        initGridView();

        // If the button was not already checked, this fires the topbar listener set in initView,
        // which needs imgGridView from initGridView; the spinner is then hidden until SHOW_BUCKET
        // shows it.
        btnLocal.setChecked(true);
        spinner.setVisibility(View.GONE);
    }

    private void initView(){

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextProcess();
            }
        });

        menuRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMineTT();
            }
        });

        // 图片加载管理
        photoManager = new ImageManager(50, new ImageManager.RecycleCallback() {

            @Override
            public void imageRecycled(String path) {
                // Both grid adapters share this manager, so a recycled path starting with "http"
                // is routed to the tuku adapter and any other path to the local adapter.
                if (path.startsWith("http")) {
                    imgTukuViewAdapter.recyclePhoto(path);
                } else {
                    imgGridViewAdapter.recyclePhoto(path);
                }

            }
        });
        folderManager = new ImageManager(10, null);
        selectManager = new ImageManager(10, null);
        bottombar = (RelativeLayout) this.findViewById(R.id.bottombar);

        // Without these extras, between 1 and 50 images may be picked.
        if (getIntent() != null) {
            notify = getIntent().getBooleanExtra("notify", false);
            min_counts = getIntent().getIntExtra("min_counts", 1);
            max_counts = getIntent().getIntExtra("max_counts", 50);
        }
        selectedNum = (TextView) this.findViewById(R.id.picture_counts);

        selectText = getResources().getString(R.string.album_current_select);
        // Starts the counter at zero of the maximum, e.g. "0/50".
        selectedNum.setText(String.format(selectText, "0/"+max_counts));
        // From Android 6.0 storage read must be granted at runtime; if it is not granted yet,
        // albums load from onRequestPermissionsResult instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            int Permission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if ( Permission == PackageManager.PERMISSION_GRANTED ){
                loadBucket();
            }else {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            loadBucket();
        }

        topbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
               checkedView(id);
            }
        });

        // The local adapter starts empty and receives the chosen bucket's images when SHOW_BUCKET
        // arrives or the spinner changes.
        imgGridViewAdapter = new ImgGridViewAdapter(this, new ArrayList<>(),photoManager);
        // getTukus runs once for the test and again for the argument, so the cached list can be
        // rotated twice before the adapter receives it.
        if (getTukus() != null){
            imgTukuViewAdapter = new ImgTukuViewAdapter(this, getTukus(),photoManager);
        } else {
            imgTukuViewAdapter = new ImgTukuViewAdapter(this, new ArrayList<String>(),photoManager);
        }
        // When opened from TaotuEditActivity (case ignored), a plain title replaces the tab bar
        // and the right-hand menu, leaving only the local albums.
        if ("TaotuEditActivity".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
            findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
            txtTitle.setText("选择图片");
            topbar.setVisibility(View.GONE);
            menuRight.setVisibility(View.GONE);
        }

        initTaotu();
    }

    private void initTaotu(){
        taotuAdapter = new TaotuAdapter(this, getTaotus());
    }

    private List<JSONObject> getTaotus(){
        List<JSONObject> taotu = new ArrayList<>();
        // An empty JSONObject sits at position 0 ahead of the getTaotu entries, so those entries
        // start at position 1 in the adapter.
        taotu.add(0, new JSONObject());
        taotu.addAll(getTaotu());
        return taotu;
    }

    /**
     * Swaps the grid's adapter to match the checked tab; the album spinner shows only on the local
     * tab, and the taotu list is rebuilt each time that tab is chosen.
     */
    private void checkedView(int id) {
        switch (id){
            case R.id.btn_local:{
                spinner.setVisibility(View.VISIBLE);
                imgGridView.setAdapter(imgGridViewAdapter);
                imgGridViewAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.btn_tuku:{
                spinner.setVisibility(View.GONE);
                imgGridView.setAdapter(imgTukuViewAdapter);
                imgGridViewAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.btn_taotu:{
                spinner.setVisibility(View.GONE);
                imgGridView.setAdapter(taotuAdapter);
                taotuAdapter.setImages(getTaotus());
                taotuAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        // Runs on the main thread after loadBucket's worker has set bucket: selects the local tab,
        // builds the album spinner, shows the bucket's images and closes the dialog loadBucket
        // opened.
        switch (msg.what) {
            // 图片加载完成
            case SHOW_BUCKET:
                btnLocal.setChecked(true);
                spinner.setVisibility(View.VISIBLE);
                doSelectModel();
                imgGridViewAdapter.setImageList(bucket.getImages());
                imgGridView.setAdapter(imgGridViewAdapter);

                loadingDialog.dismiss();
                break;

            default:
                break;
        }
    };

    /**
     * 图片显示布局
     */
    private void initGridView() {
        try {
            setWidth();
            imgGridView = (GridView) this.findViewById(R.id.img_gridview);
            imgGridView.setSelector(android.R.color.transparent);

            // PauseOnScrollListener pauses Universal Image Loader while scrolling and while
            // flinging, and forwards the events to the inner listener.
            imgGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // State 0 is SCROLL_STATE_IDLE, so the visible range is handed to the adapter
                    // only once scrolling stops.
                    if (scrollState == 0)
                        loadImage(start_index, end_index);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    //活动起始选项
                    start_index =  firstVisibleItem;
                    //活动结束选项
                    end_index = firstVisibleItem + visibleItemCount;
                    // Clamps to the last index: first 5, visible 12, total 15 gives 17, cut to 14.
                    if (end_index >= totalItemCount)
                        end_index = totalItemCount - 1;
                }
            }));
            // 当前选择图片显示
            displayList = (LinearLayout) this.findViewById(R.id.selected_layout);
            horizontalList = (HorizontalScrollView) this.findViewById(R.id.img_horizontalList);
            imgWidth = displayList.getLayoutParams().height;

            RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.layout_body);
            ViewGroup.LayoutParams layout = relativeLayout.getLayoutParams();
            // The body's height is the screen height minus 120 dp converted to pixels.
            layout.height = ScreenUtil.getInstance().getHeigth()- ScreenUtil.getInstance().dip2px(120);
            relativeLayout.setLayoutParams(layout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // Only the first result is read, as a single permission was requested; a denial
                // shows a toast and leaves through back().
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadBucket();
                } else {
                    // Permission Denied
                    Toast.makeText(PictureSelect.this, "你拒绝了此应用访问相册权限！", Toast.LENGTH_SHORT)
                            .show();
                    back();
                }
                break;
            default:
                break;
        }
    }


    // 确定选择
    private void nextProcess() {
        // With fewer than min_counts picks, the screen stays open and shows a toast.
        if (sharefiles.size() < min_counts){
            Toast.makeText(PictureSelect.this, "请至少选择"+min_counts+"张图片", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        // 放入回传值
        Bundle bundle = new Bundle();
        // 返回选择结果
        ArrayList<String> filelist = getShareList();
        // Paths go back in the order they were picked.
        bundle.putStringArrayList("share_list", filelist);
        intent.putExtras(bundle);
        // 设置回传数据
        setResult(Activity.RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();

        // Runs after finish(), which only schedules the close.
        photoManager.recycleAll();
        selectManager.recycleAll();
        folderManager.recycleAll();
    }


    private ArrayList<String> getShareList() {
        ArrayList<String> shareList = new ArrayList<String>();
        for(int i = 0; i < sharefiles.size(); i ++) {
            shareList.add(sharefiles.get(i).file);
        }
        return  shareList;
    }

    /**
     * 加载图片
     * @param start_index
     * @param end_index
     */
    private void loadImage(int start_index, int end_index) {
        // Only the tuku and local tabs pass the visible range on; on the taotu tab nothing
        // happens.
        if (btnTuku.isChecked()){
            imgTukuViewAdapter.recyclePhoto(start_index, end_index);
        }  else if(btnLocal.isChecked()){
            imgGridViewAdapter.recyclePhoto(start_index, end_index);
        }
    }



    // 获取当前文件夹下标
    public int getCurrentFoldPosition() {
        return currentFoldPosition;
    }

    // 图片宽度
    private void setWidth() {
        // A third of the display width, e.g. 360 px on a 1080 px wide screen.
        columnWidth = this.getWindowManager().getDefaultDisplay().getWidth() / 3;
    }


    /**
     * 加载图片资源目录
     */
    private void loadBucket() {
        // The worker thread writes the static BucketManager.bucketList and the bucket field, then
        // posts SHOW_BUCKET so the views are touched only on the main thread, where the dialog is
        // closed.
        loadingDialog.show("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BucketManager.bucketList = BucketManager.loadAllBucketList(PictureSelect.this, "");
                    // With no albums a new empty Bucket is used, so the handler always has a
                    // bucket to read.
                    if (BucketManager.bucketList.size() > 0) {
                        currentFoldPosition = 0;
                        bucket = BucketManager.bucketList.get(0);
                    } else {
                        bucket = new Bucket();
                    }
                    getHandler().sendEmptyMessage(SHOW_BUCKET);
                } catch (Exception e) {
                    // A load failure shows the message and closes the screen.
                    e.printStackTrace();
                    showToast("图片加载异常（" + e.getMessage() + ")");
                    finish();
                }
            }
        }).start();
    }


    /**
     * 添加共享图片
     * @param file
     */
    public void addShareImageView(String file) {
        // Once max_counts images are picked, further adds are ignored without notice, camera
        // captures included.
        if (sharefiles.size() < max_counts){
            ShareImageView shareImageView = new ShareImageView(file);
            sharefiles.add(shareImageView);
            sharefilesName.add(file);
            // The first pick reveals the strip and grows the bottom bar to 122 dp; removeImage
            // shrinks it back to 40 dp when the last pick goes.
            horizontalList.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) bottombar.getLayoutParams();
            layout.height = ScreenUtil.getInstance().dip2px(122);
            bottombar.setLayoutParams(layout);

            displayList.addView(shareImageView.layout);
            selectedNum.setText(String.format(selectText, sharefiles.size()+"/"+ max_counts));
        }

    }

    /**
     * 是否包含图片
     * @param file
     * @return
     */
    public boolean isContainImage(String file) {
        // Exact, case-sensitive match on the picked paths.
        if (sharefilesName.contains(file))
            return true;
        return false;
    }

    /**
     * 移除已选图片
     * @param file
     */
    public void removeShareImage(String file) {
        // Finds the ShareImageView at the path's index and lets it remove itself, which updates
        // the lists, the strip, the counter and the grid mark.
        sharefiles.get(sharefilesName.indexOf(file)).removeImage(file);
    }


    /**
     * One picked image: its path, the time it was picked and its preview view, which
     * addShareImageView appends to the strip.
     */
    class ShareImageView {
        RelativeLayout layout;
        String file;
        long currentTime;

        public ShareImageView(String file) {
            this.file = file;
            this.currentTime = System.currentTimeMillis();
            addViews();
        }

        /**
         * 添加已选图片预览
         */
        private void addViews() {
            // Inflated without a parent; addShareImageView attaches it to displayList.
            layout = (RelativeLayout) LayoutInflater.from(PictureSelect.this).inflate(R.layout.imageitem2, null);
            final ImageView imgView = (ImageView) layout.findViewById(R.id.selected_image);
            // The preview loads at the activity's width and height, 200 by 200 by default, and
            // removeImage recycles it under the path plus that size tag.
            folderManager.displayImage(new Image(file, width, height, new ImageManager.LoadCallback() {

                @Override
                public void imageLoaded(Bitmap bitmap) {
                    imgView.setImageBitmap(bitmap);
                }
            }));
            layout.findViewById(R.id.image_delete).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    removeImage(file);
                }
            });
            // Delayed 5 ms so the new preview has been laid out before the strip scrolls toward
            // the right edge of its last child.
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    horizontalList.scrollTo(horizontalList.getChildAt(horizontalList.getChildCount()-1).getRight()-100, 0);
                }
            }, 5);
        }

        /**
         * 移除某张图
         * @param file
         */
        public void removeImage(String file) {
            // Finds the first path equal ignoring case; an unknown path leaves everything
            // unchanged.
            int index = -1;
            for (int i = 0; i < sharefiles.size(); i++) {
                if (sharefiles.get(i).file.equalsIgnoreCase(file)) {
                    index = i;
                    break;
                }
            }
            if(index == -1)
                return;
            // One index serves both lists and the strip, which stay aligned because
            // addShareImageView appends to all three.
            sharefiles.remove(index);
            sharefilesName.remove(index);
            selectedNum.setText(String.format(selectText, sharefiles.size()+"/"+ max_counts));
            displayList.removeViewAt(index);
            folderManager.recycle(file + ImageUtils.getSizetag(width, height));
            // Also clears the picked mark on the grid cell showing this path, if that cell is on
            // screen.
            removeChecked(file);
            if(displayList.getChildCount() == 0) {
                horizontalList.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) bottombar.getLayoutParams();
                layout.height = ScreenUtil.getInstance().dip2px(40);
                bottombar.setLayoutParams(layout);
            }
        }
    }

    /**
     * 获取已选文件
     * @return
     */
    public Vector<String> getSharefilesName() {
        // Returns the live vector itself, so later picks and removals show through it.
        return sharefilesName;
    }

    /**
     * 显示最大张数
     * @return
     */
    public int getMaxImageCounts() {
        return max_counts;
    }



    /**
     * 返回处理
     */
    private void back() {
            // Closes without setResult, so the caller receives the default cancelled result; the
            // slide animation mirrors the one nextProcess uses.
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            photoManager.recycleAll();
            selectManager.recycleAll();
            folderManager.recycleAll();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // The key is not passed to super, so back() alone handles leaving.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    public void capturePhoto() {
		// Without camera permission it asks for it and returns, so the capture has to be started
		// again once access is granted.
		if (!PhoneUtils.hasPermission(this, Manifest.permission.CAMERA)) {
			DialogUtils.showToast(this, "为保证正常运行，请授予请求权限");
			PhoneUtils.requestPermission(this, Manifest.permission.CAMERA);
			return;
		}
		pictureUtils = new PictureUtils(this);
		// A captured photo's path joins the picks like a grid selection and counts toward
		// max_counts.
		pictureUtils.captureWithoutCrop(new PictureCallback() {

			@Override
			public void onSuccess(String localPath) {
				addShareImageView(localPath); 
			}

			@Override
			public void onFailed(String errMsg) {
				DialogUtils.showShortToast(PictureSelect.this, errMsg);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Keeps the low 16 bits, so a code with higher bits set, as support-library fragments
			// send, still matches: 75537 (0x10000 plus 10001) becomes 10001.
			requestCode = requestCode % 0x10000;
			if (requestCode == RESULT_TAOTU) {
				
			}else if (pictureUtils != null) {
				// Other results go to the PictureUtils from the last capture, when one exists.
				pictureUtils.onActivityResult(requestCode, resultCode, data);
			}else{
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("未知异常("+e.getMessage()+")");
		}
	}

    /**
     * 打开套图选择
     * @param data
     *
     */
    public void showTaotu(JSONObject data) {
        // The data and this activity reach TaotuSelectActivity through application-wide fields
        // rather than intent extras.
        XBApplication.getInstance().object1 = data;
        XBApplication.getInstance().object2 = PictureSelect.this;
        Intent taotuIntent = new Intent(this, TaotuSelectActivity.class);
        startActivityForResult(taotuIntent, RESULT_TAOTU);

    }

    /**
     * 打开我的套图
     *
     */
    public void showMineTT(){
        // Only the activity is passed; object1 keeps whatever value was last set.
        XBApplication.getInstance().object2 = PictureSelect.this;
        Intent taotuIntent = new Intent(this, TaotuMineActivity.class);
        startActivityForResult(taotuIntent, RESULT_TAOTU);
    }
    

    /**
     * 取消选择
     * @param file
     */

    private void removeChecked(String file) {
        if (file == null)
            return;
        View view;
        // Visits only the grid's current child views, i.e. the cells on screen; each cell carries
        // its path in the tag_obj1 tag, compared ignoring case.
        for (int i = 0; i < imgGridView.getChildCount(); i++) {

            view = imgGridView.getChildAt(i);
            if (view.getTag(R.id.tag_obj1) != null && file.equalsIgnoreCase(view.getTag(R.id.tag_obj1) + "")) {
                view.findViewById(R.id.share_celected).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the album spinner and, on each new choice, switches the grid to that album's images.
     */
    private void doSelectModel() {

        FoldListViewAdapter adapter = new FoldListViewAdapter(PictureSelect.this);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the album already shown does nothing.
                if (BucketManager.bucketList.get(position).getName().equals(currentName))
                    return;

                currentName = BucketManager.bucketList.get(position).getName();
                // The previous album's grid images are released before switching.
                photoManager.recycleAll();

                for (int i = 0;i < BucketManager.bucketList.size() ;i++ )
                {
                    String name = BucketManager.bucketList.get(i).getName();

                    // Strips a trailing " ◢" from every album name.
                    if (name.endsWith(" ◢"))
                    {
                        BucketManager.bucketList.get(i).setName(name.substring(0, name.indexOf(" ◢")));
                    }
                }
                bucket = BucketManager.bucketList.get(position);
                currentFoldPosition = position;
                currentFoldPath = bucket.getPath();
                imgGridViewAdapter.setImageList(bucket.getImages());
                imgGridViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Selects the first album without animation.
        spinner.setSelection(0,false); // 不使用动画
    }

    /**
     * Filled from getTuku on the first getTukus call and reused afterwards.
     */
    List<String> tuku = null;

    private List<String> getTukus(){
        if (tuku == null)
            tuku = getTuku();
        // Picks a random start index; when it lies at least 10 from both ends, the first index
        // items move one by one to the end. Size 30 with index 15 rotates the list to start at old
        // item 15; index 4 or 25 leaves it as is. A list of 19 or fewer never rotates, and an
        // empty list gives index 0.
        int index = tuku.isEmpty() ? 0 : new Random().nextInt(tuku.size());
        if (index < 10 || tuku.size() - index < 10){
            return tuku;
        }
        int size = 0;
        while(size < index){
            tuku.add(tuku.get(0));
            tuku.remove(0);
            size ++;
        }
        return tuku;
    }
}
