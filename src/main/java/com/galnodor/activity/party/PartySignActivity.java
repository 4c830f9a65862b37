/*
 * Shows a party's sign-in messages as a paged list and lets the user post or replace their own
 * message, like or delete entries, and invite friends or groups. Pages come from partySigner, and
 * each successful reply is handed to the activity handler as SHOW_SIGNER. handlerMessage then
 * draws it through showSingers, which on page 1 also keeps the user's own entry in `me`. A
 * successful send posts RES_SEND, which resets paging to page 1 and reloads. The fields page, over
 * and me are shared by the loading, sending and deleting paths.
 */
package com.galnodor.activity.party;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.party.adapter.PartySignAdapter;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Party;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartySignActivity extends BaseActivity {
    LinearLayoutManager linearLayoutManager;
    PartySignAdapter mAdapter;
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    /**
     * Updated by both scroll callbacks; only the idle check in onScrollStateChanged acts on it.
     */
    int lastVisibleItem = 0;
    @BindView(R.id.btn_sign)
    TextView btnSign;
    @BindView(R.id.edit_sign)
    EditText editSign;
    @BindView(R.id.btn_send)
    TextView btnSend;
    /**
     * The user's own entry from the page-1 reply, or null. It supplies the auid that sendSign
     * passes with a new message and the text that sign() prefills.
     */
    JSONObject me = null;
    @BindView(R.id.layout_sign)
    LinearLayout layoutSign;
    /**
     * 1-based number of the page whose rows are in the list; showSingers reads it to choose
     * between replacing and appending.
     */
    int page = 1;
    /**
     * Set once a page returns no rows, and reset to false only by RES_SEND.
     */
    boolean over = false;
    ClassicXB galnodor;
    Party party;
    /**
     * Only passed on to the adapter; nothing else in this class reads it.
     */
    boolean admin = false;
    /**
     * Handler message codes. RESULT_INVITE is also the request code for the invite picker and must
     * stay below 65536 to survive the masking in onActivityResult.
     */
    final int SHOW_SIGNER = 10000;
    final int RESULT_INVITE = 10001;
    final int RES_SEND = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        admin = getIntent().getBooleanExtra("admin", false);
        galnodor = (ClassicXB) getIntent().getSerializableExtra("galnodor");
        // Without the record there is no wid to query, so the screen closes before any layout is
        // set.
        if (galnodor == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        party = new Party(galnodor.getExt());
        setContentView(R.layout.activity_party_sign);
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        setMenu("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareUserOrGroup(RESULT_INVITE);
            }
        });
        setTitle("签到记录");
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // The list starts empty; rows arrive through showSingers.
        mAdapter = new PartySignAdapter(R.layout.layout_party_sign, new ArrayList<>(), this, admin);
        mAdapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // The next page loads only when scrolling stops with the last position visible.
                // For example, with 21 items the last position is 20, and 20 + 1 == 21 triggers
                // loadMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && (lastVisibleItem + 1 == linearLayoutManager.getItemCount())) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        mAdapter.addFooterView(createView(44));
        selfRecyclerView.setAdapter(mAdapter);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSign();
            }
        });
        loadPartySign();
    }

    private void sendSign() {
        // Blank input is refused on the device with a toast, and no request is sent.
        if (StringUtils.isEmpty(editSign.getEditableText().toString())) {
            showToast("请输入签到留言后提交");
        } else {
            loadingDialog.show("加载中...");
            // When `me` is null an empty auid is sent; otherwise the existing entry's auid goes
            // with the new text.
            HttpClient.getInstance().partySign(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject jsonObject) {
                    if (!check(jsonObject)) {
                        return;
                    }
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // Only the reply's auid is handed to the handler. RES_SEND ignores it and
                        // reloads from page 1, which also refreshes `me`.
                        PartySignActivity.this.getHandler().sendMessage(PartySignActivity.this.getHandler().obtainMessage(RES_SEND, jsonObject.optJSONObject("reply").optString("auid")));
                    } else {
                        DialogUtils.showToast(PartySignActivity.this, jsonObject.optString("msg"));
                    }
                }
            }, party.getWid(), me == null ? "" : me.optString("auid"), editSign.getEditableText().toString());
        }
    }

    private void sign() {
        // The editor opens only after the sign-in start time; before then, the toast shows that
        // time formatted as month, day, hour and minute.
        if (System.currentTimeMillis() > party.getTsign().getTime()) {
            btnSign.setVisibility(View.GONE);
            layoutSign.setVisibility(View.VISIBLE);
            // When the user's own entry is loaded, its text is prefilled and the cursor is placed
            // at its end.
            if (me != null) {
                editSign.setText(me.optString("comments"));
                editSign.setSelection(editSign.getEditableText().toString().length());
            }
        } else {
            showToast("请在" + DateFormatUtils.format(party.getTsign(), "MM月dd日HH时mm分开始签到"));
        }
    }

    /**
     * Once a page comes back empty, `over` stops further requests. The page number advances for
     * the request only and takes that value once the page arrives.
     */
    private void loadMore() {
        if (!over) {
            page++;
            loadPartySign();
            page--;
        }
    }

    private void loadPartySign() {
        loadingDialog.show("加载中...");
        // Captures this request's page number, since loadMore restores `page` as soon as
        // loadPartySign returns and the reply arrives later.
        final int requested = page;
        HttpClient.getInstance().partySigner(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (!check(jsonObject)) {
                    return;
                }
                if (jsonObject.optInt("code") == Constants.SUCCESS) {
                    // The page is stored before SHOW_SIGNER is posted, so showSingers sees the
                    // number of the page it draws. A failed request leaves page unchanged, so the
                    // next scroll asks for the same page.
                    page = requested;
                    JSONObject reply = jsonObject.optJSONObject("reply");
                    PartySignActivity.this.getHandler().sendMessage(PartySignActivity.this.getHandler().obtainMessage(SHOW_SIGNER, reply));
                } else {
                    DialogUtils.showToast(PartySignActivity.this, jsonObject.optString("msg"));
                }
            }
        }, party.getWid(), page);
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case SHOW_SIGNER:
                showSingers((JSONObject) msg.obj);
                break;
            case RES_SEND:
                // Paging is reset so the reload replaces the list and picks up the updated own
                // entry; then the sign button takes the editor's place again.
                page = 1;
                over = false;
                loadPartySign();
                editSign.setText("");
                layoutSign.setVisibility(View.GONE);
                btnSign.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showSingers(JSONObject reply) {
        // Page 1 replaces the list and refreshes `me`, while later pages only append. If the reply
        // has no "me" object, optJSONObject returns null and me is cleared.
        if (page == 1) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            me = reply.optJSONObject("me");
        }
        JSONArray array = reply.optJSONArray("list");
        // An empty or missing list marks the end, so loadMore sends no more requests until
        // RES_SEND resets `over`.
        if (array != null && array.length() > 0) {
            mAdapter.getData().addAll(JsonUtils.array2List(array));
            mAdapter.notifyDataSetChanged();
        } else {
            over = true;
        }
        // The sign button is labelled and wired only once a page has been drawn, so sign() runs
        // after `me` has had its chance to load.
        btnSign.setText("签到留言");
        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sign();
            }
        });
    }

    @Override
    public void backClick() {
        // The back action always reports RESULT_OK, with no extras, before closing.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int request, int resultCode, Intent data) {
        // Keeps the low 16 bits, so a request code raised by a fragment's index in the upper bits
        // still matches RESULT_INVITE. The superclass also receives this reduced code.
        request %= 65536;
        if (request == RESULT_INVITE) {
            if (resultCode == RESULT_OK && data != null) {
                String friends = data.getStringExtra("friends");
                String groups = data.getStringExtra("groups");
                // The invite is sent when at least one of the two lists is non-empty, using the
                // record's own wid.
                if (!StringUtils.isEmpty(friends) || !StringUtils.isEmpty(groups)) {
                    inviteJoinGroup(galnodor.getWid(), groups, friends);
                }
            }
        } else {
            super.onActivityResult(request, resultCode, data);
        }
    }

    public void likeComment(JSONObject item, TextView likes) {
        HttpClient.getInstance().signLike(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (!check(jsonObject)) {
                    return;
                }
                if (jsonObject.optInt("code") == Constants.SUCCESS) {
                    // On success the view shows the item's stored likes plus one, so 4 becomes 5;
                    // the JSON item keeps its old count.
                    likes.setText((item.optInt("likes") + 1) + "");
                } else {
                    DialogUtils.showToast(PartySignActivity.this, jsonObject.optString("msg"));
                }
            }
        }, item.optString("auid"));
    }

    public void deleteCommet(JSONObject item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("确认要删除该签到留言么？");
        // The positive button is the one labelled cancel and only closes the dialog; deletion sits
        // on the negative button.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpClient.getInstance().signDelete(new DefaultObserver<JSONObject>(PartySignActivity.this) {
                            @Override
                            public void onNext(JSONObject jsonObject) {
                                if (!check(jsonObject)) {
                                    return;
                                }
                                if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                    // Removal matches by the JSONObject instance the row holds,
                                    // because JSONObject keeps Object's equals, so exactly that
                                    // entry leaves the list.
                                    mAdapter.getData().remove(item);
                                    mAdapter.notifyDataSetChanged();
                                    // `me` is cleared after deleting one's own message, so the next
                                    // send goes out without an auid.
                                    if (me != null && me.optString("auid").equals(item.optString("auid"))) {
                                        me = null;
                                    }
                                } else {
                                    DialogUtils.showToast(PartySignActivity.this, jsonObject.optString("msg"));
                                }
                            }
                        }, galnodor.getWid(), item.optString("auid"));
                    }
                });
            }
        });
        alertDialog = builder.create();
        // The dialog cannot be cancelled, so only its two buttons close it; both dismiss it
        // through the shared alertDialog field assigned here.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
