/*
 * Shows the help tutorials in a list that is filled first from a locally cached JSON array and
 * then replaced by the server's list, which can be filtered by a category chosen from a dialog.
 * Users for whom socialAdmin() is true can create, edit, relink or delete entries. The entry being
 * worked on is held in current and edited in HelpPopup. It can be linked to an item picked in
 * SearchXBActivity, which comes back through onActivityResult, and it is sent with saveHelp. The
 * reply list from a save refreshes and re-caches the view in the same way as a load. Other users
 * can only preview an entry or go to goHelp.
 */
package com.galnodor.activity.help;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.help.adapter.HelpAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.popup.HelpPopup;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.beans.SimpleBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity {
	
	/**
	 * Request code for the SearchXBActivity pick; onActivityResult matches on it.
	 */
	final int RESULT_SELECT = 1000;
	@BindView(R.id.recyclerView)
	RecyclerView selfRecyclerView;
	HelpAdapter adapter;

	HelpPopup helpPopup;
	public JSONObject current;

	/**
	 * Cache location: refreshList writes the server list here and getLocalHelp reads it back when
	 * the list is first built.
	 */
	String bucket = "helpdata";
	String key = "helplist";

	/**
	 * initView must run before loadHelpData, because loadHelpData reads adapter.getData() and
	 * would fail on a null adapter.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_list);

		ButterKnife.bind(this);

		initBase();
		initView();
		loadHelpData("");
	}

	private void initView() {

		setTitle("享播学院");
		setMenu("分享教程", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String title = "【安卓版】享播使用指南";
				String imageUrl = "https://resource.sharecast.example/galnodor_default_recitecover01.png";
				String desc = "享播，探索文化之美";
				// The share link is built from the home data's base address, and the share code is
				// the logged-in user's uid.
				String galnodor_base = getHomeData().getConsts().getGalnodor_base();
				String shareUrl = galnodor_base + "galnodor/help.aspx?flag=android";
				String shareCode = getLoginUser().getUid();
				sharePopup = new SharePopup(HelpActivity.this,
						title, imageUrl, desc, shareUrl, shareCode);
				sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
				sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
				sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
				//设置弹出窗体的位置
				sharePopup.showAtLocation(findViewById(R.id.menu_right), Gravity.TOP | Gravity.LEFT, 0, 0);
			}
		});

		findViewById(R.id.menu_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMenu();
			}
		});

		adapter = new HelpAdapter(R.layout.layout_help_item, getLocalHelp(), this);
		adapter.openLoadAnimation();
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this); //添加布局管理器
		selfRecyclerView.setLayoutManager(mLayoutManager);
		selfRecyclerView.setAdapter(adapter);
		selfRecyclerView.setItemAnimator(new DefaultItemAnimator());

	}

	private void showMenu() {
        final String[] items = new String[]{"(00) 显示全部帮助教程",
                "(01) 新手快速入门教程",
                "(02) 图文创作相关问题",
                "(03) 朗诵录音相关问题",
                "(04) 享播视频相关问题",
                "(05) 社群消息相关问题",
                "(06) 我的相关问题解答",
                "(07) 图文插件问题解答",
				"(08) 享播论坛问题解答",
				"(99) 其它更多问题解答"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choice 0 clears the filter with an empty string; any other choice sends the
				// whole label, number prefix included, as the filter.
				if (which == 0) {
					loadHelpData("");
				} else {
					loadHelpData(items[which]);
				}
				dialog.dismiss();
			}
		});
		builder.show();
    }

	/**
	 * The popup edits current, so callers set current before opening it.
	 */
	private void showEdit() {
		helpPopup = new HelpPopup(this);
		helpPopup.setWidth(ScreenUtil.getInstance().getWidth());
		helpPopup.setHeight(ScreenUtil.getInstance().getHeigth());
		helpPopup.setAnimationStyle(R.style.pop_menu_anim_style);
		//设置弹出窗体的位置
		helpPopup.showAtLocation(findViewById(R.id.menu_right), Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	/**
	 * A missing or empty cache gives a new empty ArrayList, so the adapter always starts with a
	 * list it can clear and add to.
	 */
	private List<JSONObject> getLocalHelp() {
		JSONArray jsonArray = getJSONArray(bucket, key);
		List<JSONObject> results = null;
		if (jsonArray == null || jsonArray.length() <= 0) {
			results = new ArrayList<>();
		} else {
			results = JsonUtils.array2List(jsonArray);
		}
		return results;
	}
	
	private void loadHelpData(String filter) {
		// The loading dialog appears only when nothing is shown yet, so a list already filled from
		// the cache refreshes without it.
		if (adapter.getData().size() == 0) loadingDialog.show("加载中...");
		HttpClient.getInstance().helpList(new DefaultObserver<JSONObject>(this) {
          @Override
          public void onNext(JSONObject result) {
              if (check(result)) {
                  int code = result.optInt("code");
                  // A non-success code only shows the server's message and leaves the current list
                  // as it is.
                  if (code != Constants.SUCCESS) {
                      showToast(result.optString("msg"));
                  } else {
                      refreshList(result.optJSONObject("reply").optJSONArray("list"));
                  }
              }
          }
      	}, filter);
	}

	/**
	 * The list is cleared first, so an empty or missing server list leaves the view empty. The
	 * cache is rewritten only for a non-empty list, so the old cached entries reappear on the next
	 * launch.
	 */
	private void refreshList(JSONArray jsonArray) {
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
		if (jsonArray != null && jsonArray.length() > 0) {
			adapter.getData().addAll(JsonUtils.array2List(jsonArray));
			adapter.notifyDataSetChanged();
			//save to local
			saveJSONArray(bucket, key, jsonArray);
		}
	}

	/**
	 * Needs current and helpPopup to be set by clickKefu or clickHelp and showEdit; the chosen wid
	 * and title are written into current and the title is shown in the popup.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RESULT_SELECT:
				if (resultCode == RESULT_OK && data != null) {
					optPut(current, "wid" , data.getStringExtra("wid"));
					optPut(current, "title" , ((SimpleBean) data.getSerializableExtra("item")).getTitle());
					helpPopup.title.setText(current.optString("title"));
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Sends the auid, func, wid and status held in current, plus the constant 10, and refreshes
	 * the list from the reply list.
	 */
	public void saveHelp() {
		loadingDialog.show("保存中...");
		HttpClient.getInstance().helpSave(new DefaultObserver<JSONObject>(this) {
          @Override
          public void onNext(JSONObject result) {
              if (check(result)) {
                  int code = result.optInt("code");
                  if (code != Constants.SUCCESS) {
                      showToast(result.optString("msg"));
                  } else {
                      refreshList(result.optJSONObject("reply").optJSONArray("list"));
                  }
              }
          }
      	}, current.optString("auid"),
				current.optString("func"),
				current.optString("wid"),
				current.optInt("status"),
				10);
	}

	/**
	 * Tags the search screen with its caller's name and waits for a pick under RESULT_SELECT.
	 */
	public void selectXB() {
		Intent intent = new Intent(this, SearchXBActivity.class);
		intent.putExtra("from", "HelpActivity");
		startActivityForResult(intent, RESULT_SELECT);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Admins get a new blank entry whose func is the clicked item and whose status is 10, opened
	 * in the edit popup; other users go to goHelp with that item.
	 */
	public void clickKefu(String item) {
		if (socialAdmin()) {
			current = new JSONObject();
			optPut(current, "func" , item);
			optPut(current, "status" , 10);
			showEdit();
		} else {
			goHelp("HelpActivity", item);
		}
	}

	public void clickHelp(final JSONObject item) {
		if (socialAdmin()) {
			final String[] items = new String[]{"查看教程", "修改编辑", "修改享播", "删除教程"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						preview(item);
					} else if (which == 1) {
						// current is the passed object itself, not a copy, so later optPut calls
						// change this item in place.
						current = item;
						showEdit();
					} else if (which == 2) {
						// Opens the editor for the item's linked wid, together with the sadmin
						// extra.
						Intent intent = new Intent(HelpActivity.this, ClassicEditActivity.class);
						intent.putExtra("wid", item.optString("wid"));
						intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else if (which == 3) {
						// Deletion is a save with status 20, not a separate call; the reply list
						// then replaces what is shown.
						current = item;
						optPut(current, "status" , 20);
						saveHelp();
					}
					dialog.dismiss();
				}
			});
			builder.show();
		} else {
			preview(item);
		}
	}

}
