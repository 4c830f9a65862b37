/*
 * Provides a base RxJava Observer for network calls that ties each response to the screen that
 * started it. A constructor binds one host: a BaseActivity, a BaseListActivity, a BaseFragment or
 * a plain Context. Every callback resets the activity's touched flag, and error and completion
 * dismiss the host's loading dialog. Subclasses call check on each JSON reply: an expired login
 * sends the user to LoginActivity, and a forced update hands the reply to the right screen. Both
 * of those cases return false.
 */
package com.galnodor.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.galnodor.XBApplication;
import com.galnodor.activity.classic.BaseListActivity;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.BaseFragment;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.login.WelcomeActivity;
import com.galnodor.common.Constants;
import com.galnodor.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * Each public constructor sets exactly one of the four host fields, and every method branches on
 * which one is non-null. Passing null to a constructor leaves all four unset, so no toast, log tag
 * or dialog dismissal happens.
 */
public class DefaultObserver<T> implements Observer<T> {
    private BaseActivity baseActivity = null;
    private BaseListActivity listActivity = null;
    private BaseFragment fragment = null;
    private Context context = null;

    /**
     * Leaves all hosts null; being private, it can only be used from inside this class.
     */
    private DefaultObserver() {
    }

    public DefaultObserver(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public DefaultObserver(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public DefaultObserver(BaseListActivity listActivity) {
        this.listActivity = listActivity;
    }

    public DefaultObserver(Context context) {
        this.context = context;
    }

    /**
     * Clears touched as soon as the request is subscribed, before any reply arrives.
     */
    @Override
    public void onSubscribe(Disposable d) {
        if (baseActivity != null) {
            baseActivity.touched = false;
        }
    }

    @Override
    public void onNext(T t) {
        if (baseActivity != null) {
            baseActivity.touched = false;
        }
    }

    /**
     * Logs under the host's class name, chosen in the order activity, list activity, fragment. The
     * toast then wraps the throwable's message, so a null message shows as "null" inside the
     * parentheses.
     */
    @Override
    public void onError(Throwable throwable) {
        if (baseActivity != null) {
            baseActivity.touched = false;
            LogUtils.e(null, baseActivity.getClass().getName(), throwable);
        } else if (listActivity != null) {
            LogUtils.e(null, listActivity.getClass().getName(), throwable);
        } else if (fragment != null) {
            LogUtils.e(null, fragment.getClass().getName(), throwable);
        }
        showToast("处理异常(" + throwable.getMessage() + ")");
        if (fragment != null) {
            fragment.loadingDialog.dismiss();
        }
        if (baseActivity != null) {
            baseActivity.loadingDialog.dismiss();
        }
        if (listActivity != null) {
            listActivity.loadingDialog.dismiss();
        }
    }

    /**
     * Dismisses the loading dialog on completion too, so a call that ends without error always
     * closes the dialog of an activity, list or fragment host.
     */
    @Override
    public void onComplete() {
        if (baseActivity != null) {
            baseActivity.touched = false;
        }
        if (fragment != null) {
            fragment.loadingDialog.dismiss();
        }
        if (baseActivity != null) {
            baseActivity.loadingDialog.dismiss();
        }
        if (listActivity != null) {
            listActivity.loadingDialog.dismiss();
        }
    }

    /**
     * Returns false only for an expired login or a forced update, which tells the caller to stop
     * handling the reply. Any other code, including an unknown failure, returns true after a
     * warning log.
     */
    protected boolean check(JSONObject json) {
        if (baseActivity != null) {
            baseActivity.touched = false;
        }
        try {
            // A Context host skips all code checks and always returns true.
            if (context != null) {
                return true;
            }

            // optInt gives 0 when code is missing or not a number, so the branches below compare 0
            // against the constants.
            int code = json.optInt("code");
            // It clears the stored login, calls clearOther, and starts LoginActivity before popping
            // and finishing the host's activity.
            if (code == Constants.ERROR_LOGIN_EXPIRE) {
                showToast("非法未登录错误");
                XBApplication.getInstance().setLoginBean(null,true);
                // Picks the host to navigate from: the activity if set, else the list activity,
                // else the fragment's activity. For example, a fragment-only observer uses
                // fragment.getActivity().
                Activity host = baseActivity != null ? baseActivity : listActivity != null ? listActivity : fragment.getActivity();
                ActivityStack.getInstance().clearOther(host, true);
                host.startActivity(new Intent(host, LoginActivity.class));
                ActivityStack.getInstance().popActivity(host);
                host.finish();
                return false;
            } else if (code == Constants.ERROR_FORCE_UPDATE) {
                forceUpdate(json.optJSONObject("reply"));
                return false;
            } else if (code != Constants.SUCCESS) {
                if (baseActivity != null) {
                    LogUtils.w(null, baseActivity.getClass().getName() + "\r\n" + json.toString());
                } else if (listActivity != null) {
                    LogUtils.w(null, listActivity.getClass().getName() + "\r\n" + json.toString());
                } else if (fragment != null) {
                    LogUtils.w(null, fragment.getClass().getName() + "\r\n" + json.toString());
                } else {
                    LogUtils.w(null, json.toString());
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void forceUpdate(JSONObject json) {
        // Welcome and Login screens handle the update themselves. From any other screen, the main
        // activity handles it; with an activity host, clearOther runs and this activity finishes.
        if (baseActivity instanceof WelcomeActivity) {
            ((WelcomeActivity) baseActivity).forceUpdate(json);
        } else if (baseActivity instanceof LoginActivity) {
            ((LoginActivity) baseActivity).forceUpdate(json);
        } else {
            ActivityStack.getInstance().mainActivity.forceUpdate(json);
            if (baseActivity != null) {
                ActivityStack.getInstance().clearOther(baseActivity, false);
                baseActivity.finish();
            }
        }
    }

    /**
     * Shows a short, centered toast on whichever host is set; a Context host gets no toast.
     */
    private void showToast(String message) {
        if (fragment != null) {
            Toast toast = Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (baseActivity != null) {
            Toast toast = Toast.makeText(baseActivity, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (listActivity != null) {
            Toast toast = Toast.makeText(listActivity, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
