/*
 * Searches a remote song catalogue by keyword and resolves a chosen song to a playable address
 * through one of three backends. searchMusic sends a paged query, keeps each entry that has a
 * non-empty hash, and posts the reduced JSONArray to the activity's Handler under the caller's
 * message code. getMusicURL dispatches on serverType to a private resolver. Two resolvers hand the
 * raw HTTP response to the caller's IHttpCallback, and the third passes only the url string from
 * the server reply.
 */
package com.galnodor.utils;

import android.os.Bundle;

import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.recite.callback.IHttpCallback;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.SyncHttpClient;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicUtils {

    /**
     * Results come back as a Handler Message rather than a return value. When the response lacks
     * data.info, no message is sent and the caller only sees the dialog close.
     */
    public static void searchMusic(String url, String keyword, int page, final BaseActivity activity, final int code) {
        try {
            if (StringUtils.isEmpty(url)||StringUtils.isEmpty(keyword)||activity==null) {
                activity.showToast("未传递必须参数");
                return;
            }

            Bundle params = new Bundle();
            params.putInt("iscorrect", 1);//是否对关键词纠错
            // The keyword is URL-encoded as UTF-8 before it goes into the Bundle, so the Bundle
            // holds the encoded form; for example, "a b" becomes "a+b".
            params.putString("keyword", URLEncoder.encode(keyword,"utf-8"));
            params.putInt("page", page);//页码
            params.putInt("pagesize", 20);//数量
            activity.loadingDialog.show("搜索中...");
            new SyncHttpClient().getData("GET", url, params, new IHttpCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    try {
                        JSONObject repObj = new JSONObject(new String(data, "UTF-8"));
                        if (repObj.has("data") && repObj.getJSONObject("data").has("info")) {
                            JSONArray array = repObj.getJSONObject("data").getJSONArray("info");
                            JSONArray resultArray = new JSONArray();
                            for (int i = 0; i < array.length(); i++) {
                                // Entries with no hash or an empty hash are dropped, because the
                                // hash is what every resolver looks up. For example, three entries
                                // where one has hash "" give a two-element array.
                                if(array.getJSONObject(i).has("hash")&& !StringUtils.isEmpty(array.getJSONObject(i).optString("hash"))){
                                    JSONObject it = new JSONObject();
                                    // The upstream keys songname and singername become name and
                                    // singer, the keys that playMusicByGalnodor sends along with
                                    // the hash.
                                    it.put("name", array.getJSONObject(i).optString("songname"));
                                    it.put("singer", array.getJSONObject(i).optString("singername"));
                                    it.put("hash", array.getJSONObject(i).optString("hash"));
                                    it.put("album_id", array.getJSONObject(i).optString("album_id"));
                                    resultArray.put(it);
                                }
                            }
                            // The message's what is set to code and its obj to the array. An empty
                            // array is still sent when every entry was filtered out.
                            activity.getHandler().sendMessage(activity.getHandler().obtainMessage(code, resultArray));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.showToast("未知异常(" + e.getMessage() + ")");
                    } finally {
                        // This sits in finally so the dialog closes both after a posted result and
                        // after a parse error.
                        activity.loadingDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    error.printStackTrace();
                    activity.loadingDialog.dismiss();
                    activity.showToast("未知异常(" + error.getMessage() + ")");
                }
            });
        } catch (Exception e) {
            // Reached when encoding the keyword or starting the request throws. The dialog is
            // dismissed here too because it may already be showing.
            e.printStackTrace();
            activity.loadingDialog.dismiss();
            activity.showToast("未知异常(" + e.getMessage() + ")");
        }
    }


    /**
     * Requests play info by hash with cmd=playInfo and gives the callback the response bytes
     * unparsed. Exceptions from building the request go to callback.onFailure instead of being
     * thrown.
     */
    private static void playMusicByPlayInfo(JSONObject object, final BaseActivity activity, final IHttpCallback callback) {
        try {
            if (StringUtils.isEmpty("http://m.kugou.com/app/i/getSongInfo.php")||StringUtils.isEmpty(object.optString("hash"))||activity==null||callback==null) {
                callback.onFailure(new Exception("未传递必须参数"));
                return;
            }

            Bundle params = new Bundle();
            params.putString("hash", object.optString("hash"));
            params.putString("cmd", "playInfo");
            new SyncHttpClient().getData("GET", "http://m.kugou.com/app/i/getSongInfo.php", params, callback);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }


    /**
     * Follows the same contract as playMusicByPlayInfo, but sends r=play/getdata to a different
     * endpoint; the callback gets the unparsed body and must read it itself.
     */
    private static void playMusicByGetdata(JSONObject object, final BaseActivity activity, final IHttpCallback callback) {
        try {
            if (StringUtils.isEmpty("https://www.kugou.com/yy/index.php")||StringUtils.isEmpty(object.optString("hash"))||activity==null||callback==null) {
                callback.onFailure(new Exception("未传递必须参数"));
                return;
            }

            Bundle params = new Bundle();
            params.putString("r", "play/getdata");
            params.putString("hash", object.optString("hash"));
            new SyncHttpClient().getData("GET", "https://www.kugou.com/yy/index.php", params, callback);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Calls the callback only on success, passing the reply's url string as bytes in the platform
     * default charset. On a non-success code, the server's msg is shown on the activity and the
     * callback is not called. The check() call from the observer base class gates both branches.
     */
    private static void playMusicByGalnodor(JSONObject object, final BaseActivity activity, final IHttpCallback callback) {

        HttpClient.getInstance().musicPlay(new DefaultObserver<JSONObject>(activity) {
            @Override
            public void onNext(JSONObject responseObject) {
                if (check(responseObject)) {
                    if (responseObject.optInt("code") == Constants.SUCCESS) {
                        callback.onSuccess(responseObject.optJSONObject("reply").optString("url").getBytes());
                    } else {
                        activity.showMessage(responseObject.optString("msg"));
                    }
                }
            }
        }, object.optString("hash"), object.optString("name"), object.optString("singer"));
    }


    /**
     * Shows a loading dialog that nothing in this method dismisses; the callback has to close it.
     * serverType is matched case-insensitively, and any other value, including null, uses
     * playMusicByGalnodor.
     */
    public static void getMusicURL(String serverType, JSONObject object, final BaseActivity activity, final IHttpCallback callback) {
        activity.loadingDialog.show("处理中...");
        if ("playinfo".equalsIgnoreCase(serverType)) {
            playMusicByPlayInfo(object, activity, callback);
        } else if ("getdata".equalsIgnoreCase(serverType)) {
            playMusicByGetdata(object, activity, callback);
        } else {
            playMusicByGalnodor(object, activity, callback);
        }
    }


}
