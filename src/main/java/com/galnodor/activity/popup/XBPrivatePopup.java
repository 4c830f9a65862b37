/*
 * Edits a magazine's privacy settings: a password, the myzone flag, a dummy read count, and, for
 * ClassicXB items, a dashang prompt. initView fills the boxes and fields from the magazine. The
 * done menu checks the dummy count before saveSetting writes values back onto the same Magazine
 * object and passes it to activity.saveSetting.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galnodor.R;
import com.galnodor.activity.classic.other.PublishActivity;
import com.galnodor.beans.magazine.Magazine;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.utils.StringUtils;

public class XBPrivatePopup extends BasePopup {
	PublishActivity activity;
	Magazine magazine;
	EditText editpwd, editdashang, dummy;
	CheckBox password, myzone, dashang;

	public XBPrivatePopup(PublishActivity activity, Magazine magazine) {
		super(activity);
		this.activity = activity;
		this.magazine = magazine;
		initView();
		initBase();
	}

	private void initView() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
		contentView = mLayoutInflater.inflate(R.layout.popup_private, null);
		setContentView(contentView);

		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);

		editpwd = (EditText)contentView.findViewById(R.id.editpwd);
		editdashang = (EditText)contentView.findViewById(R.id.editdashang);
		dummy = (EditText)contentView.findViewById(R.id.dummy);
		password = (CheckBox)contentView.findViewById(R.id.password);
		myzone = (CheckBox)contentView.findViewById(R.id.myzone);
		dashang = (CheckBox)contentView.findViewById(R.id.dashang);
		// Unchecking hides the password field and wipes its text, so checking the box again starts
		// from an empty field.
		password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editpwd.setVisibility(View.VISIBLE);
				} else {
					editpwd.setVisibility(View.GONE);
					editpwd.setText("");
				}
			}
		});
		this.setTitle("隐私设置");
		// The dummy field is shown only for a ClassicXB whose flag is "90". For other magazines,
		// its visibility stays as the layout sets it.
		if (magazine instanceof ClassicXB) {
			if ("90".equalsIgnoreCase(((ClassicXB)magazine).getFlag())) {
				dummy.setVisibility(View.VISIBLE);
			} else {
				dummy.setVisibility(View.GONE);
			}
		}
		this.setMenu("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int innum;
				// An empty field counts as 0; otherwise the text goes through getInteger with -1
				// as its default. Values outside 0 to 50000 inclusive only show a toast and keep
				// the popup open; for example, 50000 saves but 50001 does not.
				if (!StringUtils.isEmpty(dummy.getEditableText().toString())) {
					innum = activity.getInteger(dummy.getEditableText().toString(), -1);
				} else {
					innum = 0;
				}
				if (innum < 0 || innum > 50000) {
					activity.showToast("虚拟阅读量范围（0~50000）之间");
				} else {
					saveSetting();
				}
			}
		});
		if (magazine instanceof ClassicXB) {
			String dsflag = ((ClassicXB)magazine).getDsflag();
			// An empty dsflag or "20" means dashang is off. Any other value checks the box. Only
			// roles "10" and "20" then see the editor: a value under five characters is replaced
			// by the default prompt, a longer one is shown as is, and the cursor moves to the end.
			if (StringUtils.isEmpty(dsflag) || "20".equalsIgnoreCase(dsflag)) {
				dashang.setChecked(false);
				editdashang.setVisibility(View.GONE);
			} else {
				dashang.setChecked(true);

				if ("10".equalsIgnoreCase(activity.getLoginUser().getRole()) || "20".equalsIgnoreCase(activity.getLoginUser().getRole())) {
					editdashang.setVisibility(View.VISIBLE);
					if (dsflag.length() < 5) {
						editdashang.setText("喜欢就送花鼓励下呗");
					} else {
						editdashang.setText(dsflag);
					}
					editdashang.setSelection(editdashang.getEditableText().toString().length());
				} else {
					editdashang.setVisibility(View.GONE);
				}
			}
		}

		if (StringUtils.isEmpty(magazine.getPasswd())) {
			password.setChecked(false);
		} else {
			// The password listener is already attached, so this check also reveals editpwd when
			// the state changes.
			password.setChecked(true);
			editpwd.setText(magazine.getPasswd());
		}
		if ("20".equalsIgnoreCase(magazine.getMyzone())) {
			myzone.setChecked(true);
		} else {
			myzone.setChecked(false);
		}
		if (!StringUtils.isEmpty(dummy)) {
			dummy.setText(magazine.getDummy());
			dummy.setSelection(dummy.getEditableText().toString().length());
		}

		// This listener is attached only after the initial state is set, so that setup does not
		// run it and undo the role-based hiding above.
		dashang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editdashang.setVisibility(View.VISIBLE);
					if (StringUtils.isEmpty(editdashang.getEditableText().toString())) {
						editdashang.setText("喜欢就送花鼓励下呗");
					}
				} else {
					editdashang.setVisibility(View.GONE);
				}
			}
		});
	}

	private void saveSetting() {
		String dspasswd = "";
		// This check runs before anything is written, so a missing password returns with the
		// magazine unchanged and the popup still open.
		if (password.isChecked() && StringUtils.isEmpty(editpwd.getEditableText().toString())) {
			activity.showToast("请设置隐私密码");
			return;
		}
		if (myzone.isChecked()) {
			magazine.setMyzone("20");
		} else {
			magazine.setMyzone("10");
		}
		if (password.isChecked()) {
			magazine.setPasswd(editpwd.getEditableText().toString());
		} else {
			magazine.setPasswd("");
		}
		magazine.setDummy(activity.getString(dummy.getEditableText()));
		if (magazine instanceof ClassicXB) {
			String dsword = editdashang.getEditableText().toString();
			// dspasswd stays empty unless the box is checked, so an unchecked box clears dsflag. A
			// checked box with fewer than five characters shows a toast but still saves the
			// default prompt.
			if (dashang.isChecked()) {
				if (StringUtils.isEmpty(dsword) || dsword.length() < 5) {
					activity.showToast("打赏提示语最少5个字");
					dsword = "喜欢就送花鼓励下呗";
				}
				dspasswd = dsword;
			}
			((ClassicXB)magazine).setDsflag(dspasswd);
		}
		// dspasswd is empty for magazines that are not ClassicXB.
		activity.saveSetting(magazine, dspasswd);
		dismiss();
	}

}
