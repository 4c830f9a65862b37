/*
 * Collects the chat server's base URL and its endpoint paths as compile-time String constants,
 * since interface fields are implicitly public static final; BaseRetrofit passes CHAT_URL to
 * Retrofit for the CHAT interface, and each path is relative, so Retrofit resolves it against that
 * base, giving the base followed by, for example, auth/list.json.
 */
package com.galnodor.network;

public interface CHAT_Constant {
    /**
     * The trailing slash matters: Retrofit requires a base URL ending in one, and relative paths
     * without a leading slash are appended after it.
     */
    String CHAT_URL = "http://talk.service.example:7321/";

    // 聊天网络接口
    String API_AUTH_LIST = "auth/list.json";                // 认证完成分页列表
    String API_AUTH_LOAD = "auth/load.json";                // 认证进驻
    String API_AUTH_STATUS = "auth/status.json";            // 认证申请状态
    String API_AUTH_VERIFY = "auth/verify.json";            // 认证申请提交
    /**
     * Shares the qun/ prefix with API_QUN_MSG and API_QUN_XB rather than any bbs/ path.
     */
    String API_BBS_SEND = "qun/sendbbs.json";
    String API_CHAT_AUDIO = "chat/audio.json";              // 会话音频发送
    String API_CHAT_HONGBAO = "chat/hongbao.json";          // 群内红包
    String API_CHAT_LINK = "chat/link.json";                // 链接推送
    /**
     * The constant is named LIST, yet the path it holds is chat/detail.json.
     */
    String API_CHAT_LIST = "chat/detail.json";              // 会话详情
    String API_CHAT_PHOTO = "chat/picture.json";            // 会话图片发送
    String API_CHAT_SESSION = "chat/session.json";          // 我的会话列表
    String API_CHAT_TEXT = "chat/text.json";                // 会话文字发送
    String API_CHAT_VIDEO = "chat/video.json";              // 会话视频发送
    String API_DAY_SIGN = "sign/day.json";                  // 每天签到
    String API_DELETE_CHAT = "chat/delete.json";            // 删除聊天会话和群组
    String API_GROUP_SESSION = "session/group.json";        // 获取群会话
    String API_HONGBAO_OPEN = "hongbao/open.json";          // 领取红包
    String API_INVITE_GROUP = "group/invite.json";          // 群邀请
    String API_MEMBER_RANK = "member/rank.json";            // 群活跃度排名
    String API_NOTIFY_LINKER = "notify/linker.json";        // 通知链接，@的人员列表和内容
    String API_NOTIFY_LIST = "notify/list.json";            // 群通知列表
    /**
     * Despite the PUSH in its name this path sits under notify/, not push/.
     */
    String API_NOTIFY_PUSH = "notify/push.json";            // 会话消息拉取
    String API_NOTIFY_SAVE = "notify/save.json";            // 通知发送
    String API_PARTY_AUDIO = "party/audio.json";            // 发送活动音频
    String API_PARTY_CHAT = "party/chat.json";              // 会话内发送活动
    String API_PARTY_GOOD = "party/good.json";              // 给PK人点赞
    String API_PARTY_GUEST = "party/guest.json";            // 添加评委
    /**
     * Each API_PUSH_ path from here on is under push/, until API_PUSH_GALNODOR below.
     */
    String API_PUSH_BBSCOMMENT = "push/bbscomment.json";    // 栏目点评推送
    String API_PUSH_BBSDASHANG = "push/bbsdashang.json";    // 栏目打赏推送
    String API_PUSH_BBSGOOD = "push/bbsgood.json";          // 栏目点赞推送
    String API_PUSH_BBSJOB = "push/bbsjob.json";            // 栏目启事推送
    String API_PUSH_BBSLIKED = "push/bbsliked.json";        // 栏目心历推送
    String API_PUSH_BBSTOP = "push/bbstop.json";            // 栏目内置顶推送
    String API_PUSH_CHATNOTIFY = "push/chatnotify.json";    // 发送会话通知
    String API_PUSH_DASHANGPRT = "push/dashangprt.json";    // 赞助报名推送
    String API_PUSH_DASHANGXB = "push/dashangxb.json";      // 赞助帖子推送
    String API_PUSH_FRIENDAGREE = "push/friendagree.json";  // 加好友请求推送
    String API_PUSH_GROUPAGREE = "push/groupagree.json";    // 加入同意推送
    String API_PUSH_GROUPJOIN = "push/groupjoin.json";      // 加入群申请
    String API_PUSH_HONGBAO = "push/hongbao.json";          // 红包推送
    String API_PUSH_LIKEDXB = "push/likedxb.json";          // 帖子心历推送
    String API_PUSH_LIST = "push/list.json";                // 获取推送列表
    String API_PUSH_PLATFORM = "push/platform.json";        // 修改登陆平台
    /**
     * The name ends in SCORELIST while the path segment is scores.
     */
    String API_PUSH_SCORELIST = "push/scores.json";         // 考帝PK评分推送
    /**
     * Unlike the other API_PUSH_ constants, this one points under galnodor/ with push as the file
     * name instead of the prefix.
     */
    String API_PUSH_GALNODOR = "galnodor/push.json";          // 发表帖子推送
    String API_QUN_MSG = "qun/sendmsg.json";                // 群发消息
    String API_QUN_XB = "qun/sendxb.json";                  // 群发帖子
    /**
     * Group and user rankings share the rank/ prefix, separate from member/rank.json above.
     */
    String API_RANK_GROUP = "rank/group.json";              // 群获取排名
    String API_RANK_USER = "rank/user.json";                // 个人获取排名
    String API_SEND_ERROR = "error/send.json";              // 上传错误
    String API_SYSTEM_SESSION = "session/system.json";      // 会话创建系统消息
    String API_WEEKLY_AGREE = "weekly/agree.json";          // 拜师同意
    String API_WEEKLY_APPLY = "weekly/apply.json";          // 拜师申请
    String API_WEEKLY_LIST = "weekly/list.json";            // 塾生拜师
    String API_WEEKLY_STATUS = "weekly/status.json";        // 拜师申请状态
    /**
     * Uses the same galnodor/ prefix as API_PUSH_GALNODOR; new paths follow the same relative form
     * without a leading slash.
     */
    String API_GALNODOR_HOT = "galnodor/hot.json";            // 首页帖子列表
}
