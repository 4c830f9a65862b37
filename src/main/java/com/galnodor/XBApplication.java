/*
 * Application subclass that holds process-wide state for the app. onCreate stores the static
 * instance, installs the exception handler, sets up the global image loader with memory and disk
 * caching, and restores any saved login from shared preferences. The login travels as JSON under
 * the key "loginInfo": setLoginBean writes it on a background thread and initUserInf reads it back
 * at the next startup. getInstance returns null until onCreate has run, and rootDir stays null
 * until initDir is called.
 */
package com.galnodor;

import android.app.Application;
import android.os.Environment;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galnodor.activity.home.ExceptionHandler;
import com.galnodor.beans.HomeDataBean;
import com.galnodor.beans.LoginBean;
import com.galnodor.beans.chat.User;
import com.galnodor.service.MusicService;
import com.galnodor.utils.SpUtils;

import java.io.File;

public class XBApplication extends Application {

    /**
     * Assigned in onCreate, so any static access through getInstance before that point yields
     * null.
     */
    private static XBApplication instance;

    public DisplayImageOptions displayOptions;
    public Object object1, object2;
    //存储文件根目录
    public String rootDir;


    private HomeDataBean homeDataBean = null;
    private LoginBean loginBean = null;
    private MusicService musicService = null;

    public HomeDataBean getHomeDataBean() {
        return homeDataBean;
    }

    public void setHomeDataBean(HomeDataBean homeDataBean) {
        this.homeDataBean = homeDataBean;
    }

    public boolean isPlaying() {
        if (musicService != null) {
            return musicService.isPlaying();
        }
        return false;
    }

    public MusicService getMusicService() {
        // Created lazily on the first call and reused afterwards, so isPlaying reports false until
        // something has asked for the service.
        if (musicService == null)
            musicService = new MusicService();
        return musicService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ExceptionHandler.getInstance(this);
        // These options are also passed below as the loader's defaults, so the init on the next
        // line must run before any image is displayed through ImageLoader.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(displayOptions).build());
        initUserInf();
    }

    private void initUserInf() {
        String info = (String) SpUtils.get("loginInfo", "");
        // The length check rejects the empty string that setLoginBean stores on logout, and any
        // text of four characters or fewer. In that case loginBean stays null and isLogin returns
        // false.
        if (info != null && info.length() > 4) {
            loginBean = new Gson().fromJson(info, LoginBean.class);
        }
    }


    public User getServicer() {
        // Returns a fixed customer-service contact, built as a new User on every call.
        return new User("541651", "享播客服", "https://images.example/service_avatar.jpg");
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public boolean isLogin() {
        return loginBean != null;
    }

    public void setLoginBean(LoginBean loginBean, boolean savefile) {
        this.loginBean = loginBean;
        if (savefile) {
            // The thread reads the field when it runs, not the argument, so it saves whatever
            // loginBean holds at that moment. A null stores "", which initUserInf later treats as
            // logged out.
            new Thread() {
                @Override
                public void run() {
                    if (XBApplication.this.loginBean != null)
                        SpUtils.put("loginInfo", new Gson().toJson(XBApplication.this.loginBean));
                    else
                        SpUtils.put("loginInfo", "");
                }
            }.start();
        }
    }


    public static XBApplication getInstance() {
        return instance;
    }

    /**
     * Ensures the root folder and its cache, audio, image, video and chat subfolders exist. It
     * returns true whether or not mkdirs succeeded.
     */
    public boolean initDir() {

        // The folder tree sits directly under external storage. rootDir is only set here.
        rootDir = Environment.getExternalStorageDirectory() + "/galnodor/";
        if (!new File(rootDir).exists()) {
            new File(rootDir).mkdirs();
        }
        if (!new File(rootDir + "cache/").exists()) {
            new File(rootDir + "cache/").mkdirs();
        }
        if (!new File(rootDir + "audio/").exists()) {
            new File(rootDir + "audio/").mkdirs();
        }
        if (!new File(rootDir + "image/").exists()) {
            new File(rootDir + "image/").mkdirs();
        }
        if (!new File(rootDir + "video/").exists()) {
            new File(rootDir + "video/").mkdirs();
        }
        if (!new File(rootDir + "chat/").exists()) {
            new File(rootDir + "chat/").mkdirs();
        }
        return true;
    }

}
