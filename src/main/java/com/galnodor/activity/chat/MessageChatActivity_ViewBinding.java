/*
 * Connects MessageChatActivity's nine view fields to views found by id under a source view. It
 * sends clicks from ten views to the single method target.onClick, which has to tell them apart by
 * view id. unbind nulls every bound field, then detaches and forgets each clickable view. It may
 * run only once, since a second call finds target already null and throws.
 */
package com.galnodor.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MessageChatActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private MessageChatActivity target;

  /**
   * One reference for each clickable view, held only so unbind can remove its listener. Of these,
   * only btn_send is also an activity field.
   */
  private View sendView;
  private View backView;
  private View cameraView;
  private View linkView;
  private View reciteView;
  private View photoView;
  private View hongbaoView;
  private View jinjuView;
  private View emoticonsNormalView;
  private View emoticonsCheckedView;

  public MessageChatActivity_ViewBinding(MessageChatActivity target) {
    // Uses the decor view as the lookup root, so ids anywhere in the window resolve.
    this(target, target.getWindow().getDecorView());
  }

  public MessageChatActivity_ViewBinding(final MessageChatActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type fails here at once, and the quoted description names the
    // field in the error.
    target.mSendTxtEdt = Utils.findRequiredViewAsType(source, R.id.im_send_txt_edt, "field 'mSendTxtEdt'", EditText.class);
    target.layoutPlay = Utils.findRequiredViewAsType(source, R.id.layout_play, "field 'layoutPlay'", RelativeLayout.class);
    // The send button is looked up once and serves both as the btn_send field (after a cast to
    // Button) and as a click source.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
    target.btn_send = Utils.castView(view, R.id.btn_send, "field 'btn_send'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The refresh layout and list are bound as fields only; no listener is set on them here.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chatRecyclerView, "field 'chatRecyclerView'", RecyclerView.class);
    // The play/pause image, time label, close image and seek bar are fields only and get no click
    // listener in this class.
    target.btnPlayorPause = Utils.findRequiredViewAsType(source, R.id.BtnPlayorPause, "field 'btnPlayorPause'", ImageView.class);
    target.musicTime = Utils.findRequiredViewAsType(source, R.id.MusicTime, "field 'musicTime'", TextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.MusicSeekBar, "field 'musicSeekBar'", SeekBar.class);
    // The back button and the tool views that follow have no activity fields; they exist here only
    // to route clicks.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Every debouncing listener below calls the same target.onClick, so adding a view means adding
    // a matching id case there.
    view = Utils.findRequiredView(source, R.id.view_camera, "method 'onClick'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_link, "method 'onClick'");
    linkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_recite, "method 'onClick'");
    reciteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_photo, "method 'onClick'");
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_hongbao, "method 'onClick'");
    hongbaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_jinju, "method 'onClick'");
    jinjuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The normal and checked emoticon views are bound separately, and both route to onClick.
    view = Utils.findRequiredView(source, R.id.iv_emoticons_normal, "method 'onClick'");
    emoticonsNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_emoticons_checked, "method 'onClick'");
    emoticonsCheckedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageChatActivity target = this.target;
    // A repeated unbind stops here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields this constructor assigned are nulled, so the list must stay in step with the
    // lookups above.
    target.mSendTxtEdt = null;
    target.layoutPlay = null;
    target.btn_send = null;
    target.swipeRefreshLayout = null;
    target.chatRecyclerView = null;
    target.btnPlayorPause = null;
    target.musicTime = null;
    target.btnClose = null;
    target.musicSeekBar = null;

    // Listeners are removed before each reference is dropped, so no view keeps the anonymous
    // listener and through it the activity.
    sendView.setOnClickListener(null);
    sendView = null;
    backView.setOnClickListener(null);
    backView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    linkView.setOnClickListener(null);
    linkView = null;
    reciteView.setOnClickListener(null);
    reciteView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    hongbaoView.setOnClickListener(null);
    hongbaoView = null;
    jinjuView.setOnClickListener(null);
    jinjuView = null;
    emoticonsNormalView.setOnClickListener(null);
    emoticonsNormalView = null;
    emoticonsCheckedView.setOnClickListener(null);
    emoticonsCheckedView = null;
  }
}
