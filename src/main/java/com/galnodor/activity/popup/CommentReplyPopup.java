/*
 * Shows a popup for writing or editing a reply to a comment and sends it to the server through
 * HttpClient.commentReply. The item is the comment being answered and is shown above the input;
 * the reply is an existing reply whose text fills the input for editing. Either may be null. After
 * a successful response the result goes to CommentDetailActivity or MineCommentsActivity when the
 * host is one of those, otherwise a toast is shown, and then the popup closes.
 */
package com.galnodor.activity.popup;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.CommentDetailActivity;
import com.galnodor.activity.mine.MineCommentsActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class CommentReplyPopup extends BasePopup {
    BaseActivity activity;
    /**
     * item is the comment being replied to; reply is a reply being edited. Both are used when the
     * request is built.
     */
    JSONObject item, reply;
    EditText editReply = null;
    TextView tashuo = null;

    public CommentReplyPopup(BaseActivity activity, JSONObject item, JSONObject reply) {
        super(activity);
        this.activity = activity;
        this.item = item;
        this.reply = reply;

        // Must run first, because initBase, setMenu and the view setup below all read contentView
        // and the found views.
        inflateView();

        initBase();

        setMenu("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReply();
            }
        });

        if (reply != null) {
            editReply.setText(reply.optString("comment"));
            // Moves the cursor to the end of the prefilled text.
            editReply.setSelection(reply.optString("comment").length());

            setTitle("修改留言");
        } else {
            setTitle("回复留言");
        }

        if (item != null) {
            // Renders as "nick：comment", with only the nick and the full-width colon coloured.
            SpannableString user = new SpannableString(item.optString("nick") + "：");
            user.setSpan(new ForegroundColorSpan(Color.rgb(88, 101, 153)), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tashuo.append(user);
            tashuo.append(item.optString("comment"));
        } else {
            tashuo.setVisibility(View.GONE);
        }
    }

    private void inflateView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_comment_reply, null);
        setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(true);
        findViewById();
    }

    /**
     * Takes no argument, so it is a separate method from BasePopup.findViewById(int) and does not
     * replace it.
     */
    private void findViewById() {
        editReply = contentView.findViewById(R.id.edit_reply);
        tashuo = contentView.findViewById(R.id.tashuo);
    }

    private void saveReply() {
        // This local shadows the reply field; it holds the typed text, which is sent untrimmed as
        // the last argument below.
        String reply = editReply.getEditableText().toString();
        // Text that is empty or only whitespace shows a toast and sends nothing.
        if (StringUtils.isEmpty(reply.trim())) {
            activity.showToast("请输入回复内容后提交");
            return;
        }
        String auid = "";
        String cmtid = "";
        // When an item is given, cmtid is read from its auid key and auid stays empty. When only a
        // reply is given, both are read from the reply. When neither is given, both are sent as
        // empty strings.
        if (item != null) {
            cmtid = item.optString("auid");
        } else if (this.reply != null) {
            cmtid = this.reply.optString("cmtid");
            auid = this.reply.optString("auid");
        }

        HttpClient.getInstance().commentReply(new DefaultObserver<JSONObject>(activity) {
            @Override
            public void onNext(JSONObject jsonObject) {
                // Returns early whenever check rejects the response.
                if (!check(jsonObject)) {
                    return;
                }

                if (jsonObject.optInt("code") == Constants.SUCCESS) {
                    // CommentDetailActivity receives the returned reply plus the original item and
                    // reply; MineCommentsActivity receives only the returned reply.
                    if (CommentReplyPopup.this.activity instanceof CommentDetailActivity) {
                        ((CommentDetailActivity) CommentReplyPopup.this.activity).saveOKay(jsonObject.optJSONObject("reply"), CommentReplyPopup.this.item, CommentReplyPopup.this.reply);
                    } else if (CommentReplyPopup.this.activity instanceof MineCommentsActivity) {
                        ((MineCommentsActivity) CommentReplyPopup.this.activity).saveOKay(jsonObject.optJSONObject("reply"));
                    } else {
                        CommentReplyPopup.this.activity.showToast("回复成功");
                    }

                    CommentReplyPopup.this.dismiss();
                } else {
                    // On failure the popup stays open with the typed text kept, and the server's
                    // msg is shown.
                    CommentReplyPopup.this.activity.showToast(jsonObject.optString("msg"));
                }
            }
        }, auid, cmtid, reply);
    }
}
