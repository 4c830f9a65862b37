/*
 * Shows a popup of nine checkboxes that choose which sign-up fields a BaoMingActivity collects. On
 * creation the boxes are preset from the activity's current baoMing values. Pressing the "完成" menu
 * gathers the nine checked states into one boolean array, passes it to the activity's saveFields
 * and closes the popup. The constructor must inflate the layout before anything reads the
 * checkboxes or wires the back button.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.galnodor.R;
import com.galnodor.activity.baom.BaoMingActivity;

public class BaomingPopup extends BasePopup {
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
     * Owning activity: initUI reads its baoMing settings, and the done click writes back through
     * saveFields.
     */
    BaoMingActivity activity;

    public BaomingPopup(final BaoMingActivity activity){
        super(activity);
        this.activity = activity;

        // Order matters: initView sets contentView and finds the checkboxes, which initUI and
        // initBase both need.
        initView();
        initUI();
        initBase();
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_fields_baoming, null);
        setContentView(contentView);
        // The popup takes focus, and touches outside it do not dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(true);

        fields_name = contentView.findViewById(R.id.fields_name);
        fields_mobile = contentView.findViewById(R.id.fields_mobile);
        fields_company = contentView.findViewById(R.id.fields_company);
        fields_email = contentView.findViewById(R.id.fields_email);
        fields_age = contentView.findViewById(R.id.fields_age);
        fields_sex = contentView.findViewById(R.id.fields_sex);
        fields_comment = contentView.findViewById(R.id.fields_comment);
        fields_rank = contentView.findViewById(R.id.fields_rank);
        fields_nums = contentView.findViewById(R.id.fields_nums);

        // setMenu looks up views in contentView, so it can only be called after setContentView
        // above.
        setMenu("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array order is what saveFields receives: index 0 name, 1 mobile, 2 company,
                // 3 email, 4 age, 5 sex, 6 comment, 7 rank, 8 nums. Reordering these entries
                // changes which setting each flag is saved as.
                boolean[] fields = new boolean[]{
                        fields_name.isChecked(),
                        fields_mobile.isChecked(),
                        fields_company.isChecked(),
                        fields_email.isChecked(),
                        fields_age.isChecked(),
                        fields_sex.isChecked(),
                        fields_comment.isChecked(),
                        fields_rank.isChecked(),
                        fields_nums.isChecked()
                };

                activity.saveFields(fields);
                dismiss();
            }
        });

        setTitle("报名字段设置");
    }

    /**
     * A box is checked only when its value equals "yes" ignoring case, so "YES" checks it, while
     * null, empty or "no" leave it unchecked. Calling equalsIgnoreCase on the literal keeps a null
     * value from throwing.
     */
    private void initUI(){
        if("yes".equalsIgnoreCase(activity.baoMing.getF_name())){
            fields_name.setChecked(true);
        }else {
            fields_name.setChecked(false);
        }

        if("yes".equalsIgnoreCase(activity.baoMing.getF_mobile())){
            fields_mobile.setChecked(true);
        }else {
            fields_mobile.setChecked(false);
        }

        if("yes".equalsIgnoreCase(activity.baoMing.getF_company())){
            fields_company.setChecked(true);
        }else {
            fields_company.setChecked(false);
        }

        if("yes".equalsIgnoreCase(activity.baoMing.getF_email())){
            fields_email.setChecked(true);
        }else {
            fields_email.setChecked(false);
        }

        if("yes".equalsIgnoreCase(activity.baoMing.getF_age())){
            fields_age.setChecked(true);
        }else {
            fields_age.setChecked(false);
        }

        if("yes".equalsIgnoreCase(activity.baoMing.getF_sex())){
            fields_sex.setChecked(true);
        }else {
            fields_sex.setChecked(false);
        }

        if("yes".equalsIgnoreCase(activity.baoMing.getF_comment())){
            fields_comment.setChecked(true);
        }else {
            fields_comment.setChecked(false);
        }

        if("yes".equalsIgnoreCase(activity.baoMing.getF_rank())){
            fields_rank.setChecked(true);
        }else {
            fields_rank.setChecked(false);
        }

        if("yes".equalsIgnoreCase(activity.baoMing.getF_nums())){
            fields_nums.setChecked(true);
        }else {
            fields_nums.setChecked(false);
        }
    }

}
