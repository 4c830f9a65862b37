/*
 * Looks up eighteen views of UserMainActivity by id and assigns them to its fields, then sets the
 * same eighteen fields to null on unbind. The constructor and unbind must list the same fields, so
 * a view added to one needs adding to the other.
 */
package com.galnodor.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class UserMainActivity_ViewBinding implements Unbinder {
  private UserMainActivity target;

  public UserMainActivity_ViewBinding(UserMainActivity target) {
    // Searching from the decor view works only after the activity's content has been set.
    this(target, target.getWindow().getDecorView());
  }

  public UserMainActivity_ViewBinding(UserMainActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent or the view has
    // another class, for example if btn_menu were not a LinearLayout.
    target.layout_me = Utils.findRequiredViewAsType(source, R.id.layout_me, "field 'layout_me'", RelativeLayout.class);
    target.layout_space = Utils.findRequiredViewAsType(source, R.id.layout_space, "field 'layout_space'", RelativeLayout.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RadioGroup.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", LinearLayout.class);
    target.spaceRecyclerView = Utils.findRequiredViewAsType(source, R.id.spaceRecyclerView, "field 'spaceRecyclerView'", RecyclerView.class);
    target.spaceHeader = Utils.findRequiredViewAsType(source, R.id.space_header, "field 'spaceHeader'", RelativeLayout.class);
    // spaceContainer is filled from the id contentContainer, and several other field names differ
    // from their ids too, such as btnMenu from btn_menu, so a rename must be matched on both
    // sides.
    target.spaceContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'spaceContainer'", LinearLayout.class);
    // Two chat input and send pairs are bound separately; editChat1 goes with btnSend1 and
    // editChat2 with btnSend2.
    target.editChat1 = Utils.findRequiredViewAsType(source, R.id.edit_chat1, "field 'editChat1'", EditText.class);
    target.btnSend1 = Utils.findRequiredViewAsType(source, R.id.btn_send1, "field 'btnSend1'", TextView.class);
    target.editChat2 = Utils.findRequiredViewAsType(source, R.id.edit_chat2, "field 'editChat2'", EditText.class);
    target.btnSend2 = Utils.findRequiredViewAsType(source, R.id.btn_send2, "field 'btnSend2'", TextView.class);
    target.galnodor = Utils.findRequiredViewAsType(source, R.id.galnodor, "field 'galnodor'", TextView.class);
    target.certificate = Utils.findRequiredViewAsType(source, R.id.certificate, "field 'certificate'", ImageView.class);
    target.btnSubscribe = Utils.findRequiredViewAsType(source, R.id.btn_subscribe, "field 'btnSubscribe'", TextView.class);
    target.words = Utils.findRequiredViewAsType(source, R.id.words, "field 'words'", TextView.class);
    target.browse = Utils.findRequiredViewAsType(source, R.id.browse, "field 'browse'", TextView.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", TextView.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", TextView.class);
  }

  @Override
  public void unbind() {
    UserMainActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so the activity no longer holds
    // these views after unbind.
    target.layout_me = null;
    target.layout_space = null;
    target.topbar = null;
    target.btnMenu = null;
    target.spaceRecyclerView = null;
    target.spaceHeader = null;
    target.spaceContainer = null;
    target.editChat1 = null;
    target.btnSend1 = null;
    target.editChat2 = null;
    target.btnSend2 = null;
    target.galnodor = null;
    target.certificate = null;
    target.btnSubscribe = null;
    target.words = null;
    target.browse = null;
    target.comments = null;
    target.like = null;
  }
}
