/*
 * Provides an anchored menu for editing a magazine page, offering cover settings, music, effects
 * and background color. Construction inflates the menu and starts a resource request; its reply
 * reaches a handler that passes it to PageUtil. Each show call first refreshes the magazine and
 * the current page from the activity, and the click handler relies on those values. Settings and
 * music launch activities for result. Effects and color open full-screen sub-popups whose
 * completion listeners relay data to the activity as messages. Every click dismisses this menu.
 */
package com.galnodor.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.widget.view.MenuItemLayout;
import com.galnodor.R;
import com.galnodor.activity.recite.MusicMaterialActivity;
import com.galnodor.activity.theme.ThemeEditActivity;
import com.galnodor.activity.theme.ThemeSettingActivity;
import com.galnodor.beans.magazine.album.AlbumXB;
import com.galnodor.beans.magazine.album.Page;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.PageUtil;
import com.galnodor.utils.ScreenUtil;

import org.json.JSONObject;

public class MagazineMenuPopup extends BetterPopupWindow {

    /**
     * Message codes for this popup's own handler; only RESULT_RESOURCE_DATA has a case there.
     */
    private static final int RESULT_MUSIC_DATA = 1050;
    private static final int RESULT_RESOURCE_DATA = 1051;
    private ViewGroup contentView;

    private MenuItemLayout ly_cover_setting;
    private MenuItemLayout ly_add_music;
    private MenuItemLayout ly_add_effect;
    private MenuItemLayout ly_bg_color;

    /**
     * Created on first use and reused afterwards, so its completion listener is attached only
     * once; the same holds for the color popup.
     */
    AddEffectPopup effectPopup;
    private BackgroundColorPopup bgcolorPopup;

    private ThemeEditActivity activity;
    /**
     * Set by show; click handling reads the values from the most recent show.
     */
    AlbumXB magazine;

    Page page;

    /**
     * The anchor goes to the superclass, and the sub-popups below later use it to position
     * themselves.
     */
    public MagazineMenuPopup(ThemeEditActivity context, View anchor) {
        super(anchor);
        this.activity = context;
        onCreate();
    }

    @Override
    protected void onCreate() {
        // The inflated root is kept in contentView so that initView can find the four menu items
        // in it.
        setContentView(contentView = (ViewGroup) ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_magazine_edit_menu, null));
        initView();
        // Fetches resources as soon as the menu is built, so they can be ready before the effect
        // item is tapped.
        initResourceData();
    }

    private void initView() {
        ly_cover_setting = (MenuItemLayout) contentView.findViewById(R.id.magazine_menu_cover_setting);
        ly_add_music = (MenuItemLayout) contentView.findViewById(R.id.magazine_menu_add_music);
        ly_add_effect = (MenuItemLayout) contentView.findViewById(R.id.magazine_menu_add_effect);
        ly_bg_color = (MenuItemLayout) contentView.findViewById(R.id.magazine_menu_bg_color);

        ly_cover_setting.setOnClickListener(clickListener);
        ly_add_music.setOnClickListener(clickListener);
        ly_add_effect.setOnClickListener(clickListener);
        ly_bg_color.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single listener serves all four items and switches on the clicked view's id.
            switch (v.getId()) {
                case R.id.magazine_menu_cover_setting:
                    Intent intent = new Intent(activity, ThemeSettingActivity.class);
                    intent.putExtra("magazine", magazine);
                    // The result comes back to the activity's onActivityResult with request code
                    // RESULT_INFO_SETTING; music uses RESULT_MUSIC_SELECTED.
                    activity.startActivityForResult(intent, ThemeEditActivity.RESULT_INFO_SETTING);
                    break;
                case R.id.magazine_menu_add_music:
                    Intent intentMusic = new Intent(activity, MusicMaterialActivity.class);
                    // These three extras are the only input the music screen receives from this
                    // menu.
                    intentMusic.putExtra("flag", "classic");
                    intentMusic.putExtra("function", "music");
                    intentMusic.putExtra("action", "select");
                    activity.startActivityForResult(intentMusic, ThemeEditActivity.RESULT_MUSIC_SELECTED);
                    activity.overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    break;
                case R.id.magazine_menu_add_effect:
                    // Until PageUtil reports that loading is complete, the item only shows a
                    // toast; the break still reaches the dismiss call below.
                    if (!PageUtil.loadCompleted) {
                        activity.showToast("数据未加载，请稍后再试");
                        break;
                    }
                    if (effectPopup == null) {
                        effectPopup = new AddEffectPopup(activity);
                        // Sized to the full screen and shown at the anchor's top-left with no
                        // offset, like the color popup.
                        effectPopup.setWidth(ScreenUtil.getInstance().getWidth());
                        effectPopup.setHeight(ScreenUtil.getInstance().getHeigth());
                        effectPopup.setCompleteListener(new MyCompleteListener() {
                            @Override
                            public void onComplete(Object data) {
                                // The effect result is posted to the activity's handler as message
                                // EVENT_ADDEFFECT with the data as obj.
                                Message msg = activity.getHandler().obtainMessage(ThemeEditActivity.EVENT_ADDEFFECT, data);
                                activity.getHandler().sendMessage(msg);
                            }
                        });
                    }
                    // The page is passed on every opening, not only at creation, so the popup
                    // reflects the page from the latest show.
                    effectPopup.setEffect(page);
                    effectPopup.setAnimationStyle(R.style.popup_fade_style);
                    effectPopup.showAtLocation(MagazineMenuPopup.this.anchor,
                            Gravity.LEFT | Gravity.TOP, 0, 0);
                    break;
                case R.id.magazine_menu_bg_color:
                    if (bgcolorPopup == null) {
                        bgcolorPopup = new BackgroundColorPopup(activity);
                        bgcolorPopup.setWidth(ScreenUtil.getInstance().getWidth());
                        bgcolorPopup.setHeight(ScreenUtil.getInstance().getHeigth());
                        bgcolorPopup.setCompleteListener(new MyCompleteListener() {
                            @Override
                            public void onComplete(Object data) {
                                // Unlike the effect path, this is handled synchronously with what
                                // EVENT_SETBG, and the data is cast to Bundle, so the listener must be
                                // given a Bundle.
                                Message msg = new Message();
                                msg.what = ThemeEditActivity.EVENT_SETBG;
                                msg.setData((Bundle) data);
                                activity.handlerMessage(msg);
                            }
                        });
                    }
                    // Preloads the picker with the current page's background color on each
                    // opening.
                    bgcolorPopup.setColor(page.getBgcolor());
                    bgcolorPopup.setAnimationStyle(R.style.popup_fade_style);
                    bgcolorPopup.showAtLocation(MagazineMenuPopup.this.anchor,
                            Gravity.LEFT | Gravity.TOP, 0, 0);
                    break;
            }
            // Runs after every case, so the menu closes whether the result was a new screen, a
            // sub-popup or a toast.
            dismiss();
        }
    };
    private void initMusicData(){
        HttpClient.getInstance().searchMusic(new DefaultObserver<JSONObject>(activity) {
            @Override
            public void onNext(JSONObject result) {
                if (check(result)) {
                    if (result.optInt("code") == Constants.SUCCESS) {
                        mHandler.obtainMessage(RESULT_MUSIC_DATA, result
                                .optJSONObject("reply"));
                    } else {
                        activity.showToast(result.optString("msg"));
                    }
                }
            }
        },new Bundle());
    }

    private void initResourceData() {
        HttpClient.getInstance().albumRes(new DefaultObserver<JSONObject>(activity) {
            @Override
            public void onNext(JSONObject result) {
                // Only replies accepted by check are considered. A non-success code shows the
                // server's msg; otherwise the reply object goes to the handler.
                if (check(result)) {
                    if (result.optInt("code") == Constants.SUCCESS) {
                        // Posting instead of calling directly runs the PageUtil parsing on the
                        // handler's thread.
                        mHandler.sendMessage(mHandler.obtainMessage(
                                RESULT_RESOURCE_DATA, result
                                        .optJSONObject("reply")));
                    } else {
                        activity.showToast(result.optString("msg"));
                    }
                }
            }
        });
    }
    /**
     * Built without an explicit looper, so it uses the looper of the thread constructing the
     * popup; messages with other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_RESOURCE_DATA:
                    try {
                        // A failure while parsing is printed and otherwise ignored.
                        PageUtil.initMagezineRes((JSONObject) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public void show(int x, int y) {
        magazine = activity.getMagazine();
        page = activity.getPageData();
        // The color item is hidden only for pages of type 1 that have a background image. For
        // example, a type 1 page with an empty image string keeps the item visible, and so does
        // any other type.
        if (page.getPagetype() == 1 && !AppUtil.isStrEmpty(page.getBgimage()))
            ly_bg_color.setVisibility(View.GONE);
        else
            ly_bg_color.setVisibility(View.VISIBLE);
        showInLeft(x, y);
    }

    /**
     * Callback the effect and color sub-popups use to return their results; the object's type
     * depends on which popup calls it.
     */
    public interface MyCompleteListener {
        void onComplete(Object obj);
    }
}
