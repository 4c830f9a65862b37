/*
 * Edits an event record and its party settings, then saves it to the server and opens the chat
 * screen for it. onCreate either builds a new record holding a blank Party in its ext map, or
 * fetches an existing one by wid and fills the form in showParty. Both paths attach the listeners
 * in initUI only once galnodor and party exist. Save runs in one of two ways: a local cover is
 * uploaded first and handlerMessage then calls save, or save runs directly. save runs check, which
 * copies the form into party and galnodor, sends the whole record as JSON, and on success keeps
 * the returned wid. Party flag 10 shows the weighted vote section, and other flags show the plain
 * party layout.
 */
package com.galnodor.activity.party;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.galnodor.R;
import com.galnodor.activity.chat.PartyChatActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.popup.DatePickerPopup;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Party;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements the DatePicker callbacks, so DatePickerPopup can report a chosen date through
 * setDate, ask to close through hidePopup, or ask to reopen at another scale through zoom.
 */
public class PartyEditActivity extends BaseActivity implements DatePickerPopup. DatePicker{
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.info)
    EditText info;
    @BindView(R.id.tsign)
    TextView tsign;
    @BindView(R.id.tstart)
    TextView tstart;
    @BindView(R.id.tend)
    TextView tend;
    @BindView(R.id.anonym_on)
    CheckBox anonymOn;
    @BindView(R.id.anonym_off)
    CheckBox anonymOff;
    @BindView(R.id.dazhong)
    EditText dazhong;
    @BindView(R.id.duli)
    EditText duli;
    @BindView(R.id.zhuanye)
    EditText zhuanye;
    @BindView(R.id.saiqian)
    EditText saiqian;
    @BindView(R.id.dashang)
    EditText dashang;
    @BindView(R.id.setting_flag)
    TextView settingFlag;
    @BindView(R.id.base_notify)
    TextView baseNotify;
    @BindView(R.id.flag)
    TextView flag;
    @BindView(R.id.layout_vote)
    RelativeLayout layoutVote;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @BindView(R.id.btn_guest)
    TextView btnGuest;
    @BindView(R.id.btn_voter)
    TextView btnVoter;
    @BindView(R.id.btn_pingwei)
    TextView btnPingwei;

    /**
     * Record id from the launching intent. An empty or missing value means a new record is created
     * instead of loaded.
     */
    String wid = null;
    /**
     * The record sent to the server as JSON. Its ext map holds the party settings and is rebuilt
     * from party on each save.
     */
    ClassicXB galnodor = null;
    /**
     * Working copy of the ext settings. The listeners and check() write into it, and save() copies
     * it back with toMap().
     */
    Party party = null;
    DatePickerPopup pickerPopup;
    /**
     * Set when a save succeeds, or when a loaded record's ext flag is 10 or 20. goVoter opens the
     * voter screen only when this is true and galnodor also has a wid.
     */
    boolean isParty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_edit);
        ButterKnife.bind(this);
        initBase();
        setTitle("晚会设置");
        wid = getIntent().getStringExtra("wid");
        layoutBody.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
        // New record path: status 20 and a blank Party are set before initUI runs, because its
        // handlers dereference galnodor and party. showPartyUI then makes flag 20 the default.
        if (StringUtils.isEmpty(wid)) {
            galnodor = new ClassicXB();
            galnodor.setStatus("20");
            party = new Party();
            galnodor.setExt(party.toMap());
            initUI();
            showPartyUI();
        } else {
            // Existing record: initUI and showParty run only after the detail request returns
            // successfully.
            getGalnodorDetail(wid);
        }
    }

    private void initUI () {
        tsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the date stored in party. check() fills that date only while saving, so
                // for a new record it is null at first and showDatePick starts at the current
                // time.
                showDatePick(party.getTsign(), tsign, Constants.DATE_PICKER_SCALE);
            }
        });

        tstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePick(party.getTstart(), tstart, Constants.DATE_PICKER_SCALE);
            }
        });

        tend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePick(party.getTend(), tend, Constants.DATE_PICKER_SCALE);
            }
        });

        anonymOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two boxes act as a radio pair: checking one unchecks the other and records
                // on or off. Unchecking sets nothing, so anonym keeps its last value.
                if (isChecked) {
                    anonymOff.setChecked(false);
                    party.setAnonym("on");
                }
            }
        });

        anonymOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    anonymOn.setChecked(false);
                    party.setAnonym("off");
                }
            }
        });

        // Three paths: with no cover the save stops with a message. A cover starting with / is a
        // local file, which is uploaded first, and save() follows from handlerMessage. Any other
        // cover is taken as already uploaded and saved directly.
        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(galnodor.getCover())) {
                    showToast("请设置活动封面");
                } else if (galnodor.getCover().startsWith("/")) {
                    // The object key is the current year and month as yyyyMM, an underscore, a
                    // lowercase UUID with its hyphens removed (32 hex digits) and .jpg, so 6 + 1 +
                    // 32 + 4 = 43 characters.
                    final String key = DateFormatUtils.format(new Date(), "yyyyMM") + "_" + UUID.randomUUID().toString().toLowerCase().replaceAll("-", "") + ".jpg";
                    uploadImage(galnodor.getCover(), key, QiniuUtils. getInstance().getImageToken());
                } else {
                    save();
                }
            }
        });

        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCover();
            }
        });

        // Attaches the listeners for the flag selector and for the guest, voter and judge buttons.
        checkSetting();
    }

    private void uploadImage(String cover, final String fileName,
                             TokenBean tokenBean) {

        // Both outcomes go through this callback. On success the stored key goes to the activity's
        // handler as an ACTION_UPLOAD message, and handlerMessage finishes the work.
        final IProcessCallback callback = new IProcessCallback() {

            @Override
            public void onSuccess(String imagePath) {
                getHandler().sendMessage(getHandler().obtainMessage(ACTION_UPLOAD, imagePath));
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // Failure closes the dialog opened below and shows the message. No save follows,
                // so the cover keeps its local path.
                loadingDialog.dismiss();
                showToast("未知异常（" + e.getMessage() + "）");
            }
        };
        try {
            loadingDialog.show("上传中...");
            // Any exception while reading the image bytes or starting the upload also reaches
            // onFailure through the catch below.
            byte[] imageBytes = ImageUtils.getImageBytes(cover, 800);
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(imageBytes, fileName, tokenBean.getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info,
                                     JSONObject response) {
                    // An OK response forwards the stored key, not a URL. handlerMessage expands it
                    // with getFullImage.
                    if (info.isOK()) {
                        callback.onSuccess(key);
                    } else {
                        callback.onFailure(new Exception(info.error));
                    }
                }
            }, null);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Message what value that routes an upload completion to handlerMessage. Other message values
     * are ignored there.
     */
    final static int ACTION_UPLOAD = 1008;
    @Override
    protected void handlerMessage(Message msg) {
        if (msg.what == ACTION_UPLOAD) {
            // Replaces the local path with the full remote URL, so a later save press skips the
            // upload and goes straight to save().
            galnodor.setCover(QiniuUtils.getInstance().getFullImage((String) msg.obj));
            ImageUtils.displayImage(galnodor.getCover(), cover);
            loadingDialog.dismiss();
            save();
        }
    }

    private void checkSetting () {
        settingFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlag();
            }
        });

        flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlag();
            }
        });

        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goVoter();
            }
        });

        btnVoter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goVoter();
            }
        });

        btnPingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 needs a duli weight above zero and opens the judges with flag 10. Index
                // 1 needs a zhuanye weight above zero and uses flag 20. The weights are read from
                // party, so they reflect the last loaded or checked values, not unsaved text in
                // the fields.
                final String[] items = new String[]{"独立评委", "专业评委"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(PartyEditActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        switch (which) {
                            case 0:
                                if (getInteger(party.getDuli(), 0) > 0) {
                                    goPingwei("10");
                                } else {
                                    showToast("未开启独立评委");
                                }
                                break;
                            case 1:
                                if (getInteger(party.getZhuanye(), 0) > 0) {
                                    goPingwei("20");
                                } else {
                                    showToast("未开启专业评委");
                                }
                                break;
                            default:
                                break;
                        }
                        d.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    private void goVoter() {
        // Needs a saved record: having a wid is not enough, isParty must also be set.
        if (!StringUtils.isEmpty(galnodor.getWid()) && isParty) {
            Intent intent = new Intent(PartyEditActivity.this, PartyVoterActivity.class);
            // The record object itself goes into the intent, so ClassicXB must be Serializable or
            // Parcelable for this overload to compile.
            intent.putExtra("galnodor", galnodor);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            showToast("请保存享播后再查看");
        }
    }

    /************PICTURE***************/
    public void selectCover() {
        Intent intent = new Intent(PartyEditActivity. this, PictureSelect.class);
        Bundle bundle = new Bundle();
        // A minimum and maximum of 1 limit the picker to one image. onActivityResult takes the
        // first entry of share_list.
        bundle.putInt("min_counts", 1);
        bundle.putInt("max_counts", 1);
        intent. putExtras(bundle);
        startActivityForResult(intent, PICK_PHOTO);
        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    /**************SHARE****************/
    private void showShare() {
        // Shares by the party's wid, which is filled only by a load or a successful save.
        sharePopup.fkid = party.getWid();
        sharePopup.stype = "galnodor";
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(findViewById(R.id.menu_right), Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    private void goPingwei(String flag) {
        Intent intent = new Intent(PartyEditActivity. this, PartyPingweiActivity.class);
        // The judge screen gets the record id, the judge flag chosen in the dialog, and the
        // current cover.
        intent.putExtra("wid", party.getWid());
        intent.putExtra("flag", flag);
        intent.putExtra("cover", galnodor.getCover());
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    private void setFlag() {
        // Index 0 switches to the vote layout and sets flag 10. Index 1 switches to the plain
        // party layout and sets flag 20. Only flag 10 turns on the weight checks in check().
        final String[] items = new String[]{"决赛晚会", "文艺晚会"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int whickButton) {
                switch (whickButton) {
                    case 0:
                        showVoteUI();
                        break;
                    case 1:
                        showPartyUI();
                        break;
                    default:
                        break;
                }
                d.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Hides the vote notice, the bottom bar and the weight section, and shows the guest button.
     * The weight fields keep their text, but check() ignores them under flag 20.
     */
    private void showPartyUI() {
        flag.setText("文艺晚会");
        party.setFlag("20");
        btnGuest.setVisibility(View.VISIBLE);
        baseNotify.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
        layoutVote.setVisibility(View.GONE);
    }

    /**
     * Reverse of showPartyUI: hides the guest button and shows the notice, the bottom bar and the
     * weight section.
     */
    private void showVoteUI() {
        flag.setText("决赛晚会");
        party.setFlag("10");
        btnGuest.setVisibility(View.GONE);
        baseNotify.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.VISIBLE);
        layoutVote.setVisibility(View.VISIBLE);
    }

    private void showParty () {
        // Rebuilds party from the ext map, which replaces any Party built earlier, including the
        // one made for a null ext in getGalnodorDetail.
        party = new Party(new JSONObject(galnodor.getExt()));
        title.setText(galnodor.getTitle());
        info.setText(galnodor.getInfo());
        ImageUtils.displayImage(galnodor.getCover(), cover);
        // Any flag other than 10, including a missing one, goes to the party layout, which also
        // writes flag 20 into party.
        if ("10".equalsIgnoreCase(party.getFlag())) {
            showVoteUI();
        } else {
            showPartyUI();
        }
        if (party.getTsign() != null) {
            tsign.setText(DateFormatUtils.format(party.getTsign(), "yyyy-MM-dd HH:mm"));
        }
        if (party.getTstart() != null) {
            tstart.setText(DateFormatUtils.format(party.getTstart(), "yyyy-MM-dd HH:mm"));
        }
        if (party.getTend() != null) {
            tend.setText(DateFormatUtils.format(party.getTend(), "yyyy-MM-dd HH:mm"));
        }

        // Weights are filled only for flag 10 records. Other records leave these fields as the
        // layout defines them.
        if ("10".equalsIgnoreCase(party.getFlag())) {
            dazhong.setText(party.getDazhong());
            duli.setText(party.getDuli());
            zhuanye.setText(party.getZhuanye());
            saiqian.setText(party.getSaiqian());
            dashang.setText(party.getDashang());
        }

        // An anonym value other than on or off leaves both boxes as they are.
        if ("on".equalsIgnoreCase(party.getAnonym())) {
            anonymOn.setChecked(true);
            anonymOff.setChecked(false);
        } else if ("off".equalsIgnoreCase(party.getAnonym())) {
            anonymOn.setChecked(false);
            anonymOff.setChecked(true);
        }

        // Moves the title cursor to the end of the loaded text.
        title.setSelection(title.getEditableText().toString().length());
    }

    private void save() {
        if (!check()) {
            return;
        }
        // The record's own flag is set to 110 on every save, separately from the party flag 10 or
        // 20 kept in ext.
        galnodor.setFlag("110");
        // Runs after check() has copied the form into party. This fresh map is the one the success
        // branch later adds wid to.
        galnodor.setExt(party.toMap());
        loadingDialog.show("保存中...");
        // After the observer come: the wid galnodor currently holds, which for a new record is
        // first set by a successful save; the whole record as JSON; and the sadmin extra passed
        // through from the launching intent.
        HttpClient.getInstance().saveClassic( new DefaultObserver<JSONObject>(PartyEditActivity.this) {
            @Override
            public void onNext(JSONObject t) {
                // Code 999 marks success, and anything else is shown as a message. On success the
                // returned wid is kept, so later saves from this screen pass it and target the
                // same record; the party and its ext carry it for the guest and judge screens.
                if (t.optInt("code") != Constants.SUCCESS) {
                    showToast(t.optString("msg"));
                } else {
                    JSONObject obj = t.optJSONObject("reply");
                    galnodor.setWid(obj.optString("wid"));
                    galnodor.setPath(obj.optString("path"));
                    party.setWid(galnodor.getWid());
                    galnodor.getExt().put("wid", galnodor.getWid());
                    isParty = true;
                    Intent intent = new Intent(PartyEditActivity.this, PartyChatActivity.class);
                    intent.putExtra("wid", galnodor.getWid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        }, galnodor.getWid(), new Gson().toJson(galnodor), getIntent().getStringExtra("sadmin"));
    }

    /**
     * Fields are validated in screen order and each one is copied into galnodor/party as soon as it
     * passes. A failure partway through leaves the earlier fields already written to the model.
     * The dates are parsed with the same pattern setDate and showParty use to display them.
     */
    private boolean check() {
        if (StringUtils.isEmpty(title.getEditableText().toString())) {
            showToast("请设置活动名称");
            return false;
        }
        galnodor.setTitle(title.getEditableText().toString());
        if (StringUtils.isEmpty(info.getEditableText().toString())) {
            showToast("请设置活动介绍");
            return false;
        }
        galnodor.setInfo(info.getEditableText().toString());
        // The date fields are TextViews filled only by setDate or showParty, so empty text means
        // no date was ever chosen or loaded.
        if (StringUtils.isEmpty(tsign.getText())) {
            showToast("请设置签名开始");
            return false;
        }
        party.setTsign(DateFormatUtils.parse(tsign.getText().toString(), "yyyy-MM-dd HH:mm"));
        if (StringUtils.isEmpty(tstart.getText())) {
            showToast("请设置活动开始");
            return false;
        }
        party.setTstart(DateFormatUtils.parse(tstart.getText().toString(), "yyyy-MM-dd HH:mm"));
        if (StringUtils.isEmpty(tend.getText())) {
            showToast("请设置活动结束");
            return false;
        }
        party.setTend(DateFormatUtils.parse(tend.getText().toString(), "yyyy-MM-dd HH:mm"));

        // The flag is set before any save press, because both the new and the loaded paths call
        // showPartyUI or showVoteUI right after initUI.
        if (party.getFlag().equalsIgnoreCase("10")) {
            // For each of the five weights, an empty field means 0 and adds nothing. Otherwise the
            // value must read as 0 to 100, and the -1 default given to getInteger falls into the
            // below-zero branch. For example, 40+20+20+10+10 passes, while 50+30+30 sums to 110
            // and fails.
            int sum = 0;
            if (StringUtils.isEmpty(dazhong.getEditableText().toString())) {
                party.setDazhong("0");
            } else {
                party.setDazhong(dazhong.getEditableText().toString());
                int n = getInteger(party.getDazhong(), -1);
                if (n < 0) {
                    showToast("大众评委权重不能小于0");
                    return false;
                } else if (n > 100) {
                    showToast("大众评委权重不能大于100");
                    return false;
                } else {
                    sum += n;
                }
            }

            if (StringUtils.isEmpty(duli.getEditableText().toString())) {
                party.setDuli("0");
            } else {
                party.setDuli(duli.getEditableText().toString());
                int n = getInteger(party.getDuli(), -1);
                if (n < 0) {
                    showToast("独立评委权重不能小于0");
                    return false;
                } else if (n > 100) {
                    showToast("独立评委权重不能大于100");
                    return false;
                } else {
                    sum += n;
                }
            }

            if (StringUtils.isEmpty(zhuanye.getEditableText().toString())) {
                party.setZhuanye("0");
            } else {
                party.setZhuanye(zhuanye.getEditableText().toString());
                int n = getInteger(party.getZhuanye(), -1);
                if (n < 0) {
                    showToast("专业评委权重不能小于0");
                    return false;
                } else if (n > 100) {
                    showToast("专业评委权重不能大于100");
                    return false;
                } else {
                    sum += n;
                }
            }

            if (StringUtils.isEmpty(saiqian.getEditableText().toString())) {
                party.setSaiqian("0");
            } else {
                party.setSaiqian(saiqian.getEditableText().toString());
                int n = getInteger(party.getSaiqian(), -1);
                if (n < 0) {
                    showToast("赛前评分权重不能小于0");
                    return false;
                } else if (n > 100) {
                    showToast("赛前评分权重不能大于100");
                    return false;
                } else {
                    sum += n;
                }
            }

            if (StringUtils.isEmpty(dashang.getEditableText().toString())) {
                party.setDashang("0");
            } else {
                party.setDashang(dashang.getEditableText().toString());
                int n = getInteger(party.getDashang(), -1);
                if (n < 0) {
                    showToast("礼物送花权重不能小于0");
                    return false;
                } else if (n > 100) {
                    showToast("礼物送花权重不能大于100");
                    return false;
                } else {
                    sum += n;
                }
            }

            // The total is checked last, so a single field over 100 is reported by name rather
            // than through the sum.
            if (sum != 100) {
                showToast("所有权重总和必须为100（当前为" + sum + "）");
                return false;
            }
        }

        return true;
    }

    private void getGalnodorDetail(final  String wid) {
        loadingDialog.show("请稍候...");
        HttpClient.getInstance().getGalnodorDetail(
                new DefaultObserver<JSONObject>(PartyEditActivity.this) {
                    @Override
                    public void onNext(JSONObject t) {
                        if (t.optInt("code") != Constants.SUCCESS) {
                            showToast(t.optString("msg"));
                            finish();
                        } else {
                            // The reply replaces galnodor entirely. Its ext is null when the
                            // record has no party settings yet.
                            galnodor = new ClassicXB(t.optJSONObject("reply"));
                            if (galnodor.getExt() == null) {
                                // With no ext, a blank Party and an ext map carrying only wid are
                                // set up. showParty then rebuilds party from this map.
                                party = new Party();
                                party.setWid(wid);
                                HashMap ext = new HashMap<>();
                                ext.put("wid", wid);
                                galnodor.setExt (ext);
                            } else {
                                galnodor.getExt().put("wid", wid);
                                // isParty is set only for an existing ext whose flag is 10 or 20.
                                // Any other flag leaves voter access closed until a save succeeds.
                                String flag = getString(galnodor.getExt().get("flag"));
                                if ("10".equalsIgnoreCase(flag)
                                        || "20".equalsIgnoreCase(flag)) {
                                    isParty = true;
                                }
                            }
                            // Listeners are attached only after galnodor and party exist, because
                            // every handler set up in initUI dereferences them.
                            initUI();
                            showParty();
                        }
                    }
                }, wid);
    }
    /**************PICKER****************/
    public void showDatePick(Date date, TextView textView, int scale) {
        // A null date, such as a field never set, opens the picker at the current time.
        if (date == null) {
            date = new Date();
        }
        // A new popup is built on each call. The field keeps the latest one, so hidePopup
        // dismisses the popup on screen.
        pickerPopup = new DatePickerPopup(PartyEditActivity.this, date, textView, this, true, scale);
        pickerPopup.setWidth(ScreenUtil.getInstance().getWidth());
        pickerPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        pickerPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        pickerPopup.showAtLocation(textView, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    @Override
    public void hidePopup() {
        if (pickerPopup != null) {
            pickerPopup.dismiss();
        }
    }

    @Override
    public void setDate(Date date, TextView textView) {
        // Uses the same yyyy-MM-dd HH:mm pattern that check() parses back. The picked date lives
        // only in this text until a save copies it into party.
        textView.setText(DateFormatUtils.format(date, "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void zoom(Date date, TextView textView, int scale) {
        // Swaps the popup for a fresh one at the new scale, keeping the same date and target view.
        hidePopup();
        showDatePick(date, textView, scale);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes issued from fragments carry extra bits above the low 16. The modulo keeps
        // the code as issued, and other codes go to the superclass in that reduced form.
        int type = requestCode % 65536;
        if (type == PICK_PHOTO) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            ArrayList<String> scans = bundle.getStringArrayList("share_list");
            if (scans == null) {
                return;
            }
            // Only the first path is used, matching the one-image limit. The path is stored
            // unuploaded, and the save button checks it for a leading / before uploading it.
            galnodor.setCover(scans.get(0));
            ImageUtils.displayImage(galnodor.getCover(), cover);
        } else {
            super.onActivityResult(type, resultCode, data);
        }
    }
}
