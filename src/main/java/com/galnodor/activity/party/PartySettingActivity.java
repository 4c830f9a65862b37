/*
 * Lets the user choose how three sections of a party record are shown, and saves that choice with
 * the record. onCreate takes the ClassicXB passed in the intent and wraps its ext map in a Party,
 * which is the working copy that every click edits. Each edit changes one flag on that Party and
 * calls showSetting, which redraws all three rows from it. Nothing reaches the server until the
 * menu's save action writes the Party back into the record's ext and uploads the whole record as
 * JSON.
 */
package com.galnodor.activity.party;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galnodor.R;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Party;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class PartySettingActivity extends BaseActivity {
    /**
     * Record received from the caller; save() writes the edited flags back into its ext before
     * sending it.
     */
    ClassicXB galnodor = null;
    @BindView(R.id.bind_dazhong)
    TextView bindDazhong;
    @BindView(R.id.bind_zhuanye)
    TextView bindZhuanye;
    @BindView(R.id.bind_duli)
    TextView binddDuli;
    @BindView(R.id.layout_dazhong)
    RelativeLayout layoutDazhong;
    @BindView(R.id.layout_duli)
    RelativeLayout layoutDuli;
    @BindView(R.id.layout_zhuanye)
    RelativeLayout layoutZhuanye;
    /**
     * Working copy of the record's ext; the click handlers change it and showSetting reads only
     * from it.
     */
    Party party = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_setting);
        ButterKnife.bind(this);
        // The "galnodor" extra is read without a null check. `party` is built from its ext map, so
        // this extra must be present.
        galnodor = (ClassicXB) getIntent().getSerializableExtra("galnodor");
        party = new Party(galnodor.getExt());
        initBase();
        initUI();
    }

    private void initUI() {
        setTitle("显示设置");
        // The save action lives in the title bar menu, so edits made without tapping it are never
        // sent to the server.
        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        showSetting();
    }

    /**
     * Redraws all three rows from the current flags, so one call after any single change brings
     * every row up to date.
     */
    private void showSetting() {
        // A row appears only when getDouble gives a number above zero for its value, with 0.0
        // passed as the fallback. Otherwise the row is GONE, and its flag cannot be changed from
        // this screen.
        if (StringUtils.getDouble(party.getDazhong(), 0.0f) > 0) {
            layoutDazhong.setVisibility(View.VISIBLE);
            // This section is a two-state switch: only "on", in any letter case, counts as shown.
            // Null, "off" or any other text falls to the off text and colour.
            if ("on".equalsIgnoreCase(party.getFlagdz())) {
                bindDazhong.setText("开启显示");
                bindDazhong.setTextColor(getResources().getColor(R.color.weixin));
            } else {
                bindDazhong.setText("关闭显示");
                bindDazhong.setTextColor(getResources().getColor(R.color.colorApp));
            }
        } else {
            layoutDazhong.setVisibility(View.GONE);
        }

        if (StringUtils.getDouble(party.getDuli(), 0.0f) > 0) {
            layoutDuli.setVisibility(View.VISIBLE);
            // Three-state flag matching the dialog in onViewClicked: "30" shows with real name and
            // "20" anonymously. "10" or any other value, including null, reads as off. For
            // example, picking item 1 in the dialog stores "20", and this branch then shows 匿名显示
            // in the weixin colour.
            if ("30".equalsIgnoreCase(party.getFlagdl())) {
                binddDuli.setText("实名显示");
                binddDuli.setTextColor(getResources().getColor(R.color.weixin));
            } else if ("20".equalsIgnoreCase(party.getFlagdl())) {
                binddDuli.setText("匿名显示");
                binddDuli.setTextColor(getResources().getColor(R.color.weixin));
            } else {
                binddDuli.setText("关闭显示");
                binddDuli.setTextColor(getResources().getColor(R.color.colorApp));
            }
        } else {
            layoutDuli.setVisibility(View.GONE);
        }

        // Same three-state mapping as the row above, read from flagzy.
        if (StringUtils.getDouble(party.getZhuanye(), 0.0f) > 0) {
            layoutZhuanye.setVisibility(View.VISIBLE);
            if ("30".equalsIgnoreCase(party.getFlagzy())) {
                bindZhuanye.setText("实名显示");
                bindZhuanye.setTextColor(getResources().getColor(R.color.weixin));
            } else if ("20".equalsIgnoreCase(party.getFlagzy())) {
                bindZhuanye.setText("匿名显示");
                bindZhuanye.setTextColor(getResources().getColor(R.color.weixin));
            } else {
                bindZhuanye.setText("关闭显示");
                bindZhuanye.setTextColor(getResources().getColor(R.color.colorApp));
            }
        } else {
            layoutZhuanye.setVisibility(View.GONE);
        }

    }

    private void save() {
        // The ext is rebuilt from the Party first, so the JSON sent below carries the flags as
        // last edited.
        galnodor.setExt(party.toMap());
        loadingDialog.show("加载中...");
        HttpClient.getInstance().saveClassic(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                // check screens the response before its code is read; when it fails, nothing more
                // happens here.
                if (!check(jsonObject)) {
                    return;
                }
                if (jsonObject.optInt("code") == Constants.SUCCESS) {
                    PartySettingActivity.this.showToast("更新成功");
                    // On success the activity stack is trimmed through clearOther, with this
                    // activity as the reference. On failure the server's msg is toasted and the
                    // screen stays open for another try.
                    ActivityStack.getInstance().clearOther(PartySettingActivity.this, false);
                } else {
                    PartySettingActivity.this.showToast(jsonObject.optString("msg"));
                }
            }
        }, galnodor.getWid(), new Gson().toJson(galnodor), "SAVE_KEY_PLACEHOLDER");
    }

    /**
     * Click target for all three rows, attached when ButterKnife.bind runs in onCreate; the ids
     * listed must stay in step with the cases below.
     */
    @OnClick({R.id.layout_dazhong, R.id.layout_duli, R.id.layout_zhuanye})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_dazhong:
                // A tap flips the switch directly: "on" becomes "off", and anything else, even
                // null, becomes "on".
                if ("on".equalsIgnoreCase(party.getFlagdz())) {
                    party.setFlagdz("off");
                } else {
                    party.setFlagdz("on");
                }
                showSetting();
                break;
            case R.id.layout_duli:
                // Item order fixes the stored code: index 0 gives "10", 1 gives "20" and 2 gives
                // "30", the codes showSetting decodes. Reordering the labels without the cases
                // would swap their meanings.
                final String[] alert0 = {"关闭显示", "匿名显示", "实名显示"};
                AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
                builder0.setItems(alert0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // An index outside 0 to 2 leaves the flag unchanged but still redraws the
                        // rows.
                        switch (id) {
                            case 0:
                                party.setFlagdl("10");
                                break;
                            case 1:
                                party.setFlagdl("20");
                                break;
                            case 2:
                                party.setFlagdl("30");
                                break;
                        }
                        dialog.dismiss();
                        showSetting();
                    }
                });
                builder0.show();
                break;
            case R.id.layout_zhuanye:
                // Same labels and index-to-code mapping as the layout_duli dialog, written to
                // flagzy instead.
                final String[] alert1 = {"关闭显示", "匿名显示", "实名显示"};
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setItems(alert1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        switch (id) {
                            case 0:
                                party.setFlagzy("10");
                                break;
                            case 1:
                                party.setFlagzy("20");
                                break;
                            case 2:
                                party.setFlagzy("30");
                                break;
                        }
                        showSetting();
                        dialog.dismiss();
                    }
                });
                builder1.show();
                break;
        }
    }
}
