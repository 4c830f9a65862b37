/*
 * Fills the price field only when flag 20 already holds a price. On save it converts the entered
 * yuan to cents, rejects anything not above zero, and replaces ext with a single price entry
 * before returning the magazine and the sadmin extra.
 */
package com.galnodor.activity.classic.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;

import java.util.HashMap;

/**
 * 商品销售插件（flag 20）：作品即商品，ext只存单价price（分，界面用元），订单见OrderListActivity
 */
public class SaleActivity extends BaseActivity {

    EditText price;
    ClassicXB magazine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_sale);
        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        if (magazine == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initBase();
        setTitle("商品销售");
        setMenu("保存", v -> save());
        price = (EditText) findViewById(R.id.price);
        if ("20".equalsIgnoreCase(magazine.getFlag()) && magazine.getExt() != null && magazine.getExt().get("price") != null) {
            // The stored value is turned into text and then parsed, so a stored 1250 reaches
            // getMoney as 1250 cents.
            price.setText(getMoney(Integer.parseInt(magazine.getExt().get("price") + "")));
        }
    }

    private void save() {
        int cents;
        try {
            cents = Math.round(Float.parseFloat(price.getEditableText().toString()) * 100);
        } catch (NumberFormatException e) {
            // Input that cannot be parsed becomes 0, so it gets the same message as a zero or
            // negative price.
            cents = 0;
        }
        if (cents <= 0) {
            showToast("请设置商品单价");
            return;
        }
        HashMap<String, String> ext = new HashMap<>();
        // The price is stored in ext as a string of cents; 12.5 yuan is stored as "1250".
        ext.put("price", cents + "");
        magazine.setFlag("20");
        magazine.setExt(ext);

        Intent intent = new Intent();
        intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
        intent.putExtra("magazine", magazine);
        setResult(RESULT_OK, intent);
        backClick();
    }
}
