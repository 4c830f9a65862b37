/*
 * Fills rows for BbsPreviewActivity in one of two modes, chosen by the activity's zsRadio at bind
 * time. When the radio is unchecked, each JSONObject is a comment with a nested user, HTML text,
 * time, likes, replies and edit and delete controls. When it is checked, the item is a tip entry
 * (打赏) with a flat avatar, nick, time and content. Every click is handed back to the activity
 * through gotoUserHome, likeComment, editDialog or deleteComment. Rows bound before the radio
 * changes keep their old mode until they are bound again.
 */
package com.galnodor.activity.bbs.adapter;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.bbs.BbsPreviewActivity;
import com.galnodor.utils.CommentUtils;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class BbsCommentAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
	BbsPreviewActivity activity;

	public BbsCommentAdapter(int layoutResId, List<JSONObject> data, BbsPreviewActivity activity) {
		super(layoutResId, data);
		this.activity = activity;
	}

	@Override
	public void onViewAttachedToWindow(BaseViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		// Only in comment mode, the comment view is switched off and back on each time its row is
		// attached.
		if (!activity.zsRadio.isChecked()) {
			holder.getView(R.id.comment).setEnabled(false);
			holder.getView(R.id.comment).setEnabled(true);
		}
	}

	@Override
	protected void convert(final BaseViewHolder holder, final JSONObject item) {

		if (!activity.zsRadio.isChecked()) {
			holder.getView(R.id.layout_comment).setVisibility(View.VISIBLE);
			holder.getView(R.id.layout_dashang).setVisibility(View.GONE);
			// Rows are recycled, so the row-wide click set in tip mode is removed here; otherwise
			// a comment row could still open a tipper's home page.
			holder.itemView.setOnClickListener(null);
			//投稿评论
			ImageUtils.displayImage(item.optJSONObject("user").optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
			holder.setText(R.id.nick, item.optJSONObject("user").optString("nick"));

			holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.gotoUserHome(item.optJSONObject("user").optString("uid"));
				}
			});

			holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.gotoUserHome(item.optJSONObject("user").optString("uid"));
				}
			});

			// The comment is stored as HTML and shown through Html.fromHtml.
			holder.setText(R.id.comment, Html.fromHtml(item.optString("comment")));
			// The timestamp is parsed with the given pattern and then shown in relative form.
			holder.setText(R.id.create_time, DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(item.optString("create_time"), "yyyy-MM-dd HH:mm:ss")));
			holder.setText(R.id.like, " " + item.optString("likes"));
			holder.getView(R.id.like).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The like view itself is passed along so the activity can update the count
					// shown on it.
					activity.likeComment(item, ((TextView) holder.getView(R.id.like)));
				}
			});

			holder.getView(R.id.reply).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A reply starts from empty text, while an edit is prefilled with formatHtml's
					// plain-text form.
					activity.editDialog("", item, "reply", "回复评论", 15);
				}
			});

			// 修改评论权限
			if (activity.getLoginUser().getUid().equalsIgnoreCase(item.optJSONObject("user").optString("uid")) || activity.getLoginUser().getUid().equalsIgnoreCase(activity.bbs.getUid())) {
				holder.getView(R.id.edit).setVisibility(View.VISIBLE);

				holder.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.editDialog(formatHtml(item.optString("comment")), item, "edit", "修改评论", 15);
					}
				});

			}
			else {
				holder.getView(R.id.edit).setVisibility(View.GONE);
			}

			if (item.has("reply")) {
				LinearLayout replyLayer = (LinearLayout) holder.getView(R.id.layout_reply);
				JSONArray replyArray = item.optJSONArray("reply");
				// A recycled row may still hold replies from an earlier item, so they are removed
				// before adding this item's replies.
				replyLayer.removeAllViews();
				for (int i = 0; i < replyArray.length(); i++) {
					// canModify is the same for every reply of a comment: true for the post owner
					// or the comment's author.
					boolean canModify = activity.getLoginUser().getUid().equalsIgnoreCase(activity.bbs.getUid()) || activity.getLoginUser().getUid().equalsIgnoreCase(item.optJSONObject("user").optString("uid"));
					replyLayer.addView(CommentUtils.generateReply(activity, replyArray, i, canModify));
				}
				replyLayer.setVisibility(View.VISIBLE);
			}
			else {
				holder.getView(R.id.layout_reply).setVisibility(View.GONE);
			}

			if (activity.getLoginUser().getUid().equalsIgnoreCase(activity.bbs.getUid()) || activity.getLoginUser().getUid().equalsIgnoreCase(item.optJSONObject("user").optString("uid"))) {
				holder.getView(R.id.delete).setVisibility(View.VISIBLE);

				holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deleting a top-level comment passes null and -1 to deleteComment.
						activity.deleteComment(item, null, -1);
					}
				});
			}
			else {
				holder.getView(R.id.delete).setVisibility(View.GONE);
			}
		}
		else {
			holder.getView(R.id.layout_comment).setVisibility(View.GONE);
			holder.getView(R.id.layout_dashang).setVisibility(View.VISIBLE);
			//打赏列表
			ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.dashang_avatar));
			holder.setText(R.id.dashang_nick, item.optString("nick"));
			holder.setText(R.id.dashang_create_time, item.optString("create_time"));
			holder.setText(R.id.dashang_content, item.optString("content"));

			// In tip mode the whole row opens the tipper's home page, using the item's own uid
			// rather than a nested user.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.gotoUserHome(item.optString("uid"));
				}
			});
		}
	}

	 /**
	  * Turns comment HTML into plain text but keeps its line breaks. Line endings and <br> or
	  * <br/> become a placeholder, Jsoup's text() strips tags and collapses whitespace, and then
	  * the placeholder becomes \r\n. For example, "a<br/>b\n<b>c</b>" becomes "a\r\nb\r\nc". \r\n
	  * is replaced before \r and \n, so one CRLF gives one break, not two.
	  */
	 public String formatHtml(String s) {
		 // A null or empty input gives an empty string, so the edit dialog opens blank.
		 if (StringUtils.isEmpty(s)) {
		 	return "";
		 }

		 s = s.replaceAll("\r\n", "_return_replace_");
		 s = s.replaceAll("\r", "_return_replace_");
		 s = s.replaceAll("\n", "_return_replace_");
		 s = s.replaceAll("<br>", "_return_replace_");
		 s = s.replaceAll("<br/>", "_return_replace_");
		 Document doc = Jsoup.parse(s);
		 s = doc.text();
		 return s.replaceAll("_return_replace_", "\r\n");
	 }
}
