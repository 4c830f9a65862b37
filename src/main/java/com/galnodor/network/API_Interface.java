/*
 * Declares the server's HTTP endpoints as a Retrofit service interface, with one abstract method
 * for each relative path ending in .json. Retrofit generates the implementation. Each call returns
 * a cold RxJava 2 Observable: nothing is sent until something subscribes, and every subscription
 * sends its own POST. Methods marked @FormUrlEncoded put their @Field arguments into a form body
 * in parameter order, and the others send an empty body. Replies arrive as org.json JSONObject
 * values, so the Retrofit builder needs an RxJava 2 call adapter and a converter that can produce
 * JSONObject.
 */
package com.galnodor.network;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL and keeps any
 * path segments that URL already ends with. An HTTP error status reaches subscribers through
 * onError as an HttpException, not as a JSONObject.
 */
public interface API_Interface {
    /**
     * A null String argument drops its key from the form body, so the server sees the key as
     * missing. For example, getUserInfo("u1", null) sends only taid=u1.
     */
    @FormUrlEncoded
    @POST("user/info.json")
    Observable<JSONObject> getUserInfo(@Field("taid") String taid, @Field("flag") String flag);

    @POST("home/main.json")
    Observable<JSONObject> getHomeData();

    /**
     * Keys go out in argument order. For example, musicPlay("h1", null, "x") sends
     * hash=h1&singer=x and leaves song out.
     */
    @FormUrlEncoded
    @POST("music/play.json")
    Observable<JSONObject> musicPlay(@Field("hash") String hash, @Field("song") String song, @Field("singer") String singer);

    /**
     * All four keys are Strings, so swapping wid and auid at a call site still compiles but sends
     * each value under the wrong key.
     */
    @FormUrlEncoded
    @POST("voter/vote.json")
    Observable<JSONObject> vote(@Field("wid") String wid, @Field("auid") String auid, @Field("parent") String parent, @Field("flag") String flag);

    /**
     * Sends the same two keys as getUserInfo, but to a different path.
     */
    @FormUrlEncoded
    @POST("social/request.json")
    Observable<JSONObject> socialRequest(@Field("taid") String taid, @Field("flag") String flag);

    /**
     * friends is a single form value, so any collection has to be flattened into that one String
     * before the call.
     */
    @FormUrlEncoded
    @POST("group/init.json")
    Observable<JSONObject> groupInit(@Field("grpid") String grpid, @Field("friends") String friends);

    @FormUrlEncoded
    @POST("galnodor/info.json")
    Observable<JSONObject> galnodorInfo(@Field("wid") String wid);

    /**
     * Takes five String keys with wid first. A null in any position removes only that key and
     * leaves the rest in place.
     */
    @FormUrlEncoded
    @POST("galnodor/setting.json")
    Observable<JSONObject> settingXB(@Field("wid") String wid, @Field("passwd") String passwd, @Field("myzone") String myzone,
                                   @Field("dashang") String dashang, @Field("dummy") String dummy);

    @FormUrlEncoded
    @POST("comment/top.json")
    Observable<JSONObject> commentTop(@Field("cmtid") String cmtid);

    @FormUrlEncoded
    @POST("comment/onoff.json")
    Observable<JSONObject> onoffComment(@Field("cmtid") String cmtid, @Field("flag") String flag);

    /**
     * Field values are form-URL-encoded by default. Spaces, '&' and '=' inside comment are
     * escaped, so they cannot split the body into extra keys.
     */
    @FormUrlEncoded
    @POST("comment/reply.json")
    Observable<JSONObject> commentReply(@Field("auid") String auid, @Field("parent") String parent, @Field("comment") String comment);

    /**
     * page is a primitive int, so it is always sent. Page 1 becomes page=1, and there is no way to
     * leave it out.
     */
    @FormUrlEncoded
    @POST("sns/like.json")
    Observable<JSONObject> snsLike(@Field("fkid") String fkid, @Field("stype") String stype, @Field("page") int page);

    /**
     * refresh can be null and is then omitted, but page is always present.
     */
    @FormUrlEncoded
    @POST("angle/list.json")
    Observable<JSONObject> loadAngleList(@Field("refresh") String refresh, @Field("page") int page);

    /**
     * Like every parameterless POST here, this sends an empty body on each subscription.
     */
    @POST("token/refresh.json")
    Observable<JSONObject> refreshToken();

    @FormUrlEncoded
    @POST("angle/profit.json")
    Observable<JSONObject> angleProfit(@Field("flag") String flag);

    @FormUrlEncoded
    @POST("pay/angle.json")
    Observable<JSONObject> payAngle(@Field("pay") int pay);

    /**
     * The three int keys (amount, flag, pay) are always present. fkid and toid are dropped when
     * null. For example, amount 500, flag 0, pay 1 adds amount=500&flag=0&pay=1 after the ids.
     */
    @FormUrlEncoded
    @POST("pay/dashang.json")
    Observable<JSONObject> payDashang(@Field("fkid") String fkid, @Field("toid") String toid, @Field("amount") int amount, @Field("flag") int flag, @Field("pay") int pay);

    @POST("user/refresh.json")
    Observable<JSONObject> userRefresh();

    @POST("picture/random.json")
    Observable<JSONObject> randomPicture();

    @POST("gaofei/txian.json")
    Observable<JSONObject> gaofeiTX();

    @POST("social/tribe.json")
    Observable<JSONObject> socialTribe();

    @POST("wallet/mine.json")
    Observable<JSONObject> mineWallet();

    @POST("album/mine.json")
    Observable<JSONObject> mineAlbum();

    /**
     * No field in the request names the target. Because the Observable is cold, a second
     * subscription sends the removal POST a second time.
     */
    @POST("user/remove.json")
    Observable<JSONObject> removeAccount();

    @POST("theme/resource.json")
    Observable<JSONObject> themeResource();

    @POST("theme/singlelist.json")
    Observable<JSONObject> themeSingle();

    /**
     * Posts to theme/multilist.json. mutipage further down has a similar name but posts to
     * theme/multipage.json and carries an auid.
     */
    @POST("theme/multilist.json")
    Observable<JSONObject> themeMutipage();

    @POST("galnodor/draft.json")
    Observable<JSONObject> getGalnodorDraft();

    @POST("galnodor/linker.json")
    Observable<JSONObject> getGalnodorLinker();

    @POST("bind/list.json")
    Observable<JSONObject> bindList();

    /**
     * stype and flag are ints and always sent. The four String keys (snsid, openid, nick, avatar)
     * are dropped individually when null.
     */
    @FormUrlEncoded
    @POST("bind/sns.json")
    Observable<JSONObject> bindSNS(@Field("stype") int stype, @Field("snsid") String snsid, @Field("openid") String openid,
                                 @Field("flag") int flag, @Field("nick") String nick, @Field("avatar") String avatar);

    /**
     * The path is material/list.json, even though the method name mentions recite.
     */
    @POST("material/list.json")
    Observable<JSONObject> materialRecite();

    @POST("hot/group.json")
    Observable<JSONObject> getHotGroup();

    @POST("user/logout.json")
    Observable<JSONObject> logout();

    /**
     * The third key is literally named function, and it is sent as a plain String.
     */
    @FormUrlEncoded
    @POST("music/good.json")
    Observable<JSONObject> goodMusic(@Field("action") String action, @Field("muid") String muid, @Field("function") String function);

    /**
     * The Java parameter is called url, but the key on the wire is bgimg. Renaming the parameter
     * changes nothing, because only the annotation sets the key.
     */
    @FormUrlEncoded
    @POST("bgimg/save.json")
    Observable<JSONObject> saveBgImage(@Field("bgimg") String url);

    /**
     * Also sends its url argument under bgimg, but to the delete path.
     */
    @FormUrlEncoded
    @POST("bgimg/delete.json")
    Observable<JSONObject> deleteBgImage(@Field("bgimg") String url);

    /**
     * Posts to resource/bgimg.json, so it shares only a name fragment with saveBgImage and
     * deleteBgImage.
     */
    @FormUrlEncoded
    @POST("resource/bgimg.json")
    Observable<JSONObject> resLoad(@Field("ctype") String ctype);

    @FormUrlEncoded
    @POST("resource/free.json")
    Observable<JSONObject> freeLoad(@Field("flag") String flag);

    /**
     * Unlike most paging methods here, page is a String. A null drops the key, and the value
     * reaches the server unchecked, with no numeric parsing on this side.
     */
    @FormUrlEncoded
    @POST("hot/doubo.json")
    Observable<JSONObject> getDouBoData(@Field("page") String page);

    /**
     * Takes page as a nullable String, like getDouBoData.
     */
    @FormUrlEncoded
    @POST("galnodor/hot.json")
    Observable<JSONObject> getWenYouData(@Field("page") String page);

    /**
     * Also takes page as a String, so a call site holding an int must convert it first.
     */
    @FormUrlEncoded
    @POST("galnodor/friend.json")
    Observable<JSONObject> getFriendData(@Field("page") String page);

    @FormUrlEncoded
    @POST("hot/daren.json")
    Observable<JSONObject> getHotDaren(@Field("sex") String sex);

    @FormUrlEncoded
    @POST("galnodor/top.json")
    Observable<JSONObject> galnodorTop(@Field("wid") String wid);

    /**
     * toped is an int, so 0 is sent as toped=0 rather than being omitted.
     */
    @FormUrlEncoded
    @POST("group/toped.json")
    Observable<JSONObject> groupToped(@Field("grpid") String grpid, @Field("toped") int toped);

    /**
     * pdate is passed through as given. Any date formatting is the caller's responsibility,
     * because nothing here converts it.
     */
    @FormUrlEncoded
    @POST("galnodor/pudate.json")
    Observable<JSONObject> publishDate(@Field("wid") String wid, @Field("pdate") String pdate);

    /**
     * The same three keys as pingweiList plus pingwei, all nullable Strings.
     */
    @FormUrlEncoded
    @POST("pingwei/delete.json")
    Observable<JSONObject> pingweiDelete(@Field("wid") String wid, @Field("pingwei") String pingwei, @Field("flag") String flag);

    /**
     * The Java parameter nick is sent under the key name. The other five keys match their
     * parameter names.
     */
    @FormUrlEncoded
    @POST("pingwei/save.json")
    Observable<JSONObject> pingweiSave(@Field("wid") String wid, @Field("pingwei") String pingwei, @Field("flag") String flag, @Field("name") String nick, @Field("info") String info, @Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("pingwei/list.json")
    Observable<JSONObject> pingweiList(@Field("wid") String wid, @Field("flag") String flag);

    /**
     * Audio sharing identifies the item with muid, while shareVideo below uses auid. Both send
     * toid second.
     */
    @FormUrlEncoded
    @POST("audio/share.json")
    Observable<JSONObject> shareAudio(@Field("muid") String muid, @Field("toid") String toid);

    /**
     * Posts to vote/search.json, not the voter/ paths used by vote and voterList.
     */
    @FormUrlEncoded
    @POST("vote/search.json")
    Observable<JSONObject> voteList(@Field("key") String key, @Field("page") int page);

    @FormUrlEncoded
    @POST("video/share.json")
    Observable<JSONObject> shareVideo(@Field("auid") String auid, @Field("toid") String toid);

    /**
     * function is an int here, but it is a String in goodMusic and saveAudio.
     */
    @FormUrlEncoded
    @POST("galnodor/resource.json")
    Observable<JSONObject> galnodorResource(@Field("function") int function);

    /**
     * status is a String, so it is sent exactly as written with no conversion.
     */
    @FormUrlEncoded
    @POST("galnodor/publish.json")
    Observable<JSONObject> publishXB(@Field("wid") String wid, @Field("status") String status);

    @FormUrlEncoded
    @POST("galnodor/jingxuan.json")
    Observable<JSONObject> jingxuanXB(@Field("wid") String wid, @Field("flag") String flag);

    /**
     * reason may be null, in which case only wid is sent.
     */
    @FormUrlEncoded
    @POST("galnodor/delete.json")
    Observable<JSONObject> deleteXB(@Field("wid") String wid, @Field("reason") String reason);

    /**
     * page and ctype come first and are always sent. key and target are dropped when null, so a
     * search with a null key sends just the two ints.
     */
    @FormUrlEncoded
    @POST("galnodor/search.json")
    Observable<JSONObject> searchXB(@Field("page") int page, @Field("ctype") int ctype, @Field("key") String key, @Field("target") String target);

    /**
     * The parameter gid is sent under the key grpid.
     */
    @FormUrlEncoded
    @POST("galnodor/push.json")
    Observable<JSONObject> pushXB(@Field("wid") String wid, @Field("ctype") String ctype, @Field("grpid") String gid);

    @FormUrlEncoded
    @POST("dummy/browse.json")
    Observable<JSONObject> dummyBrowse(@Field("wid") String wid);

    @FormUrlEncoded
    @POST("activity/info.json")
    Observable<JSONObject> activityInfo(@Field("wid") String wid);

    /**
     * wid plus an int page. baomingList below has the same shape but a different path.
     */
    @FormUrlEncoded
    @POST("inviter/list.json")
    Observable<JSONObject> inviterList(@Field("wid") String wid, @Field("page") int page);

    @FormUrlEncoded
    @POST("baoming/list.json")
    Observable<JSONObject> baomingList(@Field("wid") String wid, @Field("page") int page);

    /**
     * amount and pay are ints, so neither can be omitted.
     */
    @FormUrlEncoded
    @POST("pay/task.json")
    Observable<JSONObject> payTask(@Field("amount") int amount, @Field("pay") int pay);

    /**
     * The parameter is named tid, but it goes out under the key wid.
     */
    @FormUrlEncoded
    @POST("task/cancel.json")
    Observable<JSONObject> cancelTask(@Field("wid") String tid);

    /**
     * The key wid takes the parameter named tid, and receiver takes uid.
     */
    @FormUrlEncoded
    @POST("task/status.json")
    Observable<JSONObject> taskStatus(@Field("wid") String tid, @Field("receiver") String uid, @Field("status") int status);

    /**
     * Sends a single auid key to author/detail.json.
     */
    @FormUrlEncoded
    @POST("author/detail.json")
    Observable<JSONObject> detailAuthorItem(@Field("auid") String auid);

    /**
     * Pages the group's items: grpid is nullable, page is always sent.
     */
    @FormUrlEncoded
    @POST("group/galnodor.json")
    Observable<JSONObject> groupGalnodor(@Field("grpid") String grpid, @Field("page") int page);

    /**
     * Keys in argument order: grpid, taid, flag (int, always sent), reason.
     */
    @FormUrlEncoded
    @POST("group/black.json")
    Observable<JSONObject> blackSet(@Field("grpid") String grpid, @Field("taid") String taid, @Field("flag") int flag, @Field("reason") String reason);

    /**
     * Has the same grpid and page shape as groupGalnodor, under group/blacklist.json.
     */
    @FormUrlEncoded
    @POST("group/blacklist.json")
    Observable<JSONObject> blackList(@Field("grpid") String grpid, @Field("page") int page);

    /**
     * flag is an int, so a 0 flag is still transmitted as flag=0.
     */
    @FormUrlEncoded
    @POST("group/admin.json")
    Observable<JSONObject> adminSet(@Field("grpid") String grpid, @Field("taid") String taid, @Field("flag") int flag);

    /**
     * Same three keys and types as adminSet, under group/speak.json.
     */
    @FormUrlEncoded
    @POST("group/speak.json")
    Observable<JSONObject> speakSet(@Field("grpid") String grpid, @Field("taid") String taid, @Field("flag") int flag);

    /**
     * tag is a nullable String. page is always present.
     */
    @FormUrlEncoded
    @POST("group/tribe.json")
    Observable<JSONObject> groupTribe(@Field("tag") String tag, @Field("page") int page);

    @FormUrlEncoded
    @POST("group/search.json")
    Observable<JSONObject> groupSearch(@Field("grpid") String grpid, @Field("key") String key, @Field("page") int page);

    @FormUrlEncoded
    @POST("group/status.json")
    Observable<JSONObject> groupStatus(@Field("grpid") String grpid, @Field("status") int status);

    /**
     * Key order is key, grpid, page. Positional String arguments swap silently if a call site
     * reverses the first two.
     */
    @FormUrlEncoded
    @POST("group/sign.json")
    Observable<JSONObject> groupSign(@Field("key") String key, @Field("grpid") String grpid, @Field("page") int page);

    /**
     * flag is a String here, while many other group methods take an int flag, so call sites must
     * pass text.
     */
    @FormUrlEncoded
    @POST("group/square.json")
    Observable<JSONObject> groupSqaure(@Field("grpid") String grpid, @Field("flag") String flag, @Field("page") int page);

    /**
     * The parameter named uid is sent under the key nuid.
     */
    @FormUrlEncoded
    @POST("group/trans.json")
    Observable<JSONObject> transGroup(@Field("grpid") String grpid, @Field("nuid") String uid);

    @FormUrlEncoded
    @POST("group/famous.json")
    Observable<JSONObject> groupFamous(@Field("grpid") String grpid);

    @FormUrlEncoded
    @POST("group/brother.json")
    Observable<JSONObject> groupBrother(@Field("grpid") String grpid);

    @FormUrlEncoded
    @POST("group/info.json")
    Observable<JSONObject> groupInfo(@Field("grpid") String grpid);

    @FormUrlEncoded
    @POST("tribe/admin.json")
    Observable<JSONObject> tribeAdmin(@Field("grpid") String grpid);

    /**
     * Identifies the member with uid, whereas kickMember and memberAgree use taid.
     */
    @FormUrlEncoded
    @POST("group/member.json")
    Observable<JSONObject> groupMember(@Field("grpid") String grpid, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("group/party.json")
    Observable<JSONObject> groupParty(@Field("grpid") String grpid, @Field("page") int page);

    /**
     * Sends grpid and taid with no flag.
     */
    @FormUrlEncoded
    @POST("group/kick.json")
    Observable<JSONObject> kickMember(@Field("grpid") String grpid, @Field("taid") String taid);

    /**
     * The int parameter accept is sent under the key agree and is always present.
     */
    @FormUrlEncoded
    @POST("group/agree.json")
    Observable<JSONObject> memberAgree(@Field("grpid") String grpid, @Field("taid") String taid, @Field("agree") int accept);

    @FormUrlEncoded
    @POST("group/good.json")
    Observable<JSONObject> groupGood(@Field("grpid") String grpid, @Field("wid") String wid, @Field("flag") String flag);

    /**
     * Posts to bbs/topfix.json and identifies the item by auid, not bbsid.
     */
    @FormUrlEncoded
    @POST("bbs/topfix.json")
    Observable<JSONObject> bbsTop(@Field("grpid") String grpid, @Field("auid") String auid, @Field("flag") String flag);

    /**
     * bbsGood sends grpid, bbsid and flag. bbsLike below sends bbsid, auid and flag, so the two
     * are not interchangeable.
     */
    @FormUrlEncoded
    @POST("bbs/good.json")
    Observable<JSONObject> bbsGood(@Field("grpid") String grpid, @Field("bbsid") String bbsid, @Field("flag") String flag);

    @FormUrlEncoded
    @POST("bbs/like.json")
    Observable<JSONObject> bbsLike(@Field("bbsid") String bbsid, @Field("auid") String auid, @Field("flag") String flag);

    /**
     * Call sites pass (auid, flag, page) in that order.
     */
    @FormUrlEncoded
    @POST("bbs/detail.json")
    Observable<JSONObject> bbsData(@Field("auid") String auid, @Field("flag") int flag, @Field("page") int page);

    /**
     * Each of the next three methods sends only an int page to its own galnodor path.
     */
    @FormUrlEncoded
    @POST("galnodor/good.json")
    Observable<JSONObject> galnodorGood(@Field("page") int page);

    @FormUrlEncoded
    @POST("galnodor/subscribe.json")
    Observable<JSONObject> galnodorSubcribe(@Field("page") int page);

    @FormUrlEncoded
    @POST("galnodor/square.json")
    Observable<JSONObject> galnodorSquare(@Field("page") int page);

    /**
     * Argument order is page, then key, which is the reverse of groupSign and voteList.
     */
    @FormUrlEncoded
    @POST("topic/search.json")
    Observable<JSONObject> searchTopic(@Field("page") int page, @Field("key") String key);

    @FormUrlEncoded
    @POST("bbs/jingxuan.json")
    Observable<JSONObject> jingxuanBBS(@Field("bbsid") String bbsid, @Field("flag") String flag);

    /**
     * The whole payload travels as one form value. Each non-ASCII UTF-8 byte grows to three
     * characters once encoded, so a two-byte character takes six.
     */
    @FormUrlEncoded
    @POST("contact/upload.json")
    Observable<JSONObject> uploadContact(@Field("content") String content);

    @FormUrlEncoded
    @POST("contact/member.json")
    Observable<JSONObject> memberContact(@Field("page") int page);

    /**
     * Sends only taid. userSubcribe has the same shape under user/subscribe.json.
     */
    @FormUrlEncoded
    @POST("user/like.json")
    Observable<JSONObject> userLike(@Field("taid") String taid);

    @FormUrlEncoded
    @POST("user/subscribe.json")
    Observable<JSONObject> userSubcribe(@Field("taid") String taid);

    /**
     * Ten String keys, in order: uid, mobile, code, nick, sex, avatar, birthday, invite, bgimg,
     * signature. To change only some of them, pass null for the others, which leaves those keys
     * out of the body.
     */
    @FormUrlEncoded
    @POST("user/update.json")
    Observable<JSONObject> userUpdate(@Field("uid") String uid, @Field("mobile") String mobile, @Field("code") String code, @Field("nick") String nick, @Field("sex") String sex, @Field("avatar") String avatar, @Field("birthday") String birthday, @Field("invite") String invite, @Field("bgimg") String bgimg, @Field("signature") String signature);

    /**
     * key comes before taid, and both are nullable.
     */
    @FormUrlEncoded
    @POST("user/group.json")
    Observable<JSONObject> userGroup(@Field("key") String key, @Field("taid") String taid);

    /**
     * Sends mobile and tpid to mobile/verify.json.
     */
    @FormUrlEncoded
    @POST("mobile/verify.json")
    Observable<JSONObject> moblieVerify(@Field("mobile") String mobile, @Field("tpid") String tpid);

    /**
     * Posts to mobile/rebind.json with only mobile.
     */
    @FormUrlEncoded
    @POST("mobile/rebind.json")
    Observable<JSONObject> mergeMobile(@Field("mobile") String mobile);

    /**
     * passwd and code are separate keys. A null for either leaves it out, so one method covers
     * requests carrying only one of them.
     */
    @FormUrlEncoded
    @POST("login/mobile.json")
    Observable<JSONObject> loginPwd(@Field("mobile") String mobile, @Field("passwd") String passwd, @Field("code") String code);

    /**
     * Keys in order: snsid, ctype (int, always sent), openid, nick, avatar, sex, birthday,
     * signature (from brief).
     */
    @FormUrlEncoded
    @POST("login/social.json")
    Observable<JSONObject> loginSocial(@Field("snsid") String sns, @Field("ctype") int type, @Field("openid") String openid, @Field("nick") String nick, @Field("avatar") String avatar, @Field("sex") String sex, @Field("birthday") String birthday, @Field("signature") String brief);

    /**
     * Uses the same mobile and code keys as changeMobile, under login/sms.json.
     */
    @FormUrlEncoded
    @POST("login/sms.json")
    Observable<JSONObject> loginSms(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * Same keys as loginSms. Only the path differs.
     */
    @FormUrlEncoded
    @POST("mobile/change.json")
    Observable<JSONObject> changeMobile(@Field("mobile") String mobile, @Field("code") String code);

    @FormUrlEncoded
    @POST("friend/asked.json")
    Observable<JSONObject> friendAsked(@Field("page") int page);

    /**
     * Both flag and page are ints and always sent.
     */
    @FormUrlEncoded
    @POST("poem/goods.json")
    Observable<JSONObject> poemGoods(@Field("flag") int flag, @Field("page") int page);

    /**
     * The parameter ver is sent under the key appver.
     */
    @FormUrlEncoded
    @POST("version/update.json")
    Observable<JSONObject> versionUpdate(@Field("appver") String ver);

    /**
     * uid is nullable and page is always sent.
     */
    @FormUrlEncoded
    @POST("wallet/dashang.json")
    Observable<JSONObject> xbDashang(@Field("uid") String uid, @Field("page") int page);

    /**
     * Keys in order: ctype, flag, amount, counts (int named num), fkid, pay, info.
     * The four ints are always sent.
     */
    @FormUrlEncoded
    @POST("hongbao/create.json")
    Observable<JSONObject> hongbaoCreate(@Field("ctype") String ctype, @Field("flag") int flag, @Field("amount") int amount, @Field("counts") int num, @Field("fkid") String fkid, @Field("pay") int pay, @Field("info") String info);

    @FormUrlEncoded
    @POST("wallet/hongbao.json")
    Observable<JSONObject> xbHongbao(@Field("page") int page);

    /**
     * ctype is an int here, whereas resLoad and complaint send ctype as a String.
     */
    @FormUrlEncoded
    @POST("wallet/app.json")
    Observable<JSONObject> otherWallet(@Field("ctype") int ctype, @Field("page") int page);

    @FormUrlEncoded
    @POST("wallet/txian.json")
    Observable<JSONObject> txianWallet(@Field("page") int page);

    /**
     * sadmin is an extra third key that saveTHEME and savePoem do not send.
     */
    @FormUrlEncoded
    @POST("classic/save.json")
    Observable<JSONObject> saveClassic(@Field("wid") String wid, @Field("content") String content, @Field("sadmin") String sadmin);

    /**
     * saveTHEME and savePoem send identical wid and content keys and differ only in path.
     */
    @FormUrlEncoded
    @POST("theme/save.json")
    Observable<JSONObject> saveTHEME(@Field("wid") String wid, @Field("content") String content);

    @FormUrlEncoded
    @POST("poem/save.json")
    Observable<JSONObject> savePoem(@Field("wid") String wid, @Field("content") String content);

    /**
     * Sends auid to theme/singlepage.json.
     */
    @FormUrlEncoded
    @POST("theme/singlepage.json")
    Observable<JSONObject> singlepage(@Field("auid") String auid);

    @FormUrlEncoded
    @POST("theme/multipage.json")
    Observable<JSONObject> mutipage(@Field("auid") String auid);

    /**
     * Six of the eight fields are ints and always sent. Only txt, font and color can be omitted by
     * passing null, and color is forwarded exactly as given.
     */
    @FormUrlEncoded
    @POST("theme/fontpng.json")//制作艺术文字
    Observable<JSONObject> fontPNG(@Field("txt") String txt, @Field("font") String font, @Field("type") int type,
                                   @Field("size") int size, @Field("color") String color, @Field("degree") int degree,
                                   @Field("align") int align, @Field("rowmax") int rowmax);

    /**
     * Five String keys: wid, auid, name, mobile, photo.
     */
    @FormUrlEncoded
    @POST("voter/save.json")
    Observable<JSONObject> saveVoteVoter(@Field("wid") String wid, @Field("auid") String auid, @Field("name") String name,
                                         @Field("mobile") String mobile, @Field("photo") String photo);

    /**
     * Posts to pvote/save.json, a different prefix from the voter/ methods.
     */
    @FormUrlEncoded
    @POST("pvote/save.json")
    Observable<JSONObject> saveVote(@Field("wid") String wid, @Field("content") String content);

    /**
     * Two keys differ from their parameter names: aid is sent as auid and shared is sent as share.
     */
    @FormUrlEncoded
    @POST("taotu/save.json")
    Observable<JSONObject> saveTaotu(@Field("auid") String aid, @Field("name") String name, @Field("copyright") String copyright,
                                     @Field("share") String shared, @Field("pics") String pics);

    /**
     * The parameter aid is sent under the key auid.
     */
    @FormUrlEncoded
    @POST("taotu/like.json")
    Observable<JSONObject> likeTaotu(@Field("auid") String aid);

    /**
     * aid goes out as auid, followed by taid.
     */
    @FormUrlEncoded
    @POST("wall/like.json")
    Observable<JSONObject> likeWall(@Field("auid") String aid, @Field("taid") String taid);

    /**
     * Sends taid and msg, where msg is encoded like any other form value.
     */
    @FormUrlEncoded
    @POST("wall/send.json")
    Observable<JSONObject> sendWall(@Field("taid") String taid, @Field("msg") String msg);

    @FormUrlEncoded
    @POST("wall/redo.json")
    Observable<JSONObject> redoWall(@Field("auid") String auid);

    /**
     * Sends auid and reply. redoWall above sends only auid.
     */
    @FormUrlEncoded
    @POST("wall/reply.json")
    Observable<JSONObject> replyWall(@Field("auid") String auid, @Field("reply") String reply);

    @FormUrlEncoded
    @POST("order/list.json")
    Observable<JSONObject> orderList(@Field("wid") String wid, @Field("page") int page);

    /**
     * status and platform are ints and always sent. auid, func and wid are dropped when null.
     */
    @FormUrlEncoded
    @POST("help/save.json")
    Observable<JSONObject> helpSave(@Field("auid") String auid, @Field("func") String func, @Field("wid") String wid, @Field("status") int status, @Field("platform") int platform);

    @FormUrlEncoded
    @POST("help/list.json")
    Observable<JSONObject> helpList(@Field("func") String func);

    /**
     * Takes no argument and sends an empty body.
     */
    @POST("taotu/mine.json")
    Observable<JSONObject> mineTaotu();

    /**
     * Both keys are Strings, and ctype is sent as text.
     */
    @FormUrlEncoded
    @POST("user/complaint.json")
    Observable<JSONObject> complaint(@Field("ctype") String ctype, @Field("content") String content);

    /**
     * bbsComment sends bbsid and comment. bbsReply inserts cmtid between them.
     */
    @FormUrlEncoded
    @POST("bbs/comment.json")
    Observable<JSONObject> bbsComment(@Field("bbsid") String bbsid,@Field("comment") String comment);

    /**
     * bbsReply and bbsEdit take the same three String keys in the same order, so calling the wrong
     * one compiles and posts to the other path.
     */
    @FormUrlEncoded
    @POST("bbs/reply.json")
    Observable<JSONObject> bbsReply(@Field("bbsid") String bbsid,@Field("cmtid") String cmtid,@Field("comment") String comment);

    /**
     * Three String keys: bbsid, auid, flag.
     */
    @FormUrlEncoded
    @POST("bbs/delete.json")
    Observable<JSONObject> bbsDelete(@Field("bbsid") String bbsid,@Field("auid") String auid,@Field("flag") String flag);

    @FormUrlEncoded
    @POST("bbs/info.json")
    Observable<JSONObject> getBbsInfo(@Field("bbsid") String bbsid);

    /**
     * bbsid plus an always-present int page.
     */
    @FormUrlEncoded
    @POST("bbs/liked.json")
    Observable<JSONObject> bbsLiked(@Field("bbsid") String bbsid,@Field("page") int page);

    @FormUrlEncoded
    @POST("bbs/edit.json")
    Observable<JSONObject> bbsEdit(@Field("bbsid") String bbsid,@Field("cmtid") String cmtid,@Field("comment") String comment);

    /**
     * Sends bbsid and flag to bbs/dsflag.json.
     */
    @FormUrlEncoded
    @POST("bbs/dsflag.json")
    Observable<JSONObject> bbsDsflag(@Field("bbsid") String bbsid,@Field("flag") String flag);

    @FormUrlEncoded
    @POST("bbs/publish.json")
    Observable<JSONObject> bbsPublish(@Field("bbsid") String bbsid,@Field("status") String status);

    @FormUrlEncoded
    @POST("bbs/dashang.json")
    Observable<JSONObject> bbsDashang(@Field("bbsid") String bbsid,@Field("page") int page);

    /**
     * end is a String forwarded unchanged, and page is always sent.
     */
    @FormUrlEncoded
    @POST("dashang/detail.json")
    Observable<JSONObject> detailDashang(@Field("end") String end,@Field("page") int page);

    /**
     * year is an int and always sent.
     */
    @FormUrlEncoded
    @POST("dashang/year.json")
    Observable<JSONObject> yearDashang(@Field("year") int year);

    /**
     * grpid plus page, under party/list.json.
     */
    @FormUrlEncoded
    @POST("party/list.json")
    Observable<JSONObject> partyList(@Field("grpid") String grpid,@Field("page") int page);

    /**
     * Three String keys: wid, taid, flag.
     */
    @FormUrlEncoded
    @POST("party/enable.json")
    Observable<JSONObject> partyEnable(@Field("wid") String wid,@Field("taid") String taid,@Field("flag") String flag);

    @FormUrlEncoded
    @POST("party/user.json")
    Observable<JSONObject> partyUser(@Field("wid") String wid,@Field("key") String key,@Field("page") int page);

    /**
     * Sends auid first, then prtid.
     */
    @FormUrlEncoded
    @POST("party/set.json")
    Observable<JSONObject> setParty(@Field("auid") String auid, @Field("prtid") String prtid);

    @FormUrlEncoded
    @POST("party/rank.json")
    Observable<JSONObject> partyRank(@Field("wid") String wid, @Field("page") int page);

    @FormUrlEncoded
    @POST("party/signlist.json")
    Observable<JSONObject> partySigner(@Field("prtid") String prtid,@Field("page") int page);

    /**
     * The text key is comments (plural), unlike the comment key used by the bbs methods.
     */
    @FormUrlEncoded
    @POST("party/signsave.json")
    Observable<JSONObject> partySign(@Field("prtid") String prtid,@Field("auid") String auid,@Field("comments") String comments);

    /**
     * Lives under party/ but is keyed by grpid and auid, not prtid.
     */
    @FormUrlEncoded
    @POST("party/signdelete.json")
    Observable<JSONObject> signDelete(@Field("grpid") String grpid,@Field("auid") String auid);

    @FormUrlEncoded
    @POST("party/signlike.json")
    Observable<JSONObject> signLike(@Field("auid") String auid);

    /**
     * Three String ids in the order auid, prtid, grpid.
     */
    @FormUrlEncoded
    @POST("party/vote.json")
    Observable<JSONObject> partyVote(@Field("auid") String auid, @Field("prtid") String prtid, @Field("grpid") String grpid);

    @FormUrlEncoded
    @POST("party/voter.json")
    Observable<JSONObject> partyVoter(@Field("wid") String wid);

    @FormUrlEncoded
    @POST("party/voterlist.json")
    Observable<JSONObject> partyVoterList(@Field("wid") String wid,@Field("page") int page);

    @FormUrlEncoded
    @POST("party/kaotishare.json")
    Observable<JSONObject> publishKaoti(@Field("wid") String wid);

    /**
     * prtid and grpid are nullable, and page is always present.
     */
    @FormUrlEncoded
    @POST("party/dsrank.json")
    Observable<JSONObject> partyDSRank(@Field("prtid") String prtid, @Field("grpid") String grpid, @Field("page") int page);

    /**
     * page comes before flag here, while hesongMaterial takes flag before page.
     */
    @FormUrlEncoded
    @POST("hesong/list.json")
    Observable<JSONObject> listHesong(@Field("page") int page,@Field("flag") String flag);

    @FormUrlEncoded
    @POST("hesong/create.json")
    Observable<JSONObject> hesongCreate(@Field("auid") String auid);

    @FormUrlEncoded
    @POST("hesong/detail.json")
    Observable<JSONObject> hesongDetail(@Field("auid") String auid);

    /**
     * json is sent as one form-encoded value, not as a JSON request body. The caller must
     * serialise it into a String first.
     */
    @FormUrlEncoded
    @POST("hesong/save.json")
    Observable<JSONObject> saveHesong(@Field("hsid") String hsid,@Field("json") String json);

    /**
     * title comes first, then wid and hsid.
     */
    @FormUrlEncoded
    @POST("hesong/edit.json")
    Observable<JSONObject> editHesong(@Field("title") String title,@Field("wid") String wid,@Field("hsid") String hsid);

    /**
     * Removes by hsid and uid.
     */
    @FormUrlEncoded
    @POST("hesong/remove.json")
    Observable<JSONObject> removeJoiner(@Field("hsid") String hsid,@Field("uid") String uid);

    @FormUrlEncoded
    @POST("hesong/join.json")
    Observable<JSONObject> joinHesong(@Field("hsid") String hsid);

    @FormUrlEncoded
    @POST("hesong/delete.json")
    Observable<JSONObject> deleteHS(@Field("hsid") String hsid);

    @FormUrlEncoded
    @POST("hesong/material.json")
    Observable<JSONObject> hesongMaterial(@Field("flag") String flag, @Field("page") int page);

    /**
     * position is an int and always sent. item is a nullable String.
     */
    @FormUrlEncoded
    @POST("hesong/audio.json")
    Observable<JSONObject> hesongAudio(@Field("hsid") String hsid,@Field("auid") String auid,@Field("position") int position, @Field("item") String item);

    @FormUrlEncoded
    @POST("hesong/delmp3.json")
    Observable<JSONObject> deleteCompose(@Field("hsid") String hsid,@Field("auid") String auid);

    @FormUrlEncoded
    @POST("hesong/delcontent.json")
    Observable<JSONObject> deleteContent(@Field("hsid") String hsid,@Field("auid") String auid);

    /**
     * Sends hsid, auid and mp3 to hesong/savemp3.json.
     */
    @FormUrlEncoded
    @POST("hesong/savemp3.json")
    Observable<JSONObject> saveCompose(@Field("hsid") String hsid,@Field("auid") String auid, @Field("mp3") String mp3);

    @FormUrlEncoded
    @POST("hesong/split.json")
    Observable<JSONObject> splitHesong(@Field("hsid") String hsid);

    /**
     * len is an int and always sent, alongside hsid and mp3.
     */
    @FormUrlEncoded
    @POST("hesong/compose.json")
    Observable<JSONObject> hesongCompose(@Field("hsid") String hsid,@Field("mp3") String mp3, @Field("len") int len);

    @FormUrlEncoded
    @POST("hesong/joiner.json")
    Observable<JSONObject> hesongJoiner(@Field("hsid") String hsid);

    /**
     * hsid plus item, where item is a single String.
     */
    @FormUrlEncoded
    @POST("hesong/updatecontent.json")
    Observable<JSONObject> updateContent(@Field("hsid") String hsid,@Field("item") String item);

    /**
     * Takes no argument and sends an empty body.
     */
    @POST("material/getcert.json")
    Observable<JSONObject> getMaterialCert();

    /**
     * Seven String keys in order: yinzhang, gangyin, yinqian, tp1, tp2, tp3, tp4. A null drops
     * just that key.
     */
    @FormUrlEncoded
    @POST("material/savecert.json")
    Observable<JSONObject> saveMaterialCert(@Field("yinzhang") String yinzhang, @Field("gangyin") String gangyin,@Field("yinqian") String yinqian,
                                            @Field("tp1") String tp1,@Field("tp2") String tp2,@Field("tp3") String tp3,
                                            @Field("tp4") String tp4);

    /**
     * flag is an int and always present, while trno may be null.
     */
    @FormUrlEncoded
    @POST("pay/report.json")
    Observable<JSONObject> payReport(@Field("trno") String trno, @Field("flag") int flag);

    /**
     * Fourteen String fields. The keys in argument order are grpid, logo, name, info, mode,
     * agree, flag, uid, nick, tixin, tag, parent, fuqunzhu, home. Call sites must supply values in
     * that order. Any null argument leaves its key out.
     */
    @FormUrlEncoded
    @POST("group/save.json")
    Observable<JSONObject> saveGroup(@Field("grpid") String grpid,@Field("logo") String logo,@Field("name") String name,
                                     @Field("info") String info,@Field("mode") String mode,@Field("agree") String agree,
                                     @Field("flag") String flag,@Field("uid") String uid,@Field("nick") String nick,
                                     @Field("tixin") String tixin,@Field("tag") String tag,@Field("parent") String parent,
                                     @Field("fuqunzhu") String fuqunzhu,@Field("home") String home);

    /**
     * Sends only grpid.
     */
    @FormUrlEncoded
    @POST("group/delete.json")
    Observable<JSONObject> deleteGroup(@Field("grpid") String grpid);

    @FormUrlEncoded
    @POST("hesong/share.json")
    Observable<JSONObject> shareHS(@Field("hsid") String hsid);

    /**
     * prtid and admin are Strings, and page is an int.
     */
    @FormUrlEncoded
    @POST("party/audio.json")
    Observable<JSONObject> partyAudio(@Field("prtid") String prtid,@Field("admin") String admin,@Field("page") int page);

    /**
     * joinGroup and quitGroup send only grpid, to group/join.json and group/quit.json
     * respectively.
     */
    @FormUrlEncoded
    @POST("group/join.json")
    Observable<JSONObject> joinGroup(@Field("grpid") String grpid);

    @FormUrlEncoded
    @POST("group/quit.json")
    Observable<JSONObject> quitGroup(@Field("grpid") String grpid);


    /**
     * Three keys use underscores (mp3_file, audio_name, audio_author) rather than the camelCase
     * parameter names. len is an int and always sent.
     */
    @FormUrlEncoded
    @POST("audio/save.json")
    Observable<JSONObject> saveAudio(@Field("mp3_file") String mp3File,@Field("audio_name") String audioName,@Field("audio_author") String audioAuthor,@Field("muid") String muid,@Field("function") String function,@Field("len") int len);

    /**
     * Five String keys: muid, wid, music, musicinfo, passwd.
     */
    @FormUrlEncoded
    @POST("audio/joinxb.json")
    Observable<JSONObject> joinXB(@Field("muid") String muid, @Field("wid") String wid,@Field("music") String music,@Field("musicinfo") String musicinfo,@Field("passwd") String passwd);

    /**
     * Sends muid and mtype.
     */
    @FormUrlEncoded
    @POST("audio/delete.json")
    Observable<JSONObject> deleteAudio(@Field("muid") String muid, @Field("mtype") String mtype);

    /**
     * page is a String here. A null drops it, just as with key and function.
     */
    @FormUrlEncoded
    @POST("music/search.json")
    Observable<JSONObject> searchMusic(@Field("key") String key, @Field("function") String function, @Field("page") String page);

    /**
     * Sends wid and author to author/itemadd.json.
     */
    @FormUrlEncoded
    @POST("author/itemadd.json")
    Observable<JSONObject> addAuthorItem(@Field("wid") String wid, @Field("author") String author);

    @FormUrlEncoded
    @POST("author/itemdel.json")
    Observable<JSONObject> removeAuthorItem(@Field("auid") String auid);

    /**
     * wid, key and author are all nullable Strings.
     */
    @FormUrlEncoded
    @POST("author/update.json")
    Observable<JSONObject> changeAuthor(@Field("wid") String wid, @Field("key") String key, @Field("author") String author);

    /**
     * Eight String keys. They differ from addPartyVoter only in the fifth key (jianjie instead of
     * saiqian) and the eighth (audio instead of alink).
     */
    @FormUrlEncoded
    @POST("party/joinersave.json")
    Observable<JSONObject> addPartyJoiner(@Field("wid") String wid, @Field("uid") String uid, @Field("nick") String nick,
                                          @Field("avatar") String avatar, @Field("jianjie") String jianjie, @Field("title") String title,
                                          @Field("content") String content, @Field("audio") String audio);

    @FormUrlEncoded
    @POST("party/voterdel.json")
    Observable<JSONObject> delPartyVoter(@Field("wid") String wid, @Field("uid") String uid);

    /**
     * Eight String keys: wid, uid, nick, avatar, saiqian, title, content, alink.
     */
    @FormUrlEncoded
    @POST("party/votersave.json")
    Observable<JSONObject> addPartyVoter(@Field("wid") String wid, @Field("uid") String uid, @Field("nick") String nick,
                                         @Field("avatar") String avatar, @Field("saiqian") String saiqian, @Field("title") String title,
                                         @Field("content") String content, @Field("alink") String alink);

    /**
     * album comes before wid. addAlbumListen uses the same order under listen/docadd.json.
     */
    @FormUrlEncoded
    @POST("writer/itemadd.json")
    Observable<JSONObject> addWriterItem(@Field("album") String album, @Field("wid") String wid);

    @FormUrlEncoded
    @POST("writer/itemdel.json")
    Observable<JSONObject> removeWriterItem(@Field("auid") String auid);

    /**
     * Posts to listen/albumdt.json. detailWriterAlbum sends the same album key to
     * writer/albumdt.json.
     */
    @FormUrlEncoded
    @POST("listen/albumdt.json")
    Observable<JSONObject> loadAlbumGalnodor(@Field("album") String album);

    /**
     * ftype precedes album. jxListenAlbum has the identical shape under listen/albumjx.json.
     */
    @FormUrlEncoded
    @POST("writer/albumjx.json")
    Observable<JSONObject> jxWriterAlbum(@Field("ftype") String ftype, @Field("album") String album);

    @FormUrlEncoded
    @POST("writer/album_delete.json")
    Observable<JSONObject> deleteWriterAlbum(@Field("auid") String auid);

    @FormUrlEncoded
    @POST("listen/docadd.json")
    Observable<JSONObject> addAlbumListen(@Field("album") String album, @Field("wid") String wid);

    @FormUrlEncoded
    @POST("listen/docdel.json")
    Observable<JSONObject> removeAlbumListen(@Field("auid") String auid);

    @FormUrlEncoded
    @POST("listen/albumjx.json")
    Observable<JSONObject> jxListenAlbum(@Field("ftype") String ftype, @Field("album") String album);

    @FormUrlEncoded
    @POST("listen/album_delete.json")
    Observable<JSONObject> deleteAlbumListen(@Field("auid") String auid);

    /**
     * Identifies the writer by auid, whereas updateReaderStatus uses uid.
     */
    @FormUrlEncoded
    @POST("writer/status.json")
    Observable<JSONObject> updateWriterStatus(@Field("auid") String auid,@Field("status") String status);

    @FormUrlEncoded
    @POST("reader/status.json")
    Observable<JSONObject> updateReaderStatus(@Field("uid") String uid,@Field("status") String status);

    /**
     * price is a String and is forwarded unchanged, with no numeric conversion.
     */
    @FormUrlEncoded
    @POST("reader/save.json")
    Observable<JSONObject> readerSave(@Field("jianjie") String jianjie, @Field("info") String info,
                                      @Field("audio") String audio, @Field("flag") String flag,
                                      @Field("price") String price);

    @FormUrlEncoded
    @POST("writer/readersave.json")
    Observable<JSONObject> writerReaderSave(@Field("auid") String auid, @Field("name") String name,
                                      @Field("info") String info, @Field("avatar") String avatar);

    /**
     * Sends grpid, auid and content to bbs/save.json.
     */
    @FormUrlEncoded
    @POST("bbs/save.json")
    Observable<JSONObject> saveBBS(@Field("grpid") String grpid, @Field("auid") String auid,
                                            @Field("content") String content);

    /**
     * Four keys: auid, name, info, cover. saveAlbumListen adds uid in front.
     */
    @FormUrlEncoded
    @POST("writer/album_save.json")
    Observable<JSONObject> saveWriterAlbum(@Field("auid") String auid,@Field("name") String name,
                                       @Field("info") String info,@Field("cover") String cover);
    @FormUrlEncoded
    @POST("listen/album_save.json")
    Observable<JSONObject> saveAlbumListen(@Field("uid") String uid,@Field("auid") String auid,
                                           @Field("name") String name,@Field("info") String info,
                                           @Field("cover") String cover);

    /**
     * ftype and page are ints and always sent. key can be null.
     */
    @FormUrlEncoded
    @POST("listen/album.json")
    Observable<JSONObject> listListenAlbum(@Field("key") String key, @Field("ftype") int ftype,
                                           @Field("page") int page);

    @FormUrlEncoded
    @POST("writer/space.json")
    Observable<JSONObject> getWriterSpace(@Field("auid") String auid, @Field("page") int page);

    @FormUrlEncoded
    @POST("reader/space.json")
    Observable<JSONObject> readerSpace(@Field("uid") String uid, @Field("page") int page);

    @FormUrlEncoded
    @POST("writer/readers.json")
    Observable<JSONObject> writerReaders(@Field("key") String key, @Field("page") int page);

    /**
     * flag and page are ints, so neither is ever omitted.
     */
    @FormUrlEncoded
    @POST("bbs/list.json")
    Observable<JSONObject> bbsList(@Field("grpid") String grpid, @Field("flag") int flag, @Field("page") int page);

    @FormUrlEncoded
    @POST("comment/replyme.json")
    Observable<JSONObject> replyMeComment(@Field("page") int page);

    @FormUrlEncoded
    @POST("mine/likes.json")
    Observable<JSONObject> mineLiked(@Field("page") int page);

    @FormUrlEncoded
    @POST("recite/list.json")
    Observable<JSONObject> reciteList(@Field("uid") String uid, @Field("page") int page);

    /**
     * stype is an int here, whereas snsLike sends stype as a String.
     */
    @FormUrlEncoded
    @POST("reader/list.json")
    Observable<JSONObject> readerList(@Field("key") String key, @Field("stype") int stype, @Field("page") int page);

    @FormUrlEncoded
    @POST("writer/album_list.json")
    Observable<JSONObject> listWriterAlbum(@Field("key") String key, @Field("ftype") int ftype,
                                           @Field("page") int page);

    @FormUrlEncoded
    @POST("author/list.json")
    Observable<JSONObject> listAuthor(@Field("key") String key, @Field("ftype") int ftype,
                                      @Field("page") int page);

    /**
     * Identifies the target by the writer key, while updateReaderFan uses uid.
     */
    @FormUrlEncoded
    @POST("writer/fansave.json")
    Observable<JSONObject> updateWriterFan(@Field("writer") String writer);

    @FormUrlEncoded
    @POST("reader/fansave.json")
    Observable<JSONObject> updateReaderFan(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("reader/fanlist.json")
    Observable<JSONObject> readerFansList(@Field("reader") String reader, @Field("page") int page);

    @FormUrlEncoded
    @POST("reader/likes.json")
    Observable<JSONObject> readerLikeList(@Field("reader") String reader, @Field("page") int page);

    /**
     * Five String keys: uid, auid, nick, info, avatar.
     */
    @FormUrlEncoded
    @POST("author/save.json")
    Observable<JSONObject> saveAuthor(@Field("uid") String uid, @Field("auid") String auid, @Field("nick") String nick,
                                      @Field("info") String info, @Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("author/delete.json")
    Observable<JSONObject> deleteAuthor(@Field("auid") String auid);

    @FormUrlEncoded
    @POST("animation/count.json")
    Observable<JSONObject> animationCount(@Field("auid") String auid);

    /**
     * status is an int and always sent. url and auid may be dropped when null.
     */
    @FormUrlEncoded
    @POST("animation/save.json")
    Observable<JSONObject> animationSave(@Field("auid") String auid, @Field("url") String url,
                                              @Field("status") int status);

    /**
     * page comes first, then flag, then status, and both ints are always sent.
     */
    @FormUrlEncoded
    @POST("animation/list.json")
    Observable<JSONObject> animationList(@Field("page") int page, @Field("flag") String flag,
                                      @Field("status") int status);

    @FormUrlEncoded
    @POST("mine/user.json")
    Observable<JSONObject> mineUser(@Field("uid") String uid, @Field("page") int page);

    @FormUrlEncoded
    @POST("user/space.json")
    Observable<JSONObject> getUserSpace(@Field("taid") String taid, @Field("page") int page);

    @FormUrlEncoded
    @POST("mine/angle.json")
    Observable<JSONObject> mineAngle(@Field("uid") String uid, @Field("page") int page);

    @FormUrlEncoded
    @POST("mine/deletedcmt.json")
    Observable<JSONObject> mineDeletedComment(@Field("page") int page);

    @FormUrlEncoded
    @POST("mine/commentxb.json")
    Observable<JSONObject> mineCommentXB(@Field("page") int page);

    @FormUrlEncoded
    @POST("mine/receivedlast.json")
    Observable<JSONObject> lastReceiveComment(@Field("page") int page);

    @FormUrlEncoded
    @POST("mine/sendcmt.json")
    Observable<JSONObject> mineSendComment(@Field("page") int page);

    /**
     * key and album are nullable. page is always present.
     */
    @FormUrlEncoded
    @POST("mine/space.json")
    Observable<JSONObject> getMineSpace(@Field("key") String key,@Field("album") String album, @Field("page") int page);

    @FormUrlEncoded
    @POST("reader/audiodel.json")
    Observable<JSONObject> readerAudioDelete(@Field("auid") String auid);

    @FormUrlEncoded
    @POST("reader/audiosave.json")
    Observable<JSONObject> readerAudioSave(@Field("content") String content);

    @FormUrlEncoded
    @POST("reader/audiodetail.json")
    Observable<JSONObject> getReaderAudio(@Field("auid") String auid);

    @FormUrlEncoded
    @POST("reader/top.json")
    Observable<JSONObject> readerTop(@Field("auid") String auid);

    /**
     * Despite its name, this posts to writer/save.json. It sends six String keys: auid, name,
     * info, avatar, jianjie, flag.
     */
    @FormUrlEncoded
    @POST("writer/save.json")
    Observable<JSONObject> authorSave(@Field("auid") String auid,@Field("name") String name,
                                               @Field("info") String info, @Field("avatar") String avatar,
                                                @Field("jianjie") String jianjie,@Field("flag") String flag);

    @FormUrlEncoded
    @POST("writer/doctop.json")
    Observable<JSONObject> writerDocumentTop(@Field("auid") String auid);

    @FormUrlEncoded
    @POST("writer/docdel.json")
    Observable<JSONObject> writerDocumentDelete(@Field("auid") String auid);

    /**
     * Reads from writer/docdetail.json. materialSave writes to writer/docsave.json.
     */
    @FormUrlEncoded
    @POST("writer/docdetail.json")
    Observable<JSONObject> loadMaterialInfo(@Field("auid") String auid);

    /**
     * The third key is spelled creater, exactly as the server receives it.
     */
    @FormUrlEncoded
    @POST("writer/docsave.json")
    Observable<JSONObject> materialSave(@Field("auid") String  auid,@Field("content") String content,
                                        @Field("creater") String creater);

    /**
     * Both keys are Strings, with fkid first.
     */
    @FormUrlEncoded
    @POST("recite/detail.json")
    Observable<JSONObject> getReciteDetail(@Field("fkid") String  fkid,@Field("stype") String stype);

    @FormUrlEncoded
    @POST("voter/list.json")
    Observable<JSONObject> voterList(@Field("wid") String  wid,@Field("page") int page);

    @FormUrlEncoded
    @POST("voter/info.json")
    Observable<JSONObject> voterInfo(@Field("auid") String  auid,@Field("wid") String wid);

    @FormUrlEncoded
    @POST("voter/quit.json")
    Observable<JSONObject> voterQuit(@Field("wid") String  wid,@Field("auid") String auid);

    /**
     * Sends three String keys: wid, album, flag.
     */
    @FormUrlEncoded
    @POST("album/galnodor.json")
    Observable<JSONObject> albumGalnodor(@Field("wid") String  wid,@Field("album") String album,
                                        @Field("flag") String flag);

    /**
     * The key is the camelCase feeOption, unlike the lowercase keys elsewhere.
     */
    @FormUrlEncoded
    @POST("auth/pay.json")
    Observable<JSONObject> authPay(@Field("feeOption") String  feeOption);

    @FormUrlEncoded
    @POST("cert/list.json")
    Observable<JSONObject> loadCertList(@Field("flag") String  flag,@Field("page") int page);

    /**
     * page and status are ints and always sent. flag sits between them.
     */
    @FormUrlEncoded
    @POST("movie/list.json")
    Observable<JSONObject> movieList(@Field("page") int  page,@Field("flag") String flag,
                                       @Field("status") int status);

    /**
     * Five String keys: wid, passwd, video, vcover, vinfo.
     */
    @FormUrlEncoded
    @POST("video/joinxb.json")
    Observable<JSONObject> joinVideo(@Field("wid") String  wid,@Field("passwd") String passwd,
                                     @Field("video") String video,
                                     @Field("vcover") String vcover,
                                     @Field("vinfo") String vinfo);

    /**
     * url comes first and auid last. movieSave below starts with auid, so the two orders must not
     * be confused.
     */
    @FormUrlEncoded
    @POST("video/save.json")
    Observable<JSONObject> videoSave(@Field("url") String  url,@Field("cover") String cover,
                                     @Field("name") String name,
                                     @Field("auid") String auid);

    /**
     * status is an int and always present.
     */
    @FormUrlEncoded
    @POST("movie/save.json")
    Observable<JSONObject> movieSave(@Field("auid") String auid,@Field("url") String url,
                                       @Field("func") String func,@Field("status") int status);

    @FormUrlEncoded
    @POST("movie/count.json")
    Observable<JSONObject> movieCount(@Field("auid") String auid);

    @FormUrlEncoded
    @POST("video/delete.json")
    Observable<JSONObject> videoDelete(@Field("auid") String auid);

    /**
     * auid plus content, under recite/classic_save.json.
     */
    @FormUrlEncoded
    @POST("recite/classic_save.json")
    Observable<JSONObject> classicSave(@Field("auid") String auid,@Field("content") String content);

    @FormUrlEncoded
    @POST("recite/classic_like.json")
    Observable<JSONObject> classicLike(@Field("auid") String auid);

    @FormUrlEncoded
    @POST("recite/classic_list.json")
    Observable<JSONObject> classicRecite(@Field("flag") String flag,@Field("page") int page);

    /**
     * nextid is an int and always sent.
     */
    @FormUrlEncoded
    @POST("guest/access.json")
    Observable<JSONObject> accessGuest(@Field("taid") String taid, @Field("nextid") int nextid);

    /**
     * year and month are sent exactly as given, so "03" and "3" arrive as different strings.
     */
    @FormUrlEncoded
    @POST("profit/tiqu.json")
    Observable<JSONObject> tiquProfit(@Field("year") String year, @Field("month") String month);

    /**
     * Four String keys: auid, name, posi, flag.
     */
    @FormUrlEncoded
    @POST("album/edit.json")
    Observable<JSONObject> albumEdit(@Field("auid") String auid, @Field("name") String name, @Field("posi") String posi,
                                     @Field("flag") String flag);

    @FormUrlEncoded
    @POST("cert/delete.json")
    Observable<JSONObject> certDelete(@Field("auid") String auid);

    /**
     * Eleven String keys in order: auid, flag, photo, pdate, name, code, title, content, yinqian,
     * bgimg, showbh. Each is omitted when null.
     */
    @FormUrlEncoded
    @POST("cert/save.json")
    Observable<JSONObject> certSave(@Field("auid") String auid, @Field("flag") String flag, @Field("photo") String photo,
                                    @Field("pdate") String pdate, @Field("name") String name, @Field("code") String code,
                                    @Field("title") String title, @Field("content") String content,
                                    @Field("yinqian") String yinqian, @Field("bgimg") String bgimg,
                                    @Field("showbh") String showbh);

    @FormUrlEncoded
    @POST("writer/albumdt.json")
    Observable<JSONObject> detailWriterAlbum(@Field("album") String album);

    /**
     * Sends fkid and flag.
     */
    @FormUrlEncoded
    @POST("expose/apply.json")
    Observable<JSONObject> exposeApply(@Field("fkid") String fkid, @Field("flag") String flag);

    /**
     * action comes first, then name, singer, url, muid and function, all as Strings.
     */
    @FormUrlEncoded
    @POST("music/favorite.json")
    Observable<JSONObject> favoriteMusic(@Field("action") String action, @Field("name") String name,
                                         @Field("singer") String singer, @Field("url") String url,
                                         @Field("muid") String muid, @Field("function") String function);

    /**
     * key, taid and page. likedGalnodor sends the same keys to galnodor/liked.json.
     */
    @FormUrlEncoded
    @POST("galnodor/favorited.json")
    Observable<JSONObject> favoritedGalnodor(@Field("key") String key, @Field("taid") String taid, @Field("page") int page);

    /**
     * getLastBBS and getLastXB share the key, flag and page order and differ only in path.
     */
    @FormUrlEncoded
    @POST("bbs/last.json")
    Observable<JSONObject> getLastBBS(@Field("key") String key, @Field("flag") String flag, @Field("page") int page);

    @FormUrlEncoded
    @POST("galnodor/last.json")
    Observable<JSONObject> getLastXB(@Field("key") String key, @Field("flag") String flag, @Field("page") int page);

    /**
     * ctype is a String here, followed by key and page.
     */
    @FormUrlEncoded
    @POST("recite/articles.json")
    Observable<JSONObject> getRecitesData(@Field("ctype") String ctype, @Field("key") String key, @Field("page") int page);

    @FormUrlEncoded
    @POST("galnodor/detail.json")
    Observable<JSONObject> getGalnodorDetail(@Field("wid") String wid);

    @FormUrlEncoded
    @POST("hot/activity.json")
    Observable<JSONObject> hotActivity(@Field("ctype") String ctype);

    /**
     * Posts to group/joinpt.json. joinedParty, below, reads party/joined.json with only a page.
     */
    @FormUrlEncoded
    @POST("group/joinpt.json")
    Observable<JSONObject> joinParty(@Field("wid") String wid, @Field("grpid") String grpid, @Field("flag") String flag);

    @FormUrlEncoded
    @POST("party/joined.json")
    Observable<JSONObject> joinedParty(@Field("page") int page);

    @FormUrlEncoded
    @POST("author/jingxuan.json")
    Observable<JSONObject> jxAuthor(@Field("ftype") String ftype, @Field("auid") String auid);

    @FormUrlEncoded
    @POST("galnodor/liked.json")
    Observable<JSONObject> likedGalnodor(@Field("key") String key, @Field("taid") String taid, @Field("page") int page);

    /**
     * page comes before flag.
     */
    @FormUrlEncoded
    @POST("task/list.json")
    Observable<JSONObject> loadTaskList(@Field("page") int page, @Field("flag") String flag);

    /**
     * Despite its name, this posts to video/mine.json with a uid.
     */
    @FormUrlEncoded
    @POST("video/mine.json")
    Observable<JSONObject> loadVideo(@Field("uid") String uid);

    /**
     * Sends wid, key and page to mine/receivedcmt.json.
     */
    @FormUrlEncoded
    @POST("mine/receivedcmt.json")
    Observable<JSONObject> mineReceivedComment(@Field("wid") String wid, @Field("key") String key, @Field("page") int page);

    @FormUrlEncoded
    @POST("baidu/push.json")
    Observable<JSONObject> pushBaidu(@Field("wid") String wid);

    /**
     * Sends wid, content and passwd to publish/baijiahao.json.
     */
    @FormUrlEncoded
    @POST("publish/baijiahao.json")
    Observable<JSONObject> pushBaijiahao(@Field("wid") String wid, @Field("content") String content,
                                         @Field("passwd") String passwd);

    /**
     * Sends wid and comment to task/receive.json.
     */
    @FormUrlEncoded
    @POST("task/receive.json")
    Observable<JSONObject> receiveTask(@Field("wid") String wid, @Field("comment") String comment);

    /**
     * Four String keys: orid, status, kdname, kdcode.
     */
    @FormUrlEncoded
    @POST("order/save.json")
    Observable<JSONObject> saveOrder(@Field("orid") String orid, @Field("status") String status,
                                     @Field("kdname") String kdname, @Field("kdcode") String kdcode);

    /**
     * flag is an int at the front and page an int at the end. Both are always sent, and the two
     * Strings between them are dropped when null.
     */
    @FormUrlEncoded
    @POST("social/list.json")
    Observable<JSONObject> socialList(@Field("flag") int flag, @Field("key") String key, @Field("taid") String taid,
                                      @Field("page") int page);

    @FormUrlEncoded
    @POST("task/receiver.json")
    Observable<JSONObject> taskReceiver(@Field("wid") String wid);

    /**
     * amount is sent as the plain int given, so 100 goes out as amount=100 with no scaling.
     */
    @FormUrlEncoded
    @POST("user/charge.json")
    Observable<JSONObject> userCharge(@Field("amount") int amount);

    @FormUrlEncoded
    @POST("wall/user.json")
    Observable<JSONObject> userWall(@Field("taid") String taid, @Field("page") int page);

    /**
     * writerFansList and writerLikeList both key on writer, while the reader variants above key on
     * reader.
     */
    @FormUrlEncoded
    @POST("writer/fanlist.json")
    Observable<JSONObject> writerFansList(@Field("writer") String writer, @Field("page") int page);

    @FormUrlEncoded
    @POST("writer/likes.json")
    Observable<JSONObject> writerLikeList(@Field("writer") String writer, @Field("page") int page);
}
