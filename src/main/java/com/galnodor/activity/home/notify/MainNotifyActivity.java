package com.galnodor.activity.home.notify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.MineCommentsActivity;
import com.galnodor.activity.mine.MineFriendsActivity;
import com.galnodor.activity.mine.MineLikesActivity;
import com.galnodor.beans.UserNotify;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

/**
 * Notification hub screen. Each three-digit category code ("000" to "095", plus "998" and "999")
 * has a layout row, a count badge bound as countNNN, and a showNNN() method that opens that
 * category's list. Adding a category means adding it in all four places and in moveNotify.
 */
public class MainNotifyActivity extends BaseActivity {

    @BindView(R.id.c000)
    TextView count000;

    @BindView(R.id.c005)
    TextView count005;

    @BindView(R.id.c010)
    TextView count010;

    @BindView(R.id.c015)
    TextView count015;

    @BindView(R.id.c020)
    TextView count020;

    @BindView(R.id.c025)
    TextView count025;

    @BindView(R.id.c030)
    TextView count030;

    @BindView(R.id.c035)
    TextView count035;

    @BindView(R.id.c040)
    TextView count040;

    @BindView(R.id.c045)
    TextView count045;

    @BindView(R.id.c050)
    TextView count050;

    @BindView(R.id.c055)
    TextView count055;

    @BindView(R.id.c065)
    TextView count065;

    @BindView(R.id.c070)
    TextView count070;

    @BindView(R.id.c075)
    TextView count075;

    @BindView(R.id.c080)
    TextView count080;

    @BindView(R.id.c085)
    TextView count085;

    @BindView(R.id.c090)
    TextView count090;

    @BindView(R.id.c095)
    TextView count095;

    @BindView(R.id.c998)
    TextView count998;

    @BindView(R.id.c999)
    TextView count999;


    /**
     * Cache bucket for the last server reply. It is read in initUI and getNotifyMessages and
     * written after a successful fetch.
     */
    String bucket = "recent_notify";
    /**
     * The logged-in user's uid is appended to this prefix, so each account keeps its own cached
     * counts and never sees another user's badges.
     */
    String keyNotify = "notify_";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        ButterKnife.bind(this);

        //初始化基础类库
        initBase();
        //初始化UI信息
        initUI();
        //获取通知
        getNotifyMessages();

        // Runs after the fetch has only been started, so the chat screen can open before the
        // counts arrive. Only ctype "050" is acted on here. Any other ctype in the extra is
        // ignored by this method.
        showParams(getIntent().getStringExtra("param"));
    }

    private void showParams(String params) {
        try {
            if (!StringUtils.isEmpty(params)) {
                JSONObject param = new JSONObject(params);
                String ctype = param.optString("ctype");
                String frid = param.optString("frid");
                String nick = param.optString("nick");
                String avatar = param.optString("avatar");
                param.optString("fkid");


                //好友聊天
                if ("050".equalsIgnoreCase(ctype)) {
                    goChat(frid, nick, avatar, "");
                }
            }
        } catch (Exception e) {
            // A malformed "param" extra does not close the screen. It only logs and shows a toast
            // with the exception message.
            e.printStackTrace();
            showToast("未知异常（"+e.getMessage()+"）");
        }

    }


    private void initUI() {
        setTitle("消息通知");
        setMenu("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.goSetting(MainNotifyActivity.this);
            }
        });

        //显示缓存数据
        JSONObject notifyJson = getJSONObject(bucket, keyNotify + getLoginUser().getUid());
        showNotify(notifyJson);
    }

    //获取通知消息
    private void getNotifyMessages() {
        // The blocking dialog is shown only on a first visit with no cache. When a cache exists,
        // the old counts stay on screen while the refresh runs.
        if (getJSONObject(bucket, keyNotify + getLoginUser().getUid()) == null) {
            loadingDialog.show("加载中...");
        }

        HttpClient.getInstance().systemNotify(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                if (check(result)) {
                    int code = result.optInt("code");
                    // Any code other than SUCCESS leaves both the cache and the badges
                    // unchanged and shows the server's "msg".
                    if (code == Constants.SUCCESS) {
                        // The reply is saved before it is drawn so the next onCreate starts from
                        // these counts. If "reply" is absent, optJSONObject gives null and
                        // showNotify returns early.
                        MainNotifyActivity.this.saveJSONObject(bucket, keyNotify + MainNotifyActivity.this.getLoginUser().getUid(), result.optJSONObject("reply"));
                        MainNotifyActivity.this.showNotify(result.optJSONObject("reply"));
                    } else {
                        MainNotifyActivity.this.showToast(result.optString("msg"));
                    }
                }
            }
        });

    }


    //展示通知信息
    private void showNotify(JSONObject data) {
        // A null or empty object means there is nothing to map, so every badge keeps its current
        // text and visibility.
        if (data == null || data.length() <= 0) return;

        Gson gson = new Gson();
        // Gson fills UserNotify from the JSON field names, so the server keys must match that
        // bean's field names for a count to show.
        UserNotify userNotify = gson.fromJson(data.toString(), UserNotify.class);


        // A count above zero is shown as its decimal text, e.g. 12 gives "12". Zero or less hides
        // the badge entirely instead of showing "0".
        if (userNotify.getC999() > 0) {
            count999.setText(userNotify.getC999() + "");
            count999.setVisibility(View.VISIBLE);
        } else {
            count999.setVisibility(View.GONE);
        }

        if (userNotify.getC998() > 0) {
            count998.setText(userNotify.getC998() + "");
            count998.setVisibility(View.VISIBLE);
        } else {
            count998.setVisibility(View.GONE);
        }

        if (userNotify.getC000() > 0) {
            count000.setText(userNotify.getC000() + "");
            count000.setVisibility(View.VISIBLE);
        } else {
            count000.setVisibility(View.GONE);
        }

        if (userNotify.getC005() > 0) {
            count005.setText(userNotify.getC005() + "");
            count005.setVisibility(View.VISIBLE);
        } else {
            count005.setVisibility(View.GONE);
        }

        if (userNotify.getC010() > 0) {
            count010.setText(userNotify.getC010() + "");
            count010.setVisibility(View.VISIBLE);
        } else {
            count010.setVisibility(View.GONE);
        }

        if (userNotify.getC015() > 0) {
            count015.setText(userNotify.getC015() + "");
            count015.setVisibility(View.VISIBLE);
        } else {
            count015.setVisibility(View.GONE);
        }

        if (userNotify.getC020() > 0) {
            count020.setText(userNotify.getC020() + "");
            count020.setVisibility(View.VISIBLE);
        } else {
            count020.setVisibility(View.GONE);
        }

        if (userNotify.getC025() > 0) {
            count025.setText(userNotify.getC025() + "");
            count025.setVisibility(View.VISIBLE);
        } else {
            count025.setVisibility(View.GONE);
        }

        if (userNotify.getC030() > 0) {
            count030.setText(userNotify.getC030() + "");
            count030.setVisibility(View.VISIBLE);
        } else {
            count030.setVisibility(View.GONE);
        }

        if (userNotify.getC035() > 0) {
            count035.setText(userNotify.getC035() + "");
            count035.setVisibility(View.VISIBLE);
        } else {
            count035.setVisibility(View.GONE);
        }

        if (userNotify.getC040() > 0) {
            count040.setText(userNotify.getC040() + "");
            count040.setVisibility(View.VISIBLE);
        } else {
            count040.setVisibility(View.GONE);
        }

        if (userNotify.getC045() > 0) {
            count045.setText(userNotify.getC045() + "");
            count045.setVisibility(View.VISIBLE);
        } else {
            count045.setVisibility(View.GONE);
        }

        if (userNotify.getC050() > 0) {
            count050.setText(userNotify.getC050() + "");
            count050.setVisibility(View.VISIBLE);
        } else {
            count050.setVisibility(View.GONE);
        }

        if (userNotify.getC055() > 0) {
            count055.setText(userNotify.getC055() + "");
            count055.setVisibility(View.VISIBLE);
        } else {
            count055.setVisibility(View.GONE);
        }

        if (userNotify.getC065() > 0) {
            count065.setText(userNotify.getC065() + "");
            count065.setVisibility(View.VISIBLE);
        } else {
            count065.setVisibility(View.GONE);
        }

        if (userNotify.getC070() > 0) {
            count070.setText(userNotify.getC070() + "");
            count070.setVisibility(View.VISIBLE);
        } else {
            count070.setVisibility(View.GONE);
        }

        if (userNotify.getC075() > 0) {
            count075.setText(userNotify.getC075() + "");
            count075.setVisibility(View.VISIBLE);
        } else {
            count075.setVisibility(View.GONE);
        }

        if (userNotify.getC080() > 0) {
            count080.setText(userNotify.getC080() + "");
            count080.setVisibility(View.VISIBLE);
        } else {
            count080.setVisibility(View.GONE);
        }

        if (userNotify.getC085() > 0) {
            count085.setText(userNotify.getC085() + "");
            count085.setVisibility(View.VISIBLE);
        } else {
            count085.setVisibility(View.GONE);
        }

        if (userNotify.getC090() > 0) {
            count090.setText(userNotify.getC090() + "");
            count090.setVisibility(View.VISIBLE);
        } else {
            count090.setVisibility(View.GONE);
        }

        if (userNotify.getC095() > 0) {
            count095.setText(userNotify.getC095() + "");
            count095.setVisibility(View.VISIBLE);
        } else {
            count095.setVisibility(View.GONE);
        }

    }


    /**
     * This id list and the switch below must stay in step. A layout missing here gets no click
     * handler, and an id missing from the switch falls to default and does nothing. There is no
     * "060" row.
     */
    @OnClick({R.id.layout_000,
            R.id.layout_005,
            R.id.layout_010,
            R.id.layout_015,
            R.id.layout_020,
            R.id.layout_025,
            R.id.layout_030,
            R.id.layout_035,
            R.id.layout_040,
            R.id.layout_045,
            R.id.layout_050,
            R.id.layout_055,
            R.id.layout_065,
            R.id.layout_070,
            R.id.layout_075,
            R.id.layout_080,
            R.id.layout_085,
            R.id.layout_090,
            R.id.layout_095,
            R.id.layout_998,
            R.id.layout_999
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_000:   //好友申请
                show000();
                break;
            case R.id.layout_005:   //好友赞同
                show005();
                break;
            case R.id.layout_010:   //论坛评论回复
                show010();
                break;
            case R.id.layout_015:
                show015();
                break;
            case R.id.layout_020:
                show020();
                break;
            case R.id.layout_025:
                show025();
                break;
            case R.id.layout_030:   //论坛点赞
                show030();
                break;
            case R.id.layout_035:
                show035();
                break;
            case R.id.layout_040:   //论坛赞赏
                show040();
                break;
            case R.id.layout_045:   //活动赞赏
                show045();
                break;
            case R.id.layout_050:   //好友聊天消息增加
                show050();
                break;
            case R.id.layout_055:   //群聊新消息
                show055();
                break;
            case R.id.layout_065:
                show065();
                break;
            case R.id.layout_070:   //领取红包
                show070();
                break;
            case R.id.layout_075:
                show075();
                break;
            case R.id.layout_080:
                show080();
                break;
            case R.id.layout_085:
                show085();
                break;
            case R.id.layout_090:
                show090();
                break;
            case R.id.layout_095:
                show095();
                break;
            case R.id.layout_998:   //积分流水
                show998();
                break;
            case R.id.layout_999:   //系统通知
                show999();
                break;
            default:
                break;
        }
    }

    /**
     * Each showNNN clears its badge before leaving, both the text and the visibility. The cached
     * reply is not changed here, so a new instance of this screen shows the cached count again
     * until a fetch replaces it.
     */
    private void show999() {
        count999.setText("0");
        count999.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, PlatformNotifyActivity.class));
        // The slide transition must follow startActivity directly to apply to the screen just
        // launched.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    private void show998() {
        count998.setText("0");
        count998.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, ScoreNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    private void show000() {
        count000.setText("0");
        count000.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, MineFriendsActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show005() {
        count005.setText("0");
        count005.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, AgreeFriendNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show010() {
        count010.setText("0");
        count010.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, BbsCommentNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show015() {
        count015.setText("0");
        count015.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, MineCommentsActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show020() {
        count020.setText("0");
        count020.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, MineLikesActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show025() {
        count025.setText("0");
        count025.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, XBLikedNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show030() {
        count030.setText("0");
        count030.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, BbsLikedNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show035() {
        count035.setText("0");
        count035.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, XBDashangNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show040() {
        count040.setText("0");
        count040.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, BbsDashangNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show045() {
        count045.setText("0");
        count045.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, PartyDashangNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * "050" and "055" open the same activity. The "flag" extra selects the list: "chat" for
     * one-to-one, "group" for group chat.
     */
    private void show050() {
        count050.setText("0");
        count050.setVisibility(View.GONE);

        Intent it = new Intent(MainNotifyActivity.this, ChatNotifyActivity.class);
        it.putExtra("flag", "chat");
        startActivity(it);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show055() {
        count055.setText("0");
        count055.setVisibility(View.GONE);

        Intent it = new Intent(MainNotifyActivity.this, ChatNotifyActivity.class);
        it.putExtra("flag", "group");
        startActivity(it);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * "065" and "070" share HongbaoNotifyActivity. "065" passes flag "group" and "070" passes
     * "chat". Keep these values if the codes are remapped.
     */
    private void show065() {
        count065.setText("0");
        count065.setVisibility(View.GONE);

        Intent it = new Intent(MainNotifyActivity.this, HongbaoNotifyActivity.class);
        it.putExtra("flag", "group");
        startActivity(it);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show070() {
        count070.setText("0");
        count070.setVisibility(View.GONE);

        Intent it = new Intent(MainNotifyActivity.this, HongbaoNotifyActivity.class);
        it.putExtra("flag", "chat");
        startActivity(it);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show075() {
        count075.setText("0");
        count075.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, GroupJoinNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show080() {
        count080.setText("0");
        count080.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, BbsTopNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show085() {
        count085.setText("0");
        count085.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, BbsGoodNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show090() {
        count090.setText("0");
        count090.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, BbsJobNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void show095() {
        count095.setText("0");
        count095.setVisibility(View.GONE);

        startActivity(new Intent(MainNotifyActivity.this, GroupAgreeNotifyActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * 进入通知界面
     */
    public void moveNotify(String params) {
        // count999 is only set once ButterKnife.bind has run in onCreate. Before that, every badge
        // is null and a showNNN call would throw, so the request is dropped.
        if(count999==null) return;
        // An empty or null payload is ignored without a toast.
        if(StringUtils.isEmpty(params)) return;

        try {
            JSONObject param = new JSONObject(params);

            // A missing ctype defaults to "" so the comparisons below never see null. An empty or
            // unknown code matches no branch and nothing happens.
            String ctype = param.optString("ctype", "");


            // Codes are matched as exact three-digit strings, so "10" does not match "010".
            if (ctype.equalsIgnoreCase("999"))   //系统通知
            {
                show999();
            } else if (ctype.equalsIgnoreCase("998"))    //积分流水
            {
                show998();
            } else if (ctype.equalsIgnoreCase("000"))    //好友申请
            {
                show000();
            } else if (ctype.equalsIgnoreCase("005"))    //好友赞同
            {
                show005();
            } else if (ctype.equalsIgnoreCase("010"))    //论坛评论回复
            {
                show010();
            } else if (ctype.equalsIgnoreCase("015"))
            {
                show015();
            } else if (ctype.equalsIgnoreCase("020"))
            {
                show020();
            } else if (ctype.equalsIgnoreCase("025"))
            {
                show025();
            } else if (ctype.equalsIgnoreCase("030"))    //论坛点赞
            {
                show030();
            } else if (ctype.equalsIgnoreCase("035"))
            {
                show035();
            } else if (ctype.equalsIgnoreCase("040"))    //论坛赞赏
            {
                show040();
            } else if (ctype.equalsIgnoreCase("045"))    //活动赞赏
            {
                show045();
            } else if (ctype.equalsIgnoreCase("050"))    //好友聊天消息增加
            {
                show050();
            } else if (ctype.equalsIgnoreCase("055"))    //群聊新消息
            {
                show055();
            } else if (ctype.equalsIgnoreCase("060")) {  //暂时没有
            } else if (ctype.equalsIgnoreCase("065"))
            {
                show065();
            } else if (ctype.equalsIgnoreCase("070"))    //领取红包
            {
                show070();
            } else if (ctype.equalsIgnoreCase("075"))
            {
                show075();
            } else if (ctype.equalsIgnoreCase("080"))
            {
                show080();
            } else if (ctype.equalsIgnoreCase("085"))
            {
                show085();
            } else if (ctype.equalsIgnoreCase("090"))
            {
                show090();
            } else if (ctype.equalsIgnoreCase("095"))
            {
                show095();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Invalid JSON in the payload ends here. The user sees a toast with the parser message
            // and stays on this screen.
            showToast("推送数据解析异常（"+e.getMessage()+"）");
        }

    }
}
