/*
 * Saves a questionnaire entry for a ClassicXB item passed in the intent. onCreate requires the
 * "magazine" extra and otherwise leaves the screen. The only action is the Save menu, which
 * replaces the item's ext with Question.toMap() and returns the item with RESULT_OK.
 */
package com.galnodor.activity.classic.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Question;

/**
 * —— 问卷调查
 */
public class QuestionActivity extends BaseActivity {

    ClassicXB magazine;

    Question question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_question);
        ButterKnife.bind(this);

        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        if (magazine == null) {
            showToast("未传递必须参数");
            backClick();
        } else {
            initBase();
            initView();
        }
    }

    private void initView() {
        setTitle("问卷调查");
        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        // toMap is called on the class, so the stored ext does not depend on anything entered on
        // this screen. The flag and title are left unchanged, and unlike the poem screen no
        // "sadmin" extra is put into the result.
        magazine.setExt(Question.toMap());
        Intent intent = new Intent();
        intent.putExtra("magazine", magazine);
        setResult(Activity.RESULT_OK, intent);
        backClick();
    }
}
