/*
 * Fills the three name and link fields from a Footer built on ext, but only when the flag is 10.
 * On save it trims them, requires the first pair, and writes flag 10 and the footer map onto the
 * magazine. The result carries the magazine and the incoming sadmin extra back to the caller.
 */
package com.galnodor.activity.classic.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Footer;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

/**
 * 底部菜单插件（flag 10）：最多三个菜单，每个一个名称和一个链接，存入ext
 */
public class FooterActivity extends BaseActivity {

    EditText tab1, link1, tab2, link2, tab3, link3;
    ClassicXB magazine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_footer);
        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        if (magazine == null) {
            showToast("未传递必须参数");
            // Without a magazine the screen closes before initBase, and the return stops the rest
            // of onCreate from using the null field.
            finish();
            return;
        }
        initBase();
        setTitle("底部菜单");
        setMenu("保存", v -> save());

        tab1 = (EditText) findViewById(R.id.name1);
        link1 = (EditText) findViewById(R.id.info1);
        tab2 = (EditText) findViewById(R.id.name2);
        link2 = (EditText) findViewById(R.id.info2);
        tab3 = (EditText) findViewById(R.id.name3);
        link3 = (EditText) findViewById(R.id.info3);
        // A magazine with another plugin's flag gives an empty JSONObject, so the fields are
        // filled from a Footer with no stored values.
        Footer footer = new Footer("10".equalsIgnoreCase(magazine.getFlag()) && magazine.getExt() != null ? new JSONObject(magazine.getExt()) : new JSONObject());
        tab1.setText(footer.getTab1());
        link1.setText(footer.getLink1());
        tab2.setText(footer.getTab2());
        link2.setText(footer.getLink2());
        tab3.setText(footer.getTab3());
        link3.setText(footer.getLink3());
    }

    private void save() {
        Footer footer = new Footer();
        footer.setTab1(tab1.getEditableText().toString().trim());
        footer.setLink1(link1.getEditableText().toString().trim());
        footer.setTab2(tab2.getEditableText().toString().trim());
        footer.setLink2(link2.getEditableText().toString().trim());
        footer.setTab3(tab3.getEditableText().toString().trim());
        footer.setLink3(link3.getEditableText().toString().trim());
        // Only the first pair is required; pairs two and three may be saved empty. Trimming
        // happens first, so a name of only spaces is checked as an empty string.
        if (StringUtils.isEmpty(footer.getTab1()) || StringUtils.isEmpty(footer.getLink1())) {
            showToast("请至少设置第一个菜单的名称和链接");
            return;
        }
        // The flag names which plugin owns ext; the fee, footer and sale pages each read ext only
        // when the flag is theirs.
        magazine.setFlag("10");
        magazine.setExt(footer.toMap());

        Intent intent = new Intent();
        intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
        intent.putExtra("magazine", magazine);
        setResult(RESULT_OK, intent);
        backClick();
    }
}
