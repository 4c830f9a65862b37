/*
 * onCreate fills the three fields from a Fee built on ext, but only when the flag is 50; otherwise
 * it uses a default Fee. save builds a new Fee from the fields, rejects bad numbers and prices
 * under 50 cents, then replaces the flag and ext. The create flag, set when no magazine extra
 * arrived, decides whether the result goes to a new ClassicEditActivity or back to the caller with
 * the sadmin extra.
 */
package com.galnodor.activity.classic.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Fee;

import org.json.JSONObject;

/**
 * 付费阅读插件（flag 50）：每次阅读的费用（分，界面用元）、前几次免费、推荐语，存入ext。
 * 从编辑页/插件页打开时返回magazine；从首页发布面板打开时新建作品并进入ClassicEditActivity。
 */
public class FeeActivity extends BaseActivity {

    EditText price;
    EditText counts;
    EditText info;

    ClassicXB magazine;
    boolean create = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_fee);
        initBase();
        setTitle("付费阅读");
        setMenu("保存", v -> save());

        price = (EditText) findViewById(R.id.price);
        counts = (EditText) findViewById(R.id.counts);
        info = (EditText) findViewById(R.id.info);

        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        if (magazine == null) {
            create = true;
            magazine = new ClassicXB();
        }
        // A magazine whose flag belongs to another plugin, or whose ext is null, starts from a
        // default Fee instead of reading keys meant for something else.
        Fee fee = "50".equalsIgnoreCase(magazine.getFlag()) && magazine.getExt() != null ? new Fee(new JSONObject(magazine.getExt())) : new Fee();
        price.setText(getMoney(fee.getFee()));
        counts.setText(fee.getFcount() + "");
        info.setText(fee.getTuijian());
    }

    private void save() {
        Fee fee = new Fee();
        try {
            // Input is in yuan; multiplying by 100 and rounding gives cents, so 0.5 becomes 50. An
            // empty or non-numeric field throws NumberFormatException, and nothing is saved.
            fee.setFee(Math.round(Float.parseFloat(price.getEditableText().toString()) * 100));
            // The free count must be a whole number, so 2.5 fails the same way.
            fee.setFcount(Integer.parseInt(counts.getEditableText().toString()));
        } catch (NumberFormatException e) {
            showToast("请输入正确的金额和次数");
            return;
        }
        // 编辑页以不低于0.5元判定为付费阅读（ClassicEditActivity.feeRead）
        if (fee.getFee() < 50) {
            showToast("阅读费用不能低于0.5元");
            return;
        }
        fee.setTuijian(info.getEditableText().toString());
        magazine.setFlag("50");
        magazine.setExt(fee.toMap());

        Intent intent;
        if (create) {
            intent = new Intent(this, ClassicEditActivity.class);
            intent.putExtra("magazine", magazine);
            startActivity(intent);
        } else {
            intent = new Intent();
            intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
            intent.putExtra("magazine", magazine);
            setResult(RESULT_OK, intent);
        }
        // Both branches end here, so this screen closes either way.
        backClick();
    }
}
