/*
 * Renders one user's profile card per JSON item for WenyouCardActivity, inflating
 * layout_wenyou_card and filling a MyViewHolder with a cover image and six stat counters.
 * onBindViewHolder first lets CardAdapter do its own binding, then picks a corner background by
 * position, fills the counters from the item and wires the card's buttons. The two like buttons
 * call back into the activity's likeTA; the others start UserMainActivity or UserFriendsActivity
 * for the item's uid. A tap on the whole card is forwarded to the inherited mClickListener with
 * the adapter position.
 */
package com.galnodor.activity.home.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.other.WenyouCardActivity;
import com.galnodor.activity.mine.UserFriendsActivity;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.ScreenUtil;

import org.json.JSONObject;

public class WenyouAdapter extends CardAdapter<JSONObject> {
	WenyouCardActivity activity;

	public WenyouAdapter(WenyouCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wenyou_card, parent, false);
		return new MyViewHolder(view, mClickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		MyViewHolder myHolder = (MyViewHolder) holder;
		// Only positions 0 and 1 get their own backgrounds, and every later card shares
		// bg_card_corner0. The switch runs on each bind, so a recycled holder gets the background
		// of its new position.
		switch (position) {
		case 0:
			myHolder.part_panel.setBackgroundResource(R.drawable.bg_card_corner2);
			break;
		case 1:
			myHolder.part_panel.setBackgroundResource(R.drawable.bg_card_corner1);
			break;
		default:
			myHolder.part_panel.setBackgroundResource(R.drawable.bg_card_corner0);
			break;
		}

		JSONObject item = getItemData(position);
		// A null item leaves the counters and buttons as the holder last had them.
		if (item != null) {
			ImageUtils.displayImage(item.optString("cover"), myHolder.iv_avatar);
			myHolder.dashang.setText(item.optString("dashang", "0"));
			myHolder.likes.setText(item.optString("likes", "0"));
			// The interaction total is incoming plus outgoing comments: cmtin 3 and cmtout 4 show
			// 7. Missing keys count as 0.
			myHolder.comments.setText("" + (item.optInt("cmtin", 0) + item.optInt("cmtout", 0)));
			myHolder.walls.setText(item.optString("walls", "0"));
			// The shown count is fans + focus - friends, e.g. 10 fans, 6 followed and 4 friends
			// display 12.
			myHolder.friends.setText("" + (item.optInt("fans", 0) + item.optInt("focus", 0) - item.optInt("friends", 0)));
			myHolder.galnodor.setText(item.optString("galnodor", "0"));
			
			setOnClickListener(holder.itemView, item);
		}
	}

	/**
	 * Listeners are reattached on every bind, so each button acts on the uid of the item currently
	 * bound, not of an earlier row in a recycled view.
	 */
	private void setOnClickListener(View view, JSONObject item) {
		view.findViewById(R.id.btn_like1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.likeTA(item.optString("uid"), (TextView) view.findViewById(R.id.likes));
			}
		});
		view.findViewById(R.id.btn_like2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.likeTA(item.optString("uid"), (TextView) view.findViewById(R.id.likes));
			}
		});
		view.findViewById(R.id.btn_galnodor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserMainActivity.class);
				intent.putExtra("taid", item.optString("uid"));
				intent.putExtra("tab", 30);
				activity.startActivity(intent);
			}
		});
		view.findViewById(R.id.btn_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserFriendsActivity.class);
				intent.putExtra("taid", item.optString("uid"));
				activity.startActivity(intent);
			}
		});
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		LinearLayout card_rootView;
		RoundImageView iv_avatar;
		LinearLayout part_panel;
		TextView galnodor; // 相博
		TextView friends; // 好友
		TextView walls; // 相册
		TextView comments; // 互动
		TextView likes; // 点赞
		TextView dashang; // 打赏

		private OnItemClickListener mListener;

		MyViewHolder(View view, OnItemClickListener listener) {
			super(view);
			mListener = listener;
			view.setOnClickListener(this);

			card_rootView = (LinearLayout) view.findViewById(R.id.card_rootView);
			iv_avatar = (RoundImageView) view.findViewById(R.id.iv_avatar);
			part_panel = (LinearLayout) view.findViewById(R.id.part_panel);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_avatar.getLayoutParams();
			// The image height comes from ScreenUtil rather than the layout, so every card's cover
			// has the same screen-derived height.
			params.height = ScreenUtil.getInstance().getCardImageHeigh();
			iv_avatar.setLayoutParams(params);

			galnodor = (TextView) view.findViewById(R.id.galnodor);
			friends = (TextView) view.findViewById(R.id.friends);
			walls = (TextView) view.findViewById(R.id.walls);
			comments = (TextView) view.findViewById(R.id.comments);
			likes = (TextView) view.findViewById(R.id.likes);
			dashang = (TextView) view.findViewById(R.id.dashang);
		}

		@Override
		public void onClick(View view) {
			if (mListener != null) {
				mListener.onItemClick(view, getPosition());
			}
		}
	}
}
