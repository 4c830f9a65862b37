/*
 * Edits the poem-headline entry of a ClassicXB item passed in the intent and hands it back to the
 * caller. onCreate requires the "magazine" extra, then initView builds a Poem from the item's ext
 * JSON and fills four text fields. Flag "80" or "85" picks the radio button; any other flag resets
 * the item to "80" with a blank Poem. getAuthStatus asks the server whether the user may skip the
 * required fields. A shared TextWatcher rebuilds a preview line on every edit. save validates the
 * input, writes the flag, the title and the poem fields back into the item, and returns it with
 * RESULT_OK together with the incoming "sadmin" extra.
 */
package com.galnodor.activity.classic.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Poem;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class PoemActivity extends BaseActivity {

    @BindView(R.id.title)
    EditText title;

    @BindView(R.id.author)
    EditText author;

    @BindView(R.id.zhubo)
    EditText zhubo;

    @BindView(R.id.editor)
    EditText editor;

    @BindView(R.id.shige)
    RadioButton shige;

    @BindView(R.id.shici)
    RadioButton shici;

    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.group)
    RadioGroup group;

    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.layout_weixin)
    RelativeLayout layoutWeixin;

    // 头条详情
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;

    /**
     * One watcher instance is attached to all four EditTexts, so an edit in any of them refreshes
     * the preview.
     */
    TextWatcher watcher;

    /**
     * Starts true, so save enforces the required author and title until the auth response sets it
     * to false.
     */
    boolean noright = true;

    ClassicXB magazine;

    /**
     * Holds the form values; save copies the fields into it and stores its toMap result as the
     * item's ext.
     */
    Poem poem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_poem);
        ButterKnife.bind(this);

        // Without the extra the screen leaves at once, and initView and getAuthStatus never run.
        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        if (magazine == null) {
            showToast("未传递必须参数");
            backClick();
        } else {
            initBase();
            initView();
            getAuthStatus();
        }
    }

    private void initView() {
        setTitle("诗歌头条");
        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));

        // 初始化PoemDetail
        if ("80".equalsIgnoreCase(magazine.getFlag())) {
            // Flags "80" and "85" both parse ext as a JSON object; they differ only in which radio
            // button is checked.
            poem = new Poem(new JSONObject(magazine.getExt()));
            shige.setChecked(true);
        } else if ("85".equalsIgnoreCase(magazine.getFlag())) {
            poem = new Poem(new JSONObject(magazine.getExt()));
            shici.setChecked(true);
        } else {
            // This branch also covers a null flag, since "80".equalsIgnoreCase(null) is false, and
            // turns the item into a type "80" poem with empty fields.
            magazine.setFlag("80");
            poem = new Poem();
            shige.setChecked(true);
        }

        // An existing cover is shown only when it is non-empty; otherwise the ImageView keeps its
        // layout default.
        if (!StringUtils.isEmpty(magazine.getCover()))
            ImageUtils.displayImage(magazine.getCover(), cover);

        author.setText(getString(poem.getAuthor()));
        title.setText(getString(poem.getTitle()));
        zhubo.setText(getString(poem.getZhubo()));
        editor.setText(getString(poem.getEditor()));

        // These setChecked calls run before this listener is attached, so opening the screen keeps
        // the item's existing cover. Only a later switch by the user replaces it with the fixed
        // image for the chosen type.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.shici) {
                    magazine.setCover("https://resource.magazine.example/shicitoutiao512.jpg");
                    ImageUtils.displayImage(magazine.getCover(), cover);
                } else if (i == R.id.shige) {
                    magazine.setCover("https://resource.magazine.example/shigetoutiao512.jpg");
                    ImageUtils.displayImage(magazine.getCover(), cover);
                }
            }
        });
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showFriendCycle();
            }
        };
        author.addTextChangedListener(watcher);
        title.addTextChangedListener(watcher);
        zhubo.addTextChangedListener(watcher);
        editor.addTextChangedListener(watcher);
        // Runs once here so the preview matches the prefilled values before any edit happens.
        showFriendCycle();
    }

    // 显示朋友圈效果
    private void showFriendCycle() {
        String subject = getSubject();
        // Joining the four values checks whether any field has text; the preview hides only when
        // all four are empty.
        if (!StringUtils.isEmpty(author.getEditableText().toString() + title.getEditableText().toString()
                + zhubo.getEditableText().toString() + editor.getEditableText().toString())) {
            layoutWeixin.setVisibility(View.VISIBLE);
            info.setText(subject);
        } else
            layoutWeixin.setVisibility(View.GONE);
    }

    // 获取朋友圈
    private String getSubject() {
        // For example, author "Li", title "Moon", zhubo "Wang" and an empty editor give
        // "上刊诗人：Li\r\n《Moon》\r\n 播音：Wang". The " || 制作：" part is still appended when zhubo is
        // empty, as long as editor has text.
        StringBuffer sb = new StringBuffer();
        sb.append("上刊诗人：" + author.getEditableText().toString() + "\r\n《" + title.getEditableText().toString() + "》");
        if (!StringUtils.isEmpty(zhubo.getEditableText().toString()))
            sb.append("\r\n 播音：" + zhubo.getEditableText().toString());
        if (!StringUtils.isEmpty(editor.getEditableText().toString()))
            sb.append(" || 制作：" + editor.getEditableText().toString());
        return sb.toString();
    }

    /**
     * SUCCESS with a non-empty reply lifts the restriction. Any other code shows msg and keeps
     * it. If check rejects the response, noright keeps its previous value.
     */
    private void getAuthStatus() {
        // The reply arrives asynchronously, so a save tapped before it lands still runs with
        // noright true.
        HttpClient.getInstance().authStatus(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    int code = jsonObject.optInt("code");
                    if (code == Constants.SUCCESS) {
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        if (reply != null && reply.length() > 0)
                            noright = false;
                        else
                            noright = true;
                    } else {
                        showToast(jsonObject.optString("msg"));
                        noright = true;
                    }
                }
            }
        });
    }

    /**
     * When noright is set, author is checked before title, and the first empty one stops the save
     * with its own toast; nothing is written to the item until both pass.
     */
    private void save() {
        // 无权限时必须填写诗人和标题
        if (noright) {
            if (StringUtils.isEmpty(author.getEditableText().toString())) {
                showToast("上刊诗人未设置");
                return;
            }
            if (StringUtils.isEmpty(title.getEditableText().toString())) {
                showToast("诗歌标题未设置");
                return;
            }
        }

        // 写入配置、发往列表界面
        if (shige.isChecked()) {
            magazine.setFlag("80");
        } else if (shici.isChecked()) {
            magazine.setFlag("85");
        }
        // The item's title becomes the same multi-line text shown in the preview.
        magazine.setTitle(getSubject());

        // 写入诗歌模式配置文件
        poem.setAuthor(author.getEditableText().toString());
        poem.setTitle(title.getEditableText().toString());
        poem.setZhubo(zhubo.getEditableText().toString());
        poem.setEditor(editor.getEditableText().toString());

        // The poem fields are set first so that toMap reflects the current edits.
        magazine.setExt(poem.toMap());
        Intent intent = new Intent();
        // "sadmin" is copied unchanged from the incoming intent into the result.
        intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
        intent.putExtra("magazine", magazine);
        setResult(Activity.RESULT_OK, intent);
        backClick();
    }
}
