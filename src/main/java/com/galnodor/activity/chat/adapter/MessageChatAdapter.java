/*
 * Binds chat messages, each held as a JSONObject row, into a two-sided chat layout, and wires
 * their taps and long-presses back to the owning chat screen. For each row, initView caches the
 * row's views into an ItemView and hides every content view through setGone. Then switchIn or
 * switchOut reveals the one view that matches the message's ctype; for link cards, showLink fills
 * it according to the content's stype. Long-presses go through popupMenu to adminMenu or
 * commonMenu, which build a dialog whose choices copy the text or call back into the activity.
 * Every handler reads the shared activity field, so it must be set before any row is bound;
 * showTime and getTime format the date separator and the audio length.
 */
package com.galnodor.activity.chat.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.chat.MessageChatActivity;
import com.galnodor.activity.chat.PartyChatActivity;
import com.galnodor.activity.hesong.HesongMainActivity;
import com.galnodor.activity.recite.adpater.VoicePlayClickListener;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ChatUtils;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Declared abstract, so a subclass supplies the row layout id and drives binding. It calls
 * initView first and then switchIn or switchOut, because the switch methods only turn views on and
 * rely on initView having hidden the rest.
 */
public abstract class MessageChatAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Owning chat screen. Every listener, menu and helper in this class dereferences it, so a
     * subclass must assign it before the first row is bound. When it is a PartyChatActivity,
     * popupMenu switches to the group rules.
     */
    MessageChatActivity activity;
    LayoutInflater mInflater = null;

    /**
     * Passes the row layout and the backing list straight to BaseQuickAdapter. That list is what
     * getData and getItem later read in getPosition and showTime.
     */
    public MessageChatAdapter(int layoutResId, List<JSONObject> data) {
        super(layoutResId, data);
    }

    /**
     * Looks up each row view on every bind and stores it in itemView, then hides all content views
     * so a reused holder starts blank before switchIn or switchOut reveals one. It also installs
     * the avatar handlers. Their closures capture this row's chat, so they are replaced on each
     * bind rather than keeping an earlier message.
     */
    protected void initView(ItemView itemView, BaseViewHolder helper, final JSONObject chat) {
        itemView.date = helper.getView(R.id.im_chat_date);
        itemView.in = helper.getView(R.id.im_chat_in);
        itemView.avatar_in = helper.getView(R.id.im_chat_avatar_in);
        itemView.im_msg_bg_in = helper.getView(R.id.im_msg_bg_in);
        itemView.nick_in = helper.getView(R.id.nick_in);
        itemView.role = helper.getView(R.id.role);
        itemView.msg_in = helper.getView(R.id.im_chat_msg_in);
        itemView.pic_in = helper.getView(R.id.im_chat_pic_in);
        itemView.audio_in = helper.getView(R.id.layout_audio_in);
        itemView.video_in = helper.getView(R.id.layout_video_in);
        itemView.link_in = helper.getView(R.id.layout_link_in);
        itemView.hongbao_in = helper.getView(R.id.layout_hongbao_in);
        itemView.video_cover_in = helper.getView(R.id.video_cover_in);

        itemView.out = helper.getView(R.id.im_chat_out);
        itemView.avatar_out = helper.getView(R.id.im_chat_avatar_out);
        itemView.im_msg_bg_out = helper.getView(R.id.im_msg_bg_out);
        itemView.msg_out = helper.getView(R.id.im_chat_msg_out);
        itemView.pic_out = helper.getView(R.id.im_chat_pic_out);
        itemView.audio_out = helper.getView(R.id.layout_audio_out);
        itemView.video_out = helper.getView(R.id.layout_video_out);
        itemView.link_out = helper.getView(R.id.layout_link_out);
        itemView.hongbao_out = helper.getView(R.id.layout_hongbao_out);
        itemView.video_cover_out = helper.getView(R.id.video_cover_out);
        // Must stay after the lookups above, because setGone reads these fields. Without this
        // reset, a reused row would keep a view shown for an earlier message type alongside the
        // new one.
        setGone(itemView);

        itemView.avatar_in.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The screen-level ctype is a string, unlike the integer ctype inside each
                // message. For "10" the avatar opens the other party held in talker_ta; otherwise
                // it opens the uid from this message's from object.
                if (activity.ctype.equalsIgnoreCase("10")) {
                    activity.gotoUserHome(activity.talker_ta.getUid());
                } else {
                    activity.gotoUserHome(chat.optJSONObject("from").optString("uid"));
                }
            }
        });

        itemView.avatar_in.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only when the screen ctype is "20" does a long-press append an @-mention and
                // consume the press. For example, with "hi" typed and a sender nick of "abc", the
                // text becomes "hi@abc " and the next line moves the cursor to its end. In every
                // other case it returns false, so the press is left unhandled.
                if ("20".equals(activity.ctype)) {
                    activity.mSendTxtEdt.setText(activity.mSendTxtEdt.getEditableText().toString() + "@" + chat.optJSONObject("from").optString("nick") + " ");
                    activity.mSendTxtEdt.setSelection(activity.mSendTxtEdt.getEditableText().toString().length());
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Reveals and fills the incoming view for the message's integer ctype. A ctype not listed
     * here, including a missing one that optInt reads as 0, leaves every content view hidden by
     * setGone. Each case also attaches setOnLongClick so the menu can open from the view it just
     * showed.
     */
    protected void switchIn(ItemView itemView, final JSONObject chat, final BaseViewHolder helper) {
        switch (chat.optInt("ctype")) {
            case 10:
                itemView.im_msg_bg_in.setVisibility(View.VISIBLE);
                itemView.msg_in.setVisibility(View.VISIBLE);
                ChatUtils.displayContent(itemView.msg_in, chat.optString("content"), activity);
                // A case-insensitive match on one fixed text turns the bubble into a dark blue
                // tappable item that calls activity.versionUpdate.
                if (chat.optString("content").equalsIgnoreCase("更新享播")) {
                    itemView.msg_in.setTextColor(activity.getResources().getColor(R.color.dark_blue));
                    itemView.msg_in.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.versionUpdate();
                        }
                    });
                } else {
                    // Resets the colour and clears the click listener, because this same TextView
                    // may have shown the update text in an earlier bind and would otherwise stay
                    // blue and tappable.
                    itemView.msg_in.setTextColor(activity.getResources().getColor(R.color.text_color));
                    itemView.msg_in.setOnClickListener(null);
                }
                setOnLongClick(itemView.msg_in, chat);
                break;
            case 20:
                itemView.im_msg_bg_in.setVisibility(View.VISIBLE);
                itemView.audio_in.setVisibility(View.VISIBLE);
                TextView time_in = (TextView) helper.getView(R.id.time_in);
                // Here content is an object; its time field is formatted by getTime, so 75 is
                // shown as 1'15''.
                time_in.setText(getTime(chat.optJSONObject("content").optInt("time")));
                // Both the outer audio layout and the inner audio view get a listener aimed at the
                // inner view, so a tap on either starts the same clip for this chat.
                itemView.audio_in.setOnClickListener(new VoicePlayClickListener(helper.getView(R.id.im_chat_audio_in), activity, chat));
                helper.getView(R.id.im_chat_audio_in).setOnClickListener(new VoicePlayClickListener(helper.getView(R.id.im_chat_audio_in), activity, chat));
                setOnLongClick(itemView.audio_in, chat);
                break;
            case 30:
                itemView.pic_in.setVisibility(View.VISIBLE);
                // For pictures, content is the image address string itself; the same string is
                // handed to previewPhoto on tap.
                ImageUtils.showImage(chat.optString("content"), itemView.pic_in);
                itemView.pic_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.previewPhoto(chat.optString("content"), itemView.pic_in);
                    }
                });
                setOnLongClick(itemView.pic_in, chat);
                break;
            case 40:
                itemView.hongbao_in.setVisibility(View.VISIBLE);
                // true selects the incoming title view inside the hongbao layout that was just
                // made visible.
                showHongbao(helper, chat, true);
                itemView.hongbao_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.openHongbao(chat);
                    }
                });
                setOnLongClick(itemView.hongbao_in, chat);
                break;
            case 50:
                itemView.link_in.setVisibility(View.VISIBLE);
                // showLink fills the card and chooses its click target from content.stype.
                showLink(helper, itemView, chat, true);
                setOnLongClick(itemView.link_in, chat);
                break;
            case 60:
                itemView.video_in.setVisibility(View.VISIBLE);
                // Video content is an object: the cover is drawn during binding, while url is read
                // only when the item is tapped.
                ImageUtils.showImage(chat.optJSONObject("content").optString("cover"), itemView.video_cover_in);
                itemView.video_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.playVideo(chat.optJSONObject("content").optString("url"));
                    }
                });
                setOnLongClick(itemView.video_in, chat);
                break;
        }
    }

    /**
     * Every message view, in both directions, routes its long-press to popupMenu for the same
     * chat. Returning true consumes the press, so no click fires when the finger lifts.
     */
    private void setOnLongClick(View item, final JSONObject chat) {
        item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupMenu(chat);
                return true;
            }
        });
    }

    /**
     * Writes content.info into the incoming or outgoing title view. The in flag picks which one,
     * matching the layout that switchIn or switchOut made visible.
     */
    private void showHongbao(BaseViewHolder helper, JSONObject chat, boolean in) {
        if (in) {
            TextView title1 = (TextView) helper.getView(R.id.hongbao_title1_in);
            title1.setText(chat.optJSONObject("content").optString("info"));
        } else {
            TextView title1 = (TextView) helper.getView(R.id.hongbao_title1_out);
            title1.setText(chat.optJSONObject("content").optString("info"));
        }
    }

    /**
     * Outgoing counterpart of switchIn, with the same ctype cases and the out view ids. Outgoing
     * text gets no colour or click handling, so msg_out never becomes tappable. The voice
     * listeners target the out audio view.
     */
    protected void switchOut(ItemView itemView, final JSONObject chat, BaseViewHolder helper) {
        switch (chat.optInt("ctype")) {
            case 10:
                itemView.im_msg_bg_out.setVisibility(View.VISIBLE);
                itemView.msg_out.setVisibility(View.VISIBLE);
                ChatUtils.displayContent(itemView.msg_out, chat.optString("content"), activity);
                setOnLongClick(itemView.msg_out, chat);
                break;
            case 20:
                itemView.im_msg_bg_out.setVisibility(View.VISIBLE);
                itemView.audio_out.setVisibility(View.VISIBLE);
                TextView time_out = (TextView) helper.getView(R.id.time_out);
                time_out.setText(getTime(chat.optJSONObject("content").optInt("time")));
                itemView.audio_out.setOnClickListener(new VoicePlayClickListener(helper.getView(R.id.im_chat_audio_out), activity, chat));
                helper.getView(R.id.im_chat_audio_out).setOnClickListener(new VoicePlayClickListener(helper.getView(R.id.im_chat_audio_out), activity, chat));
                setOnLongClick(itemView.audio_out, chat);
                break;
            case 30:
                itemView.pic_out.setVisibility(View.VISIBLE);
                ImageUtils.showImage(chat.optString("content"), itemView.pic_out);
                itemView.pic_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.previewPhoto(chat.optString("content"), itemView.pic_out);
                    }
                });
                setOnLongClick(itemView.pic_out, chat);
                break;
            case 40:
                itemView.hongbao_out.setVisibility(View.VISIBLE);
                showHongbao(helper, chat, false);
                itemView.hongbao_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.openHongbao(chat);
                    }
                });
                setOnLongClick(itemView.hongbao_out, chat);
                break;
            case 50:
                itemView.link_out.setVisibility(View.VISIBLE);
                showLink(helper, itemView, chat, false);
                setOnLongClick(itemView.link_out, chat);
                break;
            case 60:
                itemView.video_out.setVisibility(View.VISIBLE);
                ImageUtils.showImage(chat.optJSONObject("content").optString("cover"), itemView.video_cover_out);
                itemView.video_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.playVideo(chat.optJSONObject("content").optString("url"));
                    }
                });
                setOnLongClick(itemView.video_out, chat);
                break;
        }
    }

    /**
     * Fills the link card from the content object according to its stype. Each case writes a cover
     * image, two title lines, a type label and a click handler, repeated for the in and out view
     * ids. An stype not listed writes nothing and sets no listener.
     */
    private void showLink(BaseViewHolder helper, ItemView chatItem, JSONObject chat, boolean in) {
        final JSONObject data = chat.optJSONObject("content");
        switch (data.optInt("stype")) {
            // stype 10 shows avatar, nick and uid; a tap shows the loading dialog and opens that
            // uid's home.
            case 10:
                if (in) {
                    ImageUtils.showImage(data.optString("avatar"), (RoundImageView) helper.getView(R.id.link_cover_in));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_in);
                    title1.setText(data.optString("nick"));
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_in);
                    title2.setText("享播号 " + data.optString("uid"));
                    TextView type = (TextView) helper.getView(R.id.link_type_in);
                    type.setText("个人名片");
                    chatItem.link_in.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show("请稍候...");
                            activity.gotoUserHome(data.optString("uid"));
                        }
                    });
                } else {
                    ImageUtils.showImage(data.optString("avatar"), (RoundImageView) helper.getView(R.id.link_cover_out));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_out);
                    title1.setText(data.optString("nick"));
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_out);
                    title2.setText("享播号 " + data.optString("uid"));
                    TextView type = (TextView) helper.getView(R.id.link_type_out);
                    type.setText("个人名片");
                    chatItem.link_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show("请稍候...");
                            activity.gotoUserHome(data.optString("uid"));
                        }
                    });
                }
                break;
            // stype 20 shows logo and name; a tap shows the loading dialog and opens the group by
            // grpid.
            case 20:
                if (in) {
                    ImageUtils.showImage(data.optString("logo"), (RoundImageView) helper.getView(R.id.link_cover_in));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_in);
                    title1.setText(data.optString("name"));
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_in);
                    // members and xiangbos are read as strings and joined into one line; members
                    // 12 with xiangbos 3 gives 成员 12人，精选 3篇.
                    title2.setText("成员 " + data.optString("members") + "人，精选 " + data.optString("xiangbos") + "篇");
                    TextView type = (TextView) helper.getView(R.id.link_type_in);
                    type.setText("社群名片");
                    chatItem.link_in.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show("请稍候...");
                            activity.gotoGroup(data.optString("grpid"));
                        }
                    });
                } else {
                    ImageUtils.showImage(data.optString("logo"), (RoundImageView) helper.getView(R.id.link_cover_out));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_out);
                    title1.setText(data.optString("name"));
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_out);
                    title2.setText("成员 " + data.optString("members") + "人，精选 " + data.optString("xiangbos") + "篇");
                    TextView type = (TextView) helper.getView(R.id.link_type_out);
                    type.setText("社群名片");
                    chatItem.link_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show("请稍候...");
                            activity.gotoGroup(data.optString("grpid"));
                        }
                    });
                }
                break;
            // stype 30: the title may carry HTML markup, so Jsoup.parse(...).text() keeps only its
            // visible text.
            case 30:
                if (in) {
                    ImageUtils.showImage(data.optString("cover"), (RoundImageView) helper.getView(R.id.link_cover_in));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_in);
                    title1.setText(Jsoup.parse(data.optString("title")).text());
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_in);
                    title2.setText(data.optString("nick"));
                    if (data.optString("wid").equalsIgnoreCase(data.optString("path"))) {//合诵录音
                        TextView type = (TextView) helper.getView(R.id.link_type_in);
                        type.setText("合诵");
                    } else {//其它录音
                        TextView type = (TextView) helper.getView(R.id.link_type_in);
                        type.setText("享播作品");
                    }
                    chatItem.link_in.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Repeats the wid-equals-path test used for the label, evaluated at
                            // tap time. Matching items go through goHesong's network call without
                            // the loading dialog. Others show the dialog and pass the whole
                            // content object to activity.preview.
                            if (data.optString("wid").equalsIgnoreCase(data.optString("path"))) {
                                goHesong(data);
                            } else {
                                activity.loadingDialog.show("请稍候...");
                                activity.preview(data);
                            }
                        }
                    });
                } else {
                    ImageUtils.showImage(data.optString("cover"), (RoundImageView) helper.getView(R.id.link_cover_out));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_out);
                    title1.setText(Jsoup.parse(data.optString("title")).text());
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_out);
                    title2.setText(data.optString("nick"));
                    if (data.optString("wid").equalsIgnoreCase(data.optString("path"))) {//合诵录音
                        TextView type = (TextView) helper.getView(R.id.link_type_out);
                        type.setText("合诵");
                    } else {//其它录音
                        TextView type = (TextView) helper.getView(R.id.link_type_out);
                        type.setText("享播作品");
                    }
                    chatItem.link_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.optString("wid").equalsIgnoreCase(data.optString("path"))) {
                                goHesong(data);
                            } else {
                                activity.loadingDialog.show("请稍候...");
                                activity.preview(data);
                            }
                        }
                    });
                }
                break;
            // stype 40: a tap passes auid to previewReader.
            case 40:
                if (in) {
                    ImageUtils.showImage(data.optString("avatar"), (RoundImageView) helper.getView(R.id.link_cover_in));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_in);
                    title1.setText(data.optString("nick"));
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_in);
                    title2.setText(data.optString("info"));
                    TextView type = (TextView) helper.getView(R.id.link_type_in);
                    type.setText("朗读者");
                    chatItem.link_in.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show("请稍候...");
                            activity.previewReader(data.optString("auid"));
                        }
                    });
                } else {
                    ImageUtils.showImage(data.optString("avatar"), (RoundImageView) helper.getView(R.id.link_cover_out));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_out);
                    title1.setText(data.optString("nick"));
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_out);
                    title2.setText(data.optString("info"));
                    TextView type = (TextView) helper.getView(R.id.link_type_out);
                    type.setText("朗读者");
                    chatItem.link_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show("请稍候...");
                            activity.previewReader(data.optString("auid"));
                        }
                    });
                }
                break;
            // stype 50 adds a fixed suffix to nick; a tap calls previewAuthor with auid and an
            // empty second argument.
            case 50:
                if (in) {
                    ImageUtils.showImage(data.optString("avatar"), (RoundImageView) helper.getView(R.id.link_cover_in));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_in);
                    title1.setText(data.optString("nick") + "的原创专栏");
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_in);
                    title2.setText(data.optString("info"));
                    TextView type = (TextView) helper.getView(R.id.link_type_in);
                    type.setText("原创");
                    chatItem.link_in.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show("请稍候...");
                            activity.previewAuthor(data.optString("auid"), "");
                        }
                    });
                } else {
                    ImageUtils.showImage(data.optString("avatar"), (RoundImageView) helper.getView(R.id.link_cover_out));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_out);
                    title1.setText(data.optString("nick") + "的原创专栏");
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_out);
                    title2.setText(data.optString("info"));
                    TextView type = (TextView) helper.getView(R.id.link_type_out);
                    type.setText("原创");
                    chatItem.link_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show("请稍候...");
                            activity.previewAuthor(data.optString("auid"), "");
                        }
                    });
                }
                break;
            // stype 60 adds a fixed suffix to nick; a tap passes both auid and name to
            // previewAlbum.
            case 60:
                if (in) {
                    ImageUtils.showImage(data.optString("avatar"), (RoundImageView) helper.getView(R.id.link_cover_in));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_in);
                    title1.setText(data.optString("nick") + "的专辑");
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_in);
                    title2.setText(data.optString("info"));
                    TextView type = (TextView) helper.getView(R.id.link_type_in);
                    type.setText("专辑");
                    chatItem.link_in.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show("请稍候...");
                            activity.previewAlbum(data.optString("auid"), data.optString("name"));
                        }
                    });
                } else {
                    ImageUtils.showImage(data.optString("avatar"), (RoundImageView) helper.getView(R.id.link_cover_out));
                    TextView title1 = (TextView) helper.getView(R.id.link_title1_out);
                    title1.setText(data.optString("nick") + "的专辑");
                    TextView title2 = (TextView) helper.getView(R.id.link_title2_out);
                    title2.setText(data.optString("info"));
                    TextView type = (TextView) helper.getView(R.id.link_type_out);
                    type.setText("专辑");
                    chatItem.link_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show("请稍候...");
                            activity.previewAlbum(data.optString("auid"), data.optString("name"));
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sends the item's wid through joinHesong, with a DefaultObserver built on the activity. If
     * the reply passes check and its code equals Constants.SUCCESS, the reply object is stored in
     * the application-wide object1 before HesongMainActivity starts, so the value is already in
     * place when that screen opens. Any other code shows the server's msg as a toast.
     */
    private void goHesong(final JSONObject chat) {
        HttpClient.getInstance().joinHesong(new DefaultObserver<JSONObject>(activity) {
            @Override
            public void onNext(JSONObject data) {
                if (check(data)) {
                    if (data.optInt("code") == Constants.SUCCESS) {
                        XBApplication.getInstance().object1 = data.optJSONObject("reply");
                        activity.startActivity(new Intent(activity, HesongMainActivity.class));
                        // Slide-in-from-right transition. It has to follow startActivity directly
                        // to apply to this launch.
                        activity.overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    } else {
                        activity.showToast(data.optString("msg"));
                    }
                }
            }
        }, chat.optString("wid"));
    }

    /**
     * Formats a length in seconds using ' for minutes and '' for seconds. Values up to and
     * including 60 show only seconds, so 60 gives 60''. Above that, 125 gives 2'5'', since seconds
     * are not zero-padded. Zero or negative input takes the first branch, so 0 gives 0''.
     */
    protected String getTime(int time) {
        if (time <= 60) {
            return time + "\'\'";
        } else {
            int minute = time / 60;
            return minute + "\'" + time % 60 + "\'\'";
        }
    }

    /**
     * Hides the incoming nick and every per-type content view in both directions, so the switch
     * methods only need to turn one view on. It does not change date, the in/out containers, the
     * avatars, role or the video covers.
     */
    protected void setGone(ItemView itemView) {
        //in
        itemView.im_msg_bg_in.setVisibility(View.GONE);
        itemView.nick_in.setVisibility(View.GONE);
        itemView.msg_in.setVisibility(View.GONE);
        itemView.pic_in.setVisibility(View.GONE);
        itemView.audio_in.setVisibility(View.GONE);
        itemView.video_in.setVisibility(View.GONE);
        itemView.link_in.setVisibility(View.GONE);
        itemView.hongbao_in.setVisibility(View.GONE);
        //out
        itemView.im_msg_bg_out.setVisibility(View.GONE);
        itemView.msg_out.setVisibility(View.GONE);
        itemView.pic_out.setVisibility(View.GONE);
        itemView.audio_out.setVisibility(View.GONE);
        itemView.video_out.setVisibility(View.GONE);
        itemView.link_out.setVisibility(View.GONE);
        itemView.hongbao_out.setVisibility(View.GONE);
    }

    /**
     * In PartyChatActivity, the user whose uid matches activity.galnodor gets adminMenu and
     * everyone else gets commonMenu. Single chats always use commonMenu.
     */
    protected void popupMenu(JSONObject chat) {
        if (activity instanceof PartyChatActivity) {//群聊
            if (!activity.galnodor.getUid().equalsIgnoreCase(activity.getLoginUser().getUid())) {//群成员使用的菜单
                commonMenu(chat);
            } else {//群管理员使用的菜单
                adminMenu(chat);
            }
        } else {//单聊
            commonMenu(chat);
        }
    }

    /**
     * Builds a dialog whose choices depend on ctype and on whether getUID matches talker_me. For
     * text, own messages offer copy and reback; others offer copy plus a delete entry when isAdmin
     * holds, else copy only. For other types, own messages offer reback; others offer delete only
     * when isAdmin holds, and otherwise no dialog appears. Every delete entry calls
     * activity.rebackMessage.
     */
    private void adminMenu(JSONObject chat) {
        if (chat.optInt("ctype") == 10) {//文本消息
            if (getUID(chat).equalsIgnoreCase(activity.talker_me.getUid())) {//自己的消息
                String[] items = new String[]{"复制", "撤回"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in items, so the case numbers must follow the
                        // array order. Dismiss runs after any choice.
                        switch (which) {
                            case 0:
                                copyMessage(chat);
                                break;
                            case 1:
                                activity.rebackMessage(chat);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {//他人的消息
                if (isAdmin()) {//我是管理员
                    String[] items = new String[]{"复制", "删除"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    copyMessage(chat);
                                    break;
                                case 1:
                                    activity.rebackMessage(chat);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {//我不是管理员
                    String[] items = new String[]{"复制"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    copyMessage(chat);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        } else {//其它消息
            // Ownership here is judged by getUID, which reads from.uid or the top-level uid;
            // commonMenu uses sendByMe instead.
            if (getUID(chat).equalsIgnoreCase(activity.talker_me.getUid())) {
                String[] items = new String[]{"撤回"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                activity.rebackMessage(chat);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                if (isAdmin()) {//我是管理员
                    String[] items = new String[]{"删除"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    activity.rebackMessage(chat);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    //是否管理员
    private boolean isAdmin() {
        // True when the activity's group reports the current member's role as 20, or when
        // galnodor's uid equals the logged-in user's uid ignoring case. Each side checks its own
        // object for null before reading it.
        return (activity.group != null && activity.group.getMe().getRole() == 20) ||
                (activity.galnodor != null && activity.galnodor.getUid().equalsIgnoreCase(activity.getLoginUser().getUid()));
    }

    /**
     * Returns the sender uid from the nested from object when that key exists, else the row's own
     * uid field. A missing uid comes back from optString as an empty string.
     */
    private String getUID(JSONObject chat) {
        if (chat.has("from")) {
            return chat.optJSONObject("from").optString("uid");
        } else {
            return chat.optString("uid");
        }
    }

    /**
     * Offers the same choices as adminMenu without any delete entries, and judges ownership by
     * sendByMe. A non-text message from someone else shows no dialog at all.
     */
    private void commonMenu(JSONObject chat) {
        if (chat.optInt("ctype") == 10) {//文本消息
            if (sendByMe(chat)) {//自己的消息
                String[] items = new String[]{"复制", "撤回"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                copyMessage(chat);
                                break;
                            case 1:
                                activity.rebackMessage(chat);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {//他人的消息
                String[] items = new String[]{"复制"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                copyMessage(chat);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } else {//其它消息
            if (sendByMe(chat)) {
                String[] items = new String[]{"撤回"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                activity.rebackMessage(chat);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Counts a message as the user's own if either its frid or its from.uid equals talker_me's
     * uid, ignoring case. has() guards each lookup, so rows in either shape are handled and a row
     * with neither counts as not own.
     */
    private boolean sendByMe(JSONObject chat) {
        boolean group = (chat.has("frid") && chat.optString("frid").equalsIgnoreCase(activity.talker_me.getUid()));
        boolean single = (chat.has("from") && chat.optJSONObject("from").optString("uid").equalsIgnoreCase(activity.talker_me.getUid()));
        return group || single;
    }

    /**
     * Only offered for ctype 10 in both menus, where content is the plain message text. It writes
     * that text through the text form of ClipboardManager.setText and confirms with a toast.
     */
    private void copyMessage(JSONObject chat) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);// 将文本内容放到系统剪贴板里。
        cm.setText(chat.optString("content"));
        activity.showToast("已拷贝到剪贴板");
    }

    /**
     * Scans the list in order for the first row whose auid equals this chat's, compared as long,
     * and returns -1 when none matches. optLong reads a missing auid as 0, so a row without one
     * matches the first row that also lacks one. Each call costs time linear in the list size.
     */
    public int getPosition(JSONObject chat) {
        List<JSONObject> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (chat.optLong("auid") == data.get(i).optLong("auid")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the date separator for the first row, for a row that getPosition cannot find, and when
     * at least one hour separates this row's create_time from the previous row's. For example,
     * 10:00:00 after 09:00:00 gives 3,600,000 ms and shows it, while 09:59:59 after 09:00:00 gives
     * 3,599,000 and hides it.
     */
    protected boolean showTime(JSONObject chat) {
        int position = getPosition(chat);
        if (position == -1 || position == 0) {
            return true;
        }
        JSONObject preChat = getItem(position - 1);
        long t1 = DateFormatUtils.parse(chat.optString("create_time"), "yyyy-MM-dd HH:mm:ss").getTime();
        long t2 = DateFormatUtils.parse(preChat.optString("create_time"), "yyyy-MM-dd HH:mm:ss").getTime();
        // The difference is in milliseconds; if the previous row has a later time, it is negative
        // and the separator stays hidden.
        long interval = t1 - t2;
        if (interval >= 1000 * 60 * 60) {//超过一小时
            return true;
        }
        return false;
    }

    /**
     * Plain holder for one row's views, filled by initView on each bind. Fields come in in/out
     * pairs, so switchIn and switchOut work on the same shape using different members.
     */
    protected class ItemView {
        TextView date;

        LinearLayout in;
        RoundImageView avatar_in;
        LinearLayout im_msg_bg_in;
        TextView nick_in;
        TextView role;
        TextView msg_in;
        ImageView pic_in;
        LinearLayout audio_in;
        RelativeLayout video_in;
        LinearLayout link_in;
        LinearLayout hongbao_in;
        ImageView video_cover_in;

        LinearLayout out;
        RoundImageView avatar_out;
        LinearLayout im_msg_bg_out;
        TextView msg_out;
        ImageView pic_out;
        LinearLayout audio_out;
        RelativeLayout video_out;
        LinearLayout link_out;
        LinearLayout hongbao_out;
        ImageView video_cover_out;//视频封面
    }
}
