/*
 * Lets a user create a new group or edit an existing one, and for an existing one also act on
 * btnZhuan, btnFuqunzhu and btnDelete. onCreate binds the views and calls initView. initView reads
 * the "group" extra, then either fills the form or starts a blank Group. It also wires the click
 * listeners and calls loadSocialTribes, which fills the shared items array used by the tag picker.
 * Edits collect in the group field and are sent by saveGroup; member picks come back from
 * GroupMemberActivity through onActivityResult, which confirms them before calling transGroup or
 * fuqunzhu(String). Save, delete and transGroup all end in finishSave, which closes the screen.
 */
package com.galnodor.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureCallback;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupEditActivity extends BaseActivity {
    /**
     * The what value of a handler message that makes handlerMessage run saveGroup.
     */
    final int       RES_GROUP       = 10001;
    /**
     * Request codes for GroupMemberActivity, 10002 and 10003; both are below 65536, so the masking
     * in onActivityResult leaves them unchanged.
     */
    final int       RESULT_ZHUAN    = 100 * 100 + 2;
    final int       RESULT_FUQUNZHU = 100 * 100 + 3;
    /**
     * selectLogo creates a new one on each call and keeps it here so onActivityResult can forward
     * picture results to it; it stays null until a logo is first picked.
     */
    PictureUtils    pictureUtils;
    @BindView(R.id.logo)
    RoundImageView  coverShow;
    @BindView(R.id.setting_logo)
    TextView        setLogo;
    @BindView(R.id.edit_info)
    EditText        editInfo;
    @BindView(R.id.edit_name)
    EditText        editName;
    @BindView(R.id.edit_tag)
    TextView        editTag;
    @BindView(R.id.setting_tag)
    TextView        setTag;
    @BindView(R.id.edit_home)
    TextView        editHome;
    @BindView(R.id.setting_home)
    TextView        setHome;
    @BindView(R.id.btn_fuqunzhu)
    TextView        btnFuqunzhu;
    @BindView(R.id.btn_delete)
    TextView        btnDelete;
    @BindView(R.id.btn_zhuan)
    TextView        btnZhuan;
    @BindView(R.id.bottom)
    LinearLayout    bottom;

    /**
     * The working copy of the group. The form writes into it, and each successful server reply
     * refills it through fill before it is handed on.
     */
    Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        ButterKnife.bind(this);
        initBase();
        // initView uses the bound views, so it must come after ButterKnife.bind.
        initView();
    }

    private void initView() {
        // A missing extra means create mode: a blank Group, the new-group title and a hidden
        // bottom layout.
        group = (Group) getIntent().getSerializableExtra("group");
        if (group == null) {
            group = new Group();
            // The random cover arrives asynchronously. If the user picks a logo first, a late
            // callback leaves it in place.
            getRandomPicture(new IProcessCallback() {
                @Override
                public void onSuccess(String cover) {
                    if (!StringUtils.isEmpty(group.getLogo())) {
                        return;
                    }
                    group.setLogo(cover);
                    ImageUtils.displayImage(group.getLogo(), coverShow);
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            });
            // A new group starts with agree 20, which saveGroup sends as the string "20".
            group.setAgree(20);
            setTitle("新建社群");
            bottom.setVisibility(View.GONE);
        } else {
            setTitle("编辑社群");
            // btnZhuan gets its listener only in edit mode; the member picked there comes back
            // under RESULT_ZHUAN.
            btnZhuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupEditActivity.this, GroupMemberActivity.class);
                    intent.putExtra("group", group);
                    intent.putExtra("function", "zhuanrang");
                    startActivityForResult(intent, RESULT_ZHUAN);
                }
            });
            editName.setText(group.getName());
            editInfo.setText(group.getInfo());
            editTag.setText(group.getTag());
            // Only home 10 shows the first label; any other value, including 20 from selectHome,
            // shows the second.
            if (group.getHome() == 10) {
                editHome.setText("群聊做首页");
            } else {
                editHome.setText("论坛做首页");
            }
            ImageUtils.displayImage(group.getLogo(), coverShow);
        }
        // The menu action runs saveGroup, the only method that sends the name, info and tag
        // fields.
        setMenu("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGroup();
            }
        });
        findViewById(R.id.layout_body).setBackgroundColor(getResources().getColor(R.color.whitesmoke));

        btnFuqunzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 calls fuqunzhu("-1") at once; item 1 first lets the user pick a member
                // and reaches fuqunzhu(String) only after onActivityResult confirms the pick.
                String[] items = new String[2];
                items[0] = "取消副群主";
                items[1] = "设置副群主";
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupEditActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                fuqunzhu("-1");
                                break;
                            case 1:
                                fuqunzhu();
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not cancelable, so only its buttons close it; the 解散 button
                // dismisses it before calling deleteGroup.
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupEditActivity.this);
                builder.setIcon(R.mipmap.icon_toushu1);
                builder.setTitle("提示");
                builder.setMessage("解散后群将不复存在，且解散操作不可撤回，请确认是否继续?");
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                builder.setNegativeButton("解散", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        deleteGroup();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
        // Tag, logo and home each have a value view and a setting view, and both views open the
        // same picker.
        editTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag();
            }
        });
        setTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag();
            }
        });
        coverShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLogo();
            }
        });
        setLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLogo();
            }
        });
        editHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHome();
            }
        });
        setHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHome();
            }
        });
        // This runs last; until its reply arrives, items stays null and selectTag only shows a
        // wait toast.
        loadSocialTribes();
    }

    /**
     * Builds items from the name of each object in the reply's list. On a failure code it only
     * shows the message, and items stays null. An empty list gives a zero-length array, so the
     * picker then opens with no entries.
     */
    private void loadSocialTribes() {
        HttpClient.getInstance().socialTribe(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject reply) {
                if (check(reply)) {
                    if (reply.optInt("code") == Constants.SUCCESS) {
                        JSONArray array = getJSONArray(reply.optJSONObject("reply"), "list");
                        items = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            items[i] = array.optJSONObject(i).optString("name");
                        }
                    } else {
                        showToast(reply.optString("msg"));
                    }
                }
            }
        });
    }

    /**
     * A picked logo overwrites any random cover. Once the logo is set, a late random-cover
     * callback also leaves it alone.
     */
    private void selectLogo() {
        pictureUtils = new PictureUtils(this);
        pictureUtils.selectPicture(new PictureCallback(640, 640) {
            @Override
            public void onSuccess(String pic) {
                group.setLogo(QiniuUtils.getInstance().getFullImage(pic));
                ImageUtils.displayImage(group.getLogo(), coverShow);
            }

            @Override
            public void onFailed(String msg) {
                showToast(msg);
            }
        }, null);
    }

    /**
     * Sends only grpid and fuqunzhu through saveGroup, and the toast text depends on whether nuid
     * equals "-1". Unlike the other requests, it neither refills group nor finishes the screen.
     * Any exception while reading the reply becomes a toast.
     */
    private void fuqunzhu(final String nuid) {
        loadingDialog.show("设置中...");
        Bundle param = new Bundle();
        param.putString("grpid", group.getGrpid());
        param.putString("fuqunzhu", nuid);
        HttpClient.getInstance().saveGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject reply) {
                try {
                    if (check(reply)) {
                        if (reply.optInt("code") == Constants.SUCCESS) {
                            if ("-1".equalsIgnoreCase(nuid)) {
                                showToast("取消成功");
                            } else {
                                showToast("设置成功");
                            }
                        } else {
                            showToast(reply.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
            }
        }, param);
    }

    /**
     * Opens GroupMemberActivity in "fuqunzhu" mode; the picked member comes back to
     * onActivityResult under RESULT_FUQUNZHU.
     */
    private void fuqunzhu() {
        showToast("请选择副群主");
        Intent intent = new Intent(GroupEditActivity.this, GroupMemberActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("function", "fuqunzhu");
        startActivityForResult(intent, RESULT_FUQUNZHU);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Offers the tag names loaded by loadSocialTribes. Whatever index is tapped, both the group's
     * tag and editTag get items[which]; tapping the third entry, for example, stores items[2].
     */
    private void selectTag() {
        if (items == null) {
            showToast("请稍候...");
        } else {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(GroupEditActivity.this);
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            group.setTag(items[0]);
                            editTag.setText(items[0]);
                            break;
                        case 1:
                            group.setTag(items[1]);
                            editTag.setText(items[1]);
                            break;
                        case 2:
                            group.setTag(items[2]);
                            editTag.setText(items[2]);
                            break;
                        case 3:
                            group.setTag(items[3]);
                            editTag.setText(items[3]);
                            break;
                        case 4:
                            group.setTag(items[4]);
                            editTag.setText(items[4]);
                            break;
                        case 5:
                            group.setTag(items[5]);
                            editTag.setText(items[5]);
                            break;
                        case 6:
                            group.setTag(items[6]);
                            editTag.setText(items[6]);
                            break;
                        case 7:
                            group.setTag(items[7]);
                            editTag.setText(items[7]);
                            break;
                        default:
                            group.setTag(items[which]);
                            editTag.setText(items[which]);
                            break;
                    }

                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * This local items array shadows the field, so choosing home never touches the tag list. Index
     * 0 stores home 10 and index 1 stores 20, which match the labels initView shows.
     */
    private void selectHome() {
        String[] items = new String[2];
        items[0] = "群聊做首页";
        items[1] = "论坛做首页";
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(GroupEditActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        group.setHome(10);
                        editHome.setText("群聊做首页");
                        break;
                    case 1:
                        group.setHome(20);
                        editHome.setText("论坛做首页");
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends only the group id. On success the reply refills group, so finishSave sees the server's
     * status; with status 30 it returns the group as a result instead of opening the invite
     * screen.
     */
    private void deleteGroup() {
        loadingDialog.show("解散中...");
        HttpClient.getInstance().deleteGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject reply) {
                if (check(reply)) {
                    if (reply.optInt("code") == Constants.SUCCESS) {
                        group.fill(reply.optJSONObject("reply"));
                        finishSave();
                    } else {
                        showToast(reply.optString("msg"));
                    }
                }
            }
        }, group.getGrpid());
    }

    //保存社群
    private void saveGroup() {
        // Values go into group before validation, so a failed check still leaves the trimmed text
        // there. Checks run name, then info, then tag; the first empty one shows its toast and
        // nothing is sent.
        group.setInfo(editInfo.getEditableText().toString().trim());
        group.setName(editName.getEditableText().toString().trim());
        group.setTag(editTag.getText().toString().trim());
        if (StringUtils.isEmpty(group.getName())) {
            showToast("请输入名称");
            return;
        }
        if (StringUtils.isEmpty(group.getInfo())) {
            showToast("请输入简介");
            return;
        }
        if (StringUtils.isEmpty(group.getTag())) {
            showToast("请设置标签");
            return;
        }
        loadingDialog.show("保存中...");
        Bundle param = new Bundle();
        param.putString("grpid", group.getGrpid());
        param.putString("logo", group.getLogo());
        param.putString("name", group.getName());
        // Numeric fields are sent as strings; home 10, for example, becomes "10".
        param.putString("home", group.getHome() + "");
        param.putString("tag", group.getTag());
        param.putString("info", group.getInfo());
        param.putString("agree", group.getAgree() + "");
        HttpClient.getInstance().saveGroup(new DefaultObserver<JSONObject>(GroupEditActivity.this) {
            @Override
            public void onNext(JSONObject reply) {
                if (check(reply)) {
                    if (reply.optInt("code") == Constants.SUCCESS) {
                        // The reply refills group before finishSave reads members, role and status
                        // from it.
                        group.fill(reply.optJSONObject("reply"));
                        finishSave();
                    } else {
                        showToast(reply.optString("msg"));
                    }
                }
            }
        }, param);
    }

    //结束保存
    private void finishSave() {
        // Opens the invite screen, with no result set, when the group has at most one member, the
        // current user's role is 20 and the group is not dissolved (status 30). Otherwise it
        // returns the updated group as RESULT_OK. In both cases this screen finishes.
        if (group.getMembers() <= 1 && group.getMe().getRole() == 20 && group.getStatus() != 30) {
            Intent intent = new Intent(GroupEditActivity.this, InviteUserActivity.class);
            intent.putExtra("group", group);
            intent.putExtra("from", "GroupEditActivity");
            startActivity(intent);
        } else {
            Intent data = new Intent();
            data.putExtra("group", group);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {
        // keep only the low 16 bits of the request code
        int code = requestCode % 65536;
        // For example, 65636 % 65536 = 100, so a code that carries extra high bits still reaches
        // the picture branch.
        switch (code) {
            // Codes 100, 200, 300 and 400 go to pictureUtils, along with the masked code.
            case 100:
            case 200:
            case 300:
            case 400:
                // pictureUtils is null if the activity was recreated since selectLogo.
                if (pictureUtils != null) {
                    pictureUtils.onActivityResult(code, resultCode, data);
                }
                break;
            case RESULT_ZHUAN:
                // A null intent or a result other than RESULT_OK is ignored without a message.
                if (resultCode == RESULT_OK && data != null) {
                    final String nuid = data.getStringExtra("nuid");
                    // An empty nuid, or the logged-in user's own uid compared ignoring case, shows
                    // a toast instead. Otherwise a non-cancelable dialog naming the returned nick
                    // must be confirmed before transGroup runs.
                    if (!StringUtils.isEmpty(nuid) && !nuid.equalsIgnoreCase(getLoginUser().getUid())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setIcon(R.mipmap.icon_toushu1);
                        builder.setTitle("提示");
                        builder.setMessage("群主转让后不可撤回，请确认要转让给 " + data.getStringExtra("nick") + " 吗？");
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("转让", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                transGroup(nuid);
                            }
                        });
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        showToast("群主未修改");
                    }
                }
                break;
            case RESULT_FUQUNZHU:
                if (resultCode == RESULT_OK && data != null) {
                    final String nuid = data.getStringExtra("nuid");
                    // Same checks as the RESULT_ZHUAN branch; confirming calls fuqunzhu(nuid).
                    if (!StringUtils.isEmpty(nuid) && !nuid.equalsIgnoreCase(getLoginUser().getUid())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setIcon(R.mipmap.icon_toushu1);
                        builder.setTitle("提示");
                        builder.setMessage("副群主只能设置一位，确定要设置 " + data.getStringExtra("nick") + " 为副群主吗？");
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                fuqunzhu(nuid);
                            }
                        });
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        showToast("不能设自己为副群主");
                    }
                }
                break;
            default:
                // Other codes go to the base class with the masked code, not the original one.
                super.onActivityResult(code, resultCode, data);
                break;
        }
    }

    /**
     * Sends the group id and the chosen nuid; on success the refilled group goes through
     * finishSave just as after a save.
     */
    private void transGroup(String nuid) {
        HttpClient.getInstance().transGroup(new DefaultObserver<JSONObject>(GroupEditActivity.this) {
            @Override
            public void onNext(JSONObject reply) {
                if (check(reply)) {
                    if (reply.optInt("code") == Constants.SUCCESS) {
                        group.fill(reply.optJSONObject("reply"));
                        finishSave();
                    } else {
                        showToast(reply.optString("msg"));
                    }
                }
            }
        }, group.getGrpid(), nuid);
    }

    /**
     * Tag names shared by loadSocialTribes, which fills the array, and selectTag, which reads it
     * at click time; null means they are not loaded yet.
     */
    String[] items = null;

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case RES_GROUP:
                saveGroup();
                break;
        }
    }
}
