/*
 * Shows one group's home screen: header, up to eight member avatars, a paged list of the group's
 * works, and the prompts for joining it. onCreate takes a Group from the intent, or builds one
 * from the local cache by grpid and refreshes it from the server. Server replies from getGroupInfo
 * and joinGroup are cached under bucket and keyGroup plus grpid and filled into the shared group
 * field. They then post GROUP_UPDATED, and handlerMessage runs checkRole again; checkRole decides
 * whether to show the group, offer joining, or leave. The works list loads one page at a time
 * through loadGalnodor, and loadMore fires when a scroll stops at the last row.
 */
package com.galnodor.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.widget.view.CircularImage;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.chat.GroupChatActivity;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.group.adapter.GroupGalnodorAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.beans.chat.User;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * loadingDialog, alertDialog, player, TIMER_AUDIO and the cache helpers are not declared here, so
 * they come from BaseActivity.
 */
public class GroupCircleActivity extends BaseActivity {

	@BindView(R.id.btn_menu)
	LinearLayout btnMenu;

	@BindView(R.id.layout_group)
	TextView layoutGroup;
	@BindView(R.id.layout_bbs)
	TextView layoutBBS;
	@BindView(R.id.create)
	LinearLayout create;

	@BindView(R.id.menubar)
	RadioGroup menubar;

	@BindView(R.id.btn_radio1)
	RadioButton galnodorRadio;

	@BindView(R.id.circleRecyclerView)
	RecyclerView selfRecyclerView;
	LinearLayoutManager layoutManager;
	/**
	 * The one model every screen action reads; fill() updates it in place after network replies,
	 * and onActivityResult replaces it outright.
	 */
	Group group;

	/**
	 * Handler message code; it shares the switch in handlerMessage with TIMER_AUDIO, so the two
	 * values must differ.
	 */
	final int GROUP_UPDATED = 20004;
	/**
	 * Request code for the settings screen, matched in onActivityResult after the request code is
	 * reduced.
	 */
	final int GROUP_OPTIONS = 20005;

	public String bucket = "group";
	/**
	 * Cache key prefix; grpid "123" is stored as "group_123" in the "group" bucket.
	 */
	public String keyGroup = "group_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.start = System.currentTimeMillis();
		// Three entry paths: a full Group in the intent, a missing or empty grpid, which closes
		// the screen, or a grpid that is loaded from cache and then refreshed.
		if (getIntent().getSerializableExtra("group") != null) {
			this.group = (Group) getIntent().getSerializableExtra("group");
			this.initUI();
			this.checkRole(false);
		} else if (StringUtils.isEmpty(getIntent().getStringExtra("grpid"))) {
			this.showToast("未传递必须参数");
			this.finish();
		} else {
			// checkRole(true) returns at once if the cached copy has no membership record, so no
			// join prompt appears until the refresh posts GROUP_UPDATED and checkRole(false) runs.
			this.group = this.getGroup(getIntent().getStringExtra("grpid"));
			this.initUI();
			this.checkRole(true);
		}
	}

	/**
	 * Returns the cached data right away and starts a refresh whose callback fills the field
	 * group, which onCreate sets to this returned object.
	 */
	private Group getGroup(String grpid) {
		Group g = new Group(grpid);
		JSONObject json = this.getJSONObject(this.bucket, keyGroup + grpid);
		if (json != null) {
			g.fill(json);
		}
		this.getGroupInfo(grpid);
		return g;
	}

	private void getGroupInfo(final String grpid) {
		HttpClient.getInstance().groupInfo(new DefaultObserver<JSONObject>(this) {
			@Override
			public void onNext(JSONObject json) {
				if (!check(json)) {
					return;
				}
				if (json.optInt("code") == Constants.SUCCESS) {
					JSONObject reply = json.optJSONObject("reply");
					// An empty reply leaves both the cache and the group unchanged, so no
					// GROUP_UPDATED is posted.
					if (reply == null || reply.length() <= 0) {
						showToast("群信息更新失败");
						return;
					}
					saveJSONObject(bucket, keyGroup + grpid, reply);
					group.fill(reply);
					// Posting to the handler rather than calling checkRole directly runs the role
					// check through handlerMessage.
					getHandler().sendEmptyMessage(GROUP_UPDATED);
				} else {
					showToast(json.optString("msg"));
				}
			}
		}, grpid);
	}

	private void initUI() {
		// The layout must be set before ButterKnife.bind, or the bound fields stay null.
		this.setContentView(R.layout.activity_group_main);
		ButterKnife.bind(this);
		this.initBase();
		setTitle("享播 - 圈子");

		this.galnodorAdapter = new GroupGalnodorAdapter(R.layout.layout_group_galnodor, new ArrayList<>(), this);
		this.galnodorAdapter.openLoadAnimation();

		this.menubar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				checkedView(id);
			}
		});

		// Opens settings for a result; the reply comes back to onActivityResult under
		// GROUP_OPTIONS.
		this.btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupCircleActivity.this, GroupSettingActivity.class);
				intent.putExtra("group", group);
				startActivityForResult(intent, GROUP_OPTIONS);
			}
		});

		this.layoutManager = new LinearLayoutManager(this);
		this.selfRecyclerView.setLayoutManager(layoutManager);
		this.selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				// Loads the next page only once scrolling has stopped and the last row is visible:
				// with 20 rows, a last visible position of 19 gives 19 + 1 == 20. An empty list
				// never triggers it.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getItemCount() > 0
						&& lastVisibleItem + 1 == layoutManager.getItemCount()) {
					loadMore();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			}
		});
		this.selfRecyclerView.setItemAnimator(new DefaultItemAnimator());

		findViewById(R.id.group_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupCircleActivity.this, GroupRankActivity.class);
				intent.putExtra("group", group);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		findViewById(R.id.btn_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupCircleActivity.this, GroupMemberActivity.class);
				intent.putExtra("group", group);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		this.selfRecyclerView.setAdapter(this.galnodorAdapter);
		// Needs group to be set already; both onCreate paths that reach initUI assign it first.
		this.loadGalnodor();
	}

	/**
	 * Swallows JSON errors, so a failed put leaves options as they were.
	 */
	@Override
	public void optPut(JSONObject options, String key, Object value) {
		try {
			options.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 选择切换视图
	private void checkedView(int id) {
		if (id == R.id.btn_radio1) {
			this.selfRecyclerView.setAdapter(this.galnodorAdapter);
			// Restarts paging from page 1 only when the list is empty, so switching back to the
			// tab keeps rows that are already loaded.
			if (this.galnodorAdapter.getData().size() == 0) {
				this.overGalnodor = false;
				this.pageGalnodor = 1;
				this.loadGalnodor();
			}
		}
	}

	public void goBBS(View view) {
		Intent intent = new Intent(GroupCircleActivity.this, GroupBbsActivity.class);
		intent.putExtra("group", group);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public void groupChat(View view) {
		Intent intent = new Intent(GroupCircleActivity.this, GroupChatActivity.class);
		intent.putExtra("group", group);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	// 作品

	GroupGalnodorAdapter galnodorAdapter = null;
	/**
	 * The last page the server confirmed; loadMore raises it only for the duration of a request.
	 */
	int pageGalnodor = 1;
	/**
	 * Set once a page comes back empty; after that loadMore does nothing until checkedView resets
	 * it.
	 */
	boolean overGalnodor = false;

	private void loadGalnodor() {
		this.loadingDialog.show("加载中...");
		// Captures the page before the call because loadMore restores pageGalnodor as soon as this
		// returns. Example: after page 2, loadMore requests 3 and resets to 2, and a success sets
		// it to 3. On failure it stays at 2, so the next scroll asks for 3 again.
		final int requested = this.pageGalnodor;
		HttpClient.getInstance().groupGalnodor(new DefaultObserver<JSONObject>(this) {
			@Override
			public void onNext(JSONObject json) {
				if (!check(json)) {
					return;
				}
				if (json.optInt("code") == Constants.SUCCESS) {
					// Committed before the empty check, so an empty page 3 still leaves
					// pageGalnodor at 3, with overGalnodor stopping further loads.
					pageGalnodor = requested;
					JSONArray xiangbos = getJSONArray(json.optJSONObject("reply"), "list");
					if (xiangbos == null || xiangbos.length() == 0) {
						overGalnodor = true;
						return;
					}
					// Page 1 replaces the list instead of appending to it.
					if (pageGalnodor == 1) {
						galnodorAdapter.getData().clear();
						galnodorAdapter.notifyDataSetChanged();
					}
					galnodorAdapter.getData().addAll(JsonUtils.array2List(xiangbos));
					galnodorAdapter.notifyDataSetChanged();
				} else {
					showToast(json.optString("msg"));
				}
			}
		}, this.group.getGrpid(), this.pageGalnodor);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any audio still playing when the screen goes away.
		if (this.player != null) {
			this.player.stopMusic(this);
		}
	}

	@Override
	public void handlerMessage(Message msg) {
		switch (msg.what) {
		case TIMER_AUDIO:
			this.updateMusic();
			break;
		// Re-checks membership after getGroupInfo or joinGroup has filled in new group data.
		case GROUP_UPDATED:
			this.checkRole(false);
			break;
		}
	}

	/**
	 * Group status is tested before member status, so a group in status 20 or 30 closes the screen
	 * even for members. When there is no membership record, the join prompt appears whatever the
	 * group status, unless force is set.
	 */
	private void checkRole(boolean force) {
		if (this.group.getMe() == null && force) {
			return;
		}
		if (this.group.getMe() == null) {
			this.joinGroupNotify("现在申请加入么？");
		} else if (this.group.getStatus() == 20) {
			this.showToast("该群违规已被停用");
			this.finish();
		} else if (this.group.getStatus() == 30) {
			this.showToast("该群已被群主解散");
			this.finish();
		} else if (this.group.getMe().getStatus() == 20) {
			this.showGroup();
		} else if (this.group.getMe().getStatus() == 40) {
			this.joinGroupNotify("你已离开本群，要重新申请加入么？");
		} else if (this.group.getMe().getStatus() == 50) {
			this.joinGroupNotify("你已被踢出本群，要重新申请加入么？");
		} else if (this.group.getMe().getStatus() == 30) {
			this.joinGroupNotify("入群审批未通过，还要再申请加入么？");
		} else if (this.group.getMe().getStatus() == 10) {
			this.showToast("当前入群审批等待中");
			this.backClick();
		} else if (this.group.getMe().getStatus() == 60) {
			this.showToast("已被该群拉黑，联系群主解除吧");
			this.backClick();
		} else {
			this.showToast("未知状态错误");
			this.backClick();
		}
	}

	private void showGroup() {
		Group.Member me = this.group.getMe();
		// Group status 40 closes the screen before anything is drawn.
		if (this.group.getStatus() == 40) {
			this.showToast("等待社管审核中...");
			this.finish();
		} else {
			this.showHeader();
			// When agree is 20, only a known member who is not in status 20 and not in status 60
			// is offered joining. Otherwise status 60 closes the screen and any other status
			// except 20 is offered joining. A null member gets no prompt on either path.
			if (group.getAgree() == 20 && (me == null || me.getStatus() != 60)) {
				if (me != null && me.getStatus() != 20) {
					this.showJoin();
				}
			} else if (me != null && me.getStatus() == 60) {
				this.showToast("对不起你已被本群拉黑");
				this.finish();
			} else if (me != null && me.getStatus() != 20) {
				this.showJoin();
			}
			// The notice is considered only when the group has notice text.
			if (!StringUtils.isEmpty(this.group.getNotify())) {
				this.showNotify();
			}
		}
	}

	private void showHeader() {
		if (!StringUtils.isEmpty(this.group.getBgimg())) {
			ImageUtils.displayImage(this.group.getBgimg(), (ImageView) this.findViewById(R.id.banner));
		}
		// The title shows the rank text from getRank: rank 3 gives "Name(第3名)".
		ImageUtils.displayImage(this.group.getLogo(), (RoundImageView) this.findViewById(R.id.logo));
		((TextView) this.findViewById(R.id.name)).setText(this.group.getName() + "(" + this.getRank(this.group.getRank()) + ")");
		((TextView) this.findViewById(R.id.content)).setText("发帖" + this.group.getTopics() + "篇，成员" + this.group.getMembers() + "个，积" + this.group.getScore() + "分");
		// The owner's avatar goes into the first slot first, so with no users it stays there
		// without a click handler; otherwise users[0] replaces it.
		ImageUtils.displayImage(this.group.getOwner().getAvatar(), (CircularImage) this.findViewById(R.id.user1));
		// Fills slots user1 to user8 in list order; users past the eighth are not shown. Each slot
		// opens that user's home page.
		final List users = this.group.getUsers();
		if (users.size() > 0) {
			ImageUtils.displayImage(((User) users.get(0)).getAvatar(), (CircularImage) this.findViewById(R.id.user1));
			this.findViewById(R.id.user1).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoUserHome(((User) users.get(0)).getUid());
				}
			});
		}
		if (users.size() > 1) {
			ImageUtils.displayImage(((User) users.get(1)).getAvatar(), (CircularImage) this.findViewById(R.id.user2));
			this.findViewById(R.id.user2).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoUserHome(((User) users.get(1)).getUid());
				}
			});
		}
		if (users.size() > 2) {
			ImageUtils.displayImage(((User) users.get(2)).getAvatar(), (CircularImage) this.findViewById(R.id.user3));
			this.findViewById(R.id.user3).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoUserHome(((User) users.get(2)).getUid());
				}
			});
		}
		if (users.size() > 3) {
			ImageUtils.displayImage(((User) users.get(3)).getAvatar(), (CircularImage) this.findViewById(R.id.user4));
			this.findViewById(R.id.user4).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoUserHome(((User) users.get(3)).getUid());
				}
			});
		}
		if (users.size() > 4) {
			ImageUtils.displayImage(((User) users.get(4)).getAvatar(), (CircularImage) this.findViewById(R.id.user5));
			this.findViewById(R.id.user5).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoUserHome(((User) users.get(4)).getUid());
				}
			});
		}
		if (users.size() > 5) {
			ImageUtils.displayImage(((User) users.get(5)).getAvatar(), (CircularImage) this.findViewById(R.id.user6));
			this.findViewById(R.id.user6).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoUserHome(((User) users.get(5)).getUid());
				}
			});
		}
		if (users.size() > 6) {
			ImageUtils.displayImage(((User) users.get(6)).getAvatar(), (CircularImage) this.findViewById(R.id.user7));
			this.findViewById(R.id.user7).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoUserHome(((User) users.get(6)).getUid());
				}
			});
		}
		if (users.size() > 7) {
			ImageUtils.displayImage(((User) users.get(7)).getAvatar(), (CircularImage) this.findViewById(R.id.user8));
			this.findViewById(R.id.user8).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoUserHome(((User) users.get(7)).getUid());
				}
			});
		}
	}

	/**
	 * Raises the page only while loadGalnodor builds its request, then restores it; loadGalnodor's
	 * callback commits the new page on success.
	 */
	private void loadMore() {
		if (this.overGalnodor) {
			return;
		}
		pageGalnodor++;
		loadGalnodor();
		pageGalnodor--;
	}

	public void create(View v) {
		// A JSONObject in the app-wide object1 holding a "tuwen" entry counts as an unfinished
		// draft; any other value opens a blank editor.
		if (XBApplication.getInstance().object1 instanceof JSONObject) {
			final JSONObject obj = (JSONObject) XBApplication.getInstance().object1;
			if (obj.optJSONObject("tuwen") != null) {
				final JSONObject draft = obj.optJSONObject("tuwen");
				// Continue passes the draft's wid to the editor; New opens it empty. Dismissing
				// does nothing more.
				DialogUtils.showDialogPrompt(this, R.mipmap.tips, false, "确认", "发现有" + draft.optString("before") + "未完成作品", "继续编辑", "新建享播", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GroupCircleActivity.this, ClassicEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("wid", draft.optString("wid"));
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(GroupCircleActivity.this, ClassicEditActivity.class));
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
			} else {
				startActivity(new Intent(this, ClassicEditActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		} else {
			startActivity(new Intent(this, ClassicEditActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/**
	 * Non-cancelable, so the user must choose Join or Cancel, and Cancel leaves via backClick.
	 */
	private void joinGroupNotify(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.icon_toushu1);
		builder.setTitle("提示");
		// Shows the group's intro above the reason text passed in by checkRole.
		builder.setMessage("[群简介] " + this.group.getInfo() + "\r\n\r\n" + info);
		builder.setPositiveButton("加入", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				joinGroup();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				alertDialog.dismiss();
				backClick();
			}
		});
		// Kept in the inherited alertDialog so the Cancel handler can dismiss this same dialog.
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void showJoin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.icon_toushu1);
		builder.setTitle("提示");
		builder.setMessage(this.group.getName() + " 欢迎你，确定加入吗？");
		builder.setPositiveButton("加入", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				joinGroup();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Cancel here closes the screen with finish rather than backClick.
				finish();
			}
		});
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void joinGroup() {
		this.loadingDialog.show("处理中...");
		HttpClient.getInstance().joinGroup(new DefaultObserver<JSONObject>(this) {
			@Override
			public void onNext(JSONObject json) {
				if (!check(json)) {
					return;
				}
				if (json.optInt("code") == Constants.SUCCESS) {
					JSONObject reply = json.optJSONObject("reply");
					// On success the reply becomes both the cached copy and the group's data, and
					// GROUP_UPDATED then makes checkRole read the new membership.
					saveJSONObject(bucket, keyGroup + group.getGrpid(), reply);
					group.fill(reply);
					getHandler().sendEmptyMessage(GROUP_UPDATED);
				} else {
					// A refused join leaves the screen after showing the server's message.
					showToast(json.optString("msg"));
					backClick();
				}
			}
		}, this.group.getGrpid());
	}

	@Override
	public void onActivityResult(int req, int res, Intent data) {
		// Keeps the low 16 bits, so a code of 85541 (65536 + 20005) still matches GROUP_OPTIONS;
		// the reduced code is what reaches super.
		req = req % 65536;
		switch (req) {
		case GROUP_OPTIONS:
			// Only the presence of data and extras is checked; the result code is not read.
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			// A "quit" action leaves the screen; otherwise the returned group replaces the current
			// one and roles are checked again.
			if ("quit".equalsIgnoreCase(data.getStringExtra("action"))) {
				this.backClick();
			} else {
				this.group = (Group) bundle.getSerializable("group");
				this.checkRole(false);
			}
			break;
		default:
			super.onActivityResult(req, res, data);
		}
	}

	/**
	 * In-memory only, so the three-minute throttle restarts with each new activity instance.
	 */
	private long lastNotify = 0;

	private void showNotify() {
		// 1000 * 60 * 3 = 180000 ms; a call within three minutes of the last shown notice also
		// skips groupSign.
		if (System.currentTimeMillis() - this.lastNotify < 1000 * 60 * 3) {
			return;
		}
		// The key joins grpid with today's date as yyyyMMdd, so the stored count is per group per
		// day.
		String key = this.group.getGrpid() + "_" + DateFormatUtils.format(new Date(), "yyyyMMdd");
		String count = getData("cachedata", "group_daynotify_" + key);
		// The dialog appears only when nothing is stored for today, giving at most one notice per
		// group per day. The first save writes "1", since getInteger of the empty count falls back
		// to 0.
		if (StringUtils.isEmpty(count)) {
			this.lastNotify = System.currentTimeMillis();
			this.saveData("cachedata", "group_daynotify_" + key, "" + (getInteger(count, 0) + 1));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.mipmap.icon_toushu1);
			builder.setTitle("群公告");
			builder.setMessage(this.group.getNotify());
			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					alertDialog.dismiss();
				}
			});
			builder.setNegativeButton("去看看", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					alertDialog.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							alertDialog.dismiss();
							goNotify();
						}
					});
				}
			});
			alertDialog = builder.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		// Runs whenever the throttle lets the call through, whether or not the dialog was shown.
		groupSign();
	}

	private void goNotify() {
		this.loadingDialog.show("请稍候...");
		HttpClient.getInstance().notifyLinker(new DefaultObserver<JSONObject>(this) {
			@Override
			public void onNext(JSONObject json) {
				if (!check(json)) {
					return;
				}
				if (json.optInt("code") != Constants.SUCCESS) {
					showToast(json.optString("msg"));
					return;
				}
				JSONObject linker = json.optJSONObject("reply");
				// With no link target, opens the notice text in NotifyEditActivity in view mode.
				if (linker == null || linker.length() <= 0) {
					Intent intent = new Intent(GroupCircleActivity.this, NotifyEditActivity.class);
					intent.putExtra("action", "view");
					intent.putExtra("content", group.getNotify());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					return;
				}
				// Dispatches on stype: 10 to goChat, 20 to gotoGroup, 30 to preview, 40 to
				// previewReader, 50 to previewAuthor; other values do nothing.
				int type = linker.optInt("stype");
				if (10 == type) {
					goChat(linker.optString("uid"), linker.optString("nick"), linker.optString("avatar"), "");
				} else if (20 == type) {
					gotoGroup(linker.optString("key"));
				} else if (30 == type) {
					preview(linker);
				} else if (40 == type) {
					previewReader(linker.optString("key"));
				} else if (50 == type) {
					previewAuthor(linker.optString("key"), "");
				}
			}
		}, this.group.getGrpid());
	}

	/**
	 * Fires the request and ignores its reply.
	 */
	private void groupSign() {
		HttpClient.getInstance().groupSign(new DefaultObserver<JSONObject>(this) {
			@Override
			public void onNext(JSONObject json) {}
		}, "", this.group.getGrpid(), -1);
	}

	/**
	 * Creation time in milliseconds, set at the start of onCreate.
	 */
	long start = 0;
	/**
	 * Written by both scroll callbacks and read when scrolling stops.
	 */
	int lastVisibleItem = 0;

	/**
	 * Zero or a negative rank gives the "no rank" text; rank 5 gives "第5名".
	 */
	private String getRank(int rank) {
		if (rank <= 0) {
			return "暂无排名";
		}
		return "第" + rank + "名";
	}
}
