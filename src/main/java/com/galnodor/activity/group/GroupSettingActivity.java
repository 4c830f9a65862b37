/*
 * Shows and edits the settings of one chat group. The Group passed in the launch intent is kept in
 * the group field, and showGroupInfo and appendUsers draw it. Taps open dialogs or child screens;
 * their results come back through onActivityResult, which either takes the returned Group or
 * refetches it with refreshGroupInfo and redraws. Join approval, message reminders and the user's
 * group nickname are saved through HttpClient.saveGroup, and the server reply is merged into the
 * same group object with fill. Member avatars fill a fixed grid of rows holding 5, 5 and 4 slots,
 * with an invite icon in the first slot after the last member.
 */
package com.galnodor.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.chat.ComplaintActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.party.PartyAudioActivity;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.party.PartyListActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.beans.chat.User;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 群组设置
 */


public class GroupSettingActivity extends BaseActivity {
    @BindView(R.id.logo)
    RoundImageView logo;
    @BindView(R.id.signature)
    TextView signature;
    /**
     * Current group state, shared by every method here. onActivityResult may replace it, and click
     * listeners read this field at click time, so they always act on the latest group.
     */
    Group group;


    /**
     * Request codes for startActivityForResult. Each one picks a branch in onActivityResult, so
     * the values must stay distinct.
     */
    final int GROUP_EDIT = 10001;
    final int GROUP_OPTIONS = 10002;
    final int RESULT_INVITE = 10003;
    final int RESULT_PARTY = 10004;
    final int RESULT_SELECT = 10005;
    final int RESULT_EDIT = 10006;
    /**
     * Tracks whether the signature text is collapsed to one line. The signature click listener
     * flips it along with the view.
     */
    boolean singleline = true;
    /**
     * Agree value from before the last choice in editAgree, kept so saveAgree can restore it and
     * its label if the server rejects the change.
     */
    int agreeBefore;
    @BindView(R.id.members)
    LinearLayout members;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.agree)
    TextView textAgree;
    @BindView(R.id.blacks)
    TextView textBlacks;
    @BindView(R.id.memebers)
    TextView textMemebers;
    @BindView(R.id.group_edit)
    ImageView groupEdit;
    @BindView(R.id.group_toushu)
    ImageView groupToushu;
    @BindView(R.id.notify)
    TextView notify;
    @BindView(R.id.pnick)
    TextView pnick;

    /**
     * The intent must carry a Serializable Group under "group" with a non-empty name. Otherwise a
     * toast is shown and the activity finishes, returning before initUI so no view code runs
     * against a null group.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
        ButterKnife.bind(this);
        initBase();
        group = (Group) getIntent().getSerializableExtra("group");
        if (group == null || StringUtils.isEmpty(group.getName())) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initUI();

    }

    /**
     * Wires the static listeners and the summary texts once per creation. The owner avatar and
     * nick open the owner's home page through group.getOwner() at click time, so they follow a
     * replaced group.
     */
    private void initUI() {
        setMenu("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUserOrGroup(RESULT_INVITE);
            }
        });

        showGroupInfo();
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserHome(group.getOwner().getUid());
            }
        });
        nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserHome(group.getOwner().getUid());
            }
        });

        groupEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(GroupSettingActivity.this, GroupEditActivity.class);
                it.putExtra("group", group);
                startActivityForResult(it, GROUP_EDIT);
            }
        });
        groupToushu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(GroupSettingActivity.this, ComplaintActivity.class);
                it.putExtra("ctype", "20");
                it.putExtra("fkid", group.getGrpid());
                startActivity(it);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // Each tap switches the signature between one line and full height, keeping singleline in
        // step with the view.
        signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleline) {
                    signature.setSingleLine(false);
                    singleline = false;
                } else {
                    signature.setSingleLine(true);
                    singleline = true;
                }
            }
        });

        // Member and black counts are drawn with a "人" suffix, for example 12 members gives "12人".
        // onResume redraws these same texts.
        textMemebers.setText(group.getMembers() + "人");
        textBlacks.setText(group.getBlacks() + "人");

        // Agree value 10 means joining needs approval; any other value is shown as open. editAgree
        // writes 10 or 20.
        if (group.getAgree() == 10) {
            textAgree.setText("审批");
        } else {
            textAgree.setText("开放");
        }

    }

    /**
     * Redraws the title, logo, owner name, signature and member grid from group. It is called
     * again after a group edit or a nickname save, so everything it sets must come only from
     * group.
     */
    private void showGroupInfo() {
        setTitle(group.getName());
        ImageUtils.displayImage(group.getLogo(), logo);
        nick.setText("群主 " + group.getOwner().getNick());

        // The signature is only replaced when info is non-empty, so an empty info leaves the text
        // that is already in the view.
        if (!StringUtils.isEmpty(group.getInfo())) signature.setText(group.getInfo().trim());

        // Owner uids are compared without case against the logged-in user. The owner sees the edit
        // button; anyone else sees the complaint button instead.
        if (!group.getOwner().getUid().equalsIgnoreCase(getLoginUser().getUid())) {
            groupEdit.setVisibility(View.GONE);
            groupToushu.setVisibility(View.VISIBLE);
        } else {
            groupEdit.setVisibility(View.VISIBLE);
            groupToushu.setVisibility(View.GONE);
        }

        appendUsers();
    }

    /**
     * Asks for confirmation before leaving the group. The dialog is not cancelable, so the user
     * must press one of the two buttons; the created dialog is kept in alertDialog so quitGroup's
     * reply handler can dismiss it.
     */
    private void showNotify() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("确定要退出本群么？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitGroup();
            }
        });
        builder.setNegativeButton("不退出", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Sends the quit request for this group. On success it returns RESULT_OK with "action" =
     * "quit" to the caller and finishes; on a failure code it shows the server's msg and stays
     * open.
     */
    private void quitGroup() {
        HttpClient.getInstance().quitGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                alertDialog.dismiss();
                if (!check(json)) return;
                if (json.optInt("code") == Constants.SUCCESS) {
                    showToast("退群成功，欢迎再来。");
                    Intent it = new Intent();
                    it.putExtra("action", "quit");
                    setResult(RESULT_OK, it);
                    finish();

                } else {
                    showToast(json.optString("msg"));
                }
            }
        }, group.getGrpid());
    }

    /**
     * Rebuilds the member grid from group.getUsers(). It first hides every row and slot, then
     * fills slots in list order: users 0-4 in row 1, 5-9 in row 2, 10-13 in row 3, so at most 14
     * members are shown. Then it places the invite icon in the slot right after the last member.
     * For example, with 7 users, row 1 gets 5, row 2 gets 2, row 3 stays hidden, and the invite
     * icon goes to slot 203.
     */
    private void appendUsers() {
        clearAll();
        List<User> users = group.getUsers();

        // With no users the whole members block is hidden and no invite icon is drawn.
        if (users.size() > 0) {
            // getList returns null when the list is too short to reach a row's start index, and
            // that null is what hides the row and its gap below.
            final List<User> list1 = getList(users, 0, 5);
            final List<User> list2 = getList(users, 5, 5);
            final List<User> list3 = getList(users, 10, 4);
            if (list1 != null) {
                findViewById(R.id.row1).setVisibility(View.VISIBLE);
                for (int i = 0; i < list1.size(); i++) {
                    final User user = list1.get(i);
                    if (i == 0) {
                        fillItem(user, R.id.img101, R.id.txt101, R.id.layout101);
                    }
                    if (i == 1) {
                        fillItem(user, R.id.img102, R.id.txt102, R.id.layout102);
                    }
                    if (i == 2) {
                        fillItem(user, R.id.img103, R.id.txt103, R.id.layout103);
                    }
                    if (i == 3) {
                        fillItem(user, R.id.img104, R.id.txt104, R.id.layout104);
                    }
                    if (i == 4) {
                        fillItem(user, R.id.img105, R.id.txt105, R.id.layout105);
                    }
                }
            } else {
                findViewById(R.id.row1).setVisibility(View.GONE);
            }

            if (list2 != null) {
                findViewById(R.id.row2).setVisibility(View.VISIBLE);
                findViewById(R.id.gap1).setVisibility(View.VISIBLE);
                for (int i = 0; i < list2.size(); i++) {
                    final User user = list2.get(i);
                    if (i == 0) {
                        fillItem(user, R.id.img201, R.id.txt201, R.id.layout201);
                    }
                    if (i == 1) {
                        fillItem(user, R.id.img202, R.id.txt202, R.id.layout202);
                    }
                    if (i == 2) {
                        fillItem(user, R.id.img203, R.id.txt203, R.id.layout203);
                    }
                    if (i == 3) {
                        fillItem(user, R.id.img204, R.id.txt204, R.id.layout204);
                    }
                    if (i == 4) {
                        fillItem(user, R.id.img205, R.id.txt205, R.id.layout205);
                    }
                }
            } else {
                findViewById(R.id.gap1).setVisibility(View.GONE);
                findViewById(R.id.row2).setVisibility(View.GONE);

            }
            if (list3 != null) {
                findViewById(R.id.row3).setVisibility(View.VISIBLE);
                findViewById(R.id.gap2).setVisibility(View.VISIBLE);

                for (int i = 0; i < list3.size(); i++) {
                    final User user = list3.get(i);
                    if (i == 0) {
                        fillItem(user, R.id.img301, R.id.txt301, R.id.layout301);
                    }
                    if (i == 1) {
                        fillItem(user, R.id.img302, R.id.txt302, R.id.layout302);
                    }
                    if (i == 2) {
                        fillItem(user, R.id.img303, R.id.txt303, R.id.layout303);
                    }
                    if (i == 3) {
                        fillItem(user, R.id.img304, R.id.txt304, R.id.layout304);
                    }
                    if (i == 4) {
                        fillItem(user, R.id.img305, R.id.txt305, R.id.layout305);
                    }
                }
            } else {
                findViewById(R.id.gap2).setVisibility(View.GONE);
                findViewById(R.id.row3).setVisibility(View.GONE);
            }

            //绘制邀请图标，第一行为5个用户，第二行为也是5个，第三行只有4个
            int total = users.size();
            //只有一个用户的情况，第一行已经占位
            if (total == 1) {
                fillAdd(R.id.img102, R.id.layout102, R.id.txt102);
            } else if (total == 2) {
                fillAdd(R.id.img103, R.id.layout103, R.id.txt103);
            } else if (total == 3) {
                fillAdd(R.id.img104, R.id.layout104, R.id.txt104);
            } else if (total == 4) {
                fillAdd(R.id.img105, R.id.layout105, R.id.txt105);
            } else if (total == 5) {
                findViewById(R.id.gap1).setVisibility(View.VISIBLE);
                findViewById(R.id.row2).setVisibility(View.VISIBLE);
                fillAdd(R.id.img201, R.id.layout201, R.id.txt201);
            } else if (total == 6) {
                fillAdd(R.id.img202, R.id.layout202, R.id.txt202);
            } else if (total == 7) {
                fillAdd(R.id.img203, R.id.layout203, R.id.txt203);
            } else if (total == 8) {
                fillAdd(R.id.img204, R.id.layout204, R.id.txt204);
            } else if (total == 9) {
                fillAdd(R.id.img205, R.id.layout205, R.id.txt205);
            } else if (total == 10) {
                findViewById(R.id.gap2).setVisibility(View.VISIBLE);
                findViewById(R.id.row3).setVisibility(View.VISIBLE);
                fillAdd(R.id.img301, R.id.layout301, R.id.txt301);
            } else if (total == 11) {
                fillAdd(R.id.img302, R.id.layout302, R.id.txt302);
            } else if (total == 12) {
                fillAdd(R.id.img303, R.id.layout303, R.id.txt303);
            } else if (total == 13) {
                fillAdd(R.id.img304, R.id.layout304, R.id.txt304);
            } else {
                //14 是最大值，此处不做其他处理
                //把邀请图标放到第五个位置
                fillAdd(R.id.img305, R.id.layout305, R.id.txt305);
            }
        } else {

            members.setVisibility(View.GONE);
        }

    }

    /**
     * Resets the grid before a redraw. Rows and gaps become GONE and take no space. Slots become
     * INVISIBLE, so slots left empty in a visible row still hold their width and keep the filled
     * ones aligned.
     */
    private void clearAll() {
        findViewById(R.id.row1).setVisibility(View.GONE);
        findViewById(R.id.gap1).setVisibility(View.GONE);
        findViewById(R.id.row2).setVisibility(View.GONE);
        findViewById(R.id.gap2).setVisibility(View.GONE);
        findViewById(R.id.row3).setVisibility(View.GONE);

        findViewById(R.id.layout101).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout102).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout103).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout104).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout105).setVisibility(View.INVISIBLE);

        findViewById(R.id.layout201).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout202).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout203).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout204).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout205).setVisibility(View.INVISIBLE);

        findViewById(R.id.layout301).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout302).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout303).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout304).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout305).setVisibility(View.INVISIBLE);
    }

    /**
     * Turns one slot into the invite button. resId is the image id, layoutId the slot container
     * and txtId the label. Tapping the image opens the same invite picker as the menu entry, with
     * RESULT_INVITE.
     */
    private void fillAdd(int resId, int layoutId, int txtId) {
        findViewById(layoutId).setVisibility(View.VISIBLE);
        // In the first slot of row 2 or row 3 the label is removed from layout, so a row holding
        // only the invite icon takes no label height. Elsewhere the label keeps its space so the
        // icon lines up with the member avatars beside it.
        if (resId == R.id.img301 || resId == R.id.img201) {
            findViewById(txtId).setVisibility(View.GONE);
        } else {
            findViewById(txtId).setVisibility(View.INVISIBLE);
        }

        findViewById(resId).setBackgroundColor(getResources().getColor(R.color.whitesmoke));
        ((RoundImageView) findViewById(resId)).setImageResource(R.mipmap.invite_user);
        ((RoundImageView) findViewById(resId)).setAdjustViewBounds(true);
        findViewById(resId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUserOrGroup(RESULT_INVITE);
            }
        });
    }

    /**
     * Shows one member in a slot: avatar, nick, and a tap on the slot that opens that user's home
     * page.
     */
    private void fillItem(final User user, int headId, int nickId, int itemId) {

        findViewById(itemId).setVisibility(View.VISIBLE);
        ImageUtils.displayImage(user.getAvatar(), ((RoundImageView) findViewById(headId)));
        ((TextView) findViewById(nickId)).setText(user.getNick());
        findViewById(nickId).setVisibility(View.VISIBLE);
        // A slot may have held the invite icon in an earlier redraw. Clearing the avatar's
        // listener and clickable flag removes that invite action and lets taps reach the slot's
        // own listener.
        findViewById(headId).setOnClickListener(null);
        findViewById(headId).setClickable(false);
        findViewById(itemId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserHome(user.getUid());
            }
        });
    }

    /**
     * Returns up to count users starting at index from, or null when users has no element at from.
     * It never returns an empty list. For example, with 7 users, from 5 and count 5 gives users 5
     * and 6; with 12 users the loop stops after index 9, giving 5 users.
     */
    private List<User> getList(List<User> users, int from, int count) {
        if (users.size() > from) {
            List<User> list = new ArrayList<User>();
            for (int i = from; i < users.size(); i++) {
                list.add(users.get(i));
                if (i >= (from + count - 1)) {
                    break;
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Dispatches taps on the settings rows. Nickname editing opens the base edit dialog prefilled
     * with the current user's group nick, and onEdit below checks and saves the text.
     */
    @OnClick({R.id.layout_tixin, R.id.layout_member, R.id.layout_black, R.id.layout_notify, R.id.layout_agree, R.id.layout_nick, R.id.layout_quit, R.id.layout_brother})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_agree:
                editAgree();
                break;
            case R.id.layout_black:
                goBlacks();
                break;
            case R.id.layout_brother:
                goBrother();
                break;
            case R.id.layout_member:
                goMembers();
                break;
            case R.id.layout_nick:
                editDialog(group.getMe().getNick(), "", "", "修改群昵称", 1);
                break;
            case R.id.layout_notify:
                goNotify();
                break;
            case R.id.layout_quit:
                showNotify();
                break;
            case R.id.layout_tixin:
                tixin();
                break;
            default:
                break;
        }
    }


    /**
     * Opens the group board for the current group, passed in the "group" extra.
     */
    private void goBBS() {
        Intent it = new Intent(this, GroupBbsActivity.class);
        it.putExtra("group", group);
        startActivity(it);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Started with GROUP_OPTIONS, so a RESULT_OK reply carrying a group replaces the field and
     * refetches the member grid.
     */
    private void goBrother() {
        Intent it = new Intent(this, GroupBrotherActivity.class);
        it.putExtra("group", group);
        startActivityForResult(it, GROUP_OPTIONS);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Lets the user turn group message reminders on or off. Item 0 sends 10 and item 1 sends 10's
     * counterpart 20 through ptixin; getTixin maps the same two values to labels.
     */
    private void tixin() {
        String[] items = {"开启群消息提醒", "关闭群消息提醒"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ptixin(10);
                        break;
                    case 1:
                        ptixin(20);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Posts the reminder setting as a string field next to grpid. On success the reply is merged
     * into group, and the screen is not redrawn because no shown field depends on it.
     */
    private void ptixin(int tixin) {
        loadingDialog.show("保存中...");
        Bundle params = new Bundle();
        params.putString("grpid", group.getGrpid());
        params.putString("tixin", tixin + "");
        HttpClient.getInstance().saveGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (!check(json)) return;

                if (json.optInt("code") != Constants.SUCCESS) {
                    showToast(json.optString("msg"));
                } else {
                    group.fill(json.optJSONObject("reply"));
                }
            }
        }, params);
    }

    /**
     * Checks the new group nickname. An empty value, or one longer than 18 chars (Java String
     * length, counted in UTF-16 units), only shows a toast. A valid one closes the dialog and is
     * saved.
     */
    @Override
    public void onEdit(String s, Object o, Object o2) {
        if (StringUtils.isEmpty(s)) {
            showToast("群名片不能为空");
        } else if (s.length() > 18) {
            showToast("群名片最长18个字符");
        } else {
            if (alertDialog != null) alertDialog.dismiss();
            saveGroupNick(s);
        }
    }

    /**
     * Saves the user's nickname for this group. On success it merges the reply into group and
     * redraws the whole header and grid with showGroupInfo, so the new nick appears in the member
     * slots.
     */
    private void saveGroupNick(final String nick) {
        loadingDialog.show("保存中...");
        Bundle params = new Bundle();
        params.putString("grpid", group.getGrpid());
        params.putString("nick", nick);
        HttpClient.getInstance().saveGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (!check(json)) return;

                if (json.optInt("code") != Constants.SUCCESS) {
                    showToast(json.optString("msg"));
                } else {
                    group.fill(json.optJSONObject("reply"));
                    showGroupInfo();
                    showToast("修改成功");
                }
            }
        }, params);
    }

    /**
     * Opens the party audio screen with the current group. It is started without a request code,
     * so nothing comes back here.
     */
    private void exportAudio() {
        Intent it = new Intent(this, PartyAudioActivity.class);
        it.putExtra("group", group);
        startActivity(it);
    }

    /**
     * Started with GROUP_OPTIONS, like the member, black list and related-group screens, so they
     * all share one result branch.
     */
    private void goNotify() {
        Intent it = new Intent(this, NotifyListActivity.class);
        it.putExtra("group", group);
        startActivityForResult(it, GROUP_OPTIONS);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 查看黑名单
     */
    private void goBlacks() {
        // With zero blacks no screen opens; the user only sees a toast.
        if (group.getBlacks() == 0) {
            showToast("暂无黑名单");
            return;
        }
        Intent it = new Intent(this, GroupBlackActivity.class);
        it.putExtra("group", group);
        startActivityForResult(it, GROUP_OPTIONS);
    }

    private void goMembers() {
        Intent it = new Intent(this, GroupMemberActivity.class);
        it.putExtra("group", group);
        startActivityForResult(it, GROUP_OPTIONS);
    }

    /**
     * Roles 20 and 40 get a menu to create, edit, link or cancel the group's party. Any other role
     * can only preview the party whose id is stored in prtid, or sees a toast when none is set. A
     * failed detail request closes this screen.
     */
    private void menuParty() {
        if (group.getMe().getRole() != 20 && group.getMe().getRole() != 40) {
            if (!StringUtils.isEmpty(group.getPrtid())) {
                loadingDialog.show("请稍候...");
                HttpClient.getInstance().getGalnodorDetail(new DefaultObserver<JSONObject>(this) {
                    @Override
                    public void onNext(JSONObject json) {
                        if (json.optInt("code") != Constants.SUCCESS) {
                            showToast(json.optString("msg"));
                            finish();
                        } else {
                            preview(json.optJSONObject("reply"));
                        }
                    }
                }, group.getPrtid());
            } else {
                showToast("当前没有直播");
            }
            return;
        }
        final String[] items = {"新建直播", "修改直播", "关联直播", "取消直播"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent it = new Intent(GroupSettingActivity.this, PartyEditActivity.class);
                        it.putExtra("grpid", group.getGrpid());
                        if (group.getMe().getRole() == 20 || group.getMe().getRole() == 40) {
                            it.putExtra("admin", true);
                        }
                        startActivityForResult(it, RESULT_PARTY);
                        break;
                    case 1:
                        editParty();
                        break;
                    case 2:
                        relativeParty();
                        break;
                    case 3:
                        if (StringUtils.isEmpty(group.getPrtid())) {
                            showToast("当前没有直播");
                        } else {
                            //调用resetparty
                            resetParty();
                        }
                        break;

                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens the party list in "edit" mode. It is started without a result, so edits made there do
     * not refresh this screen.
     */
    private void editParty() {
        Intent it = new Intent(this, PartyListActivity.class);
        it.putExtra("group", group);
        it.putExtra("function", "edit");
        startActivity(it);
    }

    /**
     * Opens the party list in "relative" mode with RESULT_SELECT, so choosing one leads to
     * refreshGroupInfo.
     */
    private void relativeParty() {
        Intent it = new Intent(this, PartyListActivity.class);
        it.putExtra("group", group);
        it.putExtra("function", "relative");
        startActivityForResult(it, RESULT_SELECT);
    }

    /**
     * Only roles 20 and 40 may change join approval. The choice updates group and the label right
     * away, before the server answers; saveAgree restores the old value if the save fails.
     */
    private void editAgree() {
        if (group.getMe().getRole() != 20 && group.getMe().getRole() != 40) {
            showToast("只有群主（副群主）可设置");
            return;
        }

        final String[] items = {"审批后入群", "开放加入"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // agreeBefore is captured before setAgree overwrites the value, so it holds the
                // setting that was in effect before this choice.
                agreeBefore = group.getAgree();
                switch (which) {
                    case 0:
                        group.setAgree(10);
                        textAgree.setText("审批");
                        break;
                    case 1:
                        group.setAgree(20);
                        textAgree.setText("开放");
                        break;
                }
                dialog.dismiss();
                saveAgree();
            }
        });
        builder.show();
    }

    /**
     * Android may set high bits in request codes sent from fragments. Taking the value modulo
     * 65536 keeps the low 16 bits, so the codes defined here still match. Invite results pass the
     * chosen friend and group ids on to inviteJoinGroup, and only when at least one of them is
     * non-empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode % 65536) {
            case RESULT_INVITE:
                if (resultCode != RESULT_OK || data == null) return;
                String friends = data.getStringExtra("friends");
                String groups = data.getStringExtra("groups");
                if (StringUtils.isEmpty(friends) && StringUtils.isEmpty(groups)) return;
                inviteJoinGroup(group.getGrpid(), groups, friends);
                break;
            case GROUP_EDIT:
                // A group edit sends back the full edited Group, so it is shown directly without a
                // server fetch.
                if (resultCode != RESULT_OK || data == null) return;
                group = (Group) data.getSerializableExtra("group");
                showGroupInfo();
                break;
            // Other child screens replace the group; the member grid is refetched and rebuilt. The
            // member and black counts are redrawn in onResume, which runs after this callback.
            case GROUP_OPTIONS:
                if (resultCode != RESULT_OK || data == null) return;
                group = (Group) data.getSerializableExtra("group");
                refreshGroupInfo();
                break;
            // Party and selection screens return no group, so the group is fetched again from the
            // server.
            case RESULT_PARTY:
                if (resultCode != RESULT_OK) return;
                refreshGroupInfo();
                break;
            case RESULT_SELECT:
                if (resultCode != RESULT_OK) return;
                refreshGroupInfo();
                break;
            default:
                super.onActivityResult(requestCode % 65536, resultCode, data);
                break;
        }
    }

    /**
     * Fetches the current group by grpid. On success it merges the reply into the existing group
     * object and rebuilds only the member grid. An empty or missing reply, or a failure code,
     * shows a toast and leaves the screen as it was.
     */
    private void refreshGroupInfo() {
        // 接口请求群消息
        HttpClient.getInstance().groupInfo(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (!check(json)) {
                    return;
                }
                int code = json.optInt("code");
                if (code == Constants.SUCCESS) {
                    JSONObject item = json.optJSONObject("reply");
                    if (item != null && item.length() > 0) {
                        group.fill(item);
                        appendUsers();
                    } else {
                        DialogUtils.showToast(GroupSettingActivity.this, "群信息更新失败");
                    }
                } else {
                    DialogUtils.showToast(GroupSettingActivity.this, json.optString("msg"));
                }
            }
        }, group.getGrpid());
    }

    /**
     * Cancels the group's current party by sending its prtid and grpid. On success prtid is
     * cleared locally, so later party actions see no party.
     */
    private void resetParty() {
        HttpClient.getInstance().joinParty(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (!check(json)) return;
                if (json.optInt("code") != Constants.SUCCESS) {
                    showToast(json.optString("msg"));
                } else {
                    group.setPrtid("");
                    showToast("操作成功");
                }
            }
        }, group.getPrtid(), group.getGrpid(), "20");
    }

    /**
     * Sends the agree value that editAgree already stored in group. Only a failure code from the
     * server rolls it back to agreeBefore and redraws the label.
     */
    private void saveAgree() {
        Bundle params = new Bundle();
        params.putString("grpid", group.getGrpid());
        params.putString("agree", group.getAgree() + "");
        HttpClient.getInstance().saveGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (!check(json)) return;
                if (json.optInt("code") != Constants.SUCCESS) {
                    group.setAgree(agreeBefore);
                    textAgree.setText(agreeBefore == 10 ? "审批" : "开放");
                    showToast(json.optString("msg"));
                }
            }
        }, params);
    }

    /**
     * Returns the current group with RESULT_OK when the user goes back, so the caller receives any
     * changes made here.
     */
    @Override
    public void backClick() {
        Intent it = new Intent(this, GroupCircleActivity.class);
        it.putExtra("group", group);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Redraws the member and black counts each time the screen comes to the front, using whatever
     * group is current. The null check keeps this from reading a missing group.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (group == null) return;
        textMemebers.setText(group.getMembers() + "人");
        textBlacks.setText(group.getBlacks() + "人");
    }

    /**
     * Maps the reminder values used by ptixin to labels: 10 gives "提醒", 20 gives "关闭", and any
     * other value gives "未知".
     */
    private String getTixin(int tixin) {
        if (tixin == 10) return "提醒";
        if (tixin == 20) return "关闭";
        return "未知";
    }
}
