/*
 * Shows a web preview of an album page and, depending on the integer "flag" extra, lets the user
 * either use a template or publish the previewed item. onCreate sets up the browser, then initData
 * reads the mode, installs the matching menu action, starts any template download and loads the
 * page URL. A template download ends in a network callback that passes the JSON to the activity's
 * handler. There handlerMessage parses it into multipage or singlepage, which the menu actions and
 * onActivityResult read later. The useClick flag guards the menu taps and is reset in onResume.
 */
package com.galnodor.activity.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galnodor.R;
import com.galnodor.activity.classic.other.PublishActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.popup.MobilePopup;
import com.galnodor.beans.magazine.album.AlbumXB;
import com.galnodor.beans.magazine.album.MultiPageData;
import com.galnodor.beans.magazine.album.PageData;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ScreenUtil;

import org.json.JSONObject;

//相册小博预览(20),模板(10、30)
public class AlbumPreview extends BaseBrowser {

    /**
     * Request code for the photo picker started from the multi-page menu; onActivityResult
     * compares it after masking.
     */
    final int PICK_PHOTO = 10001;
    /**
     * Handler message codes: MULTI_REPLY and SINGLE_REPLY carry a downloaded template JSON object
     * from the network callback to handlerMessage.
     */
    final int MULTI_REPLY = 10002;
    final int SINGLE_REPLY = 10003;
    /**
     * Request code for PublishActivity; when it returns OK the magazine is replaced and the page
     * reloaded.
     */
    final int RESULT_PRIVATE = 1005;

    /**
     * Preview mode from the intent; initData replaces the initial -1, and a value matching none of
     * the three modes installs no menu action.
     */
    int flag = -1;
    /**
     * Largest number of photos the picker may return, taken from the "count" extra, or 0 when the
     * extra is absent.
     */
    int count = -1;
    /**
     * Set only in the publish mode; publishStatus and the PublishActivity round trip read it.
     */
    AlbumXB magazine = null;
    /**
     * Parsed multi-page template; stays null until a MULTI_REPLY message parses successfully, and
     * the picker result checks for that.
     */
    MultiPageData multipage = null;

    MobilePopup mobilePopup = null;

    /**
     * Parsed single-page template, filled by the SINGLE_REPLY message; the single-page menu action
     * returns it.
     */
    PageData singlepage = null;

    /**
     * True from a menu tap until onResume, so extra taps before the next screen opens start
     * nothing twice.
     */
    boolean useClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData ends by loading the page into webView, so it runs after the layout and the
        // browser setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpage_preview_album);

        initBrowser();
        initData();
    }

    private void initData() {
        this.flag = this.getIntent().getIntExtra("flag", -1);
        this.count = this.getIntent().getIntExtra("count", 0);

        // Multi-page template mode: title, path and id come from extras, the template is fetched
        // by id, and the menu opens the picker.
        if (this.flag == Constants.ALBUM_PREVIEW_MULTIPAGE) {
            title = this.getIntent().getStringExtra("title");
            path = this.getIntent().getStringExtra("path");
            fkid = this.getIntent().getStringExtra("wid");

            this.setMenu("使用", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before launching so a second tap while the picker starts is ignored;
                    // onResume clears it when the user comes back.
                    if (useClick) return;
                    useClick = true;

                    Intent intent = new Intent();
                    intent.setClass(AlbumPreview.this, PictureSelect.class);
                    Bundle bundle = new Bundle();
                    // The picker is asked for at least 1 and at most count photos; without the
                    // "count" extra the maximum passed is 0.
                    bundle.putInt("min_counts", 1);
                    bundle.putInt("max_counts", count);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, PICK_PHOTO);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    pauseMusic();
                }
            });

            // The download runs while the page loads; until its reply is parsed, multipage stays
            // null.
            this.loadMultiPage(fkid);

            this.setTitle("模板预览");

        } else if (this.flag == Constants.ALBUM_PREVIEW_SINGLEPAGE) {

            title = this.getIntent().getStringExtra("title");
            path = this.getIntent().getStringExtra("path");
            fkid = this.getIntent().getStringExtra("wid");

            this.setMenu("使用", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same guard. If the page has not arrived yet, only the toast shows, and the
                    // guard is cleared so a later tap can try again.
                    if (useClick) return;
                    useClick = true;

                    if (singlepage == null) {
                        showToast("数据下载中...");
                        useClick = false;
                    } else {
                        // Returns the parsed page to the caller as the "page" extra and closes the
                        // preview; this mode has no picker step.
                        Intent intent = new Intent();
                        intent.putExtra("page", singlepage);
                        setResult(RESULT_OK, intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();
                    }
                }
            });

            this.loadSinglePage(fkid);

            this.setTitle("模板预览");

        } else if (this.flag == Constants.ALBUM_PREVIEW_GALNODOR) {

            // The publish mode requires the "magazine" extra; its title, path and id take the
            // place of the intent strings used by the other modes.
            magazine = (AlbumXB) this.getIntent().getSerializableExtra("magazine");

            title = magazine.getTitle();
            path = magazine.getPath();
            fkid = magazine.getWid();

            this.setMenu("发布", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    publishStatus();
                }
            });

            this.setTitle(title);
        }

        // Runs for every mode, after the branch above has set path.
        loadWebview();
    }

    private void loadWebview() {
        loadingDialog.show("内容加载中...");
        // Appends the user id as a query parameter, picking the separator by whether path already
        // has a query: with uid 7, "a/b" becomes "a/b?uid=7" and "a/b?x=1" becomes
        // "a/b?x=1&uid=7".
        if (path.indexOf("?") != -1) {
            webView.loadUrl(path + "&uid=" + getLoginUser().getUid());
        } else {
            webView.loadUrl(path + "?uid=" + getLoginUser().getUid());
        }
        webView.requestFocus();
    }

    private void publishStatus() {

        // Shows progress while the publish request runs; onNext below handles the response.
        this.loadingDialog.show("发布中...");
        HttpClient.getInstance().publishXB(new DefaultObserver<JSONObject>(this) {
                                               @Override
                                               public void onNext(JSONObject object) {
                                                   // Nothing is handled unless check(object) passes;
                                                   // after that the response code picks one of three
                                                   // outcomes.
                                                   if (check(object)) {
                                                       if (object.optInt("code") == Constants.SUCCESS) {
                                                           // On success, opens PublishActivity with the current
                                                           // magazine; onActivityResult handles its OK result
                                                           // under RESULT_PRIVATE.
                                                           Intent intent = new Intent(AlbumPreview.this, PublishActivity.class);
                                                           intent.putExtra("magazine", magazine);
                                                           startActivityForResult(intent, RESULT_PRIVATE);
                                                           overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                       } else if (object.optInt("code") == Constants.NO_MOBILE) {
                                                           // For the NO_MOBILE code: a non-cancelable dialog
                                                           // whose single button opens a full-screen
                                                           // MobilePopup, sized from ScreenUtil and shown at
                                                           // the top-left of the back button's window.
                                                           AlertDialog.Builder builder = new AlertDialog.Builder(AlbumPreview.this);
                                                           builder.setIcon(R.mipmap.icon_toushu1);
                                                           builder.setTitle("提醒");
                                                           builder.setMessage("国家互联网信息发布法规要求，信息发布主体需要进行手机号实名认证，然后才可以发布信息，请配合完成手机号实名认证。");
                                                           builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
                                                               @Override
                                                               public void onClick(DialogInterface dialogInterface, int i) {
                                                                   mobilePopup = new MobilePopup(AlbumPreview.this, "");
                                                                   mobilePopup.setWidth(ScreenUtil.getInstance().getWidth());
                                                                   mobilePopup.setHeight(ScreenUtil.getInstance().getHeigth());
                                                                   mobilePopup.setAnimationStyle(R.style.pop_menu_anim_style);
                                                                   mobilePopup.showAtLocation(findViewById(R.id.btn_back), Gravity.TOP | Gravity.LEFT, 0, 0);
                                                               }
                                                           });
                                                           alertDialog = builder.create();
                                                           alertDialog.setCancelable(false);
                                                           alertDialog.show();

                                                       } else {
                                                           // Any other code shows the server's msg text.
                                                           showMessage(object.optString("msg"));
                                                       }
                                                   }
                                               }
                                           },
                magazine.getWid(), "20");
    }

    private void loadMultiPage(String wid) {
        // On success the "reply" object, or null if it is absent or not an object, goes to the
        // handler as MULTI_REPLY, so parsing happens in handlerMessage.
        HttpClient.getInstance().mutiPage(new DefaultObserver<JSONObject>(this) {
                                              @Override
                                              public void onNext(JSONObject object) {
                                                  if (check(object)) {
                                                      if (object.optInt("code") == Constants.SUCCESS) {
                                                          getHandler().sendMessage(getHandler().obtainMessage(MULTI_REPLY, object.optJSONObject("reply")));
                                                      } else {
                                                          showToast(object.optString("msg"));
                                                      }
                                                  }
                                              }
                                          },
                wid);
    }

    private void loadSinglePage(String wid) {
        // Same flow as loadMultiPage, but it posts SINGLE_REPLY, which fills singlepage.
        HttpClient.getInstance().singlePage(new DefaultObserver<JSONObject>(this) {
                                                @Override
                                                public void onNext(JSONObject object) {
                                                    if (check(object)) {
                                                        if (object.optInt("code") == Constants.SUCCESS) {
                                                            getHandler().sendMessage(getHandler().obtainMessage(SINGLE_REPLY, object.optJSONObject("reply")));
                                                        } else {
                                                            showToast(object.optString("msg"));
                                                        }
                                                    }
                                                }
                                            },
                wid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Masking keeps the lower 16 bits, so a request code carrying a fragment index in its
        // upper bits still matches: 10001 stays 10001, and 65536 + 10001 also maps to 10001.
        switch (requestCode % 65536) {
            case PICK_PHOTO:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    // Photos came back but the template has not been parsed yet, so only a toast
                    // shows and no result is set.
                    if (multipage == null) {
                        showToast("缺少模板数据，请稍候再试");
                    } else {
                        Intent intent = new Intent();
                        // The picker's extras are forwarded as they are, with the template added
                        // under "multipage".
                        Bundle bundle = data.getExtras();
                        bundle.putSerializable("multipage", multipage);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                    // Reached from either branch, so the preview closes whenever the picker
                    // returned OK with extras; a cancelled picker leaves it open.
                    finish();
                }
                break;

            case RESULT_PRIVATE:
                if (resultCode == RESULT_OK && data != null) {
                    // The returned magazine replaces the current one, then the page reloads from
                    // path.
                    magazine = (AlbumXB) data.getSerializableExtra("magazine");
                    loadWebview();
                }
                break;

            default:
                // Codes not handled here go to the superclass already masked.
                super.onActivityResult(requestCode % 65536, resultCode, data);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Closes the progress dialog when the activity leaves the foreground; any error from
            // dismissing is ignored.
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the tap guard so the menu works again after the user returns from the picker or
        // another screen.
        useClick = false;
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case MULTI_REPLY: {
                try {
                    JSONObject object = (JSONObject) msg.obj;
                    if (object != null) {
                        // Parsing runs here on the handler; if conversion throws, the exception
                        // message is shown and multipage keeps its previous value.
                        multipage = new MultiPageData().JsonToObject(object);
                    } else {
                        showToast("模板读取失败");
                    }
                } catch (Exception ex) {
                    showToast("模板读取失败(" + ex.getMessage() + ")");
                }
            }
            break;

            case SINGLE_REPLY: {
                try {
                    JSONObject object = (JSONObject) msg.obj;
                    if (object != null) {
                        // Same handling as above for the single-page template, filling singlepage.
                        singlepage = new PageData().JsonToObject(object);
                    } else {
                        showToast("模板读取失败");
                    }
                } catch (Exception ex) {
                    showToast("模板读取失败(" + ex.getMessage() + ")");
                }
            }
            break;
        }
    }
}
