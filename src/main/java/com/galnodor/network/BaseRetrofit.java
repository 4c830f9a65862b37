/*
 * Builds Retrofit clients on one lazily created, shared OkHttp client and gives each subclass
 * instance ready-made API and CHAT service proxies; setSubscribe then runs a request's Observable
 * off the main thread and delivers results on the Android main thread.
 */
package com.galnodor.network;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.SelfConverterFactory;

public abstract class BaseRetrofit {
    private static OkHttpClient mOkHttpClient;

    protected static Retrofit getRetrofit(String url) {
        // Created on the first call only, then reused for both base URLs and every later Retrofit
        // build.
        if (mOkHttpClient == null) {
            mOkHttpClient = OkHttp3.getOkHttpClient();
        }
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(SelfConverterFactory.create()) // 转换json结构对象
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 接口返回RxJava2的Observable
                .client(mOkHttpClient)
                .build();
    }

    /**
     * Field initializers run for each new subclass instance, so every instance builds two fresh
     * Retrofit objects.
     */
    protected API_Interface InterfaceAPI = getRetrofit(API_Constant.API_URL).create(API_Interface.class);
    protected CHAT_Interface InterfaceCHAT = getRetrofit(CHAT_Constant.CHAT_URL).create(CHAT_Interface.class);

    public static <T> void setSubscribe(Observable<T> observable, Observer<T> observer) {
        observable
                .subscribeOn(Schedulers.io()) // 定义被观察者运行在IO线程，进行网络请求
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()) // 定义观察者在主线程执行，更新UI
                .subscribe(observer);
    }
}
