/*
 * Screen that shows one year's tip totals month by month and opens a detail screen for a chosen
 * month. onCreate loads the current year through HttpClient.yearDashang. The menu opens a
 * year-entry dialog, and onEdit accepts 2015 to 2100 before reloading. syear changes only after a
 * successful load, so month taps always use the year whose figures are on screen. A tap sends
 * DetailActivity an "end" extra, which is the first day of the month after the tapped one.
 */
package com.galnodor.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;

import java.util.Date;

import org.json.JSONObject;

public class DashangActivity extends BaseActivity {

    @BindView(R.id.month1)
    TextView month1;
    @BindView(R.id.month2)
    TextView month2;
    @BindView(R.id.month3)
    TextView month3;
    @BindView(R.id.month4)
    TextView month4;
    @BindView(R.id.month5)
    TextView month5;
    @BindView(R.id.month6)
    TextView month6;
    @BindView(R.id.month7)
    TextView month7;
    @BindView(R.id.month8)
    TextView month8;
    @BindView(R.id.month9)
    TextView month9;
    @BindView(R.id.month10)
    TextView month10;
    @BindView(R.id.month11)
    TextView month11;
    @BindView(R.id.month12)
    TextView month12;
    /**
     * Stays 0 until the first successful load. A tap before then builds an end date in year 0, or
     * year 1 for December.
     */
    int syear = 0;//选择看的年度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashang_year);
        ButterKnife.bind(this);
        initBase();
        setTitle("打赏管理");
        setMenu("年度", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String year = DateFormatUtils.format(new Date(), "yyyy");
                // The dialog is prefilled with the current year, and the typed text arrives in
                // onEdit.
                editDialog(year, "", "", "输入查看年度", 1);
            }
        });
        // The first load always targets the current calendar year.
        loadDashangYear(Integer.parseInt(DateFormatUtils.format(new Date(), "yyyy")));
    }

    private void loadDashangYear(int year) {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().yearDashang(new DefaultObserver<JSONObject>(this) {

            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // Updated only on success, so a failed or rejected year leaves the
                        // previously shown year in place.
                        syear = year;
                        showDashang(jsonObject.optJSONObject("reply"));
                    } else {
                        showMessage(jsonObject.optString("msg"));
                    }
                }
            }
        }, year);

    }

    private void showDashang(JSONObject jSONObject) {
        // Each label shows the reply's monthN value plus the yuan suffix. A missing key falls back
        // to "0", so an absent month3 shows "0元".
        month1.setText(jSONObject.optString("month1", "0") + "元");
        month2.setText(jSONObject.optString("month2", "0") + "元");
        month3.setText(jSONObject.optString("month3", "0") + "元");
        month4.setText(jSONObject.optString("month4", "0") + "元");
        month5.setText(jSONObject.optString("month5", "0") + "元");
        month6.setText(jSONObject.optString("month6", "0") + "元");
        month7.setText(jSONObject.optString("month7", "0") + "元");
        month8.setText(jSONObject.optString("month8", "0") + "元");
        month9.setText(jSONObject.optString("month9", "0") + "元");
        month10.setText(jSONObject.optString("month10", "0") + "元");
        month11.setText(jSONObject.optString("month11", "0") + "元");
        month12.setText(jSONObject.optString("month12", "0") + "元");
    }


    @Override
    public void onEdit(String message, Object obj1, Object obj2) {
        // The fallback 2014 lies below the accepted range, so when getInteger returns it the input
        // is rejected.
        int year = getInteger(message, 2014);
        if (year >= 2015 && year <= 2100) {
            // The dialog closes only for a valid year, so the user can correct an invalid entry
            // without reopening it.
            alertDialog.dismiss();
            loadDashangYear(year);
        } else {
            showToast("年度范围（2015~2100）");
        }
    }

    @OnClick({R.id.layout_month1, R.id.layout_month2, R.id.layout_month3,
            R.id.layout_month4, R.id.layout_month5, R.id.layout_month6, R.id.layout_month7, R.id.layout_month8,
            R.id.layout_month10, R.id.layout_month11, R.id.layout_month12, R.id.layout_month9})
    public void onViewClicked(View view) {
        // Stays 0 only if the view id matches no case below.
        int month = 0;
        int year = syear;
        // The end date is the first day of the following month
        switch (view.getId()) {
            case R.id.layout_month9:
                month = 10;
                break;
            case R.id.layout_month10:
                month = 11;
                break;
            case R.id.layout_month11:
                month = 12;
                break;
            case R.id.layout_month12:
                // December rolls over to January of the following year. With syear 2023 this gives
                // "2024/1/1".
                year = syear + 1;
                month = 1;
                break;
            case R.id.layout_month1:
                month = 2;
                break;
            case R.id.layout_month2:
                month = 3;
                break;
            case R.id.layout_month3:
                month = 4;
                break;
            case R.id.layout_month4:
                month = 5;
                break;
            case R.id.layout_month5:
                month = 6;
                break;
            case R.id.layout_month6:
                month = 7;
                break;
            case R.id.layout_month7:
                month = 8;
                break;
            case R.id.layout_month8:
                month = 9;
                break;
        }
        // Parts are not zero-padded. With syear 2023 and layout_month3 tapped, end is "2023/4/1".
        String end = year + "/" + month + "/1";

        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("end", end);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
