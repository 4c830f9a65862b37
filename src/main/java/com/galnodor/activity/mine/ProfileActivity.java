/*
 * Shows the logged-in user's profile (avatar, nickname, sex, birthday with zodiac, mobile) and
 * lets the user edit each field, share their page, open a certificate or start authentication, and
 * log out. Each edit first changes the in-memory UserBean taken from getLoginUser() in onCreate
 * and refreshes its label. It then sends one changed key in a Bundle through profileUpdate. Server
 * replies arrive in DefaultObserver callbacks; logout finishes by posting USER_LOGOUT to the base
 * handler, which clears login state and opens the login screen. On back, the edited user is
 * written into the application's home data.
 */
package com.galnodor.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.cert.CertificateViewHjzActivity;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.picture.PictureCallback;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.popup.DatePickerPopup;
import com.galnodor.activity.popup.MobilePopup;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.beans.CertificateBean;
import com.galnodor.beans.UserBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements DatePickerPopup.DatePicker; editBirthday passes this activity to the popup as its
 * listener.
 */
public class ProfileActivity extends BaseActivity implements DatePickerPopup.DatePicker {

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.btn_mobile)
    TextView btn_mobile;

    /**
     * Message code handled in handlerMessage; logout posts it once the server reports success.
     */
    final int USER_LOGOUT = 1000;
    /**
     * Loaded in onCreate and changed in place by every editor; it is null until then.
     */
    UserBean user = null;
    /**
     * Keeps editBirthday from opening a second picker; it is set when a picker opens and cleared
     * only in hidePopup.
     */
    boolean touched = false;
    DatePickerPopup pickerPopup;
    /**
     * Value of the "from" extra; backClick sets RESULT_OK only when it equals "MainActivity",
     * ignoring case.
     */
    String from = null;
    /**
     * Kept so onActivityResult can pass picture results to the same instance that started the
     * request; it stays null until the camera button is pressed.
     */
    PictureUtils pictureUtils = null;
    MobilePopup mobilePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        initBase();
        setTitle("个人信息");
        // isVIP picks the right-hand menu: the certificate viewer when true, otherwise the
        // authentication editor.
        if(isVIP()){
            setMenu("证书", view -> {
                loadingDialog.show("加载中...");
                HttpClient.getInstance().loadCert(new DefaultObserver<JSONObject>(ProfileActivity.this) {
                    @Override
                    public void onNext(JSONObject json) {
                        // Any code other than Constants.SUCCESS shows the server message and stays
                        // on this screen.
                        if(json.optInt("code")!=Constants.SUCCESS){
                            showToast(json.optString("msg"));
                            return;
                        }
                        // The certificate JSON goes through the application-wide object2 field,
                        // while the material goes as a CertificateBean extra.
                        XBApplication.getInstance().object2=json.optJSONObject("cert");
                        Intent intent=new Intent(ProfileActivity.this, CertificateViewHjzActivity.class);
                        intent.putExtra("from","AuthListActivity");
                        intent.putExtra("material",new CertificateBean(json.optJSONObject("material")));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
            });
        }else {
            setMenu("去认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ProfileActivity.this, AuthEditActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        }

        // Must run before initUI and the SharePopup constructor, because both dereference user.
        user = getLoginUser();
        from = getIntent().getStringExtra("from");
        initUI();

        // The share target is the base URL from home data plus a user home path with the uid
        // appended as toid, so uid 42 ends in "toid=42".
        sharePopup = new SharePopup(ProfileActivity.this,
                user.getNick() + "的享播专栏", user.getAvatar(), "让文化走进千家万户",
                getHomeData().consts.galnodor_base + "user/home.aspx?toid=" + user.getUid(), getLoginUser().getUid());

        // Asks for the camera permission up front if it is not already granted; the result is not
        // awaited here.
        if (!PhoneUtils.hasPermission(this, "android.permission.CAMERA")) {
            PhoneUtils.requestPermission(this, "android.permission.CAMERA");
        }
        // Stores "yes" under "editflag" in the "cachedata" store each time this screen is created.
        saveData("cachedata", "editflag", "yes");
    }

    /**
     * Shows the popup built in onCreate at full screen size, anchored top-left to the menu_right
     * view.
     */
    private void shareZone() {
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(findViewById(R.id.menu_right), Gravity.TOP | Gravity.LEFT,
                0, 0);
    }

    /**
     * Fills every label from user; QiniuUtils turns the stored avatar name into a full image URL
     * before it is loaded.
     */
    private void initUI() {
        ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(user.getAvatar()), avatar);
        nick.setText(user.getNick());
        sex.setText(getSex(user.getSex()));
        birthday.setText(getBirthday(user.getBirthday(), user.getZodiac()));
        mobile.setText(getMobile(user.getMobile()));
    }

    /**
     * Shows the loading dialog and sends the logout request; on a failure code only the server
     * message is shown and no local state is cleared.
     */
    private void logout() {
        loadingDialog.show("注销中...");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().logout(new DefaultObserver<JSONObject>(ProfileActivity.this) {
                    @Override
                    public void onNext(JSONObject json) {
                        if (json.optInt("code") != Constants.SUCCESS) {
                            showToast(json.optString("msg"));
                            return;
                        }
                        // Cleanup goes through the handler so that it runs in handlerMessage.
                        getHandler().sendEmptyMessage(USER_LOGOUT);
                    }
                });
            }
        });
    }

    /**
     * Returns the number to display and also sets the button label: "设置" with an empty result when
     * StringUtils.isEmpty holds, otherwise "修改" with the number itself.
     */
    private String getMobile(String rawMobile) {
        if (StringUtils.isEmpty(rawMobile)) {
            btn_mobile.setText("设置");
            return "";
        }
        btn_mobile.setText("修改");
        return rawMobile;
    }

    /**
     * Formats "yyyy-MM-dd" as "【zodiac】MM月dd日", so "1990-03-05" with zodiac Z gives "【Z】03月05日".
     * Empty input gives "空". A parse failure logs and returns the input unchanged.
     */
    private String getBirthday(String raw, String zodiac) {
        try {
            if (StringUtils.isEmpty(raw)) {
                return "空";
            }
            // The zodiac is joined as given, so a null zodiac prints as "【null】".
            return "【" + zodiac + "】" + new SimpleDateFormat("MM月dd日").format(FormatDataUtils.phareDate(raw, "yyyy-MM-dd"));
        } catch (Exception e) {
            LogUtils.e(null, "convert birthday failed", e);
            return raw;
        }
    }

    /**
     * "10" gives "男", "20" gives "女", and anything else, including null, gives "空".
     */
    private String getSex(String raw) {
        if ("10".equalsIgnoreCase(raw)) {
            return "男";
        } else if ("20".equalsIgnoreCase(raw)) {
            return "女";
        } else {
            return "空";
        }
    }

    /**
     * A single handler serves all seven buttons; the switch picks the action by view id.
     */
    @OnClick({R.id.btn_nick, R.id.btn_sex, R.id.btn_birthday, R.id.btn_mobile, R.id.btn_camera, R.id.btn_logout, R.id.btn_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_birthday:
                // A null date lets editBirthday choose the starting date.
                editBirthday(null, Constants.DATE_PICKER_SCALE);
                break;
            case R.id.btn_camera:
                // A new PictureUtils is created on each press and kept in the field so that
                // onActivityResult can reach it.
                pictureUtils = new PictureUtils(ProfileActivity.this);
                pictureUtils.selectPicture(new PictureCallback(960, 960) {
                    @Override
                    public void onSuccess(String fileName) {
                        ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(fileName), avatar);
                        // The avatar is shown and stored on user before the server confirms the
                        // update.
                        user.setAvatar(fileName);
                        Bundle data = new Bundle();
                        data.putString("avatar", user.getAvatar());
                        profileUpdate(data);
                    }

                    @Override
                    public void onFailed(String msg) {
                        showToast(msg);
                    }
                }, null);
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.btn_mobile:
                editMobile();
                break;
            case R.id.btn_nick:
                // Opens the nickname editor with the current nick; onEdit below validates a
                // submitted nickname and sends it.
                editDialog(user.getNick(), "", "", "", 1);
                break;
            case R.id.btn_sex:
                editSex();
                break;
            case R.id.btn_share:
                shareZone();
                break;
            default:
                break;
        }
    }

    /**
     * Rejects an empty nickname and one longer than 18 characters, so 18 passes and 19 fails. The
     * dialog stays open on rejection. The nick is applied to user only after profileUpdate sees
     * success.
     */
    @Override
    public void onEdit(String raw, Object sharedata, Object sharedata2) {
        if (StringUtils.isEmpty(raw)) {
            showToast("昵称不能为空");
            return;
        }
        if (raw.length() > 18) {
            showToast("昵称最长18个字符");
            return;
        }
        alertDialog.dismiss();
        Bundle data = new Bundle();
        data.putString("nick", raw);
        profileUpdate(data);
    }

    /**
     * Closes any open date picker and clears touched so that editBirthday can open another.
     */
    @Override
    public void hidePopup() {
        if (pickerPopup != null) {
            pickerPopup.dismiss();
        }
        touched = false;
    }

    /**
     * Derives the zodiac from the picked date and stores it with a "yyyy-MM-dd" birthday on user.
     * It then shows both and sends only the birthday to the server.
     */
    @Override
    public void setDate(Date date, TextView target) {
        String zodiac = DateFormatUtils.getConstellation(date);
        String format = DateFormatUtils.format(date, "yyyy-MM-dd");
        user.setZodiac(zodiac);
        user.setBirthday(format);

        this.birthday.setText(getBirthday(user.getBirthday(), user.getZodiac()));
        Bundle data = new Bundle();
        data.putString("birthday", user.getBirthday());
        profileUpdate(data);
    }

    /**
     * hidePopup must come first, because editBirthday returns early while touched is set.
     * editBirthday still replaces the date with a saved birthday whenever one exists.
     */
    @Override
    public void zoom(Date date, TextView target, int type) {
        hidePopup();
        editBirthday(date, type);
    }

    private void editBirthday(Date date, int type) {

        // Ignores repeated presses while a picker is already showing.
        if (touched) {
            return;
        } else {
            touched = true;
        }
        // Start date order: the passed date, else the fixed default here; a saved birthday
        // replaces either one.
        if (date == null) {
            date = FormatDataUtils.phareDate("1990-01-01", "yyyy-MM-dd");
        }
        if (!StringUtils.isEmpty(user.getBirthday())) {
            date = FormatDataUtils.phareDate(user.getBirthday(), "yyyy-MM-dd");
        }

        pickerPopup = new DatePickerPopup(ProfileActivity.this, date, null, ProfileActivity.this, false, type);
        pickerPopup.setWidth(ScreenUtil.getInstance().getWidth());
        pickerPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        pickerPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        pickerPopup.showAtLocation(this.birthday, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    /**
     * Offers two choices: index 0 stores "10" and index 1 stores "20", the codes that getSex turns
     * back into labels.
     */
    private void editSex() {
        final String items[] = {"男性", "女性"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        user.setSex("10");
                        break;
                    case 1:
                        user.setSex("20");
                        break;
                }
                dialog.dismiss();
                sex.setText(getSex(user.getSex()));
                Bundle data = new Bundle();
                data.putString("sex", user.getSex());
                profileUpdate(data);
            }
        });
        builder.show();
    }

    /**
     * Opens the mobile popup seeded with the current number; updateMobile is the public setter
     * that refreshes the label.
     */
    private void editMobile() {
        mobilePopup = new MobilePopup(ProfileActivity.this, user.getMobile());
        mobilePopup.setWidth(ScreenUtil.getInstance().getWidth());
        mobilePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        mobilePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        mobilePopup.showAtLocation(findViewById(R.id.btn_back), Gravity.TOP | Gravity.LEFT,
                0, 0);
    }

    /**
     * Puts user, as edited here, into the application's home data before the screen finishes.
     */
    @Override
    public void backClick() {
        if (user != null) {
            XBApplication.getInstance().getHomeDataBean().setUser(user);
        }

        if ("MainActivity".equalsIgnoreCase(from)) {
            setResult(RESULT_OK, new Intent(ProfileActivity.this, MainActivity.class));
        }
        finish();
    }

    /**
     * On success only a "nick" entry is copied onto user, because the other editors set their
     * fields before calling. The server message is shown whenever check passes, whether or not the
     * update succeeded.
     */
    private void profileUpdate(final Bundle data) {
        HttpClient.getInstance().userUpdate(new DefaultObserver<JSONObject>(ProfileActivity.this) {
            @Override
            public void onNext(JSONObject json) {
                if (!check(json)) {
                    return;
                }
                if (json.optInt("code") == Constants.SUCCESS) {
                    if (data.getString("nick") != null) {
                        user.setNick(data.getString("nick"));
                    }
                    nick.setText(user.getNick());
                }
                showToast(json.optString("msg"));
            }
        }, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // keep only the lower 16 bits of the request code
        requestCode = requestCode % 0x10000;
        // Codes 100 to 400 go to pictureUtils and are ignored if no picture was requested;
        // unmatched codes fall through to BaseActivity.
        switch (requestCode) {
            case 100:
            case 200:
            case 300:
            case 400:
                if (pictureUtils != null) {
                    pictureUtils.onActivityResult(requestCode, resultCode, data);
                }
                break;
            // Needs RESULT_OK and data, and returns when friends and groups are both empty.
            // Otherwise it calls sendXB with "user_" plus the login uid, the groups and the
            // friends.
            case RESULT_INVITE:
                if (resultCode != RESULT_OK || data == null) return;
                String friends = data.getStringExtra("friends");
                String groups = data.getStringExtra("groups");
                if (StringUtils.isEmpty(friends) && StringUtils.isEmpty(groups)) {
                    return;
                }
                if (!StringUtils.isEmpty(friends) || !StringUtils.isEmpty(groups)) {
                    sendXB("user_" + getLoginUser().getUid(), groups, friends);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        // Logout sequence: clear the login bean, close other activities, and start LoginActivity
        // before removing and finishing this one.
        switch (msg.what) {
            case USER_LOGOUT:
                XBApplication.getInstance().setLoginBean(null, true);
                ActivityStack.getInstance().clearOther(this, true);
                startActivity(new Intent(this, LoginActivity.class));
                ActivityStack.getInstance().popActivity(this);
                finish();
                break;
        }
    }

    /**
     * Stores the new number and refreshes the number label; through getMobile it also refreshes
     * the button text.
     */
    public void updateMobile(String mobile) {
        user.setMobile(mobile);
        this.mobile.setText(getMobile(user.getMobile()));
    }
}
