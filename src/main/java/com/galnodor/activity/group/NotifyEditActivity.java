/*
 * Shows a group notice, either for editing or read-only, depending on the "action" extra. Edit
 * mode needs a "grpid" extra; saveNotify sends the text, the checkbox flag and an optional link to
 * the server. The link is picked through the search screen and saved as soon as it returns.
 * Read-only mode shows the text and, when "linker" parses to a non-empty JSON object, adds a menu
 * action that opens the linked item through goNotify. initView fills the fields from the intent,
 * and saveNotify and the search handler read them later.
 */
package com.galnodor.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SearchAllActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class NotifyEditActivity extends BaseActivity {

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;

    @BindView(R.id.relative)
    TextView relative;
    @BindView(R.id.menu_right)
    TextView menuright;
    @BindView(R.id.edit_notify)
    EditText editNotify;
    @BindView(R.id.text_notify)
    TextView textNotify;
    @BindView(R.id.flag)
    CheckBox checkBox;

    /**
     * Read straight from the intent, unlike the other extras that pass through getString; edit
     * mode checks it for emptiness.
     */
    String grpid;
    String auid;
    String content;
    String action;
    /**
     * JSON text holding "stype" and "key" for the notice's link; each search result replaces it,
     * and every save sends it.
     */
    String linker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notify);
        ButterKnife.bind(this);

        initBase();
        initView();
    }

    private void initView() {

        grpid = getIntent().getStringExtra("grpid");
        auid = getString(getIntent().getStringExtra("auid"));
        content = getString(getIntent().getStringExtra("content"));
        action = getString(getIntent().getStringExtra("action"));
        linker = getString(getIntent().getStringExtra("linker"));

        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));

        // Any action other than "edit", including none, opens the read-only view.
        if ("edit".equalsIgnoreCase(action)) {

            if (StringUtils.isEmpty(grpid)) {
                showToast("未传递必须参数");
                finish();
            } else {
                setTitle("编辑公告");

                relative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goSearch();
                    }
                });

                menuright.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveNotify(true);
                    }
                });

                editNotify.setVisibility(View.VISIBLE);
                textNotify.setVisibility(View.GONE);


                if (!StringUtils.isEmpty(content)) {
                    editNotify.setText(content);
                }

                // The checkbox follows the "flag" extra only when an auid was passed: "20" checks
                // it, the same value saveNotify sends for a checked box. Without an auid the box
                // keeps its layout state.
                if (!StringUtils.isEmpty(auid)) {
                    String flag = getIntent().getStringExtra("flag");
                    if ("20".equalsIgnoreCase(flag)) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            }
        } else {
            setTitle("公告详情");

            relative.setVisibility(View.GONE);
            editNotify.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            textNotify.setVisibility(View.VISIBLE);

            textNotify.setText(content);

            // An empty linker hides the right menu entry; a linker that fails to parse shows a
            // toast with the error message.
            if (StringUtils.isEmpty(linker)) {
                menuright.setVisibility(View.GONE);
            } else {
                try {
                    JSONObject json = new JSONObject(linker);
                    // An empty object "{}" parses but adds no action.
                    if (json.length() > 0) {
                        setMenu("去看看", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                goNotify(json);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常（" + e.getMessage() + "）");
                }
            }
        }
    }


    /**
     * Dispatches on "stype": 10 starts a chat with the link's uid, nick and avatar, 20 opens the
     * group named by "key", 30 passes the whole object to preview, 40 passes "key" to
     * previewReader, and 50 passes it to previewAuthor. Any other value, including a missing stype
     * read as 0, does nothing.
     */
    private void goNotify(JSONObject json) {

        int stype = json.optInt("stype");
        if (10 == stype) {

            goChat(json.optString("uid"), json.optString("nick"), json.optString("avatar"), "");

        } else if (20 == stype) {

            gotoGroup(json.optString("key"));

        } else if (30 == stype) {

            preview(json);
        } else if (40 == stype) {

            previewReader(json.optString("key"));
        } else if (50 == stype) {
            previewAuthor(json.optString("key"), "");
        }
    }

    protected void goSearch() {

        // The search result returns under ACTION_SEARCH and is handled in onActivityResult.
        Intent intent = new Intent(this, SearchAllActivity.class);
        intent.putExtra("from", "NotifyEditActivity");
        startActivityForResult(intent, ACTION_SEARCH);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits. Requests started through a fragment carry extra bits above them,
        // so ACTION_SEARCH still matches.
        requestCode = requestCode % 65536;
        switch (requestCode) {
            case ACTION_SEARCH:

                // Only a missing intent or missing extras skip the update; any result that carries
                // extras is used, whatever its result code.
                if (data == null) {
                    break;
                }
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        break;
                    }
                    String key = bundle.getString("key");
                    // A missing "ctype" reads as 0, which goNotify matches to no type.
                    int ctype = bundle.getInt("ctype");
                    JSONObject json = new JSONObject();
                    json.put("key", key);
                    json.put("stype", ctype);
                    linker = json.toString();
                    // The new link is saved at once with exit false, so the screen stays open
                    // after the toast; saveNotify still refuses if the notice text is empty.
                    saveNotify(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常（" + e.getMessage() + "）");
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    private void saveNotify(boolean exit) {

        // Reads the text box, not the content field this local shadows, so edits made since the
        // screen opened are what get saved.
        final String content = editNotify.getEditableText().toString();

        if (StringUtils.isEmpty(content)) {
            showToast("请设置公告内容后保存");
        } else {
            // "20" when checked and "10" otherwise, the same codes initView reads from the "flag"
            // extra.
            final String flag = checkBox.isChecked() ? "20" : "10";
            HttpClient.getInstance().notifySave(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject value) {
                    if (check(value)) {
                        if (value.optInt("code") == Constants.SUCCESS) {

                            showToast("保存成功");
                            // Only the save from the menu closes the screen with RESULT_OK; a save
                            // after picking a link keeps the screen open.
                            if (exit) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            showToast(value.optString("msg"));
                        }
                    }
                }
            }, auid, grpid, content, flag, linker);

        }
    }
}
