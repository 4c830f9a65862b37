/*
 * Binds tip records in a party chat, one JSONObject per row. Each row shows the giver's avatar,
 * nick and time, followed by a sentence naming the recipient and the amount tipped. The giver's
 * avatar and nick open the giver's home page by uid. The sentence, and the recipient name inside
 * it, open the recipient's home page by ruid.
 */
package com.galnodor.activity.chat.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.NoUnderLineSpan;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.chat.MessageChatActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class PartyDashangAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {


	public PartyDashangAdapter(int layoutResId, List<JSONObject> data, MessageChatActivity activity) {
		super(layoutResId, data);
		this.activity=activity;
	}
	MessageChatActivity activity;
	@Override
	protected void convert(BaseViewHolder helper, final JSONObject item) {

		ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) helper.getView(R.id.avatar));
		helper.setText(R.id.nick,item.optString("nick"));
		helper.setText(R.id.create_time, item.optString("create_time"));
		helper.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.gotoUserHome(item.optString("uid"));
			}
		});
		helper.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.gotoUserHome(item.optString("uid"));
			}
		});
		TextView content=helper.getView(R.id.content);
		// Clears the text first because the holder's view may be reused, and the appends below
		// would otherwise add to the previous row's sentence.
		content.setText("");
		content.append("给 ");
		SpannableString rnickSpan=new SpannableString(item.optString("rnick"));
		// The span covers the whole recipient nick and sends its click to the recipient's home
		// page.
		rnickSpan.setSpan(new NoUnderLineSpan(){
			@Override
			public void onClick(View widget) {
				activity.gotoUserHome(item.optString("ruid"));
			}
		}, 0, rnickSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		rnickSpan.setSpan(new ForegroundColorSpan(Color.rgb(88,101,153)),0,rnickSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		content.append(rnickSpan);
		// The amount comes from activity.getMoney on the integer amt, followed by the yuan suffix.
		content.append(" 打赏了"+activity.getMoney(item.optInt("amt"))+"元");
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.gotoUserHome(item.optString("ruid"));
			}
		});
	}
	
}
