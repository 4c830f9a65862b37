/*
 * Edits the original-author and reciter names of a ClassicXB item passed in the intent. onCreate
 * requires the "magazine" extra, and initView prefills both fields from the item. save requires
 * both names to be non-empty, writes them back with flag "130", and returns the item with the
 * incoming "sadmin" extra and RESULT_OK.
 */
package com.galnodor.activity.classic.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.utils.StringUtils;

public class ReaderActivity extends BaseActivity {

    @BindView(R.id.ycauthor)
    EditText ycEdit;

    @BindView(R.id.lsauthor)
    EditText lsEdit;

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;

    ClassicXB magazine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout inflated here must contain the ycauthor, lsauthor and layout_body ids that
        // the binding looks up.
        setContentView(R.layout.activity_plugin_writer);
        ButterKnife.bind(this);

        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        if (magazine == null) {
            showToast("未传递必须参数");
            // Without the extra the activity finishes without setting a result and without running
            // initView.
            finish();
        } else {
            initBase();
            initView();
        }
    }

    private void initView() {
        setTitle("声音世界");
        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));
        ycEdit.setText(magazine.getYcauthor());
        lsEdit.setText(magazine.getLsauthor());
    }

    private void save() {
        // Original author is checked before reciter, so only one toast appears per tap. The item
        // is modified only after both checks pass, so a rejected save leaves it unchanged.
        if (StringUtils.isEmpty(ycEdit.getEditableText().toString()))
            showToast("请设置原创者");
        else if (StringUtils.isEmpty(lsEdit.getEditableText().toString()))
            showToast("请设置朗诵者");
        else {

            magazine.setYcauthor(ycEdit.getEditableText().toString());
            magazine.setLsauthor(lsEdit.getEditableText().toString());
            // The flag is set to "130" whatever flag the item arrived with.
            magazine.setFlag("130");

            Intent intent = new Intent();
            intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
            intent.putExtra("magazine", magazine);
            setResult(Activity.RESULT_OK, intent);
            backClick();
        }

    }
}
