/*
 * Builds the views that show comment and reply rows from server JSON. Each nickname is coloured
 * and clickable, and a tap goes through goUserHome, which sends the uid to whichever BaseActivity
 * or BaseFragment supplied the view. generateComment shows a plain comment or a "user 回复 origin："
 * reply. generateReply also appends a delete link for the reply's author or an editor, which only
 * BbsPreviewActivity acts on. getDefaultBg picks a random background file name from a fixed list.
 */
package com.galnodor.utils;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.widget.view.CopyTextView;
import com.widget.view.NoUnderLineSpan;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.bbs.BbsPreviewActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.BaseFragment;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展示评论内容或回复内容
 */
public class CommentUtils {

    /**
     * activity may be an activity or a fragment, and is used only for the click callbacks. json
     * must hold a "user" object: optJSONObject returns null when it is missing, and the nick
     * lookup then throws. "origin" selects the layout, giving "A回复B：text" when present and
     * "A：text" when absent.
     */
    public static View generateComment(final Object activity, JSONObject json) {
        final JSONObject user = json.optJSONObject("user");
        final JSONObject origin = json.optJSONObject("origin");
        // Only doubled "<br>" pairs become CRLF, and because the comment is appended as plain
        // text, not HTML, any single "<br>" is shown literally.
        String comment = json.optString("comment").trim().replaceAll("<br><br>", "\r\n");

        TextView textView = new TextView(XBApplication.getInstance());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ScreenUtil.getInstance().dip2px(10);
        linearParams.leftMargin = ScreenUtil.getInstance().dip2px(5);
        // At most five lines show, and longer comments end in an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(5);
        textView.setLayoutParams(linearParams);
        // The line spacing adds 1.2 px and also scales by 1.2.
        textView.setLineSpacing(1.2f, 1.2f);
        textView.setTextColor(XBApplication.getInstance().getResources().getColor(R.color.text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        if (origin != null) {
            SpannableString ss = new SpannableString(user.optString("nick"));
            // The click span and the colour span cover the same range, so the whole nick is both
            // coloured and tappable.
            ss.setSpan(new NoUnderLineSpan() {
                @Override
                public void onClick(View view) {
                    goUserHome(activity, user);
                }
            }, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.rgb(88, 101, 153)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(ss);

            // "回复" is plain and not clickable. The full-width colon is joined to the second nick,
            // so it falls inside that nick's click range.
            textView.append("回复");
            SpannableString ss1 = new SpannableString(origin.optString("nick") + "：");
            ss1.setSpan(new NoUnderLineSpan() {
                @Override
                public void onClick(View view) {
                    goUserHome(activity, origin);
                }
            }, 0, ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss1.setSpan(new ForegroundColorSpan(Color.rgb(88, 101, 153)), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(ss1);

            textView.append(comment);

            // LinkMovementMethod routes taps on the text to its clickable spans, and the nick
            // click handlers depend on it.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            SpannableString ss = new SpannableString(user.optString("nick") + "：");
            ss.setSpan(new NoUnderLineSpan() {
                @Override
                public void onClick(View view) {
                    goUserHome(activity, user);
                }
            }, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.rgb(88, 101, 153)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(ss);

            textView.append(comment);

            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return textView;
    }

    /**
     * array and position are kept so that a delete tap can pass the exact entry back to
     * BbsPreviewActivity.deleteComment. Unlike generateComment, the reply text is parsed as HTML,
     * and the view is selectable so it can be copied.
     */
    public static View generateReply(final BaseActivity activity, final JSONArray array, final int position, boolean canEdit) {
        final JSONObject json = array.optJSONObject(position);

        final String comment = json.optString("comment").trim();

        CopyTextView reply = new CopyTextView(XBApplication.getInstance());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.bottomMargin = ScreenUtil.getInstance().dip2px(3);
        linearParams.leftMargin = ScreenUtil.getInstance().dip2px(0);
        reply.setTextIsSelectable(true);
        reply.setLayoutParams(linearParams);

        reply.setLineSpacing(1.2f, 1.2f);
        reply.setTextColor(XBApplication.getInstance().getResources().getColor(R.color.text_color));
        reply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // An empty nick is shown as "作者" through getNick.
        SpannableString ss = new SpannableString(getNick(json.optString("nick")) + "：");
        ss.setSpan(new NoUnderLineSpan() {
            @Override
            public void onClick(View view) {
                goUserHome(activity, json);
            }
        }, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.rgb(88, 101, 153)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        reply.append(ss);

        reply.append(Html.fromHtml(comment));

        // The link appears when canEdit is true or the reply's uid matches the logged-in user's
        // uid, ignoring case. getLoginUser must return a user here.
        if (canEdit || json.optString("uid").equalsIgnoreCase(activity.getLoginUser().getUid())) {
            // The string is four characters (space, two characters, space), so the span range 0 to
            // 4 covers all of it, padding included.
            SpannableString ss1 = new SpannableString(" 删除 ");
            ss1.setSpan(new NoUnderLineSpan() {
                @Override
                public void onClick(View view) {
                    // In any other activity the link is still drawn, but a tap does nothing.
                    if (activity instanceof BbsPreviewActivity) {
                        ((BbsPreviewActivity) activity).deleteComment(json, array, position);
                    }
                }
            }, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.weixin)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            reply.append(ss1);
        }

        reply.setMovementMethod(LinkMovementMethod.getInstance());

        return reply;
    }

    private static String getNick(String nick) {
        if (StringUtils.isEmpty(nick))
            return "作者";
        return nick;
    }

    /**
     * The uid is read from the JSON given; an obj that is neither a BaseActivity nor a
     * BaseFragment is ignored.
     */
    private static void goUserHome(Object obj, JSONObject user) {
        if (obj instanceof BaseActivity) {
            ((BaseActivity) obj).gotoUserHome(user.optString("uid"));
        } else if (obj instanceof BaseFragment) {
            ((BaseFragment) obj).goUserHome(user.optString("uid"));
        }
    }

    /**
     * Each call builds a new Random and returns one entry of the comma-split list with equal
     * chance. The entry comes back unchanged, with no path added and no parsing.
     */
    public static String getDefaultBg() {
        String[] arr = "d37e6a5098324e85af97def3033d03ff.jpg,63562a4bed37448fa6d084c219c5128a.jpg,9c8d29307d8e4be09c5d087a87bff7d3.jpg,112d1b8dbcf1455a8f4078f784afb382.jpg,542d2fa62dda4b6a9ef51fe4fa56bc8f.jpg,7d945e8b52b64071942c14ff95a3b365.jpg,9410655b460443ed9d3b490452b1c4f6.jpg,galnodor_classic_bg104.jpg,galnodor_classic_bg105.jpg,galnodor_classic_bg118.jpg,galnodor_classic_bg123.jpg,galnodor_classic_bg127.jpg,galnodor_classic_bg129.jpg,galnodor_classic_bg700.jpg,galnodor_classic_bg701.jpg,galnodor_classic_bg702.jpg,galnodor_classic_bg703.jpg,galnodor_classic_bg704.jpg,galnodor_classic_bg710.jpg,galnodor_classic_bg711.jpg,galnodor_cool_bg108.jpg,galnodor_cool_bg109.jpg,galnodor_cool_bg203.jpg,galnodor_cool_bg204.jpg,galnodor_cool_bg209.jpg,galnodor_cool_bg214.jpg,galnodor_cool_bg219.jpg,galnodor_cool_bg226.jpg,galnodor_cool_bg227.jpg,galnodor_cool_bg230.jpg,galnodor_cool_bg231.jpg,galnodor_cool_bg233.jpg,galnodor_cool_bg234.jpg,galnodor_cool_bg235.jpg,galnodor_cool_bg236.jpg,galnodor_cool_bg237.jpg,galnodor_cool_bg238.jpg,galnodor_cool_bg241.jpg,galnodor_layer201.jpg___06,galnodor_layer204.jpg___06,galnodor_layer207.jpg___06,galnodor_layer209.jpg___06,galnodor_layer201.jpg___01".split(",");
        return arr[new Random().nextInt(arr.length)];
    }
}
