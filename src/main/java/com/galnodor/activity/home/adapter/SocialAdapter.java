/*
 * Renders a ranked list of communities for MessageFragment, each showing its name, its rank and up
 * to six of its tribes. Each bind first hides all six tribe slots, then reveals one slot per tribe
 * present, so the row follows the size of the tribes array. Taps go back to the fragment: the more
 * view opens GroupTribeActivity for the community, and a tribe slot calls goGroupChat with that
 * tribe's grpid.
 */
package com.galnodor.activity.home.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.MessageFragment;
import com.galnodor.activity.home.other.GroupTribeActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

	/**
	 * Owning fragment, used both as the Context for intents and as the target of group chat taps.
	 */
	MessageFragment fragment;

	public SocialAdapter(int layoutResId, List<JSONObject> data,
			MessageFragment fragment) {
		super(layoutResId, data);
		this.fragment = fragment;
	}

	@Override
	protected void convert(BaseViewHolder holder, final JSONObject item) {

		((TextView) holder.getView(R.id.name)).setText(item.optString("name"));
		((TextView) holder.getView(R.id.rank)).setText("（排名第"
				+ (getData().indexOf(item) + 1) + "）");

		holder.getView(R.id.more).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 进入社群
				Intent i = new Intent(fragment.getActivity(), GroupTribeActivity.class);
				// The community name is passed as the tag extra and its admin value as the admin
				// extra.
				i.putExtra("tag", item.optString("name"));
				i.putExtra("admin", item.optString("admin"));
				fragment.startActivity(i);
				// The slide animation must be set right after startActivity to apply to this
				// transition.
				fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		// All six slots are hidden first because holders are recycled. Without this reset, a row
		// reused from a community with more tribes would keep the extra slots visible with old
		// data.
		holder.getView(R.id.line1).setVisibility(View.GONE);
		holder.getView(R.id.layout_group1).setVisibility(View.GONE);
		holder.getView(R.id.line2).setVisibility(View.GONE);
		holder.getView(R.id.layout_group2).setVisibility(View.GONE);
		holder.getView(R.id.line3).setVisibility(View.GONE);
		holder.getView(R.id.layout_group3).setVisibility(View.GONE);
		holder.getView(R.id.line4).setVisibility(View.GONE);
		holder.getView(R.id.layout_group4).setVisibility(View.GONE);
		holder.getView(R.id.line5).setVisibility(View.GONE);
		holder.getView(R.id.layout_group5).setVisibility(View.GONE);
		holder.getView(R.id.line6).setVisibility(View.GONE);
		holder.getView(R.id.layout_group6).setVisibility(View.GONE);

		// The item must carry a tribes array, since length() is called on it directly. Only the
		// first six entries are shown, and any further tribes are ignored.
		JSONArray tribes = item.optJSONArray("tribes");
		// Each threshold check reveals one slot. With four tribes, the checks for more than 0 to 3
		// pass, slots one to four show, and slots five and six stay hidden from the reset.
		if (tribes.length() > 0) {
			holder.getView(R.id.line1).setVisibility(View.VISIBLE);
			holder.getView(R.id.layout_group1).setVisibility(View.VISIBLE);
			// Declared final so the click listener below can capture this tribe.
			final JSONObject tribe = tribes.optJSONObject(0);
			((TextView) holder.getView(R.id.name1)).setText(tribe
					.optString("name"));
			((TextView) holder.getView(R.id.info1)).setText(tribe
					.optString("info"));
			ImageUtils.displayImage(tribe.optString("logo"),
					(RoundImageView) holder.getView(R.id.logo1));
			// Tapping a slot opens the group chat for that tribe's grpid through the fragment.
			holder.getView(R.id.layout_group1).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							fragment.goGroupChat(tribe.optString("grpid"));
						}
					});
		}
		// Slots two to six repeat the same steps with their own view ids and array index.
		if (tribes.length() > 1) {
			holder.getView(R.id.line2).setVisibility(View.VISIBLE);
			holder.getView(R.id.layout_group2).setVisibility(View.VISIBLE);
			final JSONObject tribe = tribes.optJSONObject(1);
			((TextView) holder.getView(R.id.name2)).setText(tribe
					.optString("name"));
			((TextView) holder.getView(R.id.info2)).setText(tribe
					.optString("info"));
			ImageUtils.displayImage(tribe.optString("logo"),
					(RoundImageView) holder.getView(R.id.logo2));
			holder.getView(R.id.layout_group2).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							fragment.goGroupChat(tribe.optString("grpid"));
						}
					});
		}
		if (tribes.length() > 2) {
			holder.getView(R.id.line3).setVisibility(View.VISIBLE);
			holder.getView(R.id.layout_group3).setVisibility(View.VISIBLE);
			final JSONObject tribe = tribes.optJSONObject(2);
			((TextView) holder.getView(R.id.name3)).setText(tribe
					.optString("name"));
			((TextView) holder.getView(R.id.info3)).setText(tribe
					.optString("info"));
			ImageUtils.displayImage(tribe.optString("logo"),
					(RoundImageView) holder.getView(R.id.logo3));
			holder.getView(R.id.layout_group3).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							fragment.goGroupChat(tribe.optString("grpid"));
						}
					});
		}
		if (tribes.length() > 3) {
			holder.getView(R.id.line4).setVisibility(View.VISIBLE);
			holder.getView(R.id.layout_group4).setVisibility(View.VISIBLE);
			final JSONObject tribe = tribes.optJSONObject(3);
			((TextView) holder.getView(R.id.name4)).setText(tribe
					.optString("name"));
			((TextView) holder.getView(R.id.info4)).setText(tribe
					.optString("info"));
			ImageUtils.displayImage(tribe.optString("logo"),
					(RoundImageView) holder.getView(R.id.logo4));
			holder.getView(R.id.layout_group4).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							fragment.goGroupChat(tribe.optString("grpid"));
						}
					});
		}
		if (tribes.length() > 4) {
			holder.getView(R.id.line5).setVisibility(View.VISIBLE);
			holder.getView(R.id.layout_group5).setVisibility(View.VISIBLE);
			final JSONObject tribe = tribes.optJSONObject(4);
			((TextView) holder.getView(R.id.name5)).setText(tribe
					.optString("name"));
			((TextView) holder.getView(R.id.info5)).setText(tribe
					.optString("info"));
			ImageUtils.displayImage(tribe.optString("logo"),
					(RoundImageView) holder.getView(R.id.logo5));
			holder.getView(R.id.layout_group5).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							fragment.goGroupChat(tribe.optString("grpid"));
						}
					});
		}
		if (tribes.length() > 5) {
			holder.getView(R.id.line6).setVisibility(View.VISIBLE);
			holder.getView(R.id.layout_group6).setVisibility(View.VISIBLE);
			final JSONObject tribe = tribes.optJSONObject(5);
			((TextView) holder.getView(R.id.name6)).setText(tribe
					.optString("name"));
			((TextView) holder.getView(R.id.info6)).setText(tribe
					.optString("info"));
			ImageUtils.displayImage(tribe.optString("logo"),
					(RoundImageView) holder.getView(R.id.logo6));
			holder.getView(R.id.layout_group6).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							fragment.goGroupChat(tribe.optString("grpid"));
						}
					});
		}

	}

}
