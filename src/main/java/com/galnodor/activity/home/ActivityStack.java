/*
 * Keeps one process-wide record of open activities, pushed as they register and removed as they
 * are popped, and keeps the latest MainActivity aside. exit and clearOther both drain the record
 * from the top and finish activities as they go. exit then ends the process, while clearOther
 * leaves only the given activity registered.
 */
package com.galnodor.activity.home;

import android.app.Activity;
import android.os.Process;

import java.util.Stack;

/**
 * Activity管理类
 *
 */

public class ActivityStack {
    private static ActivityStack instance;
    /**
     * This is static and created lazily on the first push. While it is null, popActivity, exit and
     * clearOther do nothing, but getLastActivity throws.
     */
    public static Stack<Activity> mList;
    public MainActivity mainActivity;

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    // 添加Activity到集合中
    public void pushActivity(Activity activity) {
        if (mList == null) {
            mList = new Stack<Activity>();
        }

        if(activity instanceof MainActivity){
            mainActivity = (MainActivity) activity;
        }
        mList.add(activity);
    }

    // 从集合中取消Activity
    public void popActivity(Activity activity) {
        if(mList != null){
            try{
                mList.remove(activity);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    // 获取Activity
    public Activity getLastActivity() {
        return mList.lastElement();
    }

    // 退出
    public void exit() {
        // 关闭所有的Activity
        if(mList != null) {
            while(mList.size() > 0) {
                try{
                    Activity activity = getLastActivity();
                    if(activity == null) {
                        // popActivity(null) removes the first null element, so the stack still
                        // shrinks and the loop ends.
                        popActivity(null);
                        continue;
                    }
                    popActivity(activity);
                    activity.finish();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public void clearOther(Activity last, boolean continueMain){
        if(mList != null) {
            while(mList.size() > 0) {
                try{
                    Activity activity = getLastActivity();
                    if(activity == null) {
                        popActivity(null);
                        continue;
                    }
                    popActivity(activity);
                    // MainActivity is finished only when continueMain is true. Otherwise it stays
                    // open but is no longer registered until it is pushed again.
                    if(activity instanceof MainActivity){
                        if(continueMain){
                            activity.finish();
                        }
                    }else{
                        activity.finish();
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            pushActivity(last);
        }
    }
}
