/*
 * Shows one kind of certificate in a paged list and lets the user create, edit, delete or preview
 * entries; the kind comes from the intent extra flag. loadCertList reads the fields page and flag.
 * Its success path updates loadedPage and material, and fills the adapter through showCertificate.
 * The scroll listener asks for the next page until an empty page sets over. Every editor or viewer
 * is started with request code RESULT_REFRESH; any return with that code, like a successful
 * delete, goes through refreshData to reload from page 1.
 */
package com.galnodor.activity.cert;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.cert.adapter.CertificateAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.CertificateBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificateListActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    LinearLayoutManager linearLayoutManager;
    CertificateAdapter adapter;
    /**
     * Certificate kind sent with every list request, one of 10, 20 or 30; showUI turns any other
     * extra into 10.
     */
    String flag="10";
    /**
     * Request code for every screen started from this list; onActivityResult reloads the list
     * whenever it comes back, whatever the result code.
     */
    final int RESULT_REFRESH = 10000;
    /**
     * page is the page the next request asks for, while loadedPage only moves when a response
     * succeeds, so a failed page is asked for again: with loadedPage 2 the scroll sets page 3, and
     * if that request fails the next scroll still asks for 3.
     */
    int lastVisibleItem = 0,page=1;
    int loadedPage=1;
    /**
     * Set once a page comes back empty; it stops further scroll loads until refreshData clears it.
     */
    boolean over=false;
    /**
     * Template material taken from the first page's reply; it stays null until then, which newCert
     * checks before opening an editor.
     */
    CertificateBean material=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_list);
        ButterKnife.bind(this);
        initBase();
        showUI();
    }

    private void showUI() {
        flag=getIntent().getStringExtra("flag");
        // The literal sits on the left of equalsIgnoreCase, so a missing extra (null) falls
        // through to the last branch and becomes 10.
        if ("20".equalsIgnoreCase(flag)) {
            setTitle("获奖证书");
        }else if ("30".equalsIgnoreCase(flag)) {
            setTitle("聘任书");
        }else {
            flag="10";
            setTitle("毕业证书");
        }

        setMenu("新建",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newCert();
            }
        });

        linearLayoutManager=new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts with an empty list; showCertificate fills and clears the adapter's own data list.
        adapter=new CertificateAdapter(R.layout.layout_item_cert,new ArrayList<JSONObject>(),this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling stops with the last row on screen: with 20 rows,
                // a last visible position of 19 triggers a request and 18 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
                    if (!over){
                        // The page number is set before the request because loadCertList reads
                        // the field, not an argument.
                        page=loadedPage+1;
                        loadCertList();
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(adapter);
        // First load; page is still 1 here, so this reply also sets material.
        loadCertList();
    }

    private void newCert() {
        // material only comes from a successful first page, so a tap before that is refused with a
        // toast.
        if (material==null){
            showToast("数据加载中，请稍后再试！");
            return;
        }
        // An empty yinzhang sends the user to the material screen first; returning from it reloads
        // page 1 and so reads material again.
        if (StringUtils.isEmpty(material.getYinzhang())){
            showToast("请先添加证书素材！");
            Intent intent=new Intent(this,CertificateMaterialActivity.class);
            startActivityForResult(intent,RESULT_REFRESH);
            return;
        }

        // editCert puts the chosen record into this shared slot; a new certificate starts from an
        // empty object instead.
        XBApplication.getInstance().object1 = new JSONObject();

        // Creation goes by the list's own flag, whereas editCert and previewCert go by the flag
        // stored in the record.
        if ("10".equalsIgnoreCase(flag)) {
            Intent intent=new Intent(this,CertificateByzActivity.class);
            intent.putExtra("material",material);
            startActivityForResult(intent,RESULT_REFRESH);
        }else if ("20".equalsIgnoreCase(flag)) {
            Intent intent=new Intent(this,CertificateHjzActivity.class);
            intent.putExtra("material",material);
            startActivityForResult(intent,RESULT_REFRESH);
        }else if ("30".equalsIgnoreCase(flag)) {
            Intent intent=new Intent(this,CertificatePyzActivity.class);
            intent.putExtra("material",material);
            startActivityForResult(intent,RESULT_REFRESH);
        }
    }

    private void loadCertList(){
        loadingDialog.show("加载中...");
        HttpClient.getInstance().loadCertList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)){
                    if(jsonObject.optInt("code")==Constants.SUCCESS){
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        JSONArray list=reply.optJSONArray("list");
                        // Recorded only on success; the next scroll builds its page number on this
                        // value.
                        loadedPage=page;
                        // material and the empty-list toast come only with page 1, so later pages
                        // leave material as it was.
                        if (page==1){
                            material=new CertificateBean(reply.optJSONObject("material"));
                            if(list.length()==0){
                                showToast("证书列表空");
                            }
                        }
                        showCertificate(list);
                    }else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        },flag,page);
    }

    private void showCertificate(JSONArray certs) {
        // Page 1 replaces all rows, on first load and after a refresh; later pages append to them.
        if (page==1){
            adapter.getData().clear();
        }
        adapter.notifyDataSetChanged();
        // A null or empty array marks the end of the data instead of adding rows.
        if (certs!=null&&certs.length()>0){
            adapter.getData().addAll(JsonUtils.array2List(certs));
            adapter.notifyDataSetChanged();
            adapter.loadMoreComplete();
        }else {
            over=true;
        }
    }

    public void showMenu(final JSONObject cert) {
        // The index of the chosen item picks the action: 0 edits, 1 deletes, 2 previews.
        final String[] method = {"修改编辑", "删除证书", "查看证书"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(method, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int function) {
                switch (function) {
                    case 0:
                        editCert(cert);
                        break;
                    case 1:
                        deleteCert(cert);
                        break;
                    case 2:
                        previewCert(cert);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void previewCert(JSONObject cert) {
        // The record goes through object2 while material travels in the intent; a record whose
        // flag is none of 10, 20 or 30 opens nothing.
        XBApplication.getInstance().object2 = cert;

        if ("10".equalsIgnoreCase(cert.optString("flag"))) {
            Intent intent = new Intent(this, CertificateViewByzActivity.class);
            intent.putExtra("material",material);
            startActivityForResult(intent, RESULT_REFRESH);
        }else if ("20".equalsIgnoreCase(cert.optString("flag"))) {
            Intent intent = new Intent(this, CertificateViewHjzActivity.class);
            intent.putExtra("material",material);
            startActivityForResult(intent, RESULT_REFRESH);
        }else if ("30".equalsIgnoreCase(cert.optString("flag"))) {
            Intent intent = new Intent(this, CertificateViewPyzActivity.class);
            intent.putExtra("material",material);
            startActivityForResult(intent, RESULT_REFRESH);
        }
    }

    /**
     * Deletes by the record's auid; on success refreshData reloads from page 1 so the removed row
     * disappears, and on failure the server's msg is shown.
     */
    private void deleteCert(final JSONObject cert) {
        loadingDialog.show("删除中...");
        HttpClient.getInstance().certDelete(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)){
                    if(jsonObject.optInt("code")==Constants.SUCCESS){
                        refreshData();
                    }else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        },cert.optString("auid"));
    }

    private void editCert(JSONObject cert) {
        XBApplication.getInstance().object1 = cert;

        if ("10".equalsIgnoreCase(cert.optString("flag"))) {
            Intent intent = new Intent(this, CertificateByzActivity.class);
            intent.putExtra("material",material);
            startActivityForResult(intent, RESULT_REFRESH);
        }else if ("20".equalsIgnoreCase(cert.optString("flag"))) {
            Intent intent = new Intent(this, CertificateHjzActivity.class);
            intent.putExtra("material",material);
            startActivityForResult(intent, RESULT_REFRESH);
        }else if ("30".equalsIgnoreCase(cert.optString("flag"))) {
            Intent intent = new Intent(this, CertificatePyzActivity.class);
            intent.putExtra("material",material);
            startActivityForResult(intent, RESULT_REFRESH);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits, so a request code started from a fragment, which carries its
        // index above them, still matches: 75536 becomes 10000. The default branch passes the
        // masked code on.
        switch (requestCode % 65536) {
            case RESULT_REFRESH:
                refreshData();
                break;
            default:
                super.onActivityResult(requestCode % 65536, resultCode, data);
                break;
        }
    }

    /**
     * Resetting page and over before loading makes showCertificate clear the rows and lets
     * scrolling load further pages again.
     */
    private void refreshData() {
        page=1;
        over=false;
        loadCertList();
    }
}
