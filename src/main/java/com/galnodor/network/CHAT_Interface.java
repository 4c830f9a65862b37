/*
 * Declares chat, notification, party and account endpoints as a Retrofit service interface. Each
 * method becomes a POST to a path relative to the base URL of the Retrofit instance that builds
 * it, and returns an Observable of the parsed JSONObject reply. Methods marked @FormUrlEncoded
 * send their @Field arguments as a form body; the parameterless ones send an empty POST. No state
 * is held here: a request goes out only when its Observable is subscribed, and headers such as
 * authorization come from the HTTP client behind the Retrofit instance.
 */
package com.galnodor.network;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit reads each method's annotations on their own, so the order of methods carries no
 * meaning. Field names such as ctype, fkid, grpid, page and flag recur across paths, so a value's
 * meaning depends on the endpoint it is sent to, not on its name.
 */
public interface CHAT_Interface {
    // 校验自己身份
    @POST("auth/load.json")
    Observable<JSONObject> loadCert();

    // 获取实名认证状态
    @POST("auth/status.json")
    Observable<JSONObject> authStatus();

    // 获取认证列表
    @FormUrlEncoded
    @POST("auth/list.json")
    Observable<JSONObject> authList(@Field("page") int page);

    // 认证の申请
    @FormUrlEncoded
    @POST("auth/verify.json")
    Observable<JSONObject> authVerify(@Field("photo") String photo, @Field("name") String name, @Field("mobile") String mobile, @Field("info") String info, @Field("feeOption") String feeOption);

    // 获取群信息
    @FormUrlEncoded
    @POST("session/group.json")
    Observable<JSONObject> groupSession(@Field("key") String key);

    // 获取群成员
    @FormUrlEncoded
    @POST("member/rank.json")
    Observable<JSONObject> memberRank(@Field("grpid") String grpid, @Field("page") int page);

    // 获取用户排名
    @FormUrlEncoded
    @POST("rank/user.json")
    Observable<JSONObject> loadRankList(@Field("page") int page,@Field("flag") String flag);

    // 获取群排名
    @FormUrlEncoded
    @POST("rank/group.json")
    Observable<JSONObject> groupRankList(@Field("page") int page, @Field("tag") String tag,@Field("flag") String flag);

    // 获取系统通知消息
    @POST("session/system.json")
    Observable<JSONObject> systemNotify();

    // 获取聊天列表
    @FormUrlEncoded
    @POST("chat/detail.json")
    Observable<JSONObject> chatList(@Field("ctype") String type, @Field("fkid") String fkid, @Field("nextid") String nextid,@Field("flag") String flag);

    // 发送聊天文本
    @FormUrlEncoded
    @POST("chat/text.json")
    Observable<JSONObject> chatText(@Field("fkid") String fkid, @Field("content") String content, @Field("ctype") String type, @Field("atuser") String atuser);

    // 发送聊天图片
    @FormUrlEncoded
    @POST("chat/picture.json")
    Observable<JSONObject> chatPhoto(@Field("fkid") String fkid, @Field("picture") String picture, @Field("ctype") String type);

    // 发送聊天语音
    @FormUrlEncoded
    @POST("chat/audio.json")
    Observable<JSONObject> chatAudio(@Field("fkid") String fkid, @Field("content") String content, @Field("ctype") String type);

    // 发送聊天视频
    @FormUrlEncoded
    @POST("chat/video.json")
    Observable<JSONObject> chatVideo(@Field("fkid") String fkid, @Field("content") String content, @Field("ctype") String type);

    // 发送聊天链接
    @FormUrlEncoded
    @POST("chat/link.json")
    Observable<JSONObject> chatLink(@Field("fkid") String fkid, @Field("content") String content, @Field("ctype") String type);

    // 发送聊天红包
    @FormUrlEncoded
    @POST("chat/hongbao.json")
    Observable<JSONObject> chatHongbao(@Field("fkid") String fkid, @Field("hbid") String hbid, @Field("ctype") String type);

    // 获取聊天会话
    @FormUrlEncoded
    @POST("chat/session.json")
    Observable<JSONObject> chatSession(@Field("key") String key);

    // 删除消息信息
    @FormUrlEncoded
    @POST("chat/delete.json")
    Observable<JSONObject> deleteChat(@Field("auid") String auid, @Field("ctype") String ctype);

    // 通知推送/好友
    @FormUrlEncoded
    @POST("push/friendagree.json")
    Observable<JSONObject> pushFriendAgree(@Field("page") int page);

    // 通知推送/向博
    @FormUrlEncoded
    @POST("push/scores.json")
    Observable<JSONObject> pushScoreList(@Field("uid") String uid, @Field("page") int page);
    /**
     * Paged push list: the int page goes out as its decimal text in the form field page, and no
     * user id is sent. The only per-user data on the request is whatever the HTTP client adds as
     * headers.
     */
    @FormUrlEncoded
    @POST("push/dashangxb.json")
    Observable<JSONObject> pushDashangXB(@Field("page") int page);
    @FormUrlEncoded
    @POST("push/likedxb.json")
    Observable<JSONObject> pushLikedXB(@Field("page") int page);
    @FormUrlEncoded
    @POST("push/hongbao.json")
    Observable<JSONObject> pushHongbao(@Field("flag") String flag,@Field("page") int page);
    /**
     * The bbs push lists from here through bbsjob share one shape: a single page field, told apart
     * only by their path under push/.
     */
    @FormUrlEncoded
    @POST("push/bbsgood.json")
    Observable<JSONObject> pushBbsGood(@Field("page") int page);
    @FormUrlEncoded
    @POST("push/bbsdashang.json")
    Observable<JSONObject> pushBbsDashang(@Field("page") int page);
    @FormUrlEncoded
    @POST("push/bbstop.json")
    Observable<JSONObject> pushBbsTop(@Field("page") int page);
    @FormUrlEncoded
    @POST("push/bbsliked.json")
    Observable<JSONObject> pushBbsLiked(@Field("page") int page);
    @FormUrlEncoded
    @POST("push/bbscomment.json")
    Observable<JSONObject> pushBbsComment(@Field("page") int page);
    @FormUrlEncoded
    @POST("push/bbsjob.json")
    Observable<JSONObject> pushBbsJob(@Field("page") int page);
    /**
     * Same paged shape as the bbs lists, with its own push path.
     */
    @FormUrlEncoded
    @POST("push/dashangprt.json")
    Observable<JSONObject> pushDashangPrt(@Field("page") int page);
    /**
     * Group join and group agree lists take only a page; no group id is sent, unlike notifyList
     * below.
     */
    @FormUrlEncoded
    @POST("push/groupjoin.json")
    Observable<JSONObject> pushGroupJoin(@Field("page") int page);
    @FormUrlEncoded
    @POST("push/groupagree.json")
    Observable<JSONObject> pushGroupAgree(@Field("page") int page);

    // 通知推送/聊天
    @FormUrlEncoded
    @POST("push/chatnotify.json")
    Observable<JSONObject> pushChatNotify(@Field("flag") String flag, @Field("page") int page);
    /**
     * Unlike pushChatNotify just above, this platform list takes no flag, only the page.
     */
    @FormUrlEncoded
    @POST("push/platform.json")
    Observable<JSONObject> pushPlatform(@Field("page") int page);

    // 消息推送/通用
    @FormUrlEncoded
    @POST("push/list.json")
    Observable<JSONObject> pushList(@Field("ctype") String ctype, @Field("grpid") String grpid, @Field("page") int page);

    // 群通知
    @FormUrlEncoded
    @POST("notify/list.json")
    Observable<JSONObject> notifyList(@Field("grpid") String grpid, @Field("page") int page);
    /**
     * Sends five text fields. Any null argument is omitted from the form body rather than sent
     * empty, so the request then carries fewer fields.
     */
    @FormUrlEncoded
    @POST("notify/save.json")
    Observable<JSONObject> notifySave(@Field("auid") String auid, @Field("grpid") String grpid, @Field("content") String content, @Field("flag") String flag, @Field("linker") String linker);
    /**
     * Takes the same auid and grpid pair as notifySave plus a flag, but no content or linker.
     */
    @FormUrlEncoded
    @POST("notify/push.json")
    Observable<JSONObject> notifyPush(@Field("auid") String auid, @Field("grpid") String grpid, @Field("flag") String flag);
    /**
     * Looks up linker data by group id alone.
     */
    @FormUrlEncoded
    @POST("notify/linker.json")
    Observable<JSONObject> notifyLinker(@Field("grpid") String grpid);

    // 通知广播/群发
    @FormUrlEncoded
    @POST("qun/sendmsg.json")
    Observable<JSONObject> sendMsg(@Field("content") String content, @Field("groups") String groups, @Field("friends") String friends);
    /**
     * Uses the same groups and friends targets as sendMsg, but sends a wid instead of free text
     * content.
     */
    @FormUrlEncoded
    @POST("qun/sendxb.json")
    Observable<JSONObject> sendXB(@Field("wid") String wid, @Field("groups") String groups, @Field("friends") String friends);
    /**
     * Same targets as sendMsg and sendXB, with a bbsid identifying what is broadcast.
     */
    @FormUrlEncoded
    @POST("qun/sendbbs.json")
    Observable<JSONObject> sendBBS(@Field("bbsid") String bbsid, @Field("groups") String groups, @Field("friends") String friends);

    // 获取派对の音频
    @FormUrlEncoded
    @POST("party/audio.json")
    Observable<JSONObject> partyAudio(@Field("uids") String uids, @Field("wid") String wid, @Field("start") String start, @Field("end") String end, @Field("page") int page);

    // 获取聊天列表
    @FormUrlEncoded
    @POST("party/chat.json")
    Observable<JSONObject> partyChat(@Field("wid") String wid, @Field("nextid") String nextid,@Field("flag") int flag);

    /**
     * Keyed by a single key field, as groupSession and chatSession are.
     */
    @FormUrlEncoded
    @POST("party/good.json")
    Observable<JSONObject> partyGood(@Field("key") String key);

    // 获取来宾
    @FormUrlEncoded
    @POST("party/guest.json")
    Observable<JSONObject> partyGuest(@Field("wid") String wid, @Field("page") int page );

    // 周刊申请
    @FormUrlEncoded
    @POST("weekly/apply.json")
    Observable<JSONObject> weeklyApply(@Field("wid") String wid, @Field("weekly") String weekly);

    // 周刊状态
    @FormUrlEncoded
    @POST("weekly/status.json")
    Observable<JSONObject> weeklyStatus(@Field("wid") String wid);

    // 邀请入群
    @FormUrlEncoded
    @POST("group/invite.json")
    Observable<JSONObject> inviteGroup(@Field("grpid") String grpid, @Field("groups") String groups, @Field("friends") String uids);

    // 错误日志
    @FormUrlEncoded
    @POST("error/send.json")
    Observable<JSONObject> sendError(@Field("error") String exceptions, @Field("uid") String uid);

    /**
     * Takes an hbid, the same id field chatHongbao sends when posting one into a chat.
     */
    @FormUrlEncoded
    @POST("hongbao/open.json")
    Observable<JSONObject> openHongbao(@Field("hbid") String hbid);

    /**
     * Paged list with only the page field.
     */
    @FormUrlEncoded
    @POST("galnodor/hot.json")
    Observable<JSONObject> galnodorHot(@Field("page") int page);

    @POST("sign/day.json")
    Observable<JSONObject> daySign();
}
