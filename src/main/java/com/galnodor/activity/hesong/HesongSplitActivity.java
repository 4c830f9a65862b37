/*
 * Lets the user arrange the rows of one group recitation, identified by the "hsid" extra. Rows are
 * loaded from the server, then reordered by dragging, removed through the list's remove callback,
 * added empty, edited in HesongInputActivity or given joiners chosen in HesongEditActivity, and
 * finally saved as one JSON array string. Both editor screens are opened with
 * startActivityForResult. The row travels through XBApplication's object1 field and its index is
 * kept in position, so onActivityResult can write the result back into items. The changed flag
 * records local edits so that backClick asks before leaving.
 */
package com.galnodor.activity.hesong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobeta.android.dslv.DragSortListView;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.classic.BaseListActivity;
import com.galnodor.activity.hesong.adapter.HesongSplitAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HesongSplitActivity extends BaseListActivity {
    @BindView(R.id.icon_add)
    ImageView menuAdd;
    @BindView(R.id.menu_save)
    LinearLayout menuSave;
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;

    /**
     * Request codes for the two editor screens; both are below 65536, so the modulo in
     * onActivityResult leaves them unchanged.
     */
    static final int RESULT_EDIT = 10000;
    static final int RESULT_JOINER = 10001;

    HesongSplitAdapter adapter;
    DragSortListView draglistview;
    /**
     * Set by adding, dragging, removing or editing a row; backClick reads it to decide whether to
     * ask before closing.
     */
    boolean changed = false;
    String hsid;
    /**
     * Rows as loaded by splitHesong; onActivityResult edits this list by index and hands it back
     * to the adapter.
     */
    List<JSONObject> items;
    /**
     * Index of the row sent to an editor screen, written by editText and selectJoiner and read
     * back in onActivityResult.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hsid = getIntent().getStringExtra("hsid");
        // Without an id nothing can be loaded or saved, so the screen closes before any layout is
        // set or views are bound.
        if (StringUtils.isEmpty(hsid)) {
            showToast("未传递必须参数");
            finish();
        } else {
            setContentView(R.layout.activity_hesong_split);
            ButterKnife.bind(this);
            initBase();
            initView();
            splitHesong();
        }
    }

    /**
     * Tapping the title behaves like back, so it goes through the unsaved-changes prompt in
     * backClick.
     */
    protected void setTitle(String the_title) {
        if (findViewById(R.id.title_txt) != null) {
            ((TextView) findViewById(R.id.title_txt)).setText(the_title);
            findViewById(R.id.title_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backClick();
                }
            });
        }
    }

    private void initView() {
        setTitle("合诵内容");
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_white));
        adapter = new HesongSplitAdapter(new ArrayList<>(), this);
        // The layout's list view must be a DragSortListView, since the drop and remove callbacks
        // below depend on it.
        draglistview = (DragSortListView) getListView();
        draglistview.setDropListener(onDrop);
        draglistview.setRemoveListener(onRemove);
        draglistview.setAdapter(adapter);
        menuSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHesong();
            }
        });
        menuAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new row starts with an empty joiners array so joiner results can append to it;
                // it exists only locally until saveHesong sends the list.
                changed = true;
                JSONObject object = new JSONObject();
                optPut("joiners", new JSONArray(), object);
                adapter.getItems().add(object);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * On SUCCESS the reply's "list" becomes items and the adapter's data; otherwise the server
     * message is shown and the list stays empty.
     */
    private void splitHesong() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().splitHesong(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    if (object.optInt("code") == Constants.SUCCESS) {
                        // The server sends each row's joiners as a string holding a JSON array. It
                        // is parsed in place so later code can append to it. A row whose value does
                        // not parse gets an empty array instead.
                        items = JsonUtils.array2List(getJSONArray(object.optJSONObject("reply"), "list"));
                        for (int i = 0; i < items.size(); i++) {
                            JSONObject item = items.get(i);
                            try {
                                optPut("joiners", new JSONArray(item.optString("joiners")), item);
                            } catch (Exception e) {
                                e.printStackTrace();
                                optPut("joiners", new JSONArray(), item);
                            }
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, hsid);
    }

    /**
     * Sends every row currently in the adapter as one JSON array string together with hsid; the
     * screen closes only on a SUCCESS reply, otherwise it stays open and shows the message.
     */
    private void saveHesong() {
        HttpClient.getInstance().saveHesong(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    if (object.optInt("code") == Constants.SUCCESS) {
                        showToast("保存成功");
                        finish();
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, hsid, JsonUtils.list2array(adapter.getItems()).toString());
    }

    /**
     * optJSONArray returns null for a missing or non-array key; the catch also turns a null
     * object, which would throw NullPointerException, into null.
     */
    public JSONArray getJSONArray(JSONObject object, String key) {
        try {
            return object.optJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row where it started is ignored, so the changed flag is not raised.
            if (from == to) {
                return;
            }
            // A move is done as a remove followed by an insert; for example, dragging row 0 to 2
            // in A,B,C takes A out, leaving B,C, then puts it at index 2, giving B,C,A.
            JSONObject item = adapter.remove(from);
            adapter.insert(item, to);
            adapter.notifyDataSetChanged();
            changed = true;
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int position) {
            // Removes the row and marks the screen as changed.
            adapter.remove(position);
            adapter.notifyDataSetChanged();
            changed = true;
        }
    };

    /**
     * Opens HesongInputActivity for one row. The row object is passed through XBApplication's
     * shared object1 field rather than the intent, and the edited object is read back from that
     * same field in onActivityResult.
     */
    public void editText(JSONObject item, int position) {
        this.position = position;
        XBApplication.getInstance().object1 = item;
        Intent intent = new Intent(this, HesongInputActivity.class);
        intent.putExtra("hsid", hsid);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivityForResult(intent, RESULT_EDIT);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Returns false when object is null or put throws, for example with a null key or a NaN value,
     * so callers can ignore failures.
     */
    public boolean optPut(String key, Object value, JSONObject object) {
        if (object == null) {
            return false;
        }
        try {
            object.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void backClick() {
        // With local edits pending, a dialog asks before closing; without edits the screen closes
        // at once.
        if (changed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提示");
            builder.setMessage("不保存修改内容直接退出么？");
            // The positive button only dismisses the dialog; only the negative button closes the
            // screen and discards the edits.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    finish();
                }
            });
            alertDialog = builder.create();
            // Not cancelable, so the back key or a tap outside cannot close the dialog without a
            // choice.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so a request code forwarded with higher bits set
        // still matches; for example, 65536 + 10000 = 75536 gives 10000, which is RESULT_EDIT.
        int requestCode2 = requestCode % (1 << 16);
        switch (requestCode2) {
            case RESULT_EDIT:
                // The branch acts on the returned extras and does not look at resultCode; with no
                // extras nothing changes.
                if (null != data && null != data.getExtras()) {
                    // A "clear" action drops the row at position from items instead of replacing
                    // it.
                    if ("clear".equalsIgnoreCase(data.getStringExtra("action"))) {
                        items.remove(position);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        JSONObject item = (JSONObject) XBApplication.getInstance().object1;
                        items.set(position, item);
                        // Without an "mp3" value the list is redrawn at once; with one, the redraw
                        // waits for deleteCompose to succeed, though items already holds the new
                        // row.
                        if (StringUtils.isEmpty(item.optString("mp3"))) {
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            deleteCompose(item);
                        }
                    }
                    changed = true;
                }
                break;
            case RESULT_JOINER:
                // Only a non-empty uid is accepted as a chosen joiner.
                if (null != data && null != data.getExtras() && !StringUtils.isEmpty(data.getStringExtra("uid"))) {
                    try {
                        JSONObject object = items.get(position);
                        JSONArray jsonArray = object.optJSONArray("joiners");
                        String uid = data.getStringExtra("uid");
                        JSONObject joiner = new JSONObject();
                        optPut("uid", uid, joiner);
                        optPut("nick", data.getStringExtra("nick"), joiner);
                        optPut("avatar", data.getStringExtra("avatar"), joiner);
                        // uids are compared ignoring case; if the chosen one is already in the
                        // row, the method returns here and nothing is changed or redrawn.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject user = jsonArray.optJSONObject(i);
                            if (uid.equalsIgnoreCase(user.optString("uid"))) {
                                return;
                            }
                        }
                        // Putting at index length appends; for example, an array of two joiners
                        // gets the new one at index 2.
                        jsonArray.put(jsonArray.length(), joiner);
                        optPut("joiners", jsonArray, object);
                        items.set(position, object);
                        if (StringUtils.isEmpty(object.optString("mp3"))) {
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            deleteCompose(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常（" + e.getMessage() + "）");
                    }
                }
                break;
            default:
                // Other request codes go to the base class with the masked value.
                super.onActivityResult(requestCode2, resultCode, data);
        }
    }

    /**
     * Sends hsid and the row's "auid" to the server; only a SUCCESS reply refreshes the adapter
     * from items, otherwise the message is shown and the list on screen keeps its old rows.
     */
    private void deleteCompose(JSONObject object) {
        loadingDialog.show("更新中...");
        HttpClient.getInstance().deleteCompose(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    if (object.optInt("code") == Constants.SUCCESS) {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, hsid, object.optString("auid"));
    }

    /**
     * Opens HesongEditActivity in "select" mode for one row; the result is handled under
     * RESULT_JOINER using the position saved here.
     */
    public void selectJoiner(JSONObject item, int position) {
        this.position = position;
        XBApplication.getInstance().object1 = item;
        Intent intent = new Intent(this, HesongEditActivity.class);
        intent.putExtra("hsid", hsid);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("action", "select");
        startActivityForResult(intent, RESULT_JOINER);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
