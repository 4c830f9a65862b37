/*
 * Edits the invite settings of a magazine item passed in the "magazine" extra and returns the
 * changed item to the caller. Without the extra, onCreate shows a toast and calls backClick;
 * otherwise initView loads an Invite from the item's ext data or starts a blank one, and initCheck
 * copies it into the checkboxes, position radio buttons and text fields. The menu's save button
 * runs save, which checks the two text fields and writes every control back into the Invite. It
 * then stores the Invite in the item's ext and returns RESULT_OK with the item and the incoming
 * "sadmin" extra.
 */
package com.galnodor.activity.classic.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Invite;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class InviteActivity extends BaseActivity {

  @BindView(R.id.layout_body)
  RelativeLayout layoutBody;
  @BindView(R.id.posi_top)
  RadioButton posi_top;
  @BindView(R.id.posi_bottom)
  RadioButton posi_bottom;
  @BindView(R.id.btname)
  EditText btname;//按钮名称
  @BindView(R.id.title)
  EditText title;//标题
  /**
   * These checkboxes are looked up with findViewById in initView rather than bound, so they stay
   * null until initView runs.
   */
  CheckBox fields_name;
  CheckBox fields_mobile;
  CheckBox fields_company;
  CheckBox fields_email;
  CheckBox fields_age;
  CheckBox fields_sex;
  CheckBox fields_comment;
  CheckBox fields_rank;
  CheckBox fields_nums;
  /**
   * magazine is the item being edited and returned; invite is the working copy of its settings
   * that initCheck reads and save writes.
   */
  ClassicXB magazine;
  Invite invite;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_plugin_invite);
    ButterKnife.bind(this);

    magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
    if (magazine == null) {
      showToast("未传递必须参数");
      // initBase and initView are skipped in this branch, so nothing below them is set up.
      backClick();
    } else {
      initBase();
      initView();
    }
  }

  private void initView() {
    setTitle("活动邀请");
    setMenu("保存", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        save();
      }
    });
    fields_name = (CheckBox) findViewById(R.id.fields_name);
    fields_mobile = (CheckBox) findViewById(R.id.fields_mobile);
    fields_company = (CheckBox) findViewById(R.id.fields_company);
    fields_email = (CheckBox) findViewById(R.id.fields_email);
    fields_age = (CheckBox) findViewById(R.id.fields_age);
    fields_sex = (CheckBox) findViewById(R.id.fields_sex);
    fields_comment = (CheckBox) findViewById(R.id.fields_comment);
    fields_rank = (CheckBox) findViewById(R.id.fields_rank);
    fields_nums = (CheckBox) findViewById(R.id.fields_nums);

    // Only when the flag already equals "70" is the stored ext map wrapped in a JSONObject and
    // parsed into an Invite.
    if ("70".equalsIgnoreCase(magazine.getFlag())) {
      invite = new Invite(new JSONObject(magazine.getExt()));
    } else {
      // The flag is set before any save, so the returned item carries "70" together with the map
      // that save writes.
      magazine.setFlag("70");
      invite = new Invite();
    }
    initCheck();

    layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));
  }

  /**
   * A box is ticked only when its value equals "yes", ignoring case; null, empty or any other
   * value leaves it unticked, so a blank Invite shows every box unticked.
   */
  private void initCheck() {
    if ("yes".equalsIgnoreCase(invite.getF_name())) {
      fields_name.setChecked(true);
    } else {
      fields_name.setChecked(false);
    }
    if ("yes".equalsIgnoreCase(invite.getF_mobile())) {
      fields_mobile.setChecked(true);
    } else {
      fields_mobile.setChecked(false);
    }
    if ("yes".equalsIgnoreCase(invite.getF_company())) {
      fields_company.setChecked(true);
    } else {
      fields_company.setChecked(false);
    }
    if ("yes".equalsIgnoreCase(invite.getF_email())) {
      fields_email.setChecked(true);
    } else {
      fields_email.setChecked(false);
    }
    if ("yes".equalsIgnoreCase(invite.getF_age())) {
      fields_age.setChecked(true);
    } else {
      fields_age.setChecked(false);
    }
    if ("yes".equalsIgnoreCase(invite.getF_sex())) {
      fields_sex.setChecked(true);
    } else {
      fields_sex.setChecked(false);
    }
    if ("yes".equalsIgnoreCase(invite.getF_comment())) {
      fields_comment.setChecked(true);
    } else {
      fields_comment.setChecked(false);
    }
    if ("yes".equalsIgnoreCase(invite.getF_rank())) {
      fields_rank.setChecked(true);
    } else {
      fields_rank.setChecked(false);
    }
    if ("yes".equalsIgnoreCase(invite.getF_nums())) {
      fields_nums.setChecked(true);
    } else {
      fields_nums.setChecked(false);
    }
    // Any position other than "bottom", null included, selects top and writes "top" back, so the
    // model holds one of the two values afterwards.
    if ("bottom".equalsIgnoreCase(invite.getPosi())) {
      posi_bottom.setChecked(true);
      posi_top.setChecked(false);
    } else {
      posi_bottom.setChecked(false);
      posi_top.setChecked(true);
      invite.setPosi("top");
    }
    btname.setText(invite.getBtname());
    title.setText(invite.getTitle());
  }

  /**
   * When StringUtils.isEmpty reports either text empty, save returns before any setter runs, so
   * invite is unchanged and no result is set.
   */
  private void save() {
    if (StringUtils.isEmpty(btname.getEditableText().toString())) {
      showToast("按钮名称未设置");
      return;
    }
    if (StringUtils.isEmpty(title.getEditableText().toString())) {
      showToast("标题名称未设置");
      return;
    }
    invite.setBtname(btname.getEditableText().toString());
    invite.setTitle(title.getEditableText().toString());

    // Each box is written as "yes" or "no", never left unset, so the saved map has an explicit
    // value for every field.
    if (fields_name.isChecked()) {
      invite.setF_name("yes");
    } else {
      invite.setF_name("no");
    }
    if (fields_mobile.isChecked()) {
      invite.setF_mobile("yes");
    } else {
      invite.setF_mobile("no");
    }
    if (fields_company.isChecked()) {
      invite.setF_company("yes");
    } else {
      invite.setF_company("no");
    }
    if (fields_email.isChecked()) {
      invite.setF_email("yes");
    } else {
      invite.setF_email("no");
    }
    if (fields_age.isChecked()) {
      invite.setF_age("yes");
    } else {
      invite.setF_age("no");
    }
    if (fields_sex.isChecked()) {
      invite.setF_sex("yes");
    } else {
      invite.setF_sex("no");
    }
    if (fields_company.isChecked()) {
      invite.setF_company("yes");
    } else {
      invite.setF_company("no");
    }
    if (fields_comment.isChecked()) {
      invite.setF_comment("yes");
    } else {
      invite.setF_comment("no");
    }
    if (fields_rank.isChecked()) {
      invite.setF_rank("yes");
    } else {
      invite.setF_rank("no");
    }
    if (fields_nums.isChecked()) {
      invite.setF_nums("yes");
    } else {
      invite.setF_nums("no");
    }
    if (posi_bottom.isChecked()) {
      invite.setPosi("bottom");
    } else {
      invite.setPosi("top");
    }

    // ext gets the Invite's map form, the same data initView parses back into an Invite on a later
    // visit while the flag is "70".
    magazine.setExt(invite.toMap());
    Intent intent = new Intent();
    // "sadmin" is copied straight from the launching intent and is null if the caller sent none.
    intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
    intent.putExtra("magazine", magazine);
    setResult(RESULT_OK, intent);
    backClick();
  }
}
