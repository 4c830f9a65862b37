/*
 * Edits the settings of a voting contest and hands them on to be saved. initUI reads a ClassicXB
 * from the "magazine" extra and parses its ext JSON into a Vote, or starts a new pair when the
 * extra is absent, and then showVote fills the form. Pickers, dialogs and popups write straight
 * into vote. check copies the typed values into vote and galnodor and then rebuilds galnodor's ext
 * from vote, and save decides where the result goes. The touched flag keeps the fields and
 * advertise popups from opening twice until onDismiss clears it.
 */
package com.galnodor.activity.vote;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureCallback;
import com.galnodor.activity.popup.AdvertisePopup;
import com.galnodor.activity.popup.DatePickerPopup;
import com.galnodor.activity.popup.VotePopup;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Vote;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.Date;

import org.json.JSONObject;

public class VoteEditActivity extends BaseActivity implements DatePickerPopup.DatePicker, AdvertisePopup.AdvertiseCallback {
	
	public static final int RESULT_GROUP = 1000;
	/**
	 * Request code matched in onActivityResult to pass a picked video and its cover to the open
	 * advertise popup.
	 */
	public static final int RESULT_VIDEO = 1002;
	
	@BindView(R.id.title) EditText title;
	@BindView(R.id.tstart) TextView tstart;
	@BindView(R.id.tend) TextView tend;
	@BindView(R.id.pvote) EditText pvote;
	@BindView(R.id.pdashang) EditText pdashang;
	@BindView(R.id.pcomment) EditText pcomment;
	@BindView(R.id.likes) EditText plike;
	@BindView(R.id.dcount) EditText dcount;
	@BindView(R.id.tcount) EditText tcount;
	@BindView(R.id.showds) TextView showds;
	@BindView(R.id.prefix) EditText prefix;
	@BindView(R.id.agreement) CheckBox agreement;
	@BindView(R.id.stype) TextView stype;
	@BindView(R.id.fields) TextView fields;
	@BindView(R.id.banner) ImageView banner;
	DatePickerPopup pickerPopup;
	VotePopup votePopup;
	AdvertisePopup advPopup;
	/**
	 * The contest record; check rebuilds its ext from vote, and it is what save returns, forwards
	 * or uploads.
	 */
	ClassicXB galnodor;// 期刊
	/**
	 * Working copy of the settings; pickers, dialogs and popup callbacks write into it, and it
	 * reaches galnodor only in check.
	 */
	public Vote vote;
	/**
	 * Replaced on every image pick or by setPictureUtils; onActivityResult forwards codes 100 to
	 * 400 to whichever instance is current.
	 */
	PictureUtils pictureUtils = null;

	/**
	 * True when an existing contest came in through the intent, so save returns it to the caller
	 * instead of creating one.
	 */
	boolean eflag = false;

	/**
	 * Set while the fields or advertise popup is open, so a second tap does nothing until
	 * onDismiss resets it.
	 */
	public boolean touched = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_edit);
		// Binding must come before initUI, because showVote writes into the bound views.
		ButterKnife.bind(this);

		initBase();
		initUI();
		// On Android 11 and later, all-files access is requested when missing. Case
		// REQUEST_PERMISSION in onActivityResult checks the same grant again.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			if(!Environment.isExternalStorageManager()) {
				showFileGrant(this);
			}
		}
	}

	private void initUI() {
		setTitle("创建比赛");
		setMenu("保存", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		this.galnodor = (ClassicXB) getIntent().getSerializableExtra("magazine");
		// No extra means a new contest; otherwise the stored ext JSON is parsed back into a Vote.
		if(this.galnodor == null) {
			this.galnodor = new ClassicXB();
			this.galnodor.setFlag("120");
			vote = new Vote();
			// Name and mobile start as "yes" because saveFields rejects any array where either is
			// false. Without them, initFields in showVote would show a toast and leave the fields
			// label empty.
			vote.setF_name("yes");
			vote.setF_mobile("yes");
			vote.setStype(getIntent().getStringExtra("stype"));
		} else {
			eflag = true;
			vote = new Vote(new JSONObject(galnodor.getExt()));
			// An existing contest has already accepted the agreement, so check will not stop on
			// that box.
			agreement.setChecked(true);
		}

		showVote();
	}

	private void showVote() {
		title.setText(galnodor.getTitle());

		tstart.setText(DateFormatUtils.format(vote.getTstart(), "yyyy-MM-dd HH:mm"));
		tend.setText(DateFormatUtils.format(vote.getTend(), "yyyy-MM-dd HH:mm"));
		pvote.setText(vote.getPvote()+"");
		pdashang.setText(vote.getPdashang()+"");
		pcomment.setText(vote.getPcomment()+"");
		plike.setText(vote.getPlike()+"");
		dcount.setText(vote.getDcount()+"");
		tcount.setText(vote.getTcount()+"");

		showds.setText(vote.getShowds());
		prefix.setText(vote.getPrefix());
		initFields();
		// Only "10" and "20" have labels; any other stype leaves the view's layout text unchanged.
		if("10".equalsIgnoreCase(vote.getStype())) {
			stype.setText("归主办方");
		} else if("20".equalsIgnoreCase(vote.getStype())) {
			stype.setText("归参赛者");
		}
		if(!StringUtils.isEmpty(vote.getBanner())) {
			ImageUtils.displayImage(vote.getBanner(), banner);
		}
	}

	private void initFields() {
		// The array order is fixed: index 0 is name, 1 mobile, 2 sex, and so on up to 8 other.
		// saveFields reads the same indices.
		saveFields(new boolean[] {"yes".equalsIgnoreCase(vote.getF_name()),
				"yes".equalsIgnoreCase(vote.getF_mobile()),
				"yes".equalsIgnoreCase(vote.getF_sex()),
				"yes".equalsIgnoreCase(vote.getF_age()),
				"yes".equalsIgnoreCase(vote.getF_weixin()),
				"yes".equalsIgnoreCase(vote.getF_cid()),
				"yes".equalsIgnoreCase(vote.getF_height()),
				"yes".equalsIgnoreCase(vote.getF_weight()),
				"yes".equalsIgnoreCase(vote.getF_other())});
	}

	/**
	 * 保存期刊
	 */
	private void save() {

		// check has already written the form into galnodor, so each branch below works on
		// up-to-date data.
		if (check()) {
			if(eflag) {
				Intent intent = new Intent();
				// sadmin is handed back unchanged, together with the updated contest.
				intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
				intent.putExtra("magazine", galnodor);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Without a wid the contest has not been stored yet, so the user goes on to
				// ClassicEditActivity to write the promotional text. With a wid it is uploaded
				// directly.
				if(StringUtils.isEmpty(galnodor.getWid())) {
					galnodor.setTitle(title.getEditableText().toString());
					// New contests get a fixed info text before being passed on.
					galnodor.setInfo("享播大赛");
					showConfirm();
				} else {
					saveGalnodor();
				}
			}
		}

	}

	private void showConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(VoteEditActivity.this);
		builder.setIcon(R.mipmap.icon_toushu1);
		builder.setTitle("提示");
		builder.setMessage("请继续编写宣传文案，然后分享该比赛链接，邀请更多朋友参与。");
		// The positive button carries the cancel label and only closes the dialog; alertDialog is
		// the field the create call below assigns.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				// The filled-in contest travels on as the "magazine" extra, and this form finishes
				// so back does not return to it.
				Intent intent = new Intent(VoteEditActivity.this, ClassicEditActivity.class);
				intent.putExtra("magazine", galnodor);
				startActivity(intent);
				finish();
			}
		});
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void saveGalnodor() {
		loadingDialog.show("保存中...");
		// Uploads the whole contest as Gson JSON under its wid. On a code other than
		// Constants.SUCCESS the server message is shown, and the activity stays open either way.
		HttpClient.getInstance().saveClassic(new DefaultObserver<JSONObject>(this) {
			@Override
			public void onNext(JSONObject object) {
				if(object.optInt("code") != Constants.SUCCESS) {
					showToast(object.optString("msg"));
				} else {
					showToast("保存成功");
				}
			}
		}, galnodor.getWid(), new Gson().toJson(galnodor), "");
	}

	/**
	 * 保存前校验
	 * @return
	 */
	private boolean check() {
		if (StringUtils.isEmpty(title.getEditableText().toString())) {
			showToast("请输入大赛名称");
			return false;
		}
		// Each value is written into galnodor or vote as soon as it passes. A later failed check
		// leaves the earlier fields already updated.
		galnodor.setTitle(title.getEditableText().toString());
		if (StringUtils.isEmpty(tstart.getText())) {
			showToast("请输入投票开始日期");
			return false;
		}
		// The dates are taken back from the text the picker wrote, so the "yyyy-MM-dd HH:mm"
		// pattern must match the one used in setDate.
		vote.setTstart(DateFormatUtils.parse(tstart.getText().toString(), "yyyy-MM-dd HH:mm"));
		if (StringUtils.isEmpty(tend.getText())) {
			showToast("请输入投票结束日期");
			return false;
		}
		vote.setTend(DateFormatUtils.parse(tend.getText().toString(), "yyyy-MM-dd HH:mm"));
		if (StringUtils.isEmpty(pvote.getEditableText().toString())) {
			showToast("请输入投票占比权重");
			return false;
		}
		// Text that is not a number goes to the catch block and gets the same range toast as a
		// value out of range.
		try {
			int pv = Integer.parseInt(pvote.getEditableText().toString());
			if(pv < 0 || pv > 100) {
				showToast("投票占比权重范围(0~100)");
				return false;
			}
			vote.setPvote(pv);
		} catch (Exception e) {
			showToast("投票占比权重范围(0~100)");
			return false;
		}
		if (StringUtils.isEmpty(pdashang.getEditableText().toString())) {
			showToast("请输入打赏占比权重");
			return false;
		}
		try {
			int pdd = Integer.parseInt(pdashang.getEditableText().toString());
			// The reward weight is capped at 50, while the other three weights may go up to 100.
			if(pdd < 0 || pdd > 50) {
				showToast("打赏占比权重范围(0~50)");
				return false;
			}
			vote.setPdashang(pdd);
		} catch (Exception e) {
			showToast("打赏占比权重范围(0~50)");
			return false;
		}
		if (StringUtils.isEmpty(pcomment.getEditableText().toString())) {
			showToast("请输入评论占比权重");
			return false;
		}
		try {
			int pcc = Integer.parseInt(pcomment.getEditableText().toString());
			if(pcc < 0 || pcc > 100) {
				showToast("评论占比权重范围(0~100)");
				return false;
			}
			vote.setPcomment(pcc);
		} catch (Exception e) {
			showToast("评论占比权重范围(0~100)");
			return false;
		}
		if (StringUtils.isEmpty(plike.getEditableText().toString())) {
			showToast("请输入点赞占比权重");
			return false;
		}
		try {
			int plv = Integer.parseInt(plike.getEditableText().toString());
			if(plv < 0 || plv > 100) {
				showToast("点赞占比权重范围(0~100)");
				return false;
			}
			vote.setPlike(plv);
		} catch (Exception e) {
			showToast("点赞占比权重范围(0~100)");
			return false;
		}
		// The four weights must add up to exactly 100. For example, vote 60, reward 30, comment 10
		// and like 0 passes, but 60, 30, 10 and 10 gives 110 and is rejected.
		if(vote.getPvote() + vote.getPdashang() + vote.getPcomment() + vote.getPlike() != 100){
			showToast("投票、评论、打赏、点赞权重总和必须为100");
			return false;
		}
		if (StringUtils.isEmpty(dcount.getEditableText().toString())) {
			showToast("请输入每日投票人数上限");
			return false;
		}
		try {
			int dc = Integer.parseInt(dcount.getEditableText().toString());
			// The daily and total vote limits both accept 0 to 99.
			if(dc < 0 || dc > 99) {
				showToast("每日投票人数上限范围(0~99)");
				return false;
			}
			vote.setDcount(dc);
		} catch (Exception e) {
			showToast("每日投票人数上限范围(0~99)");
			return false;
		}
		if (StringUtils.isEmpty(tcount.getEditableText().toString())) {
			showToast("累计投票次数上限");
			return false;
		}
		try {
			int tc = Integer.parseInt(tcount.getEditableText().toString());
			if(tc < 0 || tc > 99) {
				showToast("累计投票次数范围(0~99)");
				return false;
			}
			vote.setTcount(tc);
		} catch (Exception e) {
			showToast("累计投票次数范围(0~99)");
			return false;
		}

		// The agreement is checked last, so when it fails, every value above has already been
		// written into vote and galnodor.
		if(!agreement.isChecked()) {
			showToast("未同意《享播服务协议》");
			return false;
		}
		// The prefix may be empty; it is stored as typed.
		vote.setPrefix(prefix.getEditableText().toString());
		galnodor.setFlag("120");
		// ext is rebuilt from vote here, which is the only place where popup and dialog choices
		// such as banner, ads and fields reach galnodor.
		galnodor.setExt(vote.toMap());
		return true;
	}

	@OnClick({R.id.btn_camera, R.id.tstart, R.id.tstart_set, R.id.showds, R.id.showds_set,
			R.id.tend, R.id.tend_set, R.id.fields, R.id.fields_set, R.id.btn_advertise, R.id.btn_ercode,
			R.id.stype, R.id.stype_set, R.id.btn_voters})
	public void onViewClicked(View view) {
		// Each label and its "_set" twin lead to the same action.
		switch (view.getId()) {
			case R.id.stype:
			case R.id.stype_set:
				selectType();
				break;
			case R.id.fields:
			case R.id.fields_set:
				showFields();
				break;
			case R.id.showds:
			case R.id.showds_set:
				showDs();
				break;
			case R.id.tstart:
			case R.id.tstart_set:
				// The date picker opens on the stored date, or on now if none is set. zoom reopens
				// it with the same scale.
				showDatePick(vote.getTstart(), tstart, Constants.DATE_PICKER_SCALE);
				break;
			case R.id.tend:
			case R.id.tend_set:
				showDatePick(vote.getTend(), tend, Constants.DATE_PICKER_SCALE);
				break;
			case R.id.btn_camera:
				pictureUtils = new PictureUtils(this);
				// The banner is stored as the full image URL from QiniuUtils and shown right away.
				pictureUtils.selectPicture(new PictureCallback(1000, 550) {

					@Override
					public void onSuccess(String path) {
						ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(path), banner);
						vote.setBanner(QiniuUtils.getInstance().getFullImage(path));
					}

					@Override
					public void onFailed(String msg) {
						showToast(msg);
					}
				}, null);
				break;
			case R.id.btn_ercode:
				pictureUtils = new PictureUtils(this);
				pictureUtils.selectPicture(new PictureCallback(720, 960) {

					@Override
					public void onSuccess(String path) {
						// The QR image URL is stored in vote but not displayed on this form.
						vote.setErcode(QiniuUtils.getInstance().getFullImage(path));
					}

					@Override
					public void onFailed(String msg) {
						showToast(msg);
					}
				}, null);
				break;
			case R.id.btn_advertise:
				// The advertise button itself anchors the popup.
				editAdvertise(findViewById(R.id.btn_advertise));
				break;
			case R.id.btn_voters:
				Intent intent = new Intent(this, VoterListActivity.class);
				// The voter list is looked up by the contest's wid.
				intent.putExtra("wid", galnodor.getWid());
				startActivity(intent);
				break;
		}
	}

	private void showFields() {
		// touched stops a second tap from stacking another popup.
		if(touched) return;
		touched = true;
		if (vote == null) {
			vote = new Vote();
		}
		// The popup covers the whole screen, anchored at the top-left through the showds view.
		votePopup = new VotePopup(this);
		votePopup.setWidth(ScreenUtil.getInstance().getWidth());
		votePopup.setHeight(ScreenUtil.getInstance().getHeigth());
		votePopup.setAnimationStyle(R.style.pop_menu_anim_style);
		votePopup.showAtLocation(showds, Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	private void showDs() {
		final String[] items = new String[]{"显示列表", "显示头像"};
		//创建对话框建造器
		AlertDialog.Builder builder = new AlertDialog.Builder(VoteEditActivity.this);
		//设置对话框内容
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						// The label text itself is what gets stored in vote.
						vote.setShowds("显示列表");
						showds.setText("显示列表");
						break;
					case 1:
						vote.setShowds("显示头像");
						showds.setText("显示头像");
						break;
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 选择期刊所属类型，即：归主办方还是参赛者
	 */
	private void selectType() {
		final String[] items = new String[] { "归主办方", "归参赛者" };
		//创建对话框建造器
		AlertDialog.Builder builder = new AlertDialog.Builder(VoteEditActivity.this);
		//设置对话框内容
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						// Index 0 stores "10" and index 1 stores "20", the same codes showVote
						// maps back to labels.
						vote.setStype("10");
						stype.setText("归主办方");
						break;
					case 1:
						vote.setStype("20");
						stype.setText("归参赛者");
						break;
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 显示日期选择器
	 * @param date 默认日期
	 * @param t TextView
	 */
	public void showDatePick(Date date, TextView t, int scale) {
		// With no stored date the picker opens on the current time.
		if (date == null) {
			date = new Date();
		}
		// A new popup is built on each call and kept in pickerPopup so hidePopup can dismiss it.
		pickerPopup = new DatePickerPopup(this, date, t, this, true, scale);
		pickerPopup.setWidth(ScreenUtil.getInstance().getWidth());
		pickerPopup.setHeight(ScreenUtil.getInstance().getHeigth());
		pickerPopup.setAnimationStyle(R.style.pop_menu_anim_style);
		pickerPopup.showAtLocation(t, Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	@Override
	public void hidePopup() {
		if (pickerPopup != null) {
			pickerPopup.dismiss();
		}
	}

	@Override
	public void setDate(Date date, TextView t) {
		// Only the TextView is updated here; vote's date changes when check parses this text.
		t.setText(DateFormatUtils.format(date, "yyyy-MM-dd HH:mm"));
	}

	@Override
	public void zoom(Date date, TextView t, int scale) {
		// Zoom closes the current picker and reopens it on the given date with the new scale.
		hidePopup();
		showDatePick(date,t, scale);
	}

	public void saveFields(boolean[] fs){
		// When name or mobile is unticked, nothing in vote changes and the label keeps its old
		// text.
		if(!fs[0]) {
			DialogUtils.showToast(this, "姓名字段必须勾选");
			return;
		}
		if(!fs[1]) {
			DialogUtils.showToast(this, "手机字段必须勾选");
			return;
		}
		// Builds the label from the ticked fields; for name, mobile and age it becomes
		// "姓名,手机,年龄,", and the trailing comma is trimmed below.
		String fd = "";
		if(fs[0]) {
			vote.setF_name("yes");
			fd += "姓名,";
		} else {
			vote.setF_name("no");
		}
		if(fs[1]) {
			vote.setF_mobile("yes");
			fd += "手机,";
		} else {
			vote.setF_mobile("no");
		}
		if(fs[2]) {
			vote.setF_sex("yes");
			fd += "性别,";
		} else {
			vote.setF_sex("no");
		}
		if(fs[3]) {
			vote.setF_age("yes");
			fd += "年龄,";
		} else {
			vote.setF_age("no");
		}
		if(fs[4]) {
			vote.setF_weixin("yes");
			fd += "微信,";
		} else {
			vote.setF_weixin("no");
		}
		if(fs[5]) {
			vote.setF_cid("yes");
			fd += "证件,";
		} else {
			vote.setF_cid("no");
		}
		if(fs[6]) {
			vote.setF_height("yes");
			fd += "身高,";
		} else {
			vote.setF_height("no");
		}
		if(fs[7]) {
			vote.setF_weight("yes");
			fd += "体重,";
		} else {
			vote.setF_weight("no");
		}
		if(fs[8]) {
			vote.setF_other("yes");
			fd += "补充,";
		} else {
			vote.setF_other("no");
		}
		// At least name is always ticked by this point, so fd always ends with a comma.
		if(fd.endsWith(",")) {
			fd = fd.substring(0, fd.length() - 1);
		}
		fields.setText(fd);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Taking the value mod 65536 keeps only the low 16 bits. This lets request codes that
		// Android routed through a fragment, with its index in the upper bits, match the same
		// cases.
		int requestCodeN = requestCode % 65536;
		switch (requestCodeN) {
			// Image pick and crop results go to the current PictureUtils, if a pick was started.
			case 100:
			case 200:
			case 300:
			case 400:
				if (pictureUtils != null) {
					pictureUtils.onActivityResult(requestCodeN, resultCode, intent);
				}
				break;
			// A result without extras is ignored, and the cover and video go to the open advertise
			// popup.
			case RESULT_VIDEO:// 回调，获取小视频
				if(intent == null || intent.getExtras() == null) {
					return;
				}
				advPopup.setAdvimg(intent.getStringExtra("vcover"), intent.getStringExtra("video"));
				break;
			case RESULT_SELECTXB:
				// A selected path is linked in the open advertise popup; a result without extras
				// is ignored.
				if(intent == null || intent.getExtras() == null) {
					return;
				}
				advPopup.linkXB(intent.getStringExtra("path"));
				break;
			case REQUEST_PERMISSION:
				// The storage grant is checked again; if it is still missing, the screen closes
				// through backClick.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
					if(!Environment.isExternalStorageManager()) {
						showToast("请授予享播文件访问权限后再操作");
						backClick();
					}
				}
				break;
			default:
				// Unmatched codes are passed on in their reduced form.
				super.onActivityResult(requestCodeN, resultCode, intent);
		}
	}

	/**
	 * 广告设置
	 * @param view
	 */
	private void editAdvertise(View view) {
		// Uses the same guard as showFields, so only one of the two popups can be open.
		if(touched) return;
		touched = true;
		// The popup opens with the current ad image and URL; saveAdvertise writes the results
		// back.
		advPopup = new AdvertisePopup(this, this, vote.getAdvimg(), vote.getAdvurl());
		advPopup.setWidth(ScreenUtil.getInstance().getWidth());
		advPopup.setHeight(ScreenUtil.getInstance().getHeigth());
		advPopup.setAnimationStyle(R.style.pop_menu_anim_style);
		advPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	@Override
	public void saveAdvertise(String advimg, String advurl, String advvideo) {
		// These values reach galnodor only through the ext rebuild in the next check.
		vote.setAdvimg(advimg);
		vote.setAdvurl(advurl);
		vote.setAdvvideo(advvideo);
	}

	@Override
	public void setPictureUtils(PictureUtils pictureUtils) {
		// Lets the advertise popup register its own PictureUtils so onActivityResult sends its
		// picks there.
		this.pictureUtils = pictureUtils;
	}

	@Override
	public void onDismiss() {
		// Clears touched so the fields and advertise popups can be opened again.
		touched = false;
	}
}
