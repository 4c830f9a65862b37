/*
 * Lets the user hand a work, identified by the "wid" intent extra, over to another user. A search,
 * started from the menu button or from the keyboard's search or Enter key, sends the typed text to
 * changeAuthor with an empty uid. On success it stores the returned user and shows that user's
 * avatar and nick in search_result. The change button rejects the logged-in user, asks for
 * confirmation, then calls changeAuthor again with an empty keyword and the found uid. Every exit
 * returns an intent for MainActivity with RESULT_OK after a successful change, or RESULT_CANCELED
 * otherwise.
 */
package com.galnodor.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

/**
 * 变更作者
 */
public class AuthorChangeActivity extends BaseActivity {
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.btn_tohe)
    TextView btn_tohe;
    @BindView(R.id.btn_change)
    TextView btn_change;
    @BindView(R.id.search_input)
    EditText search_input;
    @BindView(R.id.search_result)
    LinearLayout search_result;

    /**
     * Id of the work being transferred. It is required, and onCreate leaves the screen when it is
     * blank.
     */
    private String wid = "";
    /**
     * The user from the last successful search. The profile button, the change button and
     * changeAuthor all read it for its uid.
     */
    private JSONObject user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_author);
        ButterKnife.bind(this);
        initBase();
        setTitle("变更作者");
        setMenu("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAuthor();
            }
        });

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key. The event can be
                // null when the keyboard action alone fires, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchAuthor();
                    return true;
                }
                return false;
            }
        });

        // Read after the listeners are set up. A blank value shows a toast and closes through
        // backClick with RESULT_CANCELED.
        wid = getIntent().getStringExtra("wid");
        if (StringUtils.isBlank(wid)) {
            showToast("未传递必须参数");
            backClick();
        }
    }

    private void searchAuthor() {
        // The keyboard is hidden before validation, so it closes even when the input is empty.
        hideInput(this, search_input);
        if (StringUtils.isBlank(search_input.getEditableText().toString())) {
            showToast("请输入对方手机或享播号后搜索");
            return;
        }

        loadingDialog.show("搜索中...");
        // The same endpoint serves both search and change. Here the keyword is filled and the uid
        // argument is empty, while changeAuthor sends an empty keyword and the chosen uid.
        HttpClient.getInstance().changeAuthor(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject reply) {
                if (check(reply)) {
                    if (reply.optInt("code") == Constants.SUCCESS) {
                        try {
                            // A successful search replaces any earlier result, so the change
                            // button acts on the most recent match.
                            user = reply.optJSONObject("reply");
                            ImageUtils.displayImage(user.optString("avatar"), avatar);
                            btn_change.setText("点这变更给（" + user.optString("nick") + "）");
                            search_result.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            showToast("未知异常（" + e.getMessage() + "）");
                        }

                    } else {
                        // A failed search hides the result panel and shows the server's message.
                        search_result.setVisibility(View.GONE);
                        showToast(reply.optString("msg"));
                    }
                }
            }
        }, wid, search_input.getEditableText().toString(), "");
    }

    @OnClick({R.id.btn_tohe, R.id.btn_change, R.id.clear_input})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_tohe:
                gotoUserHome(user.optString("uid"));
                break;
            case R.id.btn_change:
                // The comparison ignores case, so a uid that differs from the logged-in user's
                // only in letter case still counts as self.
                if (user.optString("uid").equalsIgnoreCase(getLoginUser().getUid()))
                    showToast("不能变更给自己");
                else
                    DialogUtils.showDialogPrompt(this, R.mipmap.tips, "确认", "变更后不可撤回，确认要变更么？", "确定变更",
                            "取消返回", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    changeAuthor();
                                }
                            }, new View.OnClickListener() {
                                // The cancel handler is empty, so choosing cancel starts no
                                // request.
                                @Override
                                public void onClick(View v) {

                                }
                            });
                break;
            case R.id.clear_input:
                search_input.setText("");
                break;
        }
    }

    private void changeAuthor() {
        // Runs only from the confirmation dialog. On success the screen closes with RESULT_OK so
        // the caller can tell the transfer went through.
        HttpClient.getInstance().changeAuthor(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject reply) {
                if (check(reply)) {
                    if (reply.optInt("code") == Constants.SUCCESS) {
                        showToast("变更成功");
                        Intent intent = new Intent();
                        intent.setClass(AuthorChangeActivity.this, MainActivity.class);
                        setResult(RESULT_OK, intent);
                        // The slide animation is set before finish, the same as in backClick, so
                        // both exits animate alike.
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();
                    } else {
                        showToast(reply.optString("msg"));
                    }
                }
            }
        }, wid, "", user.optString("uid"));
    }

    @Override
    protected void backClick() {
        Intent intent = new Intent();
        intent.setClass(AuthorChangeActivity.this, MainActivity.class);
        setResult(RESULT_CANCELED, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }
}
