/*
 * Lets a user attach a weekly entry to a ClassicXB record that already has a wid. onCreate leaves
 * at once if there is no record or no wid. initView loads a Weekly from the record's ext when flag
 * is "90", otherwise from the cached last submission, and shows its five names. The done button
 * submits only for VIP users and otherwise offers to open AuthEditActivity. submit copies the
 * fields via check and sends the Weekly as JSON with the wid; on success it caches the reply,
 * stores it in ext with flag "90" and a fixed cover, and returns the record.
 */
package com.galnodor.activity.classic.plugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galnodor.R;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Weekly;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class WeeklyActivity extends BaseActivity {

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.author)
    EditText author;
    @BindView(R.id.zongbian)
    TextView zongbian;
    @BindView(R.id.adviser1)
    TextView adviser1;
    @BindView(R.id.adviser2)
    TextView adviser2;
    @BindView(R.id.review)
    TextView review;

    ClassicXB magazine;
    Weekly weekly;

    /**
     * Key in the "cachedata" store that holds the last successful server reply, so the next record
     * starts pre-filled.
     */
    String cache_key = "weeklyinfo_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_weekly);
        ButterKnife.bind(this);

        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        // Checked before initBase, so no title or menu is set up on a screen that is closing.
        if (magazine == null || StringUtils.isEmpty(magazine.getWid())) {
            showToast("请预览保存后再关联【名家周刊】");
            backClick();
            return;
        }

        initBase();
        initView();
    }

    private void initView() {
        setTitle("名家周刊");
        setMenu("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVIP()) {
                    submit();
                } else {
                    showVerify();
                }
            }
        });
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));
        // Flag "90" means the record is already linked; any other flag is switched to "90" here,
        // before any submit succeeds.
        if ("90".equalsIgnoreCase(magazine.getFlag())) {
            weekly = new Weekly(new JSONObject(magazine.getExt()));
        } else {
            magazine.setFlag("90");
            weekly = getLocalCache();
        }
        author.setText(getString(weekly.getAuthor()));
        zongbian.setText(getString(weekly.getZongbian()));
        adviser1.setText(getString(weekly.getAdviser1()));
        adviser2.setText(getString(weekly.getAdviser2()));
        review.setText(getString(weekly.getReview()));
    }

    /**
     * 获取上次的缓存，方便再次编辑
     * @return
     */
    private Weekly getLocalCache() {
        // An absent or empty cache gives a blank Weekly. Otherwise the cached names are reused and
        // auid is cleared, so the copy does not keep the earlier submission's auid.
        JSONObject tmp = getJSONObject("cachedata", cache_key);
        Weekly weekly;
        if (tmp == null || tmp.length() == 0) {
            weekly = new Weekly();
        } else {
            weekly = new Weekly(tmp);
            weekly.setAuid("");
        }
        return weekly;
    }

    private void showVerify() {
        AlertDialog.Builder builder =  new AlertDialog.Builder(WeeklyActivity.this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("通过会员认证后，才可以发表在名家周刊，请确认是否申请认证？");
        // The "认证" button opens the verification screen and "取消" only dismisses; neither one
        // submits.
        builder.setNegativeButton("认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                goVerify();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void submit() {
        // check copies the form into weekly before validating, so weekly holds the edited values
        // even when it returns false.
        if (!check()) {
            return;
        }

        Gson gson = new Gson();
        HttpClient.getInstance().weeklyApply(new DefaultObserver<JSONObject>(WeeklyActivity.this) {
            @Override
            public void onNext(JSONObject reply) {
                if (check(reply)) {
                    if (reply.optInt("code") == Constants.SUCCESS) {
                        // The server's reply replaces the local weekly and is cached, so ext
                        // stores the server's version rather than the typed form.
                        weekly = new Weekly(reply.optJSONObject("reply"));
                        // 成功后，更新本地
                        saveJSONObject("cachedata", cache_key, reply.optJSONObject("reply"));

                        magazine.setCover("https://resource.media.example/mingjiazhoukan512.jpg");
                        magazine.setFlag("90");
                        magazine.setExt(weekly.toMap());


                        Intent intent = new Intent();
                        intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
                        intent.putExtra("magazine", magazine);
                        setResult(RESULT_OK, intent);
                        backClick();
                    } else {
                        showToast(reply.optString("msg"));
                    }
                }
            }
        }, magazine.getWid(), gson.toJson(weekly));
    }

    private boolean check() {
        weekly.setAuthor(author.getEditableText().toString());
        weekly.setAdviser1(adviser1.getEditableText().toString());
        weekly.setAdviser2(adviser2.getEditableText().toString());
        weekly.setZongbian(zongbian.getEditableText().toString());
        weekly.setReview(review.getEditableText().toString());

        // Fields are checked in this order: author, adviser1, adviser2, zongbian, review. The
        // first empty one shows its toast and returns false.
        if (StringUtils.isEmpty(weekly.getAuthor())) {
            showToast("请设置原创作者");
            return false;
        }

        if (StringUtils.isEmpty(weekly.getAdviser1())) {
            showToast("请设置特邀顾问");
            return false;
        }

        if (StringUtils.isEmpty(weekly.getAdviser2())) {
            showToast("请设置周刊顾问");
            return false;
        }

        if (StringUtils.isEmpty(weekly.getZongbian())) {
            showToast("请设置周刊总编");
            return false;
        }

        if (StringUtils.isEmpty(weekly.getReview())) {
            showToast("请设置特邀审稿");
            return false;
        }
        return true;
    }

    /**
     * 会员认证
     */
    private void goVerify() {
        // Opens the verification screen without waiting for a result; the user has to press done
        // again afterwards.
        Intent intent = new Intent(this, AuthEditActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
