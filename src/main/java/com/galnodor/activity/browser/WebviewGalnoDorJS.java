/*
 * A set of void callbacks keyed by string ids such as wid and uid. They cover paying, tipping,
 * favoriting, liking, voting, sharing, editing, toasts, and opening group, party, reader, user or
 * author views.
 */
package com.galnodor.activity.browser;

public interface WebviewGalnoDorJS {

    void payFunding(String wid, String paykey);

    void dashangXB(final String wid, final String paykey);

    void favoriteXB(final String wid);

    void voteButton(String auid, String wid, String parent, String toid, String isvote);

    void showToast(String msg);

    void goGroup(String group_id);
    void goParty(String party_id);

    void editXB(String wid);

    void likeXB(String wid);

    void shareVo(String title, String cover, String info, String path, String fkid, String atype);

    void joinReader();

    void joinAngle();

    void showReader(String uid);

    void showUser(String uid);

    void showAuthor(String uid);
}
