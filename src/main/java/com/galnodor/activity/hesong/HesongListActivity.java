/*
 * Shows a paged RecyclerView of hesong entries or of materials, chosen by a three-way tab bar, and
 * routes taps to edit, record, delete, contribute or create actions. The tab sets flag, which
 * decides both which request listHesong or listMaterial sends and which adapter is shown. page and
 * over track paging and are reset whenever the tab changes or a list is rebuilt. Scrolling to the
 * last item while idle calls loadMore, which requests the next page for the current flag. Results
 * from the edit and material screens come back through onActivityResult, which either reloads the
 * mine list or creates a hesong from the chosen material.
 */
package com.galnodor.activity.hesong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.hesong.adapter.HesongListAdapter;
import com.galnodor.activity.hesong.adapter.HesongMaterialAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HesongListActivity extends BaseActivity {
    /**
     * Request codes for the edit screen and the material viewer; both are below 65536, so they
     * survive the modulo in onActivityResult.
     */
    final static int RESULT_EDIT = 10000;
    final static int RESULT_VIEW = 10001;
    @BindView(R.id.icon_add)
    ImageView menuAdd;

    @BindView(R.id.topbar)
    RadioGroup topbar;
    @BindView(R.id.btn_mine)
    RadioButton btnMine;
    @BindView(R.id.selfRecyclerView)
    RecyclerView hesongList;
    /**
     * Kept as a field because the scroll listener asks it for the last visible position and the
     * item count.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Two adapters share the one RecyclerView; a successful list call attaches the adapter for its
     * kind of data, so only one is shown at a time.
     */
    HesongListAdapter hesongAdapter;
    HesongMaterialAdapter materialAdapter;
    int lastVisibleItem = 0;//列表当前展示最后一个item的位置
    boolean over = false;//数据是不是已经全部加载完毕

    /**
     * Number of the last page loaded successfully for the current tab, starting at 1; loadMore
     * requests page + 1, and the list callbacks store that value only on success.
     */
    int page=1;
    /**
     * Active tab: mine, join or material. It is sent with the hesong list request and also chooses
     * between hesong and material handling in loadMore and clickItem.
     */
    public String flag = "mine";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hesong_list);
        ButterKnife.bind(this);
        initBase();
        initView();
        // The first page of the mine list loads at once, since flag starts as mine and page as 1.
        listHesong();
        // On Android 11 (API R) and above, the screen asks for all-files access when it is
        // missing; the REQUEST_PERMISSION case of onActivityResult checks the same condition and
        // calls backClick if it still fails.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            if (!Environment.isExternalStorageManager()){
                showFileGrant(this);
            }
        }
    }

    private void initView(){
        // Every tab change goes through checkedView, including a setChecked on btnMine elsewhere
        // in this class that actually changes the checked tab.
        topbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedView(checkedId);
            }
        });
        menuAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMenu();
            }
        });

        linearLayoutManager = new LinearLayoutManager(HesongListActivity.this);
        // 设置布局管理器
        hesongList.setLayoutManager(linearLayoutManager);
        hesongList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                //newState是当前RecyclerView滑动的状态。
                // 当不滑动的时候：newState==0（RecyclerView.SCROLL_STATE_IDLE）
                // 正在滑动：newState==1 （RecyclerView.SCROLL_STATE_DRAGGING）
                // 滑动结束：newState==2（RecyclerView.SCROLL_STATE_SETTLING）
                // 加载所有item数量 = adapter.getItemCount()
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (linearLayoutManager.getItemCount() > 0) && (lastVisibleItem + 1 == linearLayoutManager.getItemCount())) {
                    // Reached only when scrolling has stopped and the last item is visible: with
                    // 20 items, lastVisibleItem 19 gives 19 + 1 == 20. The count check keeps an
                    // empty list from loading, because there the position is -1 and -1 + 1 equals
                    // the count of 0.
                    loadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked during scrolling too, though only the idle-state check above reads it.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        hesongList.setItemAnimator(new DefaultItemAnimator());
        // Both adapters start empty and are filled by appending pages; the material adapter is
        // created here but attached only once a material page loads.
        hesongAdapter = new HesongListAdapter(R.layout.layout_item_hesong,new ArrayList<>(),this);

        materialAdapter = new HesongMaterialAdapter(R.layout.layout_item_material,new ArrayList<>(),this);
    }

    private void createMenu(){
        // The add icon opens the editor with no hsid extra, unlike joinerHesong; its OK result
        // reloads the mine list.
        Intent intent = new Intent(this, HesongEditActivity.class);
        startActivityForResult(intent, RESULT_EDIT);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void listHesong() {
        loadingDialog.show("加载中...");
        // Captures the page number this request is for, because loadMore puts page back as soon as
        // the call is issued. The callback stores it only on success, so after a failed request
        // page is unchanged and the same page is asked for next time.
        final int requested = page;
        HttpClient.getInstance().listHesong(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    if (value.optInt("code") == Constants.SUCCESS) {
                        page = requested;
                        // Attaching the hesong adapter here switches the list back from materials
                        // once data for a hesong tab arrives.
                        hesongList.setAdapter(hesongAdapter);
                        JSONArray array = getJSONArray(value.optJSONObject("reply"),"list");
                        // An empty or missing list marks the end, so loadMore stops requesting
                        // pages until a tab change or reload clears over.
                        if (array == null || array.length() == 0){
                            over = true;
                        }else {
                            hesongAdapter.getData().addAll(JsonUtils.array2List(array));
                            hesongAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(value.optString("msg"));
                    }
                }
            }
        },page,flag);
    }

    /**
     * The page is advanced for the request only and takes that value once the page arrives; the
     * flag decides which list the next page goes to.
     */
    public void loadMore(){
        if (!over) {
            // Example: with page 2 the request goes out for page 3 and page returns to 2 at once;
            // only a successful reply then sets page to 3.
            page++;
            if ("material".equalsIgnoreCase(flag)){
                listMaterial();
            }else {
                listHesong();
            }
            page--;
        }
    }

    public void clickItem(JSONObject item){
        if ("material".equalsIgnoreCase(flag)){
            Intent intent = new Intent(this, MaterialViewActivity.class);
            intent.putExtra("auid",item.optString("auid"));
            startActivityForResult(intent, RESULT_VIEW);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }else {//点击合颂列表
            // The owner, matched by uid ignoring case, gets edit, record, delete and contribute.
            // When socialAdmin() is true the user gets delete, contribute and enter. Anyone else
            // goes straight into the hesong.
            if (getLoginUser().getUid().equalsIgnoreCase(item.optString("uid"))){
                String[] items = {"合颂编辑","合颂录音","删除合颂","贡献素材"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The cases follow the order of the items array, so reordering the labels
                        // means reordering the cases.
                        switch (which){
                            case 0://"合颂编辑"
                                joinerHesong(item.optString("auid"),item.optString("title"));
                                break;
                            case 1://"合颂录音"
                                goHesong(item);
                                break;
                            case 2://"删除合颂"
                                // The row index is looked up when the menu choice is made and
                                // passed to deleteHS, which removes that index once the server
                                // confirms.
                                deleteHS(item.optString("auid"),hesongAdapter.getData().indexOf(item));
                                break;
                            case 3://"贡献素材"
                                shareHS(item.optString("auid"));
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }else if (socialAdmin()){
                String[] items = {"删除合颂","贡献素材","进入合颂"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0://"删除合颂"
                                deleteHS(item.optString("auid"),hesongAdapter.getData().indexOf(item));
                                break;
                            case 1://"贡献素材"
                                shareHS(item.optString("auid"));
                                break;
                            case 2://"进入合颂"
                                goHesong(item);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }else {
                goHesong(item);
            }
        }


    }

    private void shareHS(String hsid){
        HttpClient.getInstance().shareHS(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    if (value.optInt("code") == Constants.SUCCESS) {
                        showToast("提交成功");
                    } else {
                        showToast(value.optString("msg"));
                    }
                }
            }
        },hsid);
    }

    private void goHesong(JSONObject item){
        // The selected entry is handed over through the application object's object1 field rather
        // than as an intent extra.
        XBApplication.getInstance().object1 = item;
        startActivity(new Intent(this, HesongMainActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void joinerHesong(String auid,String title) {
        Intent intent = new Intent(this, HesongEditActivity.class);
        // Passing hsid and title opens the editor for an existing hesong, whereas createMenu opens
        // it with no extras.
        intent.putExtra("hsid",auid);
        intent.putExtra("title",title);
        startActivityForResult(intent, RESULT_EDIT);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void deleteHS(String hsid,int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("删除后不可恢复，真的要删除么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete request is sent only after the positive button; on success the row at
                // the captured position is removed locally instead of reloading the list.
                HttpClient.getInstance().deleteHS(new DefaultObserver<JSONObject>(HesongListActivity.this) {
                    @Override
                    public void onNext(JSONObject value) {
                        if (check(value)) {
                            if (value.optInt("code") == Constants.SUCCESS) {
                                hesongAdapter.getData().remove(position);
                                hesongAdapter.notifyDataSetChanged();
                                showToast("删除成功");
                            } else {
                                showToast(value.optString("msg"));
                            }
                        }
                    }
                },hsid);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits of the request code are compared, since a request started from a
        // fragment carries extra bits above them.
        switch (requestCode % 65536) {
            case RESULT_EDIT://编辑
                if (resultCode == RESULT_OK && data != null) {
                    // flag becomes mine before the tab is checked, so the listener's checkedView
                    // sees no change and skips its own load; the reset below then reloads page 1
                    // once.
                    if ("material".equalsIgnoreCase(flag)) {
                        flag = "mine";
                        btnMine.setChecked(true);
                    }
                    page = 1;
                    over = false;
                    hesongAdapter.getData().clear();
                    hesongAdapter.notifyDataSetChanged();
                    listHesong();
                }
                break;
            case RESULT_VIEW:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                // The material viewer returns the chosen material's auid, from which a new hesong
                // is created.
                String auid = data.getStringExtra("auid");
                createHesong(auid);
                break;
            case REQUEST_PERMISSION:
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                    if (!Environment.isExternalStorageManager()){
                        showToast("请授予享播文件访问权限后再操作");
                        backClick();
                    }
                }
                break;
            default:
                // Other codes reach the base class with the high bits already removed.
                super.onActivityResult(requestCode % 65536, resultCode, data);
        }
    }

    private void createHesong(String materialId){
        loadingDialog.show("处理中...");
        HttpClient.getInstance().createHesong(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    if (value.optInt("code")==Constants.SUCCESS) {
                        // As in onActivityResult, flag changes first so that checking the mine tab
                        // does not start a second load. The reply's list then replaces the adapter
                        // data, and the editor opens for the new hesong's auid and title.
                        flag = "mine";
                        btnMine.setChecked(true);
                        JSONObject reply = value.optJSONObject("reply");
                        hesongAdapter.getData().clear();
                        hesongAdapter.getData().addAll(JsonUtils.array2List(getJSONArray(reply,"list")));
                        hesongAdapter.notifyDataSetChanged();
                        hesongList.setAdapter(hesongAdapter);
                        joinerHesong(reply.optString("auid"),reply.optString("title"));
                    } else {
                        showToast(value.optString("msg"));
                    }
                }
            }
        },materialId);
    }


    private void checkedView(int id){
        // Paging state is reset on every tab event, even when the tab is already the current one
        // and no reload follows.
        over = false;
        page = 1;
        switch (id) {
            case R.id.btn_mine:
                if (!"mine".equalsIgnoreCase(flag)) {
                    flag = "mine";
                    hesongAdapter.getData().clear();
                    hesongAdapter.notifyDataSetChanged();
                    listHesong();
                }
                break;
            case R.id.btn_join:
                if (!"join".equalsIgnoreCase(flag)) {
                    flag = "join";
                    hesongAdapter.getData().clear();
                    hesongAdapter.notifyDataSetChanged();
                    listHesong();
                }
                break;
            case R.id.btn_material:
                if (!"material".equalsIgnoreCase(flag)) {
                    flag = "material";
                    // Clearing the material adapter leaves the hesong adapter's data in place;
                    // going back to mine or join clears and reloads it there.
                    materialAdapter.getData().clear();
                    materialAdapter.notifyDataSetChanged();
                    listMaterial();
                }
                break;
        }
    }


    private void listMaterial(){
        loadingDialog.show("加载中...");
        // Same paging scheme as listHesong: the captured page is stored only on success, and an
        // empty reply sets over.
        final int requested = page;
        HttpClient.getInstance().hesongMaterial(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    if (value.optInt("code") == Constants.SUCCESS) {
                        page = requested;
                        // The material adapter is attached only after a successful reply, so until
                        // then the previous tab's rows stay visible.
                        hesongList.setAdapter(materialAdapter);
                        JSONArray array = getJSONArray(value.optJSONObject("reply"),"list");
                        if (array == null || array.length() == 0){
                            over = true;
                        }else {
                            materialAdapter.getData().addAll(JsonUtils.array2List(array));
                            materialAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(value.optString("msg"));
                    }
                }
            }
        },"hot",page);
    }
}
