/*
 * Looks up the MusicMaterialActivity views by id, checks each one's type and assigns it to the
 * matching activity field; unbind clears them again. The one-argument constructor searches the
 * whole window and the two-argument one searches any given root view, so the layout must already
 * be set before binding. findRequiredViewAsType fails when an id is absent or its view has the
 * wrong type, and the error message names the field.
 */
package com.galnodor.activity.recite;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class MusicMaterialActivity_ViewBinding implements Unbinder {
  private MusicMaterialActivity target;

  public MusicMaterialActivity_ViewBinding(MusicMaterialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MusicMaterialActivity_ViewBinding(MusicMaterialActivity target, View source) {
    this.target = target;

    target.song = Utils.findRequiredViewAsType(source, R.id.song, "field 'song'", TextView.class);
    target.singer = Utils.findRequiredViewAsType(source, R.id.singer, "field 'singer'", TextView.class);
    target.search_input = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'search_input'", EditText.class);
    target.btn_good = Utils.findRequiredViewAsType(source, R.id.btn_good, "field 'btn_good'", RadioButton.class);
    target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", RadioButton.class);
    target.btn_myfav = Utils.findRequiredViewAsType(source, R.id.btn_myfav, "field 'btn_myfav'", RadioButton.class);
    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", RadioButton.class);
    target.goSearch = Utils.findRequiredViewAsType(source, R.id.go_search, "field 'goSearch'", TextView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RadioGroup.class);
    target.layoutUpload = Utils.findRequiredViewAsType(source, R.id.layout_upload, "field 'layoutUpload'", LinearLayout.class);
    target.searchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'searchContent'", LinearLayout.class);
    target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MusicMaterialActivity target = this.target;
    // The target field doubles as the bound flag: it is null after the first unbind, so a second
    // call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null drops the activity's references to these views after unbinding.
    target.song = null;
    target.singer = null;
    target.search_input = null;
    target.btn_good = null;
    target.btn_share = null;
    target.btn_myfav = null;
    target.btn_search = null;
    target.goSearch = null;
    target.topbar = null;
    target.layoutUpload = null;
    target.searchContent = null;
    target.selfRecyclerView = null;
  }
}
