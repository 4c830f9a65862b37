/*
 * A popup that edits an advertisement for VoteEditActivity: an image, a jump URL typed into a text
 * field, and an optional linked video. The image is uploaded through PictureUtils inside the
 * popup. The video and the linked-item URL are chosen in other activities whose results go to the
 * activity, and they reach this popup only through setAdvimg and linkXB. "Done" checks the URL and
 * passes all three values to saveAdvertise, and dismissal is reported through onDismiss.
 */
package com.galnodor.activity.popup;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SelectXBActivity;
import com.galnodor.activity.home.picture.PictureCallback;
import com.galnodor.activity.video.ResourceVideoActivity;
import com.galnodor.activity.vote.VoteEditActivity;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

public class AdvertisePopup extends BasePopup {

    VoteEditActivity activity;

    ImageView advertise;
    LinearLayout camera;
    EditText editText;
    TextView clear,video,linkxb;

    AdvertiseCallback callback;
    PictureUtils pictureUtils;

    /**
     * The constructor takes no video, so advvideo stays null until setAdvimg or clear sets it.
     * saveAdvertise can therefore receive null.
     */
    String advimg,advurl,advvideo;

    /**
     * The host's side of the popup: it receives the PictureUtils made for each image pick, the
     * saved values, and notice of dismissal.
     */
    public interface AdvertiseCallback {

        void setPictureUtils(PictureUtils pictureUtils);

        void saveAdvertise(String advimg,String advurl,String advvideo);

        void onDismiss();
    }

    public AdvertisePopup(VoteEditActivity activity, final AdvertiseCallback callback,String advimg,String advurl) {
        super(activity);
        this.activity = activity;
        this.callback = callback;

        this.advimg = advimg;
        this.advurl = advurl;

        initView();
        initBase();
    }

    private void initView() {

        contentView = LayoutInflater.from(activity).inflate( R.layout.popup_advertise, null);
        setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(true);

        advertise = (ImageView)contentView.findViewById(R.id.advertise);
        camera = (LinearLayout) contentView.findViewById(R.id.btn_camera);
        editText = (EditText) contentView.findViewById(R.id.advurl);
        clear = (TextView) contentView.findViewById(R.id.btn_clear);
        video = (TextView) contentView.findViewById(R.id.btn_video);
        linkxb = (TextView) contentView.findViewById(R.id.btn_linkxb);

        setMenu("完成",
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    advurl = editText.getEditableText().toString();
                    if(!StringUtils.isEmpty(advurl) && !advurl.startsWith("http")){
                        activity.showToast("请设置正确的跳转地址");
                    }else {
                        callback.saveAdvertise(advimg, advurl, advvideo);

                        dismiss();
                    }
                }
            });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectPicture();

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear works only when an image is set. It empties the URL field, the image and
                // the linked video.
                if(!StringUtils.isEmpty(advimg)){
                    editText.setText("");
                    advimg = "";
                    advvideo = "";
                    // The shown image is reset to a placeholder; the popup keeps no image value.
                    advertise.setImageResource(R.mipmap.whitehen);
                }else{
                    activity.showToast("当前未设置广告");
                }

            }
        });

        video.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(activity,
                    ResourceVideoActivity.class);
                intent.putExtra("from", "ClassicPreview");
                // The chosen video comes back to the activity under RESULT_VIDEO, not to this
                // popup.
                activity.startActivityForResult(
                    intent,
                    VoteEditActivity.RESULT_VIDEO);

                // Shown right after launching the picker.
                DialogUtils.showToast(activity, "请选择要关联的视频");

            }
        });

        linkxb.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                Intent intent = new Intent(activity, SelectXBActivity.class);
                intent.putExtra("from", "VoteEditActivity");
                // The chosen item comes back to the activity under RESULT_SELECTXB, not to this
                // popup.
                activity.startActivityForResult(intent, BaseActivity.RESULT_SELECTXB);
                // Slides the picker in from the right.
                activity.overridePendingTransition(R.anim.in_from_right,com.galnodor.R.anim.out_to_left);

                }
            });

        setTitle("设置广告");

        // Prefills the field and places the cursor at the end of the text.
        if(!StringUtils.isEmpty(advurl)) {
            editText.setText(advurl);
            editText.setSelection(advurl.length());
        }

        if(!StringUtils.isEmpty(advimg)){
            ImageUtils.displayImage(advimg,advertise);
        }


    }

    private void selectPicture() {
        // A new PictureUtils is made for each pick and handed to the host before selection starts.
        pictureUtils = new PictureUtils(activity);
        callback.setPictureUtils(pictureUtils);
        pictureUtils.selectPicture(new PictureCallback(720, 360) {
            @Override
            public void onSuccess(String url) {
                ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(url), advertise);
                // The uploaded image's full URL is what gets stored and later saved, not the raw
                // value the callback returns.
                advimg = QiniuUtils.getInstance().getFullImage(url);

            }

            @Override
            public void onFailed(String err) {

                activity.showToast(err);

            }
        },null);

    }

    @Override
    protected void onDismissed() {
        callback.onDismiss();
    }

    /**
     * Replaces the URL and the field's text. The argument must not be null, because its length is
     * read to place the cursor.
     */
    public void linkXB(String advurl){
        this.advurl = advurl;
        editText.setText(advurl);
        editText.setSelection(this.advurl.length());
    }

    /**
     * Sets the image and the video together and shows the image at once.
     */
    public void setAdvimg(String img,String vid){
        this.advimg = img;
        this.advvideo = vid;

        ImageUtils.displayImage(advimg,advertise);
    }

}
