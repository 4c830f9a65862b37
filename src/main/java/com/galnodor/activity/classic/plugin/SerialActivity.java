/*
 * Edits the previous and next article links of a flag-60 serial plugin on the ClassicXB passed as
 * the "magazine" extra, then hands the edited magazine back to the caller. onCreate seeds the
 * shared serial object from the magazine's ext. Each label opens SelectXBActivity under its own
 * request code, and onActivityResult copies the picked wid and title into serial and onto that
 * label. save writes flag and ext onto the magazine and returns it with RESULT_OK. Without a
 * magazine extra the screen closes at once.
 */
package com.galnodor.activity.classic.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SelectXBActivity;
import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Serial;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

/**
 * 文章连载插件（flag 60）：从我的享播中选上一篇、下一篇（SelectXBActivity），存入ext；
 * album/albumName原样保留
 */
public class SerialActivity extends BaseActivity {

    /**
     * Request codes tell onActivityResult which label started the picker; they are compared after
     * masking, so they must stay below 65536.
     */
    static final int SELECT_PREV = 1001;
    static final int SELECT_NEXT = 1002;

    TextView prev, next;
    ClassicXB magazine;
    Serial serial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_serial);
        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        if (magazine == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initBase();
        setTitle("文章连载");
        setMenu("保存", v -> save());

        // Old ext is read only when the magazine already carries flag 60; any other flag starts
        // from an empty JSONObject, so another plugin's data is never read as a serial.
        serial = new Serial("60".equalsIgnoreCase(magazine.getFlag()) && magazine.getExt() != null ? new JSONObject(magazine.getExt()) : new JSONObject());
        prev = (TextView) findViewById(R.id.name1);
        next = (TextView) findViewById(R.id.name2);
        prev.setText(serial.getPrevName());
        next.setText(serial.getNextName());
        prev.setOnClickListener(v -> selectXB(SELECT_PREV));
        next.setOnClickListener(v -> selectXB(SELECT_NEXT));
    }

    private void selectXB(int requestCode) {
        Intent intent = new Intent(this, SelectXBActivity.class);
        intent.putExtra("uid", getLoginUser().getUid());
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits of the request code, so 66537 becomes 1001 (SELECT_PREV); the
        // masked value is also what super receives.
        int code = requestCode % 65536;
        if ((code == SELECT_PREV || code == SELECT_NEXT) && resultCode == RESULT_OK && data != null) {
            String title = ((SimpleBean) data.getSerializableExtra("item")).getTitle();
            if (code == SELECT_PREV) {
                serial.setPrev(data.getStringExtra("wid"));
                serial.setPrevName(title);
                prev.setText(title);
            } else {
                serial.setNext(data.getStringExtra("wid"));
                serial.setNextName(title);
                next.setText(title);
            }
        } else {
            super.onActivityResult(code, resultCode, data);
        }
    }

    private void save() {
        // Saving needs at least one side, so a serial with only a previous or only a next article
        // is accepted.
        if (StringUtils.isEmpty(serial.getPrev()) && StringUtils.isEmpty(serial.getNext())) {
            showToast("请选择上一篇或下一篇");
            return;
        }
        // Forcing flag 60 makes this ext readable as a Serial when the screen is opened again for
        // the same magazine.
        magazine.setFlag("60");
        magazine.setExt(serial.toMap());

        Intent intent = new Intent();
        intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
        intent.putExtra("magazine", magazine);
        setResult(RESULT_OK, intent);
        backClick();
    }
}
