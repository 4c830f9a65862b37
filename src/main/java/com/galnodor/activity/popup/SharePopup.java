/*
 * Presents share targets for one piece of content and sends it to the one the user picks. The
 * constructor stores title, info and cover, adds a resize query to matching covers, makes sure the
 * path carries a parent parameter, and wires every icon to onClick. Four icons go through
 * ShareManager.shareToSNS with a platform constant and a callback that shows a toast based on the
 * result code; the fifth hands off to the owning activity's own share methods. Every click ends in
 * dismiss, and the dismiss listener clears the activity's touched flag.
 */
package com.galnodor.activity.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galnodor.R;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.ShareManager;
import com.galnodor.activity.mine.ProfileActivity;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

public class SharePopup extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	private String title;
	private String info;
	private String cover;
	private String path = "";
	private View contentView;

	/**
	 * Read only when a target is clicked, so callers may set them after construction; an empty
	 * fkid selects the owner-type branch in share2Galnodor, and the WeChat friend success toast
	 * needs both values to be non-empty.
	 */
	public String fkid = "";
	public String stype = "";

	public SharePopup(Activity owner, String title, String cover, String info, String path, String ownerid) {
		super(owner);
		this.activity = owner;
		this.title = title;
		this.cover = cover;
		this.info = info;

		if ("".indexOf("uid=") != (-1)) {
			this.path = path.replaceAll("uid=", "refuseuid=");
		} else {
			this.path = path;
		}
		// Only covers containing ".galnodor." that have no query string get the resize suffix, so a
		// cover that already has parameters is left as is. A null cover throws here.
		if (cover.indexOf("?") == (-1) && cover.indexOf(".galnodor.") != -1) {
			this.cover = this.cover + "?imageView2/2/w/640";
		}
		// The parent parameter is added once, joined with ? or & depending on whether a query
		// already exists: with ownerid 7, a/b becomes a/b?parent=7 and a/b?x=1 becomes
		// a/b?x=1&parent=7. A path that already holds parent= is kept as it is, and a null path
		// throws here.
		if (this.path.indexOf("parent=") == (-1)) {
			if (this.path.indexOf("?") == (-1))
				this.path = this.path + "?parent=" + ownerid;
			else
				this.path = this.path + "&parent=" + ownerid;
		}
		inflateView();

		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				onDismissed();
			}
		});
	}

	protected void inflateView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_sns_share, null);
		setContentView(contentView);

		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);

		contentView.findViewById(R.id.share2weixin_icon).setOnClickListener(this);
		contentView.findViewById(R.id.share2circle_icon).setOnClickListener(this);
		contentView.findViewById(R.id.share2qq_icon).setOnClickListener(this);
		contentView.findViewById(R.id.share2qzone_icon).setOnClickListener(this);
		contentView.findViewById(R.id.share2xb_icon).setOnClickListener(this);
		contentView.findViewById(R.id.btn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share2weixin_icon:
			share2Weixin();
			break;
		case R.id.share2circle_icon:
			share2Circle();
			break;
		case R.id.share2qq_icon:
			share2QQ();
			break;
		case R.id.share2qzone_icon:
			share2Qzone();
			break;
		case R.id.share2xb_icon:
			share2Galnodor();
			break;
		case R.id.btn_close:
			dismiss();
			break;

		default:
			break;
		}
		// Runs after every branch, including ids not listed, so any click closes the popup and
		// fires onDismissed.
		dismiss();
	}

	/**
	 * The cast sits inside the try, so an owner that is not a BaseActivity is ignored instead of
	 * breaking the dismiss.
	 */
	protected void onDismissed() {
		try {
			((BaseActivity) activity).touched = false;;
		} catch (Exception e) {
		}
		
	}
	
	private String getDescription(String title){
		return title + "，请点开链接查看 ";
	}
	
	private void share2Weixin(){
		ShareManager.getInstance().shareToSNS(activity, title, info, path, cover, 
				new ShareManager.ShareCallback() {
					public void onComplete(SHARE_MEDIA platform, int eCode) {
						// 200 counts as success; here the success toast appears only when fkid and
						// stype are both set, while any other code always shows the failure toast.
						if (eCode == 200) {
							if(!StringUtils.isEmpty(fkid) && !StringUtils.isEmpty(stype)){
								DialogUtils.showShortToast(activity, "微信好友分享成功");
							}
						} else {
							DialogUtils.showShortToast(activity, "微信好友分享失败");
						}
					}
				},SHARE_MEDIA.WEIXIN);
	}
	
	private void share2Circle(){
		ShareManager.getInstance().shareToSNS(activity, title, info, path, cover, 
				new ShareManager.ShareCallback() {
					public void onComplete(SHARE_MEDIA platform, int eCode) {
						if (eCode == 200) {
							DialogUtils.showShortToast(activity, "微信朋友圈分享成功");
						} else {
							DialogUtils.showShortToast(activity, "微信朋友圈分享失败");
						}
					};
				},SHARE_MEDIA.WEIXIN_CIRCLE);
	}
	
	private void share2Galnodor() {
		// With no fkid the outcome depends on the owner type: profile and user pages open the
		// invite share, the help page only shows a toast, and any other activity does nothing.
		if(StringUtils.isEmpty(fkid)){
			if(activity instanceof ProfileActivity ){
				try {
					((BaseActivity)activity).shareUserOrGroup(BaseActivity.RESULT_INVITE);
				} catch (Exception e) {
				}
			}else if(activity instanceof UserMainActivity){
				try {
					((BaseActivity)activity).shareUserOrGroup(BaseActivity.RESULT_INVITE);
				} catch (Exception e) {
				}
				
			}else if(activity instanceof HelpActivity){
				((HelpActivity)activity).showToast("请选择分享到微信或QQ");
			}
			
		}else{
			if (!StringUtils.isEmpty(fkid) && !StringUtils.isEmpty(stype)) {
				// stype is matched ignoring case; these four values use shareUserOnly, any other
				// non-empty stype uses shareUserOrGroup, and an empty stype does nothing.
				if (stype.equalsIgnoreCase("reader") || stype.equalsIgnoreCase("album")
						|| stype.equalsIgnoreCase("author") || stype.equalsIgnoreCase("hesong")) {
					try {
						((BaseActivity)activity).shareUserOnly(BaseActivity.RESULT_INVITE);
					} catch (Exception e) {
					}
					
				} else {
					try {
						((BaseActivity)activity).shareUserOrGroup(BaseActivity.RESULT_INVITE);
					} catch (Exception e) {
					}
					
				}
			}
		}
	}

	private void share2Qzone() {
		ShareManager.getInstance().shareToSNS(activity, title, info, path, cover, 
				new ShareManager.ShareCallback() {
					public void onComplete(SHARE_MEDIA platform, int eCode) {
						if (eCode == 200) {
							DialogUtils.showShortToast(activity, "QQ空间分享成功");
						} else {
							DialogUtils.showShortToast(activity, "QQ空间分享失败");
						}
					}

				},SHARE_MEDIA.QZONE);
	}

	private void share2QQ() {
		ShareManager.getInstance().shareToSNS(activity, title, info, path, cover, 
				new ShareManager.ShareCallback() {
					public void onComplete(SHARE_MEDIA platform, int eCode) {
						if (eCode == 200) {
							DialogUtils.showShortToast(activity, "QQ好友分享成功");
						} else {
							DialogUtils.showShortToast(activity, "QQ好友分享失败");
						}
					}
				},SHARE_MEDIA.QQ);
	}
}
