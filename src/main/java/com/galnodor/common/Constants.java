/*
 * Gathers the app's shared codes, request codes, keys, style strings and resource locations in one
 * interface, so every field is implicitly public, static and final. Int and String fields with
 * literal values are compile-time constants, which Java copies into each class that uses them, so
 * changing one needs those classes recompiled. The same small numbers, mostly multiples of 10,
 * recur across unrelated groups in both int and String form, so a code only means something inside
 * its own group and type.
 */
package com.galnodor.common;

public interface Constants {
	/**
	 * Zero, the same number Android's PackageManager uses for a granted permission.
	 */
	int PERMISSION_GRANTED = 0;//权限申请返回

	String FILE_PREFIX = "file://";
	String IMG_SUFIX = ".jpg";
	int PICTURE_WIDTH = 800;//宽度：750 or 800
	String DEFAULT_AUDIO_COVER = "https://resource.appres.example/app_default_recitecover01.png";//默认阅读封面

	String NETWORK_DEFAULT_PICTURE = "https://resource.appres.example/app_default_useravatar19012701.jpg";//默认灰色
	String NETWORK_DEFAULT_SHU = "https://image.appmedia.example/app_default_shu_0429.png";//默认头图竖图
	String NETWORK_DEFAULT_HEN = "https://image.appmedia.example/app_default_hen_0429.png";//默认头图橫图
	String NETWORK_DEFAULT_FANG = "https://image.appmedia.example/app_default_fang_0429.png";//默认头图方图
	/**
	 * Plain alias; it changes whenever DEFAULT_AUDIO_COVER does.
	 */
	String DEFAULT_COVER = DEFAULT_AUDIO_COVER;

	String MINGJIA_ZHOUKAN_512 = "https://resource.appres.example/mingjiazhoukan512.jpg";
	String TOUTIAO_SHIGE_512 = "https://resource.appres.example/shigetoutiao512.jpg";
	String TOUTIAO_SHICI_512 = "https://resource.appres.example/shicitoutiao512.jpg";

	/**
	 * Bucket name and a key inside it for cached data such as notification counts.
	 */
	String CACHE_BUCKET = "cachedata";
	String CACHE_NOTIFY_COUNT = "notify_counts";

	String LOCAL_WAVFILE = "local_wavfile";

	/**
	 * Result codes from server replies; ERROR_LOGIN_EXPIRE shares 1003 with RESULT_VIDEO_UPLOAD,
	 * so the two groups must not be mixed.
	 */
	int SUCCESS = 999;//成功
	int FAILED = 998;//失败
	int ERROR_FORCE_UPDATE = 9999;
	int ERROR_LOGIN_EXPIRE = 1003;//登录信息过期

	int NO_RIGHT = 2011;//没有权限
	int NO_MONEY = 2012;//余额不足
	/**
	 * 1005 is also RESULT_VIDEO_SELECTEXT, and 1006 is RESULT_VIDEO_REPLACECOVER.
	 */
	int NO_DATA = 1005;//无数据
	int NO_MOBILE = 1006;//非法手机号


	String TYPE_VOTE = "_vote";

	String MYZONE_PRIVATE = "10";
	String MYZONE_SHARE = "20";


	/**
	 * Inline CSS declaration strings; each ends in a semicolon so another declaration can be
	 * appended directly.
	 */
	String HEADER_DEFAULT = "font-size:22px;color:#333000;text-align:center;";
	String TEXT_STYLE_CENTER = "font-size:17px;color:#333000;text-align:center;";
	String TEXT_STYLE = "font-size:17px;color:#333000;text-align:left;";

	//---------------------------语音区------------------------------------------------------------
	String MUSIC_RECORDING_TYPE = ".mp3";

	//----------------------个人合辑类型--------------------------------------------------
	String MUSIC_SPLIT = "～";//用于显示：我的录制的第2段～第5段

	/**
	 * Segment types as strings rising in steps of 10; compare with equals, since "10" never equals
	 * the int 10.
	 */
	String MUSIC_TYPE_BG = "10";//背景音乐
	String MUSIC_TYPE_HEADER = "20";//头
	String MUSIC_TYPE_FOOTER = "30";//尾
	String MUSIC_TYPE_PART = "40";//录音分段（断点录制）。单录一次，则合辑中一段；连续录制，则合辑中多段
	String MUSIC_TYPE_OTHER = "50";//选择的他人的作品（不会处在第一层）
	String MUSIC_TYPE_TEXIAO = "60";//特效
	String MUSIC_TYPE_RECITE = "70";//朗诵作品
	/**
	 * The two silent clips differ only in length, 3 s versus 2 s.
	 */
	String SILENT_3S = "http://music.appmedia.example/app_music_silent3.mp3";//空白音频3秒
	String SILENT_2S = "http://music.appmedia.example/app_music_silent2.mp3";//空白音频2秒
	/**
	 * Sample rates in hertz kept as strings, 22050 being half of 44100.
	 */
	String AUDIO_22K = "22050";
	String AUDIO_44K = "44100";


	//---------------我的书库管理--------------------------------------
	String BUCKET_TUWEN = "bucket_tuwen";
	String BUCKET_RECORDING = "wavrecording";
	/**
	 * Request codes for selection screens, spread over 10103 to 10111 and all distinct, so a
	 * result callback can switch on them.
	 */
	int MUSIC_SELECT = 10103;//选择音乐
	int PART_SELECT = 10106;
	int VIDEO_SELECT = 10105;//选择视频
	int BGIMG_SELECT = 10104;//选择背景
	int HEADER_MUSIC = 10108;//头音
	int BGMUSIC_SELECT = 10107;//选择背景音乐
	int TEXIAO_MUSIC = 10111;//选择特效音乐
	int FOOTER_MUSIC = 10109;
	int NEW_RECORDING = 10110;//新录制

	//-------------------系统信息--------------------------------------
	String EMPTY_LINE1 = "https://image.appmedia.example/app_empty_line1.png";
	String SEX_MALE = "10";
	String SEX_FEMALE = "20";
	String SEX_NONE = "30";
	String READER_HOME = "reader_home";
	String AUTHOR_HOME = "author_home";

	String BROWSE_ALBUM = "album";
	String BROWSE_AUTHOR = "author";
	String BROWSE_BBS = "bbs";
	String BROWSE_READER = "reader";
	String BROWSE_USER = "user";
	String BROWSE_GALNODOR = "galnodor";

	int SNS_WEIXIN = 10;
	int SNS_WEIBO = 20;
	int SNS_QQ = 30;
	int SNS_MOBILE = 40;

	/**
	 * The sign separates the cases: -1 main binding, 0 none, 1 secondary.
	 */
	int STATUS_BIND_MAIN = -1;
	int STATUS_BIND_NONE = 0;
	int STATUS_BIND_SUB = 1;

	int ACTION_BIND_SNS = 10;
	int ACTION_UNBIND_SNS = 20;
	int CTYPE_XB10 = 10;
	int CTYPE_XB30 = 30;
	int CTYPE_XB40 = 40;
	int CTYPE_XB60 = 60;
	int CTYPE_XB80 = 80;
	/**
	 * String codes; 99 sits apart from the 10-step sequence.
	 */
	String CTYPE_BAR10 = "10";
	String CTYPE_BAR20 = "20";
	String CTYPE_BAR30 = "30";
	String CTYPE_BAR99 = "99";

	String FUNCTION_REGISTER = "10";//注册用标记
	String FUNCTION_MUSIC = "music";//使用音频库
	String FUNCTION_PHOTO = "photo";//使用相册
	String FUNCTION_AGREEMENT = "agreement";//小播协议
	String FUNCTION_COMMENTSHE = "commenthe";//与他人互动
	String FUNCTION_COMMENTSME = "commentme";//与我互动
	String FUNCTION_DASHANG = "dashang";
	String FUNCTION_FOCUS = "focus";
	String FUNCTION_FANS = "fans";

	String AGREEMENTS_URL = "http://api.appmedia.example:6321/pages/system/agreements.html";//协议页面

	int RESOURCE_10 = 10;
	int RESOURCE_20 = 20;
	int RESOURCE_30 = 30;
	int RESOURCE_40 = 40;
	int RESOURCE_50 = 50;

	/**
	 * The three KEHU fields together describe one account: id, avatar image and display name.
	 */
	String KEHU_UID = "541651";
	String KEHU_AVATAR = "https://image.appmedia.example/app_kefu100801.jpg";
	String KEHU_NICK = "享播客服";

	/**
	 * Each title prefix ends with a space, so text appended directly stays separated.
	 */
	String GALNODOR_WENXUE_TITLEDEFAULT = "[享播文学] ";
	String GALNODOR_BAOMING_TITLEDEFAULT = "[享播报名] ";


	String DASHANG_ON = "10";
	String DASHANG_OFF = "20";
	String DEFAULT_DASHANG = "喜欢就送花鼓励下呗";

	/**
	 * Work type codes as strings, one per creation mode.
	 */
	String XBTYPE_CLASSIC = "10";
	String XBTYPE_SIMPLE = "20";
	String XBTYPE_BAOMING = "30";
	String XBTYPE_LANGSONG = "40";

	int SQUARE_CTYPE10 = 10;//关注
	int SQUARE_CTYPE20 = 20;//推荐
	int SQUARE_CTYPE30 = 30;//热门

	int WALL_CTYPE_10 = 10;//推荐
	int WALL_CTYPE_20 = 20;
	int WALL_CTYPE_30 = 30;
	int WALL_CTYPE_40 = 40;


	//--- Default ---------------------------------------------------------------------
	int RESULT_GALNODOR_REFRESH = 10007;
	/**
	 * Same value as RESULT_GALNODOR_REFRESH, 10007. Anything that tells codes apart by number alone
	 * treats the two as one.
	 */
	int FILTER_EDIT = 10007;
	int RESULT_GPS = 1000;
	int RESULT_AUDIO_UPLOAD = 1002;
	int RESULT_VIDEO_UPLOAD = 1003;
	int RESULT_VIDEO_EDIT = 1004;
	int RESULT_VIDEO_SELECTEXT = 1005;
	int RESULT_VIDEO_REPLACECOVER = 1006;
	/**
	 * Both equal 10009, so a switch cannot list them as separate case labels.
	 */
	int RESULT_RECITE_ONLINE = 10009;
	int ADVANCE_SETTING = 10009;
	int DATE_PICKER_SCALE = 60;

	/**
	 * 10008 sits between the two shared values 10007 and 10009.
	 */
	int BAOMING_SETTING = 10008;
	/**
	 * Payment purposes use distinct hundreds from 100 to 900: PARTY 100, HONGBAO 200, CHARGE 300,
	 * ANGLE 400, TASK 500, GALNODOR 600, BBS 700, RECITE 800, FUNDING 900.
	 */
	int PAY_PARTY = 100;
	int PAY_ANGLE = 400;
	int PAY_RECITE = 800;

	int COPYRIGHT_10 = 10;
	int COPYRIGHT_20 = 20;

	int CHAT_10 = 10;
	int CHAT_20 = 20;
	int CHAT_30 = 30;
	int CHAT_40 = 40;
	int CHAT_50 = 50;
	int CHAT_60 = 60;

	int ORIGINAL_10 = 10;
	int ORIGINAL_20 = 20;

	int SPEAK_FREE = 10;//是／否禁言（默认不禁言）
	int SPEAK_NO = 20;

	int CANCEL_10 = 10;//取消
	int ADD_20 = 20;//替换或添加

	int BLACK_REMOVE = 10;
	int BLACK_ADD = 20;

	/**
	 * GROUP_PARTY is 20 and GROUP_NORMAL 10, in the reverse of declaration order.
	 */
	int GROUP_PARTY = 20;
	int GROUP_NORMAL = 10;

	//--------------会话------------------
	String CHAT_USER = "10";//朋友聊天
	String CHAT_GROUP = "20";//群聊
	String CHAT_PARTY = "30";//心博聊天
	String CHAT_FAVORITE = "40";//收藏

	//-------------拍照-------------------
	int PAGETYPE_MULT_A = 2;//朗读
	int PAGETYPE_MULT_B = 3;//译文
	int PAGETYPE_MULT_C = 4;//赏析

	/**
	 * Upper bound on photos chosen in one pick.
	 */
	int CLASSIC_PHOTO_MAX = 50;//享播经典最多选择照片个数

	//---------------关系类型-------------
	String RELATION_10 = "10";//关注
	String RELATION_20 = "20";//被关注
	String RELATION_30 = "30";//相互
	String RELATION_50 = "50";//群相互（可能被申请加群，不过还没操作）
	String RELATION_90 = "90";//相互（拉黑）

	//---------------社区互动类型--------------------
	String SOCIAL_10 = "10";//点赞
	String SOCIAL_20 = "20";//评论
	String SOCIAL_30 = "30";//赞和评论
	String SOCIAL_40 = "40";//转发
	String SOCIAL_50 = "50";//转发评论
	String SOCIAL_60 = "60";//@
	String SOCIAL_70 = "70";//转发文稿
	String SOCIAL_80 = "80";//@
	String SOCIAL_90 = "90";//发起红包组局

	String COMMENT_DELETE = "10";
	String COMMENT_RESTORE = "20";
	String ALBUM_SET = "10";//创建/修改电子书
	String ALBUM_QUIT = "20";//离开
	/**
	 * BBS_TOP and BBS_GOODS share "10" and the two removals share "20", so the action is
	 * identified by context, not value.
	 */
	String BBS_TOP = "10";//置顶
	String BBS_GOODS = "10";
	String BBS_NOTOP = "20";//取消置顶
	String BBS_NOGOOD = "20";

	//------------------接口参数------------
	String STATUS_XB10 = "10";//正常
	String STATUS_XB20 = "20";//修改
	String STATUS_XB30 = "30";//隐藏
	String STATUS_XB40 = "40";//删除

	/**
	 * Push types mix ints and strings; PUSH_GROUP is the string "20" while PUSH_LIKED is the int
	 * 20, so matching one against the other needs a conversion.
	 */
	int PUSH_FRIEND = 10;//好友申请
	int PUSH_LIKED = 20;//喜欢和分享了你的作品
	int PUSH_COMMENT = 15;//评论了你的作品
	int PUSH_DASHANG = 30;//打赏了你的作品
	int PUSH_REPLY = 55;//回复了你的作品评论
	String PUSH_GROUP = "20";//收到群聊消息
	int PUSH_CHAT = 25;//私聊消息
	String PUSH_WENYOU = "10";//@来了（匹配文友）
	int PUSH_SHEQU = 50;//@来了（匹配社区）
	int PUSH_ARTICLE = 35;//想播发布了作品
	int PUSH_HONGBAO = 45;
	int PUSH_PLATFORM = 40;//平台管理通知

	String GROUP_GOOD10 = "10";
	String GROUP_GOOD20 = "20";
	int GROUP_HOME20 = 20;
	int GROUP_HOME10 = 10;


	int WEIPAY = 10;//微信支付
	int YUEPAY = 20;//余额支付

	int HONGBAO_LUCK = 10;//拼手气
	int HONGBAO_FIXED = 20;//普通

	int PAY_HONGBAO = 200;//红包支付(点赞和加入共用)
	int PAY_CHARGE = 300;//充值
	int PAY_TASK = 500;//任务
	int PAY_GALNODOR = 600;//作品
	int PAY_BBS = 700;//心博

	/**
	 * Same numbers as WEIPAY and YUEPAY, 10 and 20.
	 */
	int FUNCTION_10 = 10;//微信支付
	int FUNCTION_20 = 20;//余额支付
	int PAY_FUNDING = 900;//众筹

	//-----------分享渠道--------------
	int SHARE_10 = 10;//微信
	int SHARE_20 = 20;//朋友圈
	//---------------请求头参数--------------------------
	int STATUS_10 = 10;
	int STATUS_20 = 20;
	int STATUS_30 = 30;

	String FLAG_XB10 = "10";
	String FLAG_XB20 = "20";
	String FLAG_XB30 = "30";
	String FLAG_XB40 = "40";
	String FLAG_XB50 = "50";
	String FLAG_XB60 = "60";
	String FLAG_XB70 = "70";
	String FLAG_XB80 = "80";
	String FLAG_XB85 = "85";
	String FLAG_XB90 = "90";
	/**
	 * Flags run from "10" to "160", mostly in steps of 10 with "85" added between 80 and 90.
	 */
	String FLAG_XB100 = "100";//device_id获取
	String FLAG_XB110 = "110";
	String FLAG_XB120 = "120";
	String FLAG_XB130 = "130";
	String FLAG_XB140 = "140";
	String FLAG_XB150 = "150";
	String FLAG_XB160 = "160";

	int ALBUM_PREVIEW_MULTIPAGE = 10;
	int ALBUM_PREVIEW_GALNODOR = 20;
	int ALBUM_PREVIEW_SINGLEPAGE = 30;

	/**
	 * Marker string whose underscores on both sides set it apart from ordinary words.
	 */
	String RETURN_REPLACE = "_return_replace_";

	String SUPPER_UID = "362953";//默认订阅

	String APP_CLIENT = "20";
	String FLAG_10 = "10";
	String FLAG_20 = "20";
	String FLAG_30 = "30";

	String FLAG_FAVORITE = "favorite";
	String FLAG_PARTY = "party";

	String MAGAZINE_FROM_MULTIPAGE = "multipage";
	String MAGAZINE_FROM_SALESPAGE = "salespage";
	String MAGAZINE_FROM_SINGLEPAGE = "singlepage";

	/**
	 * SHI is 10, CI 20 and LIAN 30, declared out of numeric order.
	 */
	int FLAG_CI = 20;
	int FLAG_SHI = 10;
	int FLAG_LIAN = 30;

	int MEMBER_STATUS10 = 10;
	int MEMBER_STATUS20 = 20;
	int MEMBER_STATUS30 = 30;
	int MEMBER_STATUS40 = 40;
	int MEMBER_STATUS50 = 50;
	int MEMBER_STATUS60 = 60;


	int GROUP_STATUS10 = 10;
	int GROUP_STATUS20 = 20;
	int GROUP_STATUS30 = 30;
	int GROUP_STATUS40 = 40;


	int WALLET_IN = 10;
	int WALLET_OUT = 20;

	int MEMBER_AGREE = 10;
	int MEMBER_REJECT = 20;

	int AGREE_JION = 10;
	int FREE_JION = 20;

	int FREE_FRIEND = 10;

	/**
	 * SEARCH_CTYPE_60 is declared before 40 and 50; the values stay distinct.
	 */
	int SEARCH_CTYPE_10 = 10;
	int SEARCH_CTYPE_20 = 20;
	int SEARCH_CTYPE_30 = 30;
	int SEARCH_CTYPE_60 = 60;
	int SEARCH_CTYPE_40 = 40;
	int SEARCH_CTYPE_50 = 50;

	int GROUP_ROLE10 = 10;
	int GROUP_ROLE20 = 20;
	int GROUP_ROLE30 = 30;
	int GROUP_ROLE40 = 40;

	//---------------------------------------------------------
	int FAMOUS_YES = 30;
	int FAMOUS_NO = 40;

	int REQ_TYPE_10 = 10;
	int REQ_TYPE_40 = 40;
	int REQ_TYPE_50 = 50;
	int REQ_TYPE_60 = 60;


	/**
	 * String tags rather than numeric codes.
	 */
	String ADD_FRIEND = "addfriend";
	String HESONG_INVITE = "hesong";
}
