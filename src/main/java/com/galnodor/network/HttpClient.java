/*
 * Exposes one method per server request; each takes a DefaultObserver<JSONObject> plus that
 * request's inputs. Each method builds the request with a static factory on InterfaceAPI or
 * InterfaceCHAT and passes the request and the observer to setSubscribe, which comes from
 * BaseRetrofit. Callers reach the methods through the lazily created instance that getInstance
 * returns. The class declares no fields of its own, so the methods share no state here and nothing
 * in this class imposes an order of calls. Every request method returns void, so any outcome
 * reaches the caller through the observer handed to setSubscribe. Some methods unpack named Bundle
 * keys into positional arguments first, and a few add fixed literals or reorder arguments on the
 * way.
 */
package com.galnodor.network;

import android.os.Bundle;

import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class HttpClient extends BaseRetrofit {

    /**
     * This is an initialization-on-demand holder. The JVM initializes this nested class, and so
     * builds INSTANCE, when getInstance first reads it. Class initialization is serialized, so
     * concurrent first calls still end up sharing one HttpClient.
     */
    private static class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();
    }

    /**
     * Each call returns the same INSTANCE from SingletonHolder. Nothing here replaces or resets
     * it, so all callers share one object and its inherited setSubscribe.
     */
    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * targetId goes unchanged to InterfaceAPI.userSubcribe, and the resulting request is
     * subscribed with the caller's observer. Nothing is returned, so the caller learns the outcome
     * only through that observer.
     */
    public void userSubcribe(DefaultObserver<JSONObject> observer, String targetId) {
        setSubscribe(InterfaceAPI.userSubcribe(targetId), observer);
    }

    /**
     * The single hid goes to InterfaceAPI.hesongDetail; this method's name and the factory's name
     * put the same two words in opposite order.
     */
    public void detailHesong(DefaultObserver<JSONObject> observer, String hid) {
        setSubscribe(InterfaceAPI.hesongDetail(hid), observer);
    }

    /**
     * uid goes to InterfaceAPI.hesongCreate, the factory whose name reverses this method's word
     * order. No check is made on uid here, so an empty or null value reaches the factory as given.
     */
    public void createHesong(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.hesongCreate(uid), observer);
    }

    /**
     * page is passed as a plain int with no range check, so zero or a negative page reaches
     * InterfaceAPI.hesongMaterial unchanged after uid.
     */
    public void hesongMaterial(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.hesongMaterial(uid, page), observer);
    }

    /**
     * hid is handed straight to InterfaceAPI.shareHS, and the observer is subscribed to that
     * request.
     */
    public void shareHS(DefaultObserver<JSONObject> observer, String hid) {
        setSubscribe(InterfaceAPI.shareHS(hid), observer);
    }

    /**
     * dismiss is an int carried in the third position after uid and hid, the same order this
     * method declares, so callers pass it exactly as the factory expects.
     */
    public void hesongCompose(DefaultObserver<JSONObject> observer, String uid, String hid, int dismiss) {
        setSubscribe(InterfaceAPI.hesongCompose(uid, hid, dismiss), observer);
    }

    /**
     * id comes before content both here and in InterfaceAPI.updateContent; the content string is
     * passed through without trimming or length checks.
     */
    public void updateContent(DefaultObserver<JSONObject> observer, String id, String content) {
        setSubscribe(InterfaceAPI.updateContent(id, content), observer);
    }

    /**
     * id then hcid are forwarded in declared order to InterfaceAPI.deleteContent.
     */
    public void deleteContent(DefaultObserver<JSONObject> observer, String id, String hcid) {
        setSubscribe(InterfaceAPI.deleteContent(id, hcid), observer);
    }

    /**
     * This method takes hid before uid, the reverse of hesongCompose and saveCompose, which put
     * uid first. The factory receives them in this method's order.
     */
    public void deleteCompose(DefaultObserver<JSONObject> observer, String hid, String uid) {
        setSubscribe(InterfaceAPI.deleteCompose(hid, uid), observer);
    }

    /**
     * uid, hid and content reach InterfaceAPI.saveCompose in the order declared here. All three
     * are Strings, so a swapped pair at a call site would still compile.
     */
    public void saveCompose(DefaultObserver<JSONObject> observer, String uid, String hid, String content) {
        setSubscribe(InterfaceAPI.saveCompose(uid, hid, content), observer);
    }

    /**
     * hesongId is the only input and goes to InterfaceAPI.joinHesong as given.
     */
    public void joinHesong(DefaultObserver<JSONObject> observer, String hesongId) {
        setSubscribe(InterfaceAPI.joinHesong(hesongId), observer);
    }

    /**
     * localID is the lone int among the inputs; it sits third, between hid and audio, exactly as
     * in the factory call.
     */
    public void hesongAudio(DefaultObserver<JSONObject> observer, String uid, String hid, int localID, String audio) {
        setSubscribe(InterfaceAPI.hesongAudio(uid, hid, localID, audio), observer);
    }

    /**
     * hid precedes uid here, matching deleteCompose, and both pass to InterfaceAPI.removeJoiner
     * unchanged.
     */
    public void removeJoiner(DefaultObserver<JSONObject> observer, String hid, String uid) {
        setSubscribe(InterfaceAPI.removeJoiner(hid, uid), observer);
    }

    /**
     * hid goes to InterfaceAPI.hesongJoiner as the only argument besides the observer.
     */
    public void hesongJoiner(DefaultObserver<JSONObject> observer, String hid) {
        setSubscribe(InterfaceAPI.hesongJoiner(hid), observer);
    }

    /**
     * hid is handed to InterfaceAPI.splitHesong with no other input.
     */
    public void splitHesong(DefaultObserver<JSONObject> observer, String hid) {
        setSubscribe(InterfaceAPI.splitHesong(hid), observer);
    }

    /**
     * hid then content go to InterfaceAPI.saveHesong; unlike editHesong, no title is sent.
     */
    public void saveHesong(DefaultObserver<JSONObject> observer, String hid, String content) {
        setSubscribe(InterfaceAPI.saveHesong(hid, content), observer);
    }

    /**
     * hid, title and content are forwarded in that order to InterfaceAPI.editHesong.
     */
    public void editHesong(DefaultObserver<JSONObject> observer, String hid, String title, String content) {
        setSubscribe(InterfaceAPI.editHesong(hid, title, content), observer);
    }

    /**
     * hid is passed to InterfaceAPI.deleteHS unchanged.
     */
    public void deleteHS(DefaultObserver<JSONObject> observer, String hid) {
        setSubscribe(InterfaceAPI.deleteHS(hid), observer);
    }

    /**
     * page precedes type in both this signature and the factory call; page is not bounded here.
     */
    public void listHesong(DefaultObserver<JSONObject> observer, int page, String type) {
        setSubscribe(InterfaceAPI.listHesong(page, type), observer);
    }

    /**
     * aid then flag are passed in declared order. The album variants jxWriterAlbum and
     * jxListenAlbum instead put flag first when they call their factories.
     */
    public void jxAuthor(DefaultObserver<JSONObject> observer, String aid, String flag) {
        setSubscribe(InterfaceAPI.jxAuthor(aid, flag), observer);
    }

    /**
     * itemId alone goes to InterfaceAPI.removeAuthorItem.
     */
    public void removeAuthorItem(DefaultObserver<JSONObject> observer, String itemId) {
        setSubscribe(InterfaceAPI.removeAuthorItem(itemId), observer);
    }

    /**
     * aid then xid are forwarded in declared order, unlike addWriterItem and addAlbumListen, which
     * send xid first.
     */
    public void addAuthorItem(DefaultObserver<JSONObject> observer, String aid, String xid) {
        setSubscribe(InterfaceAPI.addAuthorItem(aid, xid), observer);
    }

    /**
     * aid goes to InterfaceAPI.detailAuthorItem as the only request input.
     */
    public void detailAuthorItem(DefaultObserver<JSONObject> observer, String aid) {
        setSubscribe(InterfaceAPI.detailAuthorItem(aid), observer);
    }

    /**
     * aid goes to InterfaceAPI.deleteAuthor unchanged.
     */
    public void deleteAuthor(DefaultObserver<JSONObject> observer, String aid) {
        setSubscribe(InterfaceAPI.deleteAuthor(aid), observer);
    }

    /**
     * Five Strings pass through in declared order: aid, name, avatar, info, type. authorSave,
     * further down, adds a uid in third place and calls a different factory.
     */
    public void saveAuthor(DefaultObserver<JSONObject> observer, String aid, String name, String avatar, String info, String type) {
        setSubscribe(InterfaceAPI.saveAuthor(aid, name, avatar, info, type), observer);
    }

    /**
     * type leads, then page and pageSize. Both ints are passed through unbounded, so a pageSize of
     * zero reaches the request as zero.
     */
    public void listAuthor(DefaultObserver<JSONObject> observer, String type, int page, int pageSize) {
        setSubscribe(InterfaceAPI.listAuthor(type, page, pageSize), observer);
    }

    /**
     * InterfaceAPI.jxWriterAlbum receives flag first and albumId second, the reverse of this
     * method's parameters. For example, jxWriterAlbum(obs, "A1", "F") builds jxWriterAlbum("F",
     * "A1").
     */
    public void jxWriterAlbum(DefaultObserver<JSONObject> observer, String albumId, String flag) {
        setSubscribe(InterfaceAPI.jxWriterAlbum(flag, albumId), observer);
    }

    /**
     * itemId goes alone to InterfaceAPI.removeWriterItem.
     */
    public void removeWriterItem(DefaultObserver<JSONObject> observer, String itemId) {
        setSubscribe(InterfaceAPI.removeWriterItem(itemId), observer);
    }

    /**
     * The factory receives xid first and albumId second, reversing this signature. A call
     * addWriterItem(obs, "A1", "X9") builds addWriterItem("X9", "A1").
     */
    public void addWriterItem(DefaultObserver<JSONObject> observer, String albumId, String xid) {
        setSubscribe(InterfaceAPI.addWriterItem(xid, albumId), observer);
    }

    /**
     * albumId is forwarded to InterfaceAPI.detailWriterAlbum unchanged.
     */
    public void detailWriterAlbum(DefaultObserver<JSONObject> observer, String albumId) {
        setSubscribe(InterfaceAPI.detailWriterAlbum(albumId), observer);
    }

    /**
     * albumId is forwarded to InterfaceAPI.deleteWriterAlbum unchanged.
     */
    public void deleteWriterAlbum(DefaultObserver<JSONObject> observer, String albumId) {
        setSubscribe(InterfaceAPI.deleteWriterAlbum(albumId), observer);
    }

    /**
     * albumId, title, cover and info pass in declared order. Unlike saveAlbumListen, this method
     * sends no type.
     */
    public void saveWriterAlbum(DefaultObserver<JSONObject> observer, String albumId, String title, String cover, String info) {
        setSubscribe(InterfaceAPI.saveWriterAlbum(albumId, title, cover, info), observer);
    }

    /**
     * uid comes first, then page and pageSize, matching listListenAlbum's shape.
     */
    public void listWriterAlbum(DefaultObserver<JSONObject> observer, String uid, int page, int pageSize) {
        setSubscribe(InterfaceAPI.listWriterAlbum(uid, page, pageSize), observer);
    }

    /**
     * Same reversal as jxWriterAlbum: flag is sent before albumId to InterfaceAPI.jxListenAlbum,
     * although callers pass albumId first.
     */
    public void jxListenAlbum(DefaultObserver<JSONObject> observer, String albumId, String flag) {
        setSubscribe(InterfaceAPI.jxListenAlbum(flag, albumId), observer);
    }

    /**
     * itemId goes alone to InterfaceAPI.removeAlbumListen.
     */
    public void removeAlbumListen(DefaultObserver<JSONObject> observer, String itemId) {
        setSubscribe(InterfaceAPI.removeAlbumListen(itemId), observer);
    }

    /**
     * xid is placed before albumId in the factory call, reversing this method's parameter order,
     * as in addWriterItem.
     */
    public void addAlbumListen(DefaultObserver<JSONObject> observer, String albumId, String xid) {
        setSubscribe(InterfaceAPI.addAlbumListen(xid, albumId), observer);
    }

    /**
     * albumId alone goes to InterfaceAPI.loadAlbumGalnodor.
     */
    public void loadAlbumGalnodor(DefaultObserver<JSONObject> observer, String albumId) {
        setSubscribe(InterfaceAPI.loadAlbumGalnodor(albumId), observer);
    }

    /**
     * albumId is forwarded to InterfaceAPI.deleteAlbumListen unchanged.
     */
    public void deleteAlbumListen(DefaultObserver<JSONObject> observer, String albumId) {
        setSubscribe(InterfaceAPI.deleteAlbumListen(albumId), observer);
    }

    /**
     * Five Strings pass in declared order, with type last; saveWriterAlbum has the same first four
     * without type.
     */
    public void saveAlbumListen(DefaultObserver<JSONObject> observer, String albumId, String title, String cover, String info, String type) {
        setSubscribe(InterfaceAPI.saveAlbumListen(albumId, title, cover, info, type), observer);
    }

    /**
     * uid, page and pageSize are forwarded in declared order to InterfaceAPI.listListenAlbum.
     */
    public void listListenAlbum(DefaultObserver<JSONObject> observer, String uid, int page, int pageSize) {
        setSubscribe(InterfaceAPI.listListenAlbum(uid, page, pageSize), observer);
    }

    /**
     * uid and page go unchanged to InterfaceAPI.groupGalnodor; groupParty below has the identical
     * shape.
     */
    public void groupGalnodor(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.groupGalnodor(uid, page), observer);
    }

    public void groupParty(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.groupParty(uid, page), observer);
    }

    /**
     * pid, field and value are all Strings forwarded in order, so the caller chooses both the
     * field name and its value.
     */
    public void partyEnable(DefaultObserver<JSONObject> observer, String pid, String field, String value) {
        setSubscribe(InterfaceAPI.partyEnable(pid, field, value), observer);
    }

    /**
     * pid, name, mobile and remark reach InterfaceAPI.saveOrder as given; no format check is made
     * on mobile here.
     */
    public void saveOrder(DefaultObserver<JSONObject> observer, String pid, String name, String mobile, String remark) {
        setSubscribe(InterfaceAPI.saveOrder(pid, name, mobile, remark), observer);
    }

    /**
     * baomingList, orderList and inviterList share the (uid, page) shape and differ only in the
     * factory called.
     */
    public void baomingList(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.baomingList(uid, page), observer);
    }

    public void orderList(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.orderList(uid, page), observer);
    }

    public void inviterList(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.inviterList(uid, page), observer);
    }

    /**
     * aid alone goes to InterfaceAPI.authPay.
     */
    public void authPay(DefaultObserver<JSONObject> observer, String aid) {
        setSubscribe(InterfaceAPI.authPay(aid), observer);
    }

    /**
     * uid then page go to InterfaceAPI.detailDashang; yearDashang below takes a single int year
     * instead.
     */
    public void detailDashang(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.detailDashang(uid, page), observer);
    }

    /**
     * year is an int forwarded unchecked, so any value, including zero, becomes the request input.
     */
    public void yearDashang(DefaultObserver<JSONObject> observer, int year) {
        setSubscribe(InterfaceAPI.yearDashang(year), observer);
    }

    /**
     * page is first, uid second and pageSize third, an order shared with movieList but unlike
     * listWriterAlbum, which starts with uid.
     */
    public void animationList(DefaultObserver<JSONObject> observer, int page, String uid, int pageSize) {
        setSubscribe(InterfaceAPI.animationList(page, uid, pageSize), observer);
    }

    public void animationCount(DefaultObserver<JSONObject> observer, String id) {
        setSubscribe(InterfaceAPI.animationCount(id), observer);
    }

    /**
     * type is an int in the last position after uid and url.
     */
    public void animationSave(DefaultObserver<JSONObject> observer, String uid, String url, int  type) {
        setSubscribe(InterfaceAPI.animationSave(uid, url, type), observer);
    }

    public void movieCount(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.movieCount(uid), observer);
    }

    /**
     * uid, title, url and an int type are forwarded in that order; animationSave has the same
     * shape without title.
     */
    public void movieSave(DefaultObserver<JSONObject> observer, String uid, String title, String url, int type) {
        setSubscribe(InterfaceAPI.movieSave(uid, title, url, type), observer);
    }

    /**
     * page, uid and pageSize pass in declared order, as in animationList.
     */
    public void movieList(DefaultObserver<JSONObject> observer, int page, String uid, int pageSize) {
        setSubscribe(InterfaceAPI.movieList(page, uid, pageSize), observer);
    }

    /**
     * Besides hid, title and content, this method forwards page and pageSize in positions four and
     * five, exactly as declared.
     */
    public void helpSave(DefaultObserver<JSONObject> observer, String hid, String title, String content, int page, int pageSize) {
        setSubscribe(InterfaceAPI.helpSave(hid, title, content, page, pageSize), observer);
    }

    /**
     * uid alone goes to InterfaceAPI.helpList.
     */
    public void helpList(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.helpList(uid), observer);
    }

    /**
     * Eleven String values pass in declared order. Because every one is a String, an argument
     * swapped at a call site would still compile and be sent in the wrong slot.
     */
    public void certSave(DefaultObserver<JSONObject> observer, String cid, String uid, String name, String title, String type, String level, String date, String number, String org, String image, String remark) {
        setSubscribe(InterfaceAPI.certSave(cid, uid, name, title, type, level, date, number, org, image, remark), observer);
    }

    /**
     * cid goes alone to InterfaceAPI.certDelete.
     */
    public void certDelete(DefaultObserver<JSONObject> observer, String cid) {
        setSubscribe(InterfaceAPI.certDelete(cid), observer);
    }

    /**
     * uid and page go to InterfaceAPI.loadCertList; loadCert further down takes no inputs and uses
     * InterfaceCHAT.
     */
    public void loadCertList(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.loadCertList(uid, page), observer);
    }

    /**
     * This request needs no caller input besides the observer.
     */
    public void getMaterialCert(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.getMaterialCert(), observer);
    }

    /**
     * Seven Strings, from mid through extra, pass in declared order; as with certSave, the
     * compiler cannot catch a swapped pair.
     */
    public void saveMaterialCert(DefaultObserver<JSONObject> observer, String mid, String title, String bgimg, String font, String color, String layout, String extra) {
        setSubscribe(InterfaceAPI.saveMaterialCert(mid, title, bgimg, font, color, layout, extra), observer);
    }

    /**
     * uid is forwarded to InterfaceAPI.pushBaidu unchanged.
     */
    public void pushBaidu(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.pushBaidu(uid), observer);
    }

    /**
     * A fixed string literal is added as the third argument after uid and id, so callers supply
     * only the first two values.
     */
    public void pushBaijiahao(DefaultObserver<JSONObject> observer, String uid, String id) {
        setSubscribe(InterfaceAPI.pushBaijiahao(uid, id, "BAIJIAHAO_KEY_PLACEHOLDER"), observer);
    }

    /**
     * vid, uid, name, mobile and content pass in declared order to InterfaceAPI.saveVoteVoter.
     */
    public void saveVoteVoter(DefaultObserver<JSONObject> observer, String vid, String uid, String name, String mobile, String content) {
        setSubscribe(InterfaceAPI.saveVoteVoter(vid, uid, name, mobile, content), observer);
    }

    /**
     * uid alone goes to InterfaceAPI.publishKaoti.
     */
    public void publishKaoti(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.publishKaoti(uid), observer);
    }

    /**
     * partyVoter sends just uid, while partyVoterList below adds a page.
     */
    public void partyVoter(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.partyVoter(uid), observer);
    }

    public void partyVoterList(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.partyVoterList(uid, page), observer);
    }

    /**
     * Eight Strings pass in declared order; addPartyVoter has the identical shape and differs only
     * in the factory it calls.
     */
    public void addPartyJoiner(DefaultObserver<JSONObject> observer, String pid, String uid, String name, String mobile, String title, String audio, String cover, String info) {
        setSubscribe(InterfaceAPI.addPartyJoiner(pid, uid, name, mobile, title, audio, cover, info), observer);
    }

    /**
     * Same eight-argument order as addPartyJoiner, routed to InterfaceAPI.addPartyVoter.
     */
    public void addPartyVoter(DefaultObserver<JSONObject> observer, String pid, String uid, String name, String mobile, String title, String audio, String cover, String info) {
        setSubscribe(InterfaceAPI.addPartyVoter(pid, uid, name, mobile, title, audio, cover, info), observer);
    }

    /**
     * pid and vid go to the factory named delPartyVoter, a shorter name than this method's.
     */
    public void deletePartyVoter(DefaultObserver<JSONObject> observer, String pid, String vid) {
        setSubscribe(InterfaceAPI.delPartyVoter(pid, vid), observer);
    }

    /**
     * pid, uid and pwid are forwarded in that order; pingweiSave below puts pwid before uid.
     */
    public void pingweiDelete(DefaultObserver<JSONObject> observer, String pid, String uid, String pwid) {
        setSubscribe(InterfaceAPI.pingweiDelete(pid, uid, pwid), observer);
    }

    /**
     * pid, pwid, uid, name, avatar and info pass through in declared order.
     */
    public void pingweiSave(DefaultObserver<JSONObject> observer, String pid, String pwid, String uid, String name, String avatar, String info) {
        setSubscribe(InterfaceAPI.pingweiSave(pid, pwid, uid, name, avatar, info), observer);
    }

    /**
     * pid then type go to InterfaceAPI.pingweiList.
     */
    public void pingweiList(DefaultObserver<JSONObject> observer, String pid, String type) {
        setSubscribe(InterfaceAPI.pingweiList(pid, type), observer);
    }

    /**
     * pid and vid are forwarded unchanged to InterfaceAPI.voterQuit.
     */
    public void voterQuit(DefaultObserver<JSONObject> observer, String pid, String vid) {
        setSubscribe(InterfaceAPI.voterQuit(pid, vid), observer);
    }

    /**
     * The factory used is InterfaceAPI.readerList; uid, page and pageSize keep their order.
     */
    public void loadReaderList(DefaultObserver<JSONObject> observer, String uid, int page, int pageSize) {
        setSubscribe(InterfaceAPI.readerList(uid, page, pageSize), observer);
    }

    /**
     * commentTop and galnodorTop both send only uid, each to its same-named factory.
     */
    public void commentTop(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.commentTop(uid), observer);
    }

    public void galnodorTop(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.galnodorTop(uid), observer);
    }

    /**
     * uid and page are forwarded to InterfaceAPI.voteList.
     */
    public void voteList(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.voteList(uid, page), observer);
    }

    /**
     * uid then type go to InterfaceAPI.jingxuanBBS; jingxuanXB below sends xid in type's place.
     */
    public void jingxuanBBS(DefaultObserver<JSONObject> observer, String uid, String type) {
        setSubscribe(InterfaceAPI.jingxuanBBS(uid, type), observer);
    }

    public void jingxuanXB(DefaultObserver<JSONObject> observer, String uid, String xid) {
        setSubscribe(InterfaceAPI.jingxuanXB(uid, xid), observer);
    }

    /**
     * type is an int here, third after uid and id.
     */
    public void getLastXB(DefaultObserver<JSONObject> observer, String uid, String id, int type) {
        setSubscribe(InterfaceAPI.getLastXB(uid, id, type), observer);
    }

    /**
     * orderBy is an int here, while bbsDelete takes orderBy as a String.
     */
    public void getLastBBS(DefaultObserver<JSONObject> observer, String uid, String craftId, int orderBy) {
        setSubscribe(InterfaceAPI.getLastBBS(uid, craftId, orderBy), observer);
    }

    /**
     * This goes to InterfaceAPI.classicLike; the next two methods likewise map to classicSave and
     * classicRecite.
     */
    public void likeReciteClassic(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.classicLike(uid), observer);
    }

    /**
     * uid and cid are forwarded to InterfaceAPI.classicSave.
     */
    public void saveReciteClassic(DefaultObserver<JSONObject> observer, String uid, String cid) {
        setSubscribe(InterfaceAPI.classicSave(uid, cid), observer);
    }

    /**
     * uid and page are forwarded to InterfaceAPI.classicRecite.
     */
    public void loadReciteClassic(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.classicRecite(uid, page), observer);
    }

    /**
     * uid alone goes to InterfaceAPI.tribeAdmin.
     */
    public void tribeAdmin(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.tribeAdmin(uid), observer);
    }

    /**
     * uid and page are forwarded to InterfaceAPI.groupStatus.
     */
    public void groupStatus(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.groupStatus(uid, page), observer);
    }

    /**
     * The request comes from InterfaceAPI.groupToped, not a factory named groupRank.
     */
    public void groupRank(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.groupToped(uid, page), observer);
    }

    /**
     * No input besides the observer; the factory builds the whole request.
     */
    public void refreshToken(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.refreshToken(), observer);
    }

    /**
     * Six Strings pass in declared order with uid third. saveAuthor has no uid and calls a
     * different factory.
     */
    public void authorSave(DefaultObserver<JSONObject> observer, String aid, String name, String uid, String avatar, String info, String type) {
        setSubscribe(InterfaceAPI.authorSave(aid, name, uid, avatar, info, type), observer);
    }

    /**
     * mobile and type go to InterfaceAPI.moblieVerify, whose name drops this method's get prefix.
     */
    public void getMoblieVerify(DefaultObserver<JSONObject> observer, String mobile, String type) {
        setSubscribe(InterfaceAPI.moblieVerify(mobile, type), observer);
    }

    /**
     * mobile and code are sent as given, with no format or length check here.
     */
    public void loginSms(DefaultObserver<JSONObject> observer, String mobile, String code) {
        setSubscribe(InterfaceAPI.loginSms(mobile, code), observer);
    }

    /**
     * mobile, password and deviceId pass in declared order; the password String is handed to the
     * factory unchanged.
     */
    public void loginPwd(DefaultObserver<JSONObject> observer, String mobile, String password, String deviceId) {
        setSubscribe(InterfaceAPI.loginPwd(mobile, password, deviceId), observer);
    }

    /**
     * type is the lone int, second after openid. The remaining six Strings follow in declared
     * order through deviceId.
     */
    public void loginSocial(DefaultObserver<JSONObject> observer, String openid, int type, String mobile, String code, String nick, String avatar, String invite, String deviceId) {
        setSubscribe(InterfaceAPI.loginSocial(openid, type, mobile, code, nick, avatar, invite, deviceId), observer);
    }

    /**
     * The request needs no caller input.
     */
    public void getHomeData(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.getHomeData(), observer);
    }

    /**
     * uid is forwarded to InterfaceAPI.getHotDaren; getHotGroup below takes none.
     */
    public void getHotDaren(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.getHotDaren(uid), observer);
    }

    public void getHotGroup(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.getHotGroup(), observer);
    }

    /**
     * uid, cid and page are forwarded in that order to InterfaceAPI.getRecitesData.
     */
    public void getRecitesData(DefaultObserver<JSONObject> observer, String uid, String cid, int page) {
        setSubscribe(InterfaceAPI.getRecitesData(uid, cid, page), observer);
    }

    /**
     * uid and sid go unchanged to InterfaceAPI.getReciteDetail.
     */
    public void getReciteDetail(DefaultObserver<JSONObject> observer, String uid, String sid) {
        setSubscribe(InterfaceAPI.getReciteDetail(uid, sid), observer);
    }

    /**
     * uid and targetId both pass through, letting the request name both the caller and the user
     * being viewed.
     */
    public void getUserInfo(DefaultObserver<JSONObject> observer, String uid, String targetId) {
        setSubscribe(InterfaceAPI.getUserInfo(uid, targetId), observer);
    }

    /**
     * Same uid and targetId pair as getUserInfo, plus a page in third place.
     */
    public void getMineSpace(DefaultObserver<JSONObject> observer, String uid, String targetId, int page) {
        setSubscribe(InterfaceAPI.getMineSpace(uid, targetId, page), observer);
    }

    /**
     * uid and page are forwarded to InterfaceAPI.getWriterSpace.
     */
    public void getWriterSpace(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.getWriterSpace(uid, page), observer);
    }

    /**
     * xid alone goes to InterfaceAPI.getGalnodorDetail.
     */
    public void getGalnodorDetail(DefaultObserver<JSONObject> observer, String xid) {
        setSubscribe(InterfaceAPI.getGalnodorDetail(xid), observer);
    }

    /**
     * No input besides the observer.
     */
    public void getGalnodorLinker(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.getGalnodorLinker(), observer);
    }

    /**
     * uid alone goes to InterfaceAPI.getBbsInfo.
     */
    public void getBbsInfo(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.getBbsInfo(uid), observer);
    }

    /**
     * Unlike its neighbours, this request is built by InterfaceCHAT, not InterfaceAPI.
     */
    public void sendError(DefaultObserver<JSONObject> observer, String uid, String content) {
        setSubscribe(InterfaceCHAT.sendError(uid, content), observer);
    }

    /**
     * uid, cid and content are forwarded in declared order to InterfaceAPI.saveClassic.
     */
    public void saveClassic(DefaultObserver<JSONObject> observer, String uid, String cid, String content) {
        setSubscribe(InterfaceAPI.saveClassic(uid, cid, content), observer);
    }

    /**
     * Only image is sent, with no uid, whereas deleteBgImage below sends uid.
     */
    public void saveBgImage(DefaultObserver<JSONObject> observer, String image) {
        setSubscribe(InterfaceAPI.saveBgImage(image), observer);
    }

    /**
     * uid alone goes to InterfaceAPI.deleteBgImage.
     */
    public void deleteBgImage(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.deleteBgImage(uid), observer);
    }

    /**
     * uid and pid are forwarded to InterfaceAPI.savePoem.
     */
    public void savePoem(DefaultObserver<JSONObject> observer, String uid, String pid) {
        setSubscribe(InterfaceAPI.savePoem(uid, pid), observer);
    }

    /**
     * The factory called is InterfaceAPI.saveTHEME, although this method is named saveAlbum; uid
     * and tid keep their order.
     */
    public void saveAlbum(DefaultObserver<JSONObject> observer, String uid, String tid) {
        setSubscribe(InterfaceAPI.saveTHEME(uid, tid), observer);
    }

    /**
     * No input besides the observer.
     */
    public void getGalnodorDraft(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.getGalnodorDraft(), observer);
    }

    /**
     * The keys "action", "muid" and "function" are read with getString and no default, so an
     * absent key is sent as null. A null Bundle throws NullPointerException before any request is
     * built.
     */
    public void goodMusic(DefaultObserver<JSONObject> observer, Bundle action) {
        setSubscribe(InterfaceAPI.goodMusic(action.getString("action"), action.getString("muid"), action.getString("function")), observer);
    }

    /**
     * Six keys are read in the factory's order: action, name, singer, url, muid, function. Each
     * absent key becomes null.
     */
    public void favoriteMusic(DefaultObserver<JSONObject> observer, Bundle action) {
        setSubscribe(InterfaceAPI.favoriteMusic(action.getString("action"), action.getString("name"),
                                                action.getString("singer"), action.getString("url"), action.getString("muid"), action.getString("function")), observer);
    }

    /**
     * getInt returns 0 for an absent "page", so a Bundle holding only "key" searches page 0. "key"
     * itself becomes null if absent.
     */
    public void searchTopic(DefaultObserver<JSONObject> observer, Bundle kv) {
        setSubscribe(InterfaceAPI.searchTopic(kv.getInt("page"), kv.getString("key")), observer);
    }

    /**
     * "page" and "ctype" come from getInt and so fall back to 0; "key" and "uid" come from
     * getString and fall back to null.
     */
    public void searchXB(DefaultObserver<JSONObject> observer, Bundle kv) {
        setSubscribe(InterfaceAPI.searchXB(kv.getInt("page"), kv.getInt("ctype"), kv.getString("key"), kv.getString("uid")), observer);
    }

    /**
     * The factory used is InterfaceAPI.reciteList, not one named audioResource.
     */
    public void audioResource(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.reciteList(uid, page), observer);
    }

    /**
     * ownAudio is the only int and goes last, after url.
     */
    public void saveAudio(DefaultObserver<JSONObject> observer, String uid, String title, String cover, String info, String url, int ownAudio) {
        setSubscribe(InterfaceAPI.saveAudio(uid, title, cover, info, url, ownAudio), observer);
    }

    /**
     * Unlike searchTopic, "page" is read with getString here. A page stored with putInt is not a
     * String, so getString yields null for it.
     */
    public void searchMusic(DefaultObserver<JSONObject> observer, Bundle kv) {
        setSubscribe(InterfaceAPI.searchMusic(kv.getString("key"), kv.getString("function"), kv.getString("page")), observer);
    }

    /**
     * aid before uid, forwarded in that order to InterfaceAPI.deleteAudio.
     */
    public void deleteAudio(DefaultObserver<JSONObject> observer, String aid, String uid) {
        setSubscribe(InterfaceAPI.deleteAudio(aid, uid), observer);
    }

    public void joinXB(DefaultObserver<JSONObject> observer, String uid, String type, String tid, String xid, String tag) {
        // When StringUtils.isEmpty reports the tag empty, it is replaced with the empty string
        // literal before the call. A tag such as "abc" passes through unchanged.
        if (StringUtils.isEmpty(tag)) tag = "";
        setSubscribe(InterfaceAPI.joinXB(uid, type, tid, xid, tag), observer);
    }

    /**
     * uid and xid are forwarded unchanged to InterfaceAPI.deleteXB.
     */
    public void deleteXB(DefaultObserver<JSONObject> observer, String uid, String xid) {
        setSubscribe(InterfaceAPI.deleteXB(uid, xid), observer);
    }

    /**
     * pid and date are both Strings, so the date is passed exactly as the caller formatted it.
     */
    public void publishDate(DefaultObserver<JSONObject> observer, String pid, String date) {
        setSubscribe(InterfaceAPI.publishDate(pid, date), observer);
    }

    /**
     * uid alone goes to InterfaceAPI.dummyBrowse.
     */
    public void dummyBrowse(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.dummyBrowse(uid), observer);
    }

    /**
     * uid and xid go to InterfaceAPI.publishXB in declared order.
     */
    public void publishXB(DefaultObserver<JSONObject> observer, String uid, String xid) {
        setSubscribe(InterfaceAPI.publishXB(uid, xid), observer);
    }

    /**
     * The factory always receives the fixed String "60"; callers cannot change it through this
     * method.
     */
    public void resLoad(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.resLoad("60"), observer);
    }

    /**
     * xid alone goes to InterfaceAPI.freeLoad.
     */
    public void freeLoad(DefaultObserver<JSONObject> observer, String xid) {
        setSubscribe(InterfaceAPI.freeLoad(xid), observer);
    }

    /**
     * xid, aid and flag pass in declared order.
     */
    public void changeAuthor(DefaultObserver<JSONObject> observer, String xid, String aid, String flag) {
        setSubscribe(InterfaceAPI.changeAuthor(xid, aid, flag), observer);
    }

    /**
     * sid alone goes to InterfaceAPI.userLike.
     */
    public void userLike(DefaultObserver<JSONObject> observer, String sid) {
        setSubscribe(InterfaceAPI.userLike(sid), observer);
    }

    /**
     * The factory is InterfaceAPI.friendAsked; page is passed unchanged.
     */
    public void friendRequest(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.friendAsked(page), observer);
    }

    /**
     * xid and page are forwarded in declared order to InterfaceAPI.accessGuest.
     */
    public void accessGuest(DefaultObserver<JSONObject> observer, String xid, int page) {
        setSubscribe(InterfaceAPI.accessGuest(xid, page), observer);
    }

    /**
     * status is a String here, unlike memberAgree and partyUser, which take an int status.
     */
    public void socialRequest(DefaultObserver<JSONObject> observer, String friendId, String status) {
        setSubscribe(InterfaceAPI.socialRequest(friendId, status), observer);
    }

    /**
     * lastReceiveComment, replyMeComment and mineSendComment each take only a page and call the
     * factory of the same name.
     */
    public void lastReceiveComment(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.lastReceiveComment(page), observer);
    }

    public void replyMeComment(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.replyMeComment(page), observer);
    }

    public void mineSendComment(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.mineSendComment(page), observer);
    }

    /**
     * type and orderBy are Strings placed before the int page, all in declared order.
     */
    public void mineReceivedComment(DefaultObserver<JSONObject> observer, String type, String orderBy, int page) {
        setSubscribe(InterfaceAPI.mineReceivedComment(type, orderBy, page), observer);
    }

    /**
     * page alone goes to InterfaceAPI.mineDeletedComment; mineCommentXB below has the same shape.
     */
    public void mineDeletedComment(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.mineDeletedComment(page), observer);
    }

    public void mineCommentXB(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.mineCommentXB(page), observer);
    }

    /**
     * type and flag are forwarded as given to InterfaceAPI.onoffComment.
     */
    public void onoffComment(DefaultObserver<JSONObject> observer, String type, String flag) {
        setSubscribe(InterfaceAPI.onoffComment(type, flag), observer);
    }

    /**
     * page alone goes to InterfaceAPI.mineLiked.
     */
    public void mineLiked(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.mineLiked(page), observer);
    }

    /**
     * xid, uid and page pass in declared order; favoritedGalnodor shares this exact shape.
     */
    public void likedGalnodor(DefaultObserver<JSONObject> observer, String xid, String uid, int page) {
        setSubscribe(InterfaceAPI.likedGalnodor(xid, uid, page), observer);
    }

    public void favoritedGalnodor(DefaultObserver<JSONObject> observer, String xid, String uid, int page) {
        setSubscribe(InterfaceAPI.favoritedGalnodor(xid, uid, page), observer);
    }

    /**
     * page alone goes to InterfaceAPI.xbHongbao.
     */
    public void xbHongbao(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.xbHongbao(page), observer);
    }

    /**
     * xid and page are forwarded to InterfaceAPI.xbDashang.
     */
    public void xbDashang(DefaultObserver<JSONObject> observer, String xid, int page) {
        setSubscribe(InterfaceAPI.xbDashang(xid, page), observer);
    }

    /**
     * No input besides the observer; otherWallet below adds paging.
     */
    public void mineWallet(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.mineWallet(), observer);
    }

    /**
     * page and pageSize are forwarded unbounded to InterfaceAPI.otherWallet.
     */
    public void otherWallet(DefaultObserver<JSONObject> observer, int page, int pageSize) {
        setSubscribe(InterfaceAPI.otherWallet(page, pageSize), observer);
    }

    /**
     * contacts is a single String, so whatever encoding the caller chose for the list is sent as
     * is.
     */
    public void uploadContact(DefaultObserver<JSONObject> observer, String contacts) {
        setSubscribe(InterfaceAPI.uploadContact(contacts), observer);
    }

    /**
     * page alone goes to InterfaceAPI.memberContact.
     */
    public void memberContact(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.memberContact(page), observer);
    }

    /**
     * No default is given, so any absent key is sent as null. A null Bundle throws
     * NullPointerException before any request is built.
     */
    public void userUpdate(DefaultObserver<JSONObject> observer, Bundle kv) {
        // The ten values are gathered in the order InterfaceAPI.userUpdate takes them: uid,
        // mobile, code, nick, sex, avatar, birthday, invite, bgimg, signature.
        String uid = kv.getString("uid"), mobile = kv.getString("mobile"), code = kv.getString("code"),
                nick = kv.getString("nick"), sex = kv.getString("sex"), avatar = kv.getString("avatar"),
                birthday = kv.getString("birthday"), invite = kv.getString("invite"), bgimg = kv.getString("bgimg"),
                signature = kv.getString("signature");
        setSubscribe(InterfaceAPI.userUpdate(uid, mobile, code, nick, sex, avatar, birthday, invite, bgimg, signature), observer);
    }

    /**
     * galnodorGood, galnodorSubcribe and galnodorSquare each forward only a page to the same-named
     * factory.
     */
    public void galnodorGood(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.galnodorGood(page), observer);
    }

    public void galnodorSubcribe(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.galnodorSubcribe(page), observer);
    }

    public void galnodorSquare(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.galnodorSquare(page), observer);
    }

    /**
     * uid and page are forwarded to InterfaceAPI.getUserSpace.
     */
    public void getUserSpace(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.getUserSpace(uid, page), observer);
    }

    /**
     * No input besides the observer.
     */
    public void logout(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.logout(), observer);
    }

    /**
     * The factory is InterfaceAPI.hotActivity, without this method's get prefix.
     */
    public void getHotActivity(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.hotActivity(uid), observer);
    }

    /**
     * totalAmount, totalCount, type and amount are ints forwarded unchanged, with no check here
     * that they are positive or that they agree with each other.
     */
    public void hongbaoCreate(DefaultObserver<JSONObject> observer, String gid, int totalAmount, int totalCount, int type, String targetId, int amount, String content) {
        setSubscribe(InterfaceAPI.hongbaoCreate(gid, totalAmount, totalCount, type, targetId, amount, content), observer);
    }

    /**
     * content is this method's first parameter, but chatId is passed first to
     * InterfaceAPI.complaint, so complaint(obs, "text", "c1") builds complaint("c1", "text").
     */
    public void complaint(DefaultObserver<JSONObject> observer, String content, String chatId) {
        setSubscribe(InterfaceAPI.complaint(chatId, content), observer);
    }

    /**
     * uid, type and page are forwarded in declared order to InterfaceAPI.groupSqaure.
     */
    public void groupSqaure(DefaultObserver<JSONObject> observer, String uid, String type, int page) {
        setSubscribe(InterfaceAPI.groupSqaure(uid, type, page), observer);
    }

    /**
     * gid alone goes to InterfaceAPI.groupInfo; joinGroup below has the same shape.
     */
    public void groupInfo(DefaultObserver<JSONObject> observer, String gid) {
        setSubscribe(InterfaceAPI.groupInfo(gid), observer);
    }

    public void joinGroup(DefaultObserver<JSONObject> observer, String gid) {
        setSubscribe(InterfaceAPI.joinGroup(gid), observer);
    }

    /**
     * Every key is read with a default, so nothing is sent as null for an absent key. Most fall
     * back to "", but "flag" and "home" fall back to "10"; an empty Bundle therefore sends twelve
     * empty strings and two "10" values.
     */
    public void saveGroup(DefaultObserver<JSONObject> observer, Bundle params) {
        // Several Bundle keys differ from the local names: "grpid" becomes gid, "mode" joined,
        // "agree" approved, "flag" searched, "tixin" code, "tag" flag, "parent" type and
        // "fuqunzhu" owner.
        String gid = params.getString("grpid", ""), logo = params.getString("logo", ""), name = params.getString("name", ""),
                info = params.getString("info", ""), joined = params.getString("mode", ""), approved = params.getString("agree", ""),
                searched = params.getString("flag", "10"), uid = params.getString("uid", ""), nick = params.getString("nick", ""),
                code = params.getString("tixin", ""), flag = params.getString("tag", ""), type = params.getString("parent", ""),
                owner = params.getString("fuqunzhu", ""), home = params.getString("home", "10");
        // Fourteen values go out in this order: gid, logo, name, info, joined, approved, searched,
        // uid, nick, code, flag, type, owner, home.
        setSubscribe(InterfaceAPI.saveGroup(gid, logo, name, info, joined, approved, searched, uid, nick, code, flag, type, owner, home), observer);
    }

    /**
     * uid and target are forwarded in declared order to InterfaceAPI.transGroup.
     */
    public void transGroup(DefaultObserver<JSONObject> observer, String uid, String target) {
        setSubscribe(InterfaceAPI.transGroup(uid, target), observer);
    }

    /**
     * gid alone goes to InterfaceAPI.quitGroup.
     */
    public void quitGroup(DefaultObserver<JSONObject> observer, String gid) {
        setSubscribe(InterfaceAPI.quitGroup(gid), observer);
    }

    /**
     * type, key and page pass in declared order; key is not trimmed or escaped here.
     */
    public void groupSearch(DefaultObserver<JSONObject> observer, String type, String key, int page) {
        setSubscribe(InterfaceAPI.groupSearch(type, key, page), observer);
    }

    /**
     * status is an int placed after uid and target.
     */
    public void memberAgree(DefaultObserver<JSONObject> observer, String uid, String target, int status) {
        setSubscribe(InterfaceAPI.memberAgree(uid, target, status), observer);
    }

    /**
     * type is an int but days is a String, both forwarded after gid and mid.
     */
    public void blackSet(DefaultObserver<JSONObject> observer, String gid, String mid, int type, String days) {
        setSubscribe(InterfaceAPI.blackSet(gid, mid, type, days), observer);
    }

    /**
     * gid and page are forwarded to InterfaceAPI.blackList.
     */
    public void blackList(DefaultObserver<JSONObject> observer, String gid, int page) {
        setSubscribe(InterfaceAPI.blackList(gid, page), observer);
    }

    /**
     * status is an int after gid and mid, the same layout adminSet uses with its int type.
     */
    public void speakSet(DefaultObserver<JSONObject> observer, String gid, String mid, int status) {
        setSubscribe(InterfaceAPI.speakSet(gid, mid, status), observer);
    }

    /**
     * gid and mid go unchanged to InterfaceAPI.kickMember.
     */
    public void kickMember(DefaultObserver<JSONObject> observer, String gid, String mid) {
        setSubscribe(InterfaceAPI.kickMember(gid, mid), observer);
    }

    /**
     * gid, mid and the int type are forwarded in declared order.
     */
    public void adminSet(DefaultObserver<JSONObject> observer, String gid, String mid, int type) {
        setSubscribe(InterfaceAPI.adminSet(gid, mid, type), observer);
    }

    /**
     * This request is built by InterfaceCHAT; the only input is hbid.
     */
    public void openHongbao(DefaultObserver<JSONObject> observer, String hbid) {
        setSubscribe(InterfaceCHAT.openHongbao(hbid), observer);
    }

    /**
     * uid, target and an int status pass in declared order, matching memberAgree's shape.
     */
    public void partyUser(DefaultObserver<JSONObject> observer, String uid, String target, int status) {
        setSubscribe(InterfaceAPI.partyUser(uid, target, status), observer);
    }

    /**
     * status, did and amount are ints following uid and tid, all in declared order.
     */
    public void payDashang(DefaultObserver<JSONObject> observer, String uid, String tid, int status, int did, int amount) {
        setSubscribe(InterfaceAPI.payDashang(uid, tid, status, did, amount), observer);
    }

    /**
     * uid, type and page are forwarded to InterfaceAPI.partyDSRank.
     */
    public void partyDSRank(DefaultObserver<JSONObject> observer, String uid, String type, int page) {
        setSubscribe(InterfaceAPI.partyDSRank(uid, type, page), observer);
    }

    /**
     * partyRank and partySigner each send uid and page to the same-named factory.
     */
    public void partyRank(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.partyRank(uid, page), observer);
    }

    public void partySigner(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.partySigner(uid, page), observer);
    }

    /**
     * uid, type and content pass in declared order to InterfaceAPI.partySign.
     */
    public void partySign(DefaultObserver<JSONObject> observer, String uid, String type, String content) {
        setSubscribe(InterfaceAPI.partySign(uid, type, content), observer);
    }

    /**
     * uid alone goes to InterfaceAPI.signLike.
     */
    public void signLike(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.signLike(uid), observer);
    }

    /**
     * uid then sid are forwarded to InterfaceAPI.signDelete.
     */
    public void signDelete(DefaultObserver<JSONObject> observer, String uid, String sid) {
        setSubscribe(InterfaceAPI.signDelete(uid, sid), observer);
    }

    /**
     * page leads and pageSize trails, with tid and type between them.
     */
    public void socialList(DefaultObserver<JSONObject> observer, int page, String tid, String type, int pageSize) {
        setSubscribe(InterfaceAPI.socialList(page, tid, type, pageSize), observer);
    }

    /**
     * uid and gid go unchanged to InterfaceAPI.userGroup.
     */
    public void userGroup(DefaultObserver<JSONObject> observer, String uid, String gid) {
        setSubscribe(InterfaceAPI.userGroup(uid, gid), observer);
    }

    /**
     * No input besides the observer.
     */
    public void randomPicture(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.randomPicture(), observer);
    }

    /**
     * This calls InterfaceAPI.themeMutipage; albumSingle and albumRes likewise map to themeSingle
     * and themeResource.
     */
    public void albumMutipage(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.themeMutipage(), observer);
    }

    public void albumSingle(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.themeSingle(), observer);
    }

    public void fontPNG(DefaultObserver<JSONObject> observer, Bundle params) {
        // "txt" becomes content and "font" becomes fontPath; the three String keys fall back to
        // null when absent.
        String content = params.getString("txt"), fontPath = params.getString("font"), color = params.getString("color");
        // These five values use getInt, so any absent key among "type", "size", "degree", "align"
        // and "rowmax" becomes 0.
        int type = params.getInt("type"), size = params.getInt("size"), degree = params.getInt("degree"), align = params.getInt("align"), rowMax = params.getInt("rowmax");
        // color is placed between size and degree in the factory call, so the String and int
        // values interleave: content, fontPath, type, size, color, degree, align, rowMax.
        setSubscribe(InterfaceAPI.fontPNG(content, fontPath, type, size, color, degree, align, rowMax), observer);
    }

    public void albumRes(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.themeResource(), observer);
    }

    /**
     * eid is forwarded to InterfaceAPI.mutipage; singlePage below calls singlepage with the same
     * input.
     */
    public void mutiPage(DefaultObserver<JSONObject> observer, String eid) {
        setSubscribe(InterfaceAPI.mutipage(eid), observer);
    }

    public void singlePage(DefaultObserver<JSONObject> observer, String eid) {
        setSubscribe(InterfaceAPI.singlepage(eid), observer);
    }

    /**
     * uid, eid and content pass in declared order to InterfaceAPI.commentReply.
     */
    public void commentReply(DefaultObserver<JSONObject> observer, String uid, String eid, String content) {
        setSubscribe(InterfaceAPI.commentReply(uid, eid, content), observer);
    }

    /**
     * joinedParty and txianWallet each forward only a page.
     */
    public void joinedParty(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.joinedParty(page), observer);
    }

    public void txianWallet(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.txianWallet(page), observer);
    }

    /**
     * gaofeiTX and bindList need no input besides the observer.
     */
    public void gaofeiTX(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.gaofeiTX(), observer);
    }

    public void bindList(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.bindList(), observer);
    }

    /**
     * status and id are ints in positions one and four; type, nick, openid and gender are Strings,
     * all kept in declared order.
     */
    public void bindSNS(DefaultObserver<JSONObject> observer, int status, String type, String nick, int id, String openid, String gender) {
        setSubscribe(InterfaceAPI.bindSNS(status, type, nick, id, openid, gender), observer);
    }

    /**
     * uid then the int sid are forwarded to InterfaceAPI.payReport.
     */
    public void payReport(DefaultObserver<JSONObject> observer, String uid, int sid) {
        setSubscribe(InterfaceAPI.payReport(uid, sid), observer);
    }

    /**
     * The int sid alone goes to InterfaceAPI.userCharge.
     */
    public void userCharge(DefaultObserver<JSONObject> observer, int sid) {
        setSubscribe(InterfaceAPI.userCharge(sid), observer);
    }

    /**
     * type and page are forwarded to InterfaceAPI.partyList.
     */
    public void partyList(DefaultObserver<JSONObject> observer, String type, int page) {
        setSubscribe(InterfaceAPI.partyList(type, page), observer);
    }

    /**
     * This partyAudio overload takes pid, audio and page and uses InterfaceAPI. The six-argument
     * overload further down uses InterfaceCHAT.
     */
    public void partyAudio(DefaultObserver<JSONObject> observer, String pid, String audio, int page) {
        setSubscribe(InterfaceAPI.partyAudio(pid, audio, page), observer);
    }

    /**
     * uid and vid go unchanged to InterfaceAPI.saveVote.
     */
    public void saveVote(DefaultObserver<JSONObject> observer, String uid, String vid) {
        setSubscribe(InterfaceAPI.saveVote(uid, vid), observer);
    }

    /**
     * page is a String here, not an int, and is passed last after gid and type.
     */
    public void groupGood(DefaultObserver<JSONObject> observer, String gid, String type, String page) {
        setSubscribe(InterfaceAPI.groupGood(gid, type, page), observer);
    }

    /**
     * uid, title, bgimg and font pass in declared order.
     */
    public void albumEdit(DefaultObserver<JSONObject> observer, String uid, String title, String bgimg, String font) {
        setSubscribe(InterfaceAPI.albumEdit(uid, title, bgimg, font), observer);
    }

    /**
     * uid, task and galnodor are forwarded to InterfaceAPI.albumGalnodor.
     */
    public void albumGalnodor(DefaultObserver<JSONObject> observer, String uid, String task, String galnodor) {
        setSubscribe(InterfaceAPI.albumGalnodor(uid, task, galnodor), observer);
    }

    /**
     * The factory is InterfaceAPI.mineAlbum; no caller input is needed.
     */
    public void getMineAlbum(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.mineAlbum(), observer);
    }

    /**
     * uid, target and join are Strings forwarded in declared order.
     */
    public void joinParty(DefaultObserver<JSONObject> observer, String uid, String target, String join) {
        setSubscribe(InterfaceAPI.joinParty(uid, target, join), observer);
    }

    /**
     * page alone goes to InterfaceAPI.galnodorResource.
     */
    public void galnodorResource(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceAPI.galnodorResource(page), observer);
    }

    /**
     * uid, target and vid pass in declared order to InterfaceAPI.partyVote.
     */
    public void partyVote(DefaultObserver<JSONObject> observer, String uid, String target, String vid) {
        setSubscribe(InterfaceAPI.partyVote(uid, target, vid), observer);
    }

    /**
     * associate then type go to InterfaceAPI.groupInit.
     */
    public void groupInit(DefaultObserver<JSONObject> observer, String associate, String type) {
        setSubscribe(InterfaceAPI.groupInit(associate, type), observer);
    }

    /**
     * gid alone goes to InterfaceAPI.deleteGroup.
     */
    public void deleteGroup(DefaultObserver<JSONObject> observer, String gid) {
        setSubscribe(InterfaceAPI.deleteGroup(gid), observer);
    }

    /**
     * No input besides the observer.
     */
    public void mineTaotu(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.mineTaotu(), observer);
    }

    /**
     * uid, tid, title, cover and image are forwarded in declared order.
     */
    public void saveTaotu(DefaultObserver<JSONObject> observer, String uid, String tid, String title, String cover, String image) {
        setSubscribe(InterfaceAPI.saveTaotu(uid, tid, title, cover, image), observer);
    }

    /**
     * tid is a String here, while payTask later takes tid as an int.
     */
    public void likeTaotu(DefaultObserver<JSONObject> observer, String tid) {
        setSubscribe(InterfaceAPI.likeTaotu(tid), observer);
    }

    /**
     * No input besides the observer.
     */
    public void materialRecite(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.materialRecite(), observer);
    }

    /**
     * uid, mid and type pass in declared order to InterfaceAPI.materialSave.
     */
    public void materialSave(DefaultObserver<JSONObject> observer, String uid, String mid, String type) {
        setSubscribe(InterfaceAPI.materialSave(uid, mid, type), observer);
    }

    /**
     * orderBy is a String placed after uid and mid.
     */
    public void musicPlay(DefaultObserver<JSONObject> observer, String uid, String mid, String orderBy) {
        setSubscribe(InterfaceAPI.musicPlay(uid, mid, orderBy), observer);
    }

    /**
     * uid, fid, url and cover pass in declared order.
     */
    public void videoSave(DefaultObserver<JSONObject> observer, String uid, String fid, String url, String cover) {
        setSubscribe(InterfaceAPI.videoSave(uid, fid, url, cover), observer);
    }

    /**
     * loadVideo and videoDelete each send only fid.
     */
    public void loadVideo(DefaultObserver<JSONObject> observer, String fid) {
        setSubscribe(InterfaceAPI.loadVideo(fid), observer);
    }

    public void videoDelete(DefaultObserver<JSONObject> observer, String fid) {
        setSubscribe(InterfaceAPI.videoDelete(fid), observer);
    }

    public void relativeVideo(DefaultObserver<JSONObject> observer, Bundle vs) {
        // The keys differ from the locals: "video" is xvideo, "vcover" is cover and "vinfo" is
        // related. The request goes to InterfaceAPI.joinVideo, not to a relativeVideo endpoint.
        // Absent keys are sent as null.
        String wid = vs.getString("wid"), passwd = vs.getString("passwd"), xvideo = vs.getString("video"),
                cover = vs.getString("vcover"), related = vs.getString("vinfo");
        // The five values go out as wid, passwd, xvideo, cover, related.
        setSubscribe(InterfaceAPI.joinVideo(wid, passwd, xvideo, cover, related), observer);
    }

    /**
     * page comes before angle, both forwarded as given.
     */
    public void loadTaskList(DefaultObserver<JSONObject> observer, int page, String angle) {
        setSubscribe(InterfaceAPI.loadTaskList(page, angle), observer);
    }

    /**
     * This method takes page before uid, but InterfaceAPI.loadAngleList receives uid first, so
     * loadAngleList(obs, 2, "u1") builds loadAngleList("u1", 2).
     */
    public void loadAngleList(DefaultObserver<JSONObject> observer, int page, String uid) {
        setSubscribe(InterfaceAPI.loadAngleList(uid, page), observer);
    }

    /**
     * uid and page are forwarded to InterfaceAPI.mineAngle.
     */
    public void mineAngle(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceAPI.mineAngle(uid, page), observer);
    }

    /**
     * aid and page are forwarded to InterfaceAPI.mineUser.
     */
    public void mineUser(DefaultObserver<JSONObject> observer, String aid, int page) {
        setSubscribe(InterfaceAPI.mineUser(aid, page), observer);
    }

    /**
     * The int sid alone goes to InterfaceAPI.payAngle.
     */
    public void payAngle(DefaultObserver<JSONObject> observer, int sid) {
        setSubscribe(InterfaceAPI.payAngle(sid), observer);
    }

    /**
     * tid and level are both ints, forwarded in declared order.
     */
    public void payTask(DefaultObserver<JSONObject> observer, int tid, int level) {
        setSubscribe(InterfaceAPI.payTask(tid, level), observer);
    }

    /**
     * uid then aid go to InterfaceAPI.receiveTask.
     */
    public void receiveTask(DefaultObserver<JSONObject> observer, String uid, String aid) {
        setSubscribe(InterfaceAPI.receiveTask(uid, aid), observer);
    }

    /**
     * aid alone goes to InterfaceAPI.taskReceiver.
     */
    public void taskReceiver(DefaultObserver<JSONObject> observer, String aid) {
        setSubscribe(InterfaceAPI.taskReceiver(aid), observer);
    }

    /**
     * status is an int after uid and aid.
     */
    public void taskStatus(DefaultObserver<JSONObject> observer, String uid, String aid, int status) {
        setSubscribe(InterfaceAPI.taskStatus(uid, aid, status), observer);
    }

    /**
     * tid is a String here, unlike payTask's int tid.
     */
    public void cancelTask(DefaultObserver<JSONObject> observer, String tid) {
        setSubscribe(InterfaceAPI.cancelTask(tid), observer);
    }

    /**
     * aid alone goes to InterfaceAPI.angleProfit; tiquProfit below adds uid.
     */
    public void angleProfit(DefaultObserver<JSONObject> observer, String aid) {
        setSubscribe(InterfaceAPI.angleProfit(aid), observer);
    }

    public void tiquProfit(DefaultObserver<JSONObject> observer, String aid, String uid) {
        setSubscribe(InterfaceAPI.tiquProfit(aid, uid), observer);
    }

    /**
     * newMobile is passed before oldMobile; both are Strings, so a swapped call would still
     * compile.
     */
    public void changeMobile(DefaultObserver<JSONObject> observer, String newMobile, String oldMobile) {
        setSubscribe(InterfaceAPI.changeMobile(newMobile, oldMobile), observer);
    }

    /**
     * Five Strings pass in declared order, ending with galnodorId and hongbaoId.
     */
    public void settingXB(DefaultObserver<JSONObject> observer, String uid, String forward, String comment, String galnodorId, String hongbaoId) {
        setSubscribe(InterfaceAPI.settingXB(uid, forward, comment, galnodorId, hongbaoId), observer);
    }

    /**
     * uid, xb and draftId are forwarded to InterfaceAPI.pushXB.
     */
    public void pushXB(DefaultObserver<JSONObject> observer, String uid, String xb, String draftId) {
        setSubscribe(InterfaceAPI.pushXB(uid, xb, draftId), observer);
    }

    /**
     * The factory is InterfaceAPI.activityInfo.
     */
    public void getActivityInfo(DefaultObserver<JSONObject> observer, String aid) {
        setSubscribe(InterfaceAPI.activityInfo(aid), observer);
    }

    /**
     * The factory is InterfaceAPI.voterInfo, receiving uid then vid.
     */
    public void loadVoter(DefaultObserver<JSONObject> observer, String uid, String vid) {
        setSubscribe(InterfaceAPI.voterInfo(uid, vid), observer);
    }

    /**
     * vid and page are forwarded to InterfaceAPI.voterList.
     */
    public void voterList(DefaultObserver<JSONObject> observer, String vid, int page) {
        setSubscribe(InterfaceAPI.voterList(vid, page), observer);
    }

    /**
     * uid, vid, pingwei and text pass in declared order.
     */
    public void vote(DefaultObserver<JSONObject> observer, String uid, String vid, String pingwei, String text) {
        setSubscribe(InterfaceAPI.vote(uid, vid, pingwei, text), observer);
    }

    /**
     * gid and page are forwarded to InterfaceAPI.groupTribe.
     */
    public void groupTribe(DefaultObserver<JSONObject> observer, String gid, int page) {
        setSubscribe(InterfaceAPI.groupTribe(gid, page), observer);
    }

    /**
     * page and pageSize go unchanged to InterfaceAPI.poemGoods.
     */
    public void poemGoods(DefaultObserver<JSONObject> observer, int page, int pageSize) {
        setSubscribe(InterfaceAPI.poemGoods(page, pageSize), observer);
    }

    /**
     * groupBrother sends gid; socialTribe below sends nothing besides the observer.
     */
    public void groupBrother(DefaultObserver<JSONObject> observer, String gid) {
        setSubscribe(InterfaceAPI.groupBrother(gid), observer);
    }

    public void socialTribe(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.socialTribe(), observer);
    }

    /**
     * uid, page and pageSize pass in declared order.
     */
    public void bbsList(DefaultObserver<JSONObject> observer, String uid, int page, int pageSize) {
        setSubscribe(InterfaceAPI.bbsList(uid, page, pageSize), observer);
    }

    /**
     * The factory is InterfaceAPI.saveBBS, receiving uid, bid and content.
     */
    public void bbsSave(DefaultObserver<JSONObject> observer, String uid, String bid, String content) {
        setSubscribe(InterfaceAPI.saveBBS(uid, bid, content), observer);
    }

    /**
     * bid and content are forwarded to InterfaceAPI.bbsComment; bbsReply adds a cid between them.
     */
    public void bbsComment(DefaultObserver<JSONObject> observer, String bid, String content) {
        setSubscribe(InterfaceAPI.bbsComment(bid, content), observer);
    }

    public void bbsReply(DefaultObserver<JSONObject> observer, String bid, String cid, String content) {
        setSubscribe(InterfaceAPI.bbsReply(bid, cid, content), observer);
    }

    /**
     * bid, craftId and content pass in declared order.
     */
    public void bbsEdit(DefaultObserver<JSONObject> observer, String bid, String craftId, String content) {
        setSubscribe(InterfaceAPI.bbsEdit(bid, craftId, content), observer);
    }

    /**
     * bid, page and pageSize are forwarded to InterfaceAPI.bbsData.
     */
    public void bbsData(DefaultObserver<JSONObject> observer, String bid, int page, int pageSize) {
        setSubscribe(InterfaceAPI.bbsData(bid, page, pageSize), observer);
    }

    /**
     * orderBy is a String here, while getLastBBS takes it as an int.
     */
    public void bbsDelete(DefaultObserver<JSONObject> observer, String uid, String craftId, String orderBy) {
        setSubscribe(InterfaceAPI.bbsDelete(uid, craftId, orderBy), observer);
    }

    /**
     * bid and page are forwarded to InterfaceAPI.bbsLiked.
     */
    public void bbsLiked(DefaultObserver<JSONObject> observer, String bid, int page) {
        setSubscribe(InterfaceAPI.bbsLiked(bid, page), observer);
    }

    /**
     * uid, state and bid pass in that order; bbsTop shares this shape.
     */
    public void bbsLike(DefaultObserver<JSONObject> observer, String uid, String state, String bid) {
        setSubscribe(InterfaceAPI.bbsLike(uid, state, bid), observer);
    }

    /**
     * goods sits in the middle position that bbsLike uses for state.
     */
    public void bbsGood(DefaultObserver<JSONObject> observer, String uid, String goods, String bid) {
        setSubscribe(InterfaceAPI.bbsGood(uid, goods, bid), observer);
    }

    /**
     * page and pageSize are Strings here, so no numeric parsing happens before the request is
     * built.
     */
    public void bbsPublish(DefaultObserver<JSONObject> observer, String page, String pageSize) {
        setSubscribe(InterfaceAPI.bbsPublish(page, pageSize), observer);
    }

    /**
     * uid and status are forwarded to InterfaceAPI.bbsDsflag.
     */
    public void bbsDsflag(DefaultObserver<JSONObject> observer, String uid, String status) {
        setSubscribe(InterfaceAPI.bbsDsflag(uid, status), observer);
    }

    public void bbsTop(DefaultObserver<JSONObject> observer, String uid, String state, String bid) {
        setSubscribe(InterfaceAPI.bbsTop(uid, state, bid), observer);
    }

    /**
     * uid, type and page are forwarded to InterfaceAPI.groupSign.
     */
    public void groupSign(DefaultObserver<JSONObject> observer, String uid, String type, int page) {
        setSubscribe(InterfaceAPI.groupSign(uid, type, page), observer);
    }

    /**
     * uid alone goes to InterfaceAPI.groupFamous.
     */
    public void groupFamous(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.groupFamous(uid), observer);
    }

    /**
     * bid and page are forwarded to InterfaceAPI.bbsDashang.
     */
    public void bbsDashang(DefaultObserver<JSONObject> observer, String bid, int page) {
        setSubscribe(InterfaceAPI.bbsDashang(bid, page), observer);
    }

    /**
     * type is an int after uid and eid.
     */
    public void snsLike(DefaultObserver<JSONObject> observer, String uid, String eid, int type) {
        setSubscribe(InterfaceAPI.snsLike(uid, eid, type), observer);
    }

    /**
     * uid and type are forwarded to InterfaceAPI.groupMember.
     */
    public void groupMember(DefaultObserver<JSONObject> observer, String uid, String type) {
        setSubscribe(InterfaceAPI.groupMember(uid, type), observer);
    }

    /**
     * uid alone goes to InterfaceAPI.mergeMobile.
     */
    public void mergeMobile(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceAPI.mergeMobile(uid), observer);
    }

    /**
     * The single String parameter is forwarded unchanged to InterfaceAPI.versionUpdate.
     */
    public void versionUpdate(DefaultObserver<JSONObject> observer, String v) {
        setSubscribe(InterfaceAPI.versionUpdate(v), observer);
    }

    /**
     * platform comes first, then tid; shareVideo uses the same order with id.
     */
    public void shareAudio(DefaultObserver<JSONObject> observer, String platform, String tid) {
        setSubscribe(InterfaceAPI.shareAudio(platform, tid), observer);
    }

    /**
     * No input besides the observer.
     */
    public void userRefresh(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.userRefresh(), observer);
    }

    /**
     * address then name go to InterfaceAPI.exposeApply.
     */
    public void exposeApply(DefaultObserver<JSONObject> observer, String address, String name) {
        setSubscribe(InterfaceAPI.exposeApply(address, name), observer);
    }

    public void shareVideo(DefaultObserver<JSONObject> observer, String platform, String id) {
        setSubscribe(InterfaceAPI.shareVideo(platform, id), observer);
    }

    /**
     * No input besides the observer.
     */
    public void removeAccount(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceAPI.removeAccount(), observer);
    }

    /**
     * From here to the end, requests are built by InterfaceCHAT except setParty, which uses
     * InterfaceAPI.
     */
    public void sendMsg(DefaultObserver<JSONObject> observer, String uid, String state, String content) {
        setSubscribe(InterfaceCHAT.sendMsg(uid, state, content), observer);
    }

    /**
     * uid, xb and mock are forwarded in declared order to InterfaceCHAT.sendXB.
     */
    public void sendXB(DefaultObserver<JSONObject> observer, String uid, String xb, String mock) {
        setSubscribe(InterfaceCHAT.sendXB(uid, xb, mock), observer);
    }

    /**
     * uid, type and page are forwarded to InterfaceCHAT.pushList.
     */
    public void pushList(DefaultObserver<JSONObject> observer, String uid, String type, int page) {
        setSubscribe(InterfaceCHAT.pushList(uid, type, page), observer);
    }

    /**
     * Each push method from here to pushBbsComment forwards a page, some also a type, to an
     * InterfaceCHAT factory.
     */
    public void pushLikedXB(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushLikedXB(page), observer);
    }

    public void pushDashangXB(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushDashangXB(page), observer);
    }

    public void pushScoreList(DefaultObserver<JSONObject> observer, String type, int page) {
        setSubscribe(InterfaceCHAT.pushScoreList(type, page), observer);
    }

    /**
     * The factory is InterfaceCHAT.pushPlatform, without this method's Notify suffix.
     */
    public void pushPlatformNotify(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushPlatform(page), observer);
    }

    public void pushDashangPrt(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushDashangPrt(page), observer);
    }

    /**
     * type then page go to InterfaceCHAT.pushHongbao.
     */
    public void pushHongbao(DefaultObserver<JSONObject> observer, String type, int page) {
        setSubscribe(InterfaceCHAT.pushHongbao(type, page), observer);
    }

    /**
     * The factory is InterfaceCHAT.pushGroupJoin, not one named pushJoinRequest.
     */
    public void pushJoinRequest(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushGroupJoin(page), observer);
    }

    public void pushGroupAgree(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushGroupAgree(page), observer);
    }

    /**
     * type then page go to InterfaceCHAT.pushChatNotify.
     */
    public void pushChatNotify(DefaultObserver<JSONObject> observer, String type, int page) {
        setSubscribe(InterfaceCHAT.pushChatNotify(type, page), observer);
    }

    public void pushFriendAgree(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushFriendAgree(page), observer);
    }

    public void pushBbsTop(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushBbsTop(page), observer);
    }

    public void pushBbsGood(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushBbsGood(page), observer);
    }

    public void pushBbsJob(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushBbsJob(page), observer);
    }

    public void pushBbsLiked(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushBbsLiked(page), observer);
    }

    public void pushBbsDashang(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushBbsDashang(page), observer);
    }

    public void pushBbsComment(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.pushBbsComment(page), observer);
    }

    /**
     * uid then chatId are forwarded to InterfaceCHAT.deleteChat.
     */
    public void deleteChat(DefaultObserver<JSONObject> observer, String uid, String chatId) {
        setSubscribe(InterfaceCHAT.deleteChat(uid, chatId), observer);
    }

    public void chatList(DefaultObserver<JSONObject> observer, Bundle params) {
        // Every key is read with getString and no default, so an absent key is sent as null.
        String type = params.getString("ctype"), fkid = params.getString("fkid"), nextid = params.getString("nextid"), flag = params.getString("flag");
        setSubscribe(InterfaceCHAT.chatList(type, fkid, nextid, flag), observer);
    }

    public void chatText(DefaultObserver<JSONObject> observer, Bundle params) {
        // The key order differs from chatList: here "fkid" is first, "content" second, "ctype"
        // third and "atuser" fourth.
        String fkid = params.getString("fkid"), content = params.getString("content"), type = params.getString("ctype"), atuser = params.getString("atuser");
        setSubscribe(InterfaceCHAT.chatText(fkid, content, type, atuser), observer);
    }

    /**
     * chatAudio, chatPhoto, chatLink and chatVideo all read "fkid", "content" and "ctype" with no
     * default. They lack chatText's "atuser" and differ only in the factory called.
     */
    public void chatAudio(DefaultObserver<JSONObject> observer, Bundle params) {
        String fkid = params.getString("fkid"), content = params.getString("content"), type = params.getString("ctype");
        setSubscribe(InterfaceCHAT.chatAudio(fkid, content, type), observer);
    }

    public void chatPhoto(DefaultObserver<JSONObject> observer, Bundle params) {
        String fkid = params.getString("fkid"), content = params.getString("content"), type = params.getString("ctype");
        setSubscribe(InterfaceCHAT.chatPhoto(fkid, content, type), observer);
    }

    public void chatLink(DefaultObserver<JSONObject> observer, Bundle params) {
        String fkid = params.getString("fkid"), content = params.getString("content"), type = params.getString("ctype");
        setSubscribe(InterfaceCHAT.chatLink(fkid, content, type), observer);
    }

    public void chatVideo(DefaultObserver<JSONObject> observer, Bundle params) {
        String fkid = params.getString("fkid"), content = params.getString("content"), type = params.getString("ctype");
        setSubscribe(InterfaceCHAT.chatVideo(fkid, content, type), observer);
    }

    /**
     * "hbid" takes the place of "content" in the three-key pattern; each absent key is sent as
     * null.
     */
    public void chatHongbao(DefaultObserver<JSONObject> observer, Bundle params) {
        String fkid = params.getString("fkid"), hbid = params.getString("hbid"), type = params.getString("ctype");
        setSubscribe(InterfaceCHAT.chatHongbao(fkid, hbid, type), observer);
    }

    /**
     * type alone goes to InterfaceCHAT.notifyLinker.
     */
    public void notifyLinker(DefaultObserver<JSONObject> observer, String type) {
        setSubscribe(InterfaceCHAT.notifyLinker(type), observer);
    }

    /**
     * uid and page are forwarded to InterfaceCHAT.notifyList.
     */
    public void notifyList(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceCHAT.notifyList(uid, page), observer);
    }

    /**
     * uid, type and content pass in declared order.
     */
    public void notifyPush(DefaultObserver<JSONObject> observer, String uid, String type, String content) {
        setSubscribe(InterfaceCHAT.notifyPush(uid, type, content), observer);
    }

    /**
     * Five Strings, from uid through summary, pass in declared order to InterfaceCHAT.notifySave.
     */
    public void notifySave(DefaultObserver<JSONObject> observer, String uid, String content, String code, String verify, String summary) {
        setSubscribe(InterfaceCHAT.notifySave(uid, content, code, verify, summary), observer);
    }

    /**
     * groupSession and chatSession each send only a type.
     */
    public void groupSession(DefaultObserver<JSONObject> observer, String type) {
        setSubscribe(InterfaceCHAT.groupSession(type), observer);
    }

    /**
     * uid alone goes to InterfaceCHAT.partyGood.
     */
    public void partyGood(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceCHAT.partyGood(uid), observer);
    }

    public void chatSession(DefaultObserver<JSONObject> observer, String type) {
        setSubscribe(InterfaceCHAT.chatSession(type), observer);
    }

    /**
     * No input besides the observer.
     */
    public void systemNotify(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceCHAT.systemNotify(), observer);
    }

    /**
     * This request is built by InterfaceAPI, the exception among the InterfaceCHAT calls around
     * it.
     */
    public void setParty(DefaultObserver<JSONObject> observer, String uid, String type) {
        setSubscribe(InterfaceAPI.setParty(uid, type), observer);
    }

    /**
     * uid, type and page are forwarded to InterfaceCHAT.partyChat.
     */
    public void partyChat(DefaultObserver<JSONObject> observer, String uid, String type, int page) {
        setSubscribe(InterfaceCHAT.partyChat(uid, type, page), observer);
    }

    /**
     * uid, type and targetId pass in declared order.
     */
    public void inviteGroup(DefaultObserver<JSONObject> observer, String uid, String type, String targetId) {
        setSubscribe(InterfaceCHAT.inviteGroup(uid, type, targetId), observer);
    }

    /**
     * This overload has six parameters and calls InterfaceCHAT.partyAudio. The shorter overload
     * with pid, audio and page calls InterfaceAPI instead.
     */
    public void partyAudio(DefaultObserver<JSONObject> observer, String uid, String type, String targetId, String content, int page) {
        setSubscribe(InterfaceCHAT.partyAudio(uid, type, targetId, content, page), observer);
    }

    /**
     * No input besides the observer.
     */
    public void daySign(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceCHAT.daySign(), observer);
    }

    /**
     * The factory is InterfaceCHAT.loadRankList, receiving page before uid.
     */
    public void userRankList(DefaultObserver<JSONObject> observer, int page, String uid) {
        setSubscribe(InterfaceCHAT.loadRankList(page, uid), observer);
    }

    /**
     * page, uid and groupId pass in declared order.
     */
    public void groupRankList(DefaultObserver<JSONObject> observer, int page, String uid, String groupId) {
        setSubscribe(InterfaceCHAT.groupRankList(page, uid, groupId), observer);
    }

    /**
     * uid and page are forwarded to InterfaceCHAT.memberRank.
     */
    public void memberRank(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceCHAT.memberRank(uid, page), observer);
    }

    /**
     * uid, bbsId and content are forwarded to InterfaceCHAT.sendBBS.
     */
    public void sendBBS(DefaultObserver<JSONObject> observer, String uid, String bbsId, String content) {
        setSubscribe(InterfaceCHAT.sendBBS(uid, bbsId, content), observer);
    }

    /**
     * weeklyStatus sends uid; weeklyApply below adds content.
     */
    public void weeklyStatus(DefaultObserver<JSONObject> observer, String uid) {
        setSubscribe(InterfaceCHAT.weeklyStatus(uid), observer);
    }

    public void weeklyApply(DefaultObserver<JSONObject> observer, String uid, String content) {
        setSubscribe(InterfaceCHAT.weeklyApply(uid, content), observer);
    }

    /**
     * Five Strings, including name and idnumber, go out in declared order without any check here.
     */
    public void authVerify(DefaultObserver<JSONObject> observer, String mobile, String verifycode, String name, String idnumber, String labels) {
        setSubscribe(InterfaceCHAT.authVerify(mobile, verifycode, name, idnumber, labels), observer);
    }

    /**
     * authStatus and loadCert need no input besides the observer.
     */
    public void authStatus(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceCHAT.authStatus(), observer);
    }

    public void loadCert(DefaultObserver<JSONObject> observer) {
        setSubscribe(InterfaceCHAT.loadCert(), observer);
    }

    /**
     * page alone goes to InterfaceCHAT.authList.
     */
    public void authList(DefaultObserver<JSONObject> observer, int page) {
        setSubscribe(InterfaceCHAT.authList(page), observer);
    }

    public void galnodorRank(DefaultObserver<JSONObject> observer, int page) {
        // This forwards to InterfaceCHAT.galnodorHot.
        setSubscribe(InterfaceCHAT.galnodorHot(page), observer);
    }

    /**
     * The factory is InterfaceCHAT.partyGuest, receiving uid then page.
     */
    public void partyTalker(DefaultObserver<JSONObject> observer, String uid, int page) {
        setSubscribe(InterfaceCHAT.partyGuest(uid, page), observer);
    }
}
