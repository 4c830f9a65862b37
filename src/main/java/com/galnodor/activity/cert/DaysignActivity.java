/*
 * Shows a daily poem card inside layoutBody: a background image, a QR code for an invite link
 * built from the logged-in user's id, and an optional text overlay. The share menu captures
 * layoutBody as an image and sends it to WeChat friends or Moments. onCreate binds the views, then
 * showUI wires the menus and draws the card from the background list cached in local data, and
 * checkDaySign sends the day's check-in. The overlay text and its style are edited in other
 * activities, whose results come back through onActivityResult, which updates txt and style and
 * redraws through showContentView.
 */
package com.galnodor.activity.cert;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galnodor.R;
import com.galnodor.activity.browser.ClassicPreview;
import com.galnodor.activity.classic.other.TextEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.ShareManager;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.popup.StylePopup;
import com.galnodor.activity.recite.ReciteClassicActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.ShotCallback;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

//毎日一诗
public class DaysignActivity extends BaseActivity 
{
	/**
	 * layoutBody is the area captured for sharing; bgimg holds the background, ercode the QR code
	 * and content the overlay text.
	 */
	@BindView(R.id.layout_body) RelativeLayout layoutBody;
	@BindView(R.id.bgimg) ImageView bgimg;
	@BindView(R.id.ercode) ImageView ercode;
	
	@BindView(R.id.huantu) TextView huantu;
	@BindView(R.id.peishi) TextView peishi;
	
	@BindView(R.id.content) TextView content;
	
	/**
	 * These request codes must differ from each other and from REQUEST_PERMISSION, or results would
	 * land in the wrong case.
	 */
	final int INSERT_PHOTO = 1300;
	final int TEXT_EDIT = 1301;
	final int RESULT_CLASSIC = 1302;
	/**
	 * Key under "cachedata" that keeps the last edited text, so peiwen can preload it when txt is
	 * empty.
	 */
	final String keypoem = "keypoem0308";
	
	StylePopup stylePopup = null;
	
	/**
	 * Background list: a JSON object whose "fashion" array holds image URLs; it is read from cache
	 * in showUI and replaced by resLoad.
	 */
	JSONObject bgstyle = null;
	String base = null;
	
	/**
	 * When true, the text is shown as-is with no padding lines, matching the empty background
	 * chosen in the text menu.
	 */
	boolean transparent = false;
	String txt = "";
	/**
	 * CSS-like "key:value;" pairs that showContentView parses; only font-size, line-height,
	 * text-align and color are read.
	 */
	String style = "font-size:22px;line-height:1.1em;text-align:center;color:white;";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_sign);
		ButterKnife.bind(this);
		
		// Views must be bound before showUI, which reads the cached background list that showBody
		// then draws from.
		initBase();
		showUI();
		checkDaySign();
		// On Android 11 and above, without all-files access, showFileGrant is called; the
		// REQUEST_PERMISSION case below closes the screen if access is still missing.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
		{
			if(!Environment.isExternalStorageManager())
				showFileGrant(this);	
		}
	}
	
	private void resLoad()
	{
		showToast("图片加载中...");
		HttpClient.getInstance().resLoad
		(
			new DefaultObserver<JSONObject>(this) 
			{
				@Override
				public void onNext(JSONObject jsonObj) 
				{
					if(!check(jsonObj))
						return;
						
					if(!check(jsonObj))
						return;
						
					// On success the reply is cached under the same key showUI reads, so later
					// visits start with a background list and skip this request.
					int code = jsonObj.optInt("code");
					if(code==Constants.SUCCESS)
					{
						bgstyle = jsonObj.optJSONObject("reply");
						base = bgstyle.optString("base");
						saveData
						(
							"bucket_tuwen", 
							ClassicPreview.KEY_BGRES, 
							bgstyle.toString()
						);
						randomPicture();
					}
					else
						showMessage(jsonObj.optString("msg"));
				}
			}
		);
	}
	
	/**
	 * Loads the cached background list, wires the share, image and text menus, and then draws the
	 * body. A cache that fails to parse is ignored and leaves bgstyle as it was.
	 */
	private void showUI()
	{
		try
		{
			bgstyle = new JSONObject(getLocalData("bucket_tuwen", ClassicPreview.KEY_BGRES, "{}"));
			base = bgstyle.optString("base");
		}
		catch(Exception e){}
		
		setTitle("每日一诗");
		setMenu
		(
			"分享",
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The screenshot is taken first; the share choice is offered only once the
					// image file exists.
					ScreenUtil.viewShot
					(
						layoutBody, 
						new ShotCallback()
						{
							@Override
							public void onShotComplete(Bitmap bitmap, String file)
							{
								String[] items = new String[]{"分享好友","分享朋友圈"};
								
								AlertDialog.Builder builder = new AlertDialog.Builder(DaysignActivity.this);
								builder.setItems
								(
									items, 
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// Item 0 shares to WeChat friends and item 1 to
											// Moments; both send the same captured file.
											switch(which)
											{
												case 0:
													ShareManager.getInstance().shareImage
													(
														DaysignActivity.this, 
														new File(file),
														new ShareManager.ShareCallback()
														{
															@Override
															public void onComplete(SHARE_MEDIA media, int result)
															{
																showToast("分享成功");
															}
														},
														SHARE_MEDIA.WEIXIN
													);
													break;
												case 1:
													ShareManager.getInstance().shareImage
													(
														DaysignActivity.this, 
														new File(file),
														new ShareManager.ShareCallback()
														{
															@Override
															public void onComplete(SHARE_MEDIA media, int result)
															{
																showToast("分享成功");
															}
														},
														SHARE_MEDIA.WEIXIN_CIRCLE
													);
													break;
											}
											dialog.dismiss();
										}
									}
								);
								builder.show();
								layoutBody.setVisibility(View.VISIBLE);
							}
						}
					);
				}
			}
		);
		
		huantu.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					huantu();
				}
			}
		);
		
		peishi.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String[] items = new String[]{"修改配文","挑选配文","清空文字","文字样式","添加底色","添加深底","添加浅底","清空底色"};
					
					AlertDialog.Builder builder = new AlertDialog.Builder(DaysignActivity.this);
					builder.setItems
					(
						items, 
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Cases follow the order of items above. Items 4 to 7 change only
								// the overlay background and whether the text is padded.
								switch(which)
								{
									case 0:
										peiwen();
										break;
									case 1:
										// The text picked there comes back as RESULT_CLASSIC and
										// is opened in the editor before it is shown.
										startActivityForResult
										(
											new Intent(DaysignActivity.this,ReciteClassicActivity.class),
											RESULT_CLASSIC
										);
										overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
										break;
									case 2:
										txt = "";
										showContentView();
										break;
									case 3:
										showStylePopup("DaysignActivity",style);
										break;
									case 4:
										transparent = false;
										content.setBackground(getResources().getDrawable(R.drawable.bg_corner_black40));
										showContentView();
										break;
									case 5:
										transparent = false;
										content.setBackground(getResources().getDrawable(R.drawable.bg_corner_black60));
										showContentView();
										break;
									case 6:
										transparent = false;
										content.setBackground(getResources().getDrawable(R.drawable.bg_corner_black20));
										showContentView();
										break;
									case 7:
										transparent = true;
										content.setBackground(getResources().getDrawable(R.drawable.transparent));
										showContentView();
										break;
								}
								dialog.dismiss();
							}
						}
					);
					builder.show();
				}
			}
		);
		
		showBody();
	}
	
	/**
	 * Sends the daily check-in at most once per calendar day, keyed "daysign_" plus the yyyyMMdd
	 * date. The key is stored only when notifications are enabled, so with them disabled the
	 * request repeats on every visit.
	 */
	private void checkDaySign()
	{
		String now = getData
		(
			"cachedata",
			"daysign_"+DateFormatUtils.format(new Date(),"yyyyMMdd")
		);
		
		if(StringUtils.isEmpty(now))
		{
			HttpClient.getInstance().daySign
			(
				new DefaultObserver<JSONObject>(this) 
				{
					@Override
					public void onNext(JSONObject jsonObj) 
					{
						if(!check(jsonObj))
							return;
							
						int code = jsonObj.optInt("code");
						if(code==Constants.SUCCESS)
						{
							if(NotificationManagerCompat.from(DaysignActivity.this).areNotificationsEnabled())//已开通通知权限
							{
								saveData
								(
									"cachedata",
									"daysign_"+DateFormatUtils.format(new Date(),"yyyyMMdd"),
									"yes"
								);
								showToast("签到成功");
							}
						}
						else
							showToast(jsonObj.optString("msg"));
					}
				}
			);
		}
	}
	
	private void showBody()
	{
		// Encodes the invite URL with the user's uid into a 600 by 600 black-on-whitesmoke bitmap.
		Bitmap bitmap = PhoneUtils.createQRCodeBitmap
		(
			getHomeData().consts.galnodor_base+"user/invite.aspx?frmid="+getLoginUser().getUid(),//生成二维码上面的文字 
			600, 
			600, 
			"UTF-8", 
			"H", 
			"1", 
			Color.BLACK,//二维码颜色 
			getResources().getColor(R.color.whitesmoke)//二维码背景颜色 
		);

		ercode.setImageBitmap(bitmap);
		
		// Picks a random "fashion" entry; Random.nextInt(n) gives 0 to n-1, so with 3 URLs any of
		// indexes 0, 1 or 2 can be chosen.
		if(bgstyle!=null&&bgstyle.length()>0)
		{
			try 
			{
				JSONArray jsonArray = bgstyle.getJSONArray("fashion");
				if(jsonArray!=null&&jsonArray.length()>0)
				{
					String url = jsonArray.optString(new Random().nextInt(jsonArray.length()));
					// Drops any query string, so "a.jpg?w=1" loads "a.jpg". Errors here are
					// swallowed silently, whereas randomPicture shows a toast.
					ImageUtils.displayImage(url.indexOf("?")!=-1?url.substring(0, url.indexOf("?")):url,bgimg);
				}
			} 
			catch (Exception e) 
			{}
		}
	}
	
	/**
	 * Hides the keyboard and shows the style popup full-screen, anchored at the top-left of the
	 * peishi view.
	 */
	private void showStylePopup(String from,String style)
	{
		hideInput(this, findViewById(R.id.peishi));
		
		stylePopup = new StylePopup(this,style,from);
		stylePopup.setWidth(ScreenUtil.getInstance().getWidth());
		stylePopup.setHeight(ScreenUtil.getInstance().getHeigth());
		stylePopup.setAnimationStyle(R.style.pop_menu_anim_style);
		stylePopup.showAtLocation(findViewById(R.id.peishi), Gravity.TOP|Gravity.LEFT, 0, 0);
	}
	
	/**
	 * Public entry point that replaces the style string and redraws the overlay; nothing inside
	 * this class calls it.
	 */
	public void save(String style)
	{
		this.style = style;
		showContentView();
	}
	
	/**
	 * Opens the text editor with the current text, or with the last saved text when txt is empty,
	 * together with the current style. The edited result returns as TEXT_EDIT.
	 */
	private void peiwen()
	{
		Bundle bundle = new Bundle();
		if(StringUtils.isEmpty(txt))
			bundle.putString("text",getLocalData("cachedata", keypoem, ""));
		else
			bundle.putString("text",txt);
		bundle.putString("style",style);
		bundle.putString("title","每日一诗");
		bundle.putString("from","DaysignActivity");
		Intent intent = new Intent(this,TextEditActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent,TEXT_EDIT);
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}
	
	private void huantu()
	{
		String[] items = new String[]{"随机换图","相册选图"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems
		(
			items, 
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch(which)
					{
						// A random image needs the background list, so an empty list is fetched
						// from the server first and resLoad then picks the image itself.
						case 0:
							if(bgstyle==null||bgstyle.length()<=0)
								resLoad();
							else
								randomPicture();
							break;
						case 1:
							Intent intent = new Intent(DaysignActivity.this, PictureSelect.class);
							Bundle bundle = new Bundle();
							// The picker is asked for exactly one image.
							bundle.putInt("min_counts", 1);
							bundle.putInt("max_counts", 1);
							intent.putExtras(bundle);
							startActivityForResult(intent, INSERT_PHOTO);
							overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
							break;
					}
					dialog.dismiss();
				}
			}
		);
		builder.show();
	}
	
	private void randomPicture()
	{
		try 
		{
			JSONArray jsonArray = bgstyle.getJSONArray("fashion");
			if(jsonArray!=null&&jsonArray.length()>0)
			{
				String url = jsonArray.optString(new Random().nextInt(jsonArray.length()));
				ImageUtils.displayImage(url.indexOf("?")!=-1?url.substring(0, url.indexOf("?")):url,bgimg);
			}
		}
		catch(Exception e)
		{
			showToast("很抱歉呀，换图失败（"+e.getMessage()+"）");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent)
	{
		// Keeps only the low 16 bits, so a code packed with higher bits still matches: 66836 %
		// 65536 = 1300, which is INSERT_PHOTO.
		switch(requestCode%65536)
		{
			case INSERT_PHOTO:
				if(intent==null||intent.getExtras()==null)
					return;
				// Only the first selected path is shown; an empty list changes nothing.
				ArrayList<String> list = intent.getExtras().getStringArrayList("share_list");
				if(list==null)
					return;
				if(list.size()>0)
					ImageUtils.displayImage(list.get(0),bgimg);
				break;
			case TEXT_EDIT:
				if(intent==null||intent.getExtras()==null)
					return;
				txt = intent.getStringExtra("text");
				style = intent.getStringExtra("style");
				// Saving the text here lets peiwen preload it on a later visit.
				saveData("cachedata",keypoem,txt);
				showContentView();
				break;
			case RESULT_CLASSIC:
				if(intent==null||intent.getExtras()==null)
					return;
				// The chosen text replaces txt and goes straight to the editor, so it is shown
				// only after editing returns as TEXT_EDIT.
				txt = intent.getStringExtra("content");
				peiwen();
				break;
			case REQUEST_PERMISSION:
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
				{
					if(!Environment.isExternalStorageManager())
					{
						showToast("请授予享播文件访问权限后再操作");
						backClick();
					}
				}
				break;
			default:
				// Unhandled codes go to the parent with the same low 16 bits.
				super.onActivityResult(requestCode%65536, resultCode, intent);
		}
	}
	
	/**
	 * Empty text hides the overlay. Otherwise the text is shown and each style pair is applied in
	 * order, so a later duplicate key wins.
	 */
	private void showContentView()
	{
		if(StringUtils.isEmpty(txt))
			content.setVisibility(View.GONE);
		else
		{
			content.setVisibility(View.VISIBLE);
			// Without transparency the text is trimmed and wrapped in blank lines, which pads it
			// top and bottom inside the rounded background.
			if(transparent)
				content.setText(txt);
			else
				content.setText("\r\n"+txt.trim()+"\r\n");
			// Java's split drops trailing empty strings, so the closing ";" of the default style
			// adds no extra element.
			String[] kvs = style.split(";");
			for(int i=0;i<kvs.length;i++)
			{
				String kv = kvs[i];
				if(kv.startsWith("font-size"))
				{
					// For "font-size:22px" this takes the text between ":" and "px", giving "22",
					// which is applied in dip.
					String fontsize = kv.substring(kv.indexOf(":")+1,kv.indexOf("px"));
					content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getInteger(fontsize,22));
				}
				if(kv.startsWith("line-height"))
				{
					String lineheight = kv.substring(kv.indexOf(":")+1,kv.indexOf("em"));
					// For "line-height:1.1em" this yields "1.1", used as the line-spacing
					// multiplier with no extra spacing added.
					content.setLineSpacing(0,getFloat(lineheight,2f));
				}
				if(kv.startsWith("text-align"))
				{
					// Any value other than left or right, including one with spaces around it,
					// centers the text.
					String algin = kv.substring(kv.indexOf(":")+1);
					if("left".equalsIgnoreCase(algin))
						content.setGravity(Gravity.LEFT);
					else
					{
						if("right".equalsIgnoreCase(algin))
							content.setGravity(Gravity.RIGHT);
						else
							content.setGravity(Gravity.CENTER);
					}
				}
				if(kv.startsWith("color"))
				{
					String color = kv.substring(kv.indexOf(":")+1);
					if("black".equalsIgnoreCase(color))
						content.setTextColor(getResources().getColor(R.color.black));
					else
					{
						if("white".equalsIgnoreCase(color))
							content.setTextColor(getResources().getColor(R.color.white));
						else
						{
							if("yellow".equalsIgnoreCase(color))
								content.setTextColor(getResources().getColor(R.color.yellow));
							else
							{
								if("orange".equalsIgnoreCase(color))
									content.setTextColor(getResources().getColor(R.color.orange));
								else
								{
									if("red".equalsIgnoreCase(color))
										content.setTextColor(getResources().getColor(R.color.red));
									else
									{
										if("green".equalsIgnoreCase(color))
											content.setTextColor(getResources().getColor(R.color.green));
										else
										{
											if("pink".equalsIgnoreCase(color))
												content.setTextColor(getResources().getColor(R.color.pink));
											else
											{
												if("blue".equalsIgnoreCase(color))
													content.setTextColor(getResources().getColor(R.color.blue));
												else
													content.setTextColor(Color.parseColor(color));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
