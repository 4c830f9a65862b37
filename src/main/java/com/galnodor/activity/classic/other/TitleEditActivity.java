/*
 * Edits an article's title, summary, original author and source, and keeps a preview card of
 * cover, title and summary up to date while the title and summary change. The "完成" menu action
 * validates the trimmed title and summary, puts all four values plus the header style into the
 * result intent, then leaves through backClick. While the activity is resumed, the summary alone
 * is autosaved every 10 seconds under the draft key that TextEditActivity also uses; onCreate
 * merges that draft into the summary, and backClick deletes it.
 */
package com.galnodor.activity.classic.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.popup.StylePopup;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

public class TitleEditActivity extends BaseActivity {
    @BindView(R.id.layout_body)
    RelativeLayout layout_body;
    @BindView(R.id.title_edit)
    EditText titleEdit;
    @BindView(R.id.info_edit)
    EditText infoEdit;
    @BindView(R.id.ycauthor)
    EditText ycEdit;
    @BindView(R.id.lsauthor)
    EditText lsEdit;
    @BindView(R.id.style)
    TextView btnStyle;
    @BindView(R.id.view_cover)
    ImageView viewCover;
    @BindView(R.id.view_title)
    TextView viewTitle;
    @BindView(R.id.view_info)
    TextView viewInfo;
    final int AUTO_SAVE = 1000;
    final String key = "galnodor_edittext";
    StylePopup stylePopup = null;
    /**
     * Starts as "" but is always overwritten in onCreate by the "hstyle" extra, which may be null.
     */
    String hstyle = "";
    String cover = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_edit);
        ButterKnife.bind(this);
        initBase();
        setTitle("标题摘要");
        setMenu("完成", new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTitle();
            }
        });
        if (getIntent().getStringExtra("title") != null) {
            this.titleEdit.setText(getIntent().getStringExtra("title"));
        }
        if (getIntent().getStringExtra("info") != null) {
            this.infoEdit.setText(getIntent().getStringExtra("info"));
        }
        if (getIntent().getStringExtra("ycauthor") != null) {
            this.ycEdit.setText(getIntent().getStringExtra("ycauthor"));
        }
        if (getIntent().getStringExtra("lsauthor") != null) {
            this.lsEdit.setText(getIntent().getStringExtra("lsauthor"));
        }
        // Unlike the text fields, hstyle and cover are taken from the intent even when absent.
        this.hstyle = getIntent().getStringExtra("hstyle");
        this.cover = getIntent().getStringExtra("cover");
        this.titleEdit.setSelection(this.titleEdit.getEditableText().toString().length());
        String cachevalue = getData("cachedata", key);
        if (!StringUtils.isEmpty(cachevalue)) {
            // The cached draft belongs to the summary field only; it replaces a summary it already
            // contains at its start, otherwise it is appended after a space.
            String current = this.infoEdit.getEditableText().toString();
            if (current.isEmpty() || cachevalue.startsWith(current)) {
                this.infoEdit.setText(cachevalue);
            } else {
                this.infoEdit.setText(current + " " + cachevalue);
            }
        }
        this.btnStyle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The style popup is opened with an empty type and the current hstyle.
                showStylePopup("", hstyle);
            }
        });
        //初始化
        layout_body.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
        // Only title and summary edits refresh the preview; the author and source fields do not
        // affect it.
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                showSample();
            }
        };
        this.titleEdit.addTextChangedListener(textWatcher);
        this.infoEdit.addTextChangedListener(textWatcher);
        //刷新样本
        showSample();
    }

    /**
     * Checks run in order and stop at the first failure, with lengths measured after trimming. For
     * example, a 73-character title is rejected even if the summary is also empty. The boolean
     * result is not used by the menu action.
     */
    private boolean saveTitle() {
        String title = titleEdit.getEditableText().toString().trim();
        String info = infoEdit.getEditableText().toString().trim();
        String author = ycEdit.getEditableText().toString().trim();
        String source = lsEdit.getEditableText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            showError(this.titleEdit, "文章标题不能为空");
            return false;
        }
        if (title.length() > 72) {
            showError(this.titleEdit, "文章标题最多72个字");
            return false;
        }
        if (StringUtils.isEmpty(info)) {
            showError(this.infoEdit, "分享摘要不能为空");
            return false;
        }
        if (info.length() > 256) {
            showError(this.infoEdit, "分享摘要最多256个字");
            return false;
        }
        //返回主页参数
        Intent intent = new Intent();
        intent.setClass(this, ClassicEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("info", info);
        bundle.putString("ycauthor", author);
        bundle.putString("lsauthor", source);
        bundle.putString("hstyle", this.hstyle);
        intent.putExtras(bundle);
        // The result is set before backClick so that finishing delivers it; backClick also
        // discards the summary draft.
        this.setResult(Activity.RESULT_OK, intent);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        this.backClick();
        return true;
    }

    /**
     * Falls back to the logged-in user's avatar when no cover was passed. Title and summary are
     * shown untrimmed, with placeholders when empty.
     */
    private void showSample() {
        //设置样本标题封面等
        if (StringUtils.isEmpty(this.cover)) {
            ImageUtils.displayImage(getLoginUser().getAvatar(), viewCover);
        } else {
            ImageUtils.displayImage(this.cover, viewCover);
        }
        if (StringUtils.isEmpty(this.titleEdit.getEditableText().toString())) {
            this.viewTitle.setText("无标题");
        } else {
            this.viewTitle.setText(this.titleEdit.getEditableText().toString());
        }
        if (StringUtils.isEmpty(this.infoEdit.getEditableText().toString())) {
            this.viewInfo.setText("无摘要");
        } else {
            this.viewInfo.setText(this.infoEdit.getEditableText().toString());
        }
    }

    /**
     * Replaces the header style that saveTitle returns.
     */
    public void save(String style) {
        this.hstyle = style;
    }

    /**
     * 展示文字样式设置
     */
    private void showStylePopup(String type, String style) {
        hideInput(TitleEditActivity.this, this.titleEdit);
        this.stylePopup = new StylePopup(TitleEditActivity.this, style, type);
        stylePopup.setWidth(ScreenUtil.getInstance().getWidth());
        stylePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        stylePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        // The popup is anchored to the title field, at the top-left with no offset.
        stylePopup.showAtLocation(this.titleEdit, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    //监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the down event of Back, closing through backClick.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void backClick() {
        removeLocalData("cachedata", key);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        this.finish();
    }

    @Override
    protected void handlerMessage(Message msg) {
        if (msg.what == AUTO_SAVE) {
            autoSave();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getHandler().sendEmptyMessageDelayed(AUTO_SAVE, 1000 * 10);
    }

    /**
     * Stores only the summary text in the shared slot, even if empty. It stops rescheduling while
     * the activity is not in front, until the next onResume.
     */
    public void autoSave() {
        if (!super.isFront) {
            return;
        }
        saveData("cachedata", key, this.infoEdit.getEditableText().toString());
        getHandler().sendEmptyMessageDelayed(AUTO_SAVE, 1000 * 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
