/*
 * Binds a MineFragment to its layout through ButterKnife. The constructor writes each required
 * view found under source into a fragment field and attaches a debouncing click listener to nine
 * views, all forwarding to the fragment's onViewClicked. unbind nulls those fields and detaches
 * every listener. It may run only once per binding; a second call throws IllegalStateException.
 */
package com.galnodor.activity.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * These clickable views are held only by the binding, so unbind can later detach their
   * listeners; the fragment never receives these references.
   */
  private View btnZanshang;
  private View btnGroups;
  private View btnLikes;
  private View btnAudio;
  private View btnFavorite;
  private View btnFriends;
  private View btnMine;
  private View leftMenu;
  private View menuRight;

  /**
   * A missing ID or a view of the wrong class makes ButterKnife throw IllegalStateException with
   * the quoted description, so the layout must contain every ID used below.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.certificate = Utils.findRequiredViewAsType(source, R.id.certificate, "field 'certificate'", ImageView.class);
    target.uid = Utils.findRequiredViewAsType(source, R.id.uid, "field 'uid'", TextView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
    target.topSearch = Utils.findRequiredViewAsType(source, R.id.top_search, "field 'topSearch'", RelativeLayout.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
    target.zanshang = Utils.findRequiredViewAsType(source, R.id.zanshang, "field 'zanshang'", TextView.class);
    target.friends = Utils.findRequiredViewAsType(source, R.id.friends, "field 'friends'", TextView.class);
    target.audios = Utils.findRequiredViewAsType(source, R.id.audios, "field 'audios'", TextView.class);
    // The field is favorites but the ID is R.id.favorite, so the layout must keep the singular ID.
    target.favorites = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorites'", TextView.class);
    target.likes = Utils.findRequiredViewAsType(source, R.id.likes, "field 'likes'", TextView.class);
    target.groups = Utils.findRequiredViewAsType(source, R.id.groups, "field 'groups'", TextView.class);
    // headerView is looked up with no class, so it is typed only as View and accepts whatever
    // element carries R.id.my_header.
    target.headerView = Utils.findRequiredView(source, R.id.my_header, "field 'headerView'");
    // Requested as ViewGroup, so any layout container with this ID passes the type check.
    target.containerView = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'containerView'", ViewGroup.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    target.topAlbum = Utils.findRequiredViewAsType(source, R.id.top_album, "field 'topAlbum'", TextView.class);
    target.topAuthor = Utils.findRequiredViewAsType(source, R.id.top_author, "field 'topAuthor'", TextView.class);
    // btnZanshang is the clickable view, while zanshang above is a separate TextView. The same
    // split holds for groups, likes, audios, favorites and friends, each looked up under its own
    // ID.
    btnZanshang = Utils.findRequiredView(source, R.id.btn_zanshang, "method 'onViewClicked'");
    // All nine listeners call the same handler with the clicked view. Because
    // DebouncingOnClickListener shares one enable flag, only the first click within a frame across
    // them is delivered.
    btnZanshang.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    btnGroups = Utils.findRequiredView(source, R.id.btn_groups, "method 'onViewClicked'");
    btnGroups.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    btnLikes = Utils.findRequiredView(source, R.id.btn_likes, "method 'onViewClicked'");
    btnLikes.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    btnAudio = Utils.findRequiredView(source, R.id.btn_audio, "method 'onViewClicked'");
    btnAudio.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    btnFavorite = Utils.findRequiredView(source, R.id.btn_favorite, "method 'onViewClicked'");
    btnFavorite.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    btnFriends = Utils.findRequiredView(source, R.id.btn_friends, "method 'onViewClicked'");
    btnFriends.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    btnMine = Utils.findRequiredView(source, R.id.btn_mine, "method 'onViewClicked'");
    btnMine.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    leftMenu = Utils.findRequiredView(source, R.id.left_menu, "method 'onViewClicked'");
    leftMenu.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    menuRight = Utils.findRequiredView(source, R.id.menu_right, "method 'onViewClicked'");
    menuRight.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing this.target first makes a repeated unbind throw rather than touch the fragment
    // again.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.nick = null;
    target.certificate = null;
    target.uid = null;
    target.rank = null;
    target.topSearch = null;
    target.search_input = null;
    target.zanshang = null;
    target.friends = null;
    target.audios = null;
    target.favorites = null;
    target.likes = null;
    target.groups = null;
    target.headerView = null;
    target.containerView = null;
    target.swipeRefreshLayout = null;
    target.selfRecyclerView = null;
    target.topAlbum = null;
    target.topAuthor = null;

    // Detaching each listener removes the views' references to the captured fragment. The fragment
    // can then be collected independently of these views, and no click reaches onViewClicked after
    // its fields are null.
    btnZanshang.setOnClickListener(null);
    btnZanshang = null;
    btnGroups.setOnClickListener(null);
    btnGroups = null;
    btnLikes.setOnClickListener(null);
    btnLikes = null;
    btnAudio.setOnClickListener(null);
    btnAudio = null;
    btnFavorite.setOnClickListener(null);
    btnFavorite = null;
    btnFriends.setOnClickListener(null);
    btnFriends = null;
    btnMine.setOnClickListener(null);
    btnMine = null;
    leftMenu.setOnClickListener(null);
    leftMenu = null;
    menuRight.setOnClickListener(null);
    menuRight = null;
  }
}
