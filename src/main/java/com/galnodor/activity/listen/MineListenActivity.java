/*
 * Lists the current user's listen albums and lets them create one or add works to one. onCreate
 * binds views, sets up an empty AlbumListenAdapter, and then loads the list from the server. Each
 * loaded list replaces the adapter's rows in place. Results whose request codes are
 * AlbumListenAdapter constants come back to onActivityResult: a picked work is added to
 * adapter.album and the list reloaded, while an edit result only reloads.
 */
package com.galnodor.activity.listen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.listen.adapter.AlbumListenAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineListenActivity extends BaseActivity {

    /**
     * Bound to the view with id recyclerView, despite the field's name.
     */
    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;

    AlbumListenAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        // Binding must come before initUI, which sets the layout manager and adapter on
        // selfRecyclerView.
        ButterKnife.bind(this);

        initBase();
        initUI();
        mineListen();
    }

    private void initUI() {
        setTitle("朗读者专栏");
        setMenu("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application-wide object1 field is cleared before EditAlbumListenActivity is
                // started from the 添加 menu.
                XBApplication.getInstance().object1 = null;
                startActivity(new Intent(MineListenActivity.this, EditAlbumListenActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(layoutManager);

        // Built once with an empty list. mineListen refills that list in place, so this adapter
        // instance is kept across reloads.
        adapter = new AlbumListenAdapter(R.layout.layout_listen_item, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.setAdapter(adapter);
    }

    private void mineListen() {
        // Loads the user's albums; on SUCCESS the rows come from reply.list, and any other code
        // shows the server's msg.
        loadingDialog.show("加载中...");
        HttpClient.getInstance().listListenAlbum(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        JSONArray array = jsonObject.optJSONObject("reply").optJSONArray("list");
                        // The rows are replaced by the list, so an empty list empties the screen. A
                        // missing list leaves the rows already shown.
                        if (array != null) {
                            adapter.getData().clear();
                            adapter.getData().addAll(JsonUtils.array2List(array));
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, "", 10, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // keep only the low 16 bits of the request code
        requestCode = requestCode % 65536;
        // RESULT_LISTENALBUM_SELECTXB adds the returned wid to the album held in adapter.album.
        // RESULT_LISTENALBUM_EDIT only reloads the list. Other codes go to super already reduced.
        switch (requestCode) {
            case AlbumListenAdapter.RESULT_LISTENALBUM_SELECTXB:
                if (data != null && data.getExtras() != null) {
                    addAlbumListen(data.getStringExtra("wid"), adapter.album);
                }
                break;
            case AlbumListenAdapter.RESULT_LISTENALBUM_EDIT:
                mineListen();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Adds work wid to album on the server without a loading dialog; on SUCCESS the whole album
     * list is reloaded so counts refresh.
     */
    private void addAlbumListen(String wid, String album) {
        HttpClient.getInstance().addAlbumListen(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        mineListen();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, album);
    }
}
