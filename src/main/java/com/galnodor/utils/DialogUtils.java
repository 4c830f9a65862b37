/*
 * Builds and shows toasts, a spinner progress dialog, a list picker, confirm and prompt dialogs, a
 * popup menu's items and a notification-settings prompt. The toast helpers hop onto the Activity's
 * UI thread, so any thread may call them. The dialog helpers build and show a dialog on the
 * calling thread. Every showDialogPrompt overload except the SpannableStringBuilder one reaches
 * the twelve-argument version, directly or through another overload. That version inflates
 * prompt_dialog, sets the icon, title and optional buttons, and wires each button to dismiss the
 * dialog and then call its callback. No state is kept between calls; each call creates a fresh
 * dialog or toast.
 */
package com.galnodor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.widget.view.PopupMenu;
import com.galnodor.R;
import com.galnodor.activity.video.VideoPlayActivity;

import java.util.ArrayList;

/**
 * Has no fields; every method is static and works only on the arguments it is given.
 */
public class DialogUtils {


    /**
     * toast显示内容
     *
     * @param str String
     */
    public static void showToast(Activity context, final String str) {
        // A null activity makes the call a silent no-op, because runOnUiThread needs an instance
        // to post to.
        if (context == null) {
            return;
        }
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so background threads can call this safely.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast is centred on screen with zero offsets, which is the only difference
                // from showShortToast; the text is applied with setText after creation.
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                toast.setText(str);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Same null guard and UI-thread hop as showToast, but uses LENGTH_LONG and the default toast
     * position.
     */
    public static void showLongToast(Activity activity, final String str) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * duration goes straight to Toast.makeText, so callers should pass Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showTimeToast(Activity activity, final String str, final int duration) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, str, duration).show();
            }
        });
    }

    /**
     * Same as showLongToast except for LENGTH_SHORT.
     */
    public static void showShortToast(Activity activity, final String str) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     *
     * 创建一个等待进度条
     *
     * @param cancellable 取消监听
     * @param dismissListener 关闭监听，可为空
     * @return Dialog
     */
    public static ProgressDialog showWaitProgressDialg(Context context,
                                                       DialogInterface.OnCancelListener cancellable, String title, String message,
                                                       DialogInterface.OnDismissListener dismissListener) {
        // The spinner dialog ignores outside taps, but the back key still cancels it and triggers
        // cancellable, because Dialog is cancelable by default.
        final ProgressDialog dialog = new ProgressDialog(context,
                R.style.Enjoy_Dialog_Progress);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancellable);
        // When StringUtils.isBlank reports the title or message blank, that part is left unset and
        // no empty header or text is applied.
        if (!StringUtils.isBlank(title)) {
            dialog.setTitle(title);
        }
        if (!StringUtils.isBlank(message)) {
            dialog.setMessage(message);
        }
        // The dismiss listener fires on every kind of close, including a back-key cancel, so it
        // runs after cancellable in that case.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        // The dialog is already showing when returned; the caller keeps the reference and must
        // dismiss it when the work ends.
        dialog.show();
        return dialog;
    }


    /**
     * listview列表的弹出窗
     *
     * @param title               标题，为空则隐藏标题栏
     */
    public static void showListViewDialog(Context context, String title,
                                          ListAdapter listAdapter, final OnItemClickListener _onItemClickListener) {
        // Uses the full-screen style, and either the back key or an outside tap closes it without
        // any selection callback.
        final Dialog dialog = new Dialog(context, R.style.Enjoy_Dialog_FullScreen);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.list);
        TextView titleTV = (TextView) view.findViewById(R.id.title);
        // A blank title collapses the header with GONE, so it takes no space; otherwise it is
        // shown and filled.
        if (StringUtils.isBlank(title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        }
        listView.setAdapter(listAdapter);
        // The wrapper forwards the click to the caller first and only then dismisses, so the
        // caller sees the selection while the list is still on screen; _onItemClickListener must
        // be non-null or the click throws.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _onItemClickListener.onItemClick(parent, view, position, id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 确认层
     *
     * @param ok      确认
     */
    public static void showDialogAlert(Context context, String title, String content, String ok, String cancel, final View.OnClickListener onOkClickListener, final View.OnClickListener onCancelClickListener) {

        // Confirm dialog: the back key cancels it, but outside taps do not; a back-key cancel
        // calls neither button callback.
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_view, null);
        TextView titleTV = (TextView) view.findViewById(R.id.dialog_prompt_title);
        TextView contentTV = (TextView) view.findViewById(R.id.dialog_content);
        Button btnOkBtn = (Button) view.findViewById(R.id.dialog_id_ok);
        Button btnCancelBtn = (Button) view
                .findViewById(R.id.dialog_id_cancel);

        // A blank title hides the title view; otherwise the text is set and the layout's
        // visibility is kept.
        if (StringUtils.isBlank(title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(title);
        }
        contentTV.setText(content);
        // A button is switched to VISIBLE only when its label is non-blank; with a blank label it
        // keeps whatever visibility dialog_view declares.
        if (!StringUtils.isBlank(ok)) {
            btnOkBtn.setVisibility(View.VISIBLE);
            btnOkBtn.setText(ok);
        }
        // The click handler is attached even if the button stays hidden; it dismisses first and
        // then calls the callback, and a null callback just closes the dialog.
        btnOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (onOkClickListener != null) {
                    onOkClickListener.onClick(v);
                }
            }
        });
        if (!StringUtils.isBlank(cancel)) {
            btnCancelBtn.setVisibility(View.VISIBLE);
            btnCancelBtn.setText(cancel);
        }
        btnCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick(v);
                }
            }
        });
        // MATCH_PARENT width with WRAP_CONTENT height lets the content span the dialog window and
        // grow with the text.
        dialog.addContentView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * Wraps a caller-built view in a dialog_prompt-styled dialog and returns it so the caller's
     * own handlers can dismiss it; the view must not already have a parent, or adding it throws.
     */
    public static Dialog showViewDialog(Context context, View view) {

        final Dialog dialog = new Dialog(context, R.style.dialog_prompt);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addContentView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }

    /**
     * 显示提示对话框
     *
     * @param title           标题
     * @param content         内容
     * @param ok              一个按钮
     * @param cancellable     can cancel on touch other view
     * @param onOkClickListener 确认
     */
    public static void showDialogPrompt(Context context,
                                        int iconId,
                                        boolean cancellable,
                                        String title,
                                        String content,
                                        String ok,
                                        String cancel,
                                        final String ignore,
                                        final View.OnClickListener onOkClickListener,
                                        final View.OnClickListener onCancelClickListener,
                                        final View.OnClickListener onIgnoreClickListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        // Core prompt: the back key always cancels through setCancelable(true), while the
        // cancellable flag only governs taps outside the window.
        final Dialog dialog = new Dialog(context, R.style.dialog_prompt);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancellable);
        // Because each button dismisses the dialog, this listener runs after any button press as
        // well as after a back-key or outside-tap close.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.prompt_dialog, null);
        ImageView iconIV = (ImageView) view
                .findViewById(R.id.dialog_prompt_icon);
        TextView titleTV = (TextView) view.findViewById(R.id.dialog_prompt_title);
        TextView updateContentTV = (TextView) view
                .findViewById(R.id.dialog_content);
        Button btnOkBtn = (Button) view.findViewById(R.id.dialog_id_ok);
        Button btnIgnoreBtn = (Button) view.findViewById(R.id.dialog_id_ignore);
        Button btnCancelBtn = (Button) view
                .findViewById(R.id.dialog_id_cancel);

        // Cancel and ignore are shown by switching visibility on their wrapping containers, while
        // the labels and click handlers go on the inner buttons.
        LinearLayout btnCancelContainer = (LinearLayout) view
                .findViewById(R.id.dialog_id_cancel_);
        final LinearLayout btnIgnoreContainer = (LinearLayout) view
                .findViewById(R.id.dialog_id_ignore_);
        // Only a positive resource id reveals the icon; the shorter overloads pass 0, which leaves
        // the icon as the layout declares it.
        if (iconId > 0) {
            iconIV.setImageResource(iconId);
            iconIV.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isBlank(title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(title);
        }
        updateContentTV.setText(content);
        // The OK label is set with no blank check and its visibility is never changed, so the OK
        // button always follows the layout's default.
        btnOkBtn.setText(ok);
        btnOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (onOkClickListener != null) {
                    onOkClickListener.onClick(v);
                }
            }
        });
        // The cancel container becomes visible only for a non-blank label, but its click handler
        // is wired either way.
        if (!StringUtils.isBlank(cancel)) {
            btnCancelContainer.setVisibility(View.VISIBLE);
            btnCancelBtn.setText(cancel);
        }
        btnCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick(v);
                }
            }
        });
        // Same rule for the ignore button: a non-blank label such as "Later" reveals its
        // container; a blank one leaves the layout default.
        if (!StringUtils.isBlank(ignore)) {
            btnIgnoreContainer.setVisibility(View.VISIBLE);
            btnIgnoreBtn.setText(ignore);
        }
        btnIgnoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (onIgnoreClickListener != null) {
                    onIgnoreClickListener.onClick(v);
                }
            }
        });

        dialog.addContentView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // show throws BadTokenException when the context's window token is no longer valid, for
        // example when the activity is finishing. The exception is logged and the dialog is simply
        // not shown.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException token_e) {
            LogUtils.e(token_e);
        }

    }

    /**
     * Convenience overload with outside-tap cancel enabled; all other arguments pass through
     * unchanged.
     */
    public static void showDialogPrompt(Context context,
                                        int iconId,
                                        String title,
                                        String content,
                                        String ok,
                                        String cancel,
                                        final String ignore,
                                        final View.OnClickListener onOkClickListener,
                                        final View.OnClickListener onCancelClickListener,
                                        final View.OnClickListener onIgnoreClickListener, DialogInterface.OnDismissListener dismissListener) {
        showDialogPrompt(context, iconId, true, title, content, ok, cancel, ignore, onOkClickListener, onCancelClickListener, onIgnoreClickListener, dismissListener);
    }

    /**
     * Same as above, with no dismiss listener.
     */
    public static void showDialogPrompt(Context context,
                                        int iconId,
                                        String title,
                                        String content,
                                        String ok,
                                        String cancel,
                                        final String ignore,
                                        final View.OnClickListener onOkClickListener,
                                        final View.OnClickListener onCancelClickListener,
                                        final View.OnClickListener onIgnoreClickListener) {
        showDialogPrompt(context, iconId, true, title, content, ok, cancel, ignore, onOkClickListener, onCancelClickListener, onIgnoreClickListener, null);
    }

    /**
     * Two-button form: null ignore label and listener, outside-tap cancel enabled, and no dismiss
     * listener.
     */
    public static void showDialogPrompt(Context context,
                                        int iconId,
                                        String title,
                                        String content,
                                        String ok,
                                        String cancel,
                                        final View.OnClickListener onOkClickListener,
                                        final View.OnClickListener onCancelClickListener) {
        showDialogPrompt(context, iconId, true, title, content, ok, cancel, null, onOkClickListener, onCancelClickListener, null, null);
    }

    /**
     * Single-button form: only the OK label and callback are forwarded, and the cancel and ignore
     * slots get null.
     */
    public static void showDialogPrompt(Context context,
                                        int iconId,
                                        String title,
                                        String content,
                                        String ok,
                                        final View.OnClickListener onOkClickListener) {
        showDialogPrompt(context, iconId, true, title, content, ok, null, null, onOkClickListener, null, null, null);
    }

    /**
     * Single-button form that lets the caller choose outside-tap behaviour and add a dismiss
     * listener.
     */
    public static void showDialogPrompt(Context context,
                                        int iconId,
                                        boolean cancellable,
                                        String title,
                                        String content,
                                        String ok,
                                        final View.OnClickListener onOkClickListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        showDialogPrompt(context, iconId, cancellable, title, content, ok, null, null, onOkClickListener, null, null, dismissListener);
    }

    /**
     * OK and cancel form with caller-chosen outside-tap behaviour and an optional dismiss
     * listener.
     */
    public static void showDialogPrompt(Context context,
                                        int iconId,
                                        boolean cancellable,
                                        String title,
                                        String content,
                                        String ok,
                                        String cancel,
                                        final View.OnClickListener onOkClickListener,
                                        final View.OnClickListener onCancelClickListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        showDialogPrompt(context, iconId, cancellable, title, content, ok, cancel, null, onOkClickListener, onCancelClickListener, null, dismissListener);
    }


    /**
     * Shortest form: no icon (0), outside taps disabled, title from R.string.prompt and button
     * text from R.string.good. It goes through the eight-argument overload to the core version.
     */
    public static void showDialogPrompt(Context context, String content,
                                        final View.OnClickListener onOkClickListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        showDialogPrompt(context, 0, false,
                context.getResources().getString(R.string.prompt),
                content,
                context.getResources().getString(R.string.good),
                onOkClickListener,
                dismissListener);
    }

    /**
     * Separate implementation whose content is a SpannableStringBuilder, so styled spans survive
     * into the TextView. It has no ignore button and adds an optional key listener. A key listener
     * that returns true for the back key consumes it, so the default back-key cancel does not
     * happen.
     */
    public static void showDialogPrompt(Context context,
                                        int iconId,
                                        boolean cancellable,
                                        String title,
                                        SpannableStringBuilder content,
                                        String ok,
                                        String cancel,
                                        final View.OnClickListener onOkClickListener,
                                        final View.OnClickListener onCancelClickListener,
                                        DialogInterface.OnDismissListener dismissListener,
                                        DialogInterface.OnKeyListener keyListener) {
        final Dialog dialog = new Dialog(context, R.style.dialog_prompt);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancellable);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.prompt_dialog, null);
        ImageView iconIV = (ImageView) view.findViewById(R.id.dialog_prompt_icon);
        TextView titleTV = (TextView) view.findViewById(R.id.dialog_prompt_title);
        TextView updateContentTV = (TextView) view.findViewById(R.id.dialog_content);
        Button btnOkBtn = (Button) view.findViewById(R.id.dialog_id_ok);
        LinearLayout btnCancelContainer = (LinearLayout) view.findViewById(R.id.dialog_id_cancel_);
        Button btnCancelBtn = (Button) view.findViewById(R.id.dialog_id_cancel);

        if (iconId > 0) {
            iconIV.setImageResource(iconId);
            iconIV.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isBlank(title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(title);
        }
        // Passing the builder as a CharSequence keeps its spans, such as colours or links, in the
        // rendered text.
        updateContentTV.setText(content);
        btnOkBtn.setText(ok);
        btnOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (onOkClickListener != null) {
                    onOkClickListener.onClick(v);
                }
            }
        });
        if (!StringUtils.isBlank(cancel)) {
            btnCancelContainer.setVisibility(View.VISIBLE);
            btnCancelBtn.setText(cancel);
        }
        btnCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick(v);
                }
            }
        });

        dialog.addContentView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Same guard as the core prompt: an invalid window token is logged instead of crashing the
        // caller.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException token_e) {
            LogUtils.e(token_e);
        }
    }

    /**
     * Each name becomes an ItemBean whose id is its array index; for example {"Edit", "Delete"}
     * gives ids 0 and 1, letting the click listener map a choice back to names.
     */
    public static void showPoupuMenu(String[] names, PopupMenu popupMenu, View root, PopupMenu.IOnClickListener onClickListener) {
        ArrayList<PopupMenu.ItemBean> itemBeans = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            PopupMenu.ItemBean bean = new PopupMenu.ItemBean();
            bean.setValue(names[i]);
            bean.setId(i);
            itemBeans.add(bean);
        }
        // Any menu already showing is closed before its items and listener are replaced, so stale
        // items are not left on screen.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        popupMenu.setData(root, itemBeans);
        popupMenu.setIOnClickListener(onClickListener);
    }

    /**
     * Asks the user to turn on notifications. The positive button opens the system notification
     * settings, and the negative button opens VideoPlayActivity with a tutorial video.
     */
    public static void goSetting(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("请开启消息通知功能，并设置重要程度为紧急，否则将无法收到消息提醒。");
        builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转到应用通知设置界面
                Intent intent = new Intent();
                // The settings intent depends on the API level. API 26 and up use
                // APP_NOTIFICATION_SETTINGS with the package under the
                // android.provider.extra.APP_PACKAGE key. API 21 to 25 use the same action with
                // app_package and app_uid extras. Below 21 the app details screen opens through a
                // package URI. A device on API 24, for instance, takes the middle branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// android 8.0引导
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", activity.getPackageName());
                    intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                }

                activity.startActivity(intent);
                // The slide-in animation is applied right after startActivity, so the settings
                // screen enters from the right.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        builder.setNegativeButton("教程", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tutorial video address is handed over as a string extra under the key
                // videoUrl.
                Intent intent = new Intent(activity, VideoPlayActivity.class);
                intent.putExtra("videoUrl", "https://video.media-host.example/18980ea6c5d14e84a0c5bf5cf5762368.mp4");
                activity.startActivity(intent);
            }
        });
        AlertDialog dia = builder.create();
        // Disabling cancel on the built dialog blocks both the back key and outside taps, so only
        // the two buttons close it.
        dia.setCancelable(false);
        dia.show();
    }
}
