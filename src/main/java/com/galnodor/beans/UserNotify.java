/*
 * Holds per-uid settings for a fixed set of notification kinds. Each kind is a boolean fNNN paired
 * with an int cNNN, and the class stores and returns both as given, with no logic linking them. A
 * new object starts with every flag true except f998, which starts false, and with every int at 0.
 * Callers read or change a single pair through its accessors, and nothing here checks ranges or
 * keeps a flag and its int in step.
 */
package com.galnodor.beans;

import java.io.Serializable;

/**
 * Implements Serializable so a whole settings object, the uid plus every pair, can be written and
 * read back as one unit; all fields are primitives or a String.
 */
public class UserNotify implements Serializable {

	/**
	 * Set only through the constructor or setUid; no other member reads it, and nothing rejects
	 * null or empty values.
	 */
	private String uid;
	/**
	 * Sets only uid; every flag and int keeps its field initializer, so new UserNotify("u1")
	 * reports isF000() true and getC000() 0.
	 */
	public UserNotify(String uid) {
		super();
		this.uid = uid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	//0单佰粉丝
	private boolean f000 = true;
	/**
	 * The int of each pair starts at 0 and changes only through its own setter; the class never
	 * increments it or resets it when the matching flag changes.
	 */
	private int c000 = 0;
	public boolean isF000() {
		return f000;
	}
	/**
	 * Flipping a flag leaves its paired int untouched: setF000(false) while c000 is 3 keeps
	 * getC000() at 3.
	 */
	public void setF000(boolean f000) {
		this.f000 = f000;
	}
	public int getC000() {
		return c000;
	}
	/**
	 * Like every cNNN setter, this stores any int as given, including zero and negative values.
	 */
	public void setC000(int c000) {
		this.c000 = c000;
	}
	//0双佰粉丝
	private boolean f005 = true;
	private int c005 = 0;
	public boolean isF005() {
		return f005;
	}
	public void setF005(boolean f005) {
		this.f005 = f005;
	}
	public int getC005() {
		return c005;
	}
	public void setC005(int c005) {
		this.c005 = c005;
	}
	//0单佰组友
	private boolean f010 = true;
	private int c010 = 0;
	public boolean isF010() {
		return f010;
	}
	public void setF010(boolean f010) {
		this.f010 = f010;
	}
	public int getC010() {
		return c010;
	}
	public void setC010(int c010) {
		this.c010 = c010;
	}
	//0双佰组友
	private boolean f015 = true;
	private int c015 = 0;
	public boolean isF015() {
		return f015;
	}
	public void setF015(boolean f015) {
		this.f015 = f015;
	}
	public int getC015() {
		return c015;
	}
	public void setC015(int c015) {
		this.c015 = c015;
	}
	//0大V
	private boolean f020 = true;
	private int c020 = 0;
	public boolean isF020() {
		return f020;
	}
	public void setF020(boolean f020) {
		this.f020 = f020;
	}
	public int getC020() {
		return c020;
	}
	public void setC020(int c020) {
		this.c020 = c020;
	}
	//0特A
	private boolean f025 = true;
	private int c025 = 0;
	public boolean isF025() {
		return f025;
	}
	public void setF025(boolean f025) {
		this.f025 = f025;
	}
	public int getC025() {
		return c025;
	}
	public void setC025(int c025) {
		this.c025 = c025;
	}
	//0鲜花
	private boolean f030 = true;
	private int c030 = 0;
	public boolean isF030() {
		return f030;
	}
	public void setF030(boolean f030) {
		this.f030 = f030;
	}
	public int getC030() {
		return c030;
	}
	public void setC030(int c030) {
		this.c030 = c030;
	}
	//0邀约
	private boolean f035 = true;
	private int c035 = 0;
	public boolean isF035() {
		return f035;
	}
	public void setF035(boolean f035) {
		this.f035 = f035;
	}
	public int getC035() {
		return c035;
	}
	public void setC035(int c035) {
		this.c035 = c035;
	}
	//0黑名单
	private boolean f040 = true;
	private int c040 = 0;
	public boolean isF040() {
		return f040;
	}
	public void setF040(boolean f040) {
		this.f040 = f040;
	}
	public int getC040() {
		return c040;
	}
	public void setC040(int c040) {
		this.c040 = c040;
	}
	//0赞过的话题
	private boolean f045 = true;
	private int c045 = 0;
	public boolean isF045() {
		return f045;
	}
	public void setF045(boolean f045) {
		this.f045 = f045;
	}
	public int getC045() {
		return c045;
	}
	public void setC045(int c045) {
		this.c045 = c045;
	}
	//0赞过的响播
	private boolean f050 = true;
	private int c050 = 0;
	public boolean isF050() {
		return f050;
	}
	public void setF050(boolean f050) {
		this.f050 = f050;
	}
	public int getC050() {
		return c050;
	}
	public void setC050(int c050) {
		this.c050 = c050;
	}
	//0赞过的评论
	private boolean f055 = true;
	private int c055 = 0;
	public boolean isF055() {
		return f055;
	}
	public void setF055(boolean f055) {
		this.f055 = f055;
	}
	public int getC055() {
		return c055;
	}
	public void setC055(int c055) {
		this.c055 = c055;
	}
	//0赞过的下载
	private boolean f065 = true;
	/**
	 * The numeric suffixes are not one continuous run, since 055 is followed by 065, so code that
	 * builds accessor names from numbers must use only the suffixes declared here.
	 */
	private int c065 = 0;
	public boolean isF065() {
		return f065;
	}
	public void setF065(boolean f065) {
		this.f065 = f065;
	}
	public int getC065() {
		return c065;
	}
	public void setC065(int c065) {
		this.c065 = c065;
	}
	//0赞过的问题
	private boolean f070 = true;
	private int c070 = 0;
	public boolean isF070() {
		return f070;
	}
	public void setF070(boolean f070) {
		this.f070 = f070;
	}
	public int getC070() {
		return c070;
	}
	public void setC070(int c070) {
		this.c070 = c070;
	}
	//0赞过的回答
	private boolean f075 = true;
	private int c075 = 0;
	public boolean isF075() {
		return f075;
	}
	public void setF075(boolean f075) {
		this.f075 = f075;
	}
	public int getC075() {
		return c075;
	}
	public void setC075(int c075) {
		this.c075 = c075;
	}
	//0赞过的爆料
	private boolean f080 = true;
	private int c080 = 0;
	public boolean isF080() {
		return f080;
	}
	public void setF080(boolean f080) {
		this.f080 = f080;
	}
	public int getC080() {
		return c080;
	}
	public void setC080(int c080) {
		this.c080 = c080;
	}
	//0赞过的留言
	private boolean f085 = true;
	private int c085 = 0;
	public boolean isF085() {
		return f085;
	}
	public void setF085(boolean f085) {
		this.f085 = f085;
	}
	public int getC085() {
		return c085;
	}
	public void setC085(int c085) {
		this.c085 = c085;
	}
	//0赞过的打赏
	private boolean f090 = true;
	private int c090 = 0;
	public boolean isF090() {
		return f090;
	}
	public void setF090(boolean f090) {
		this.f090 = f090;
	}
	public int getC090() {
		return c090;
	}
	public void setC090(int c090) {
		this.c090 = c090;
	}
	//0赞过的助Y
	private boolean f095 = true;
	private int c095 = 0;
	public boolean isF095() {
		return f095;
	}
	public void setF095(boolean f095) {
		this.f095 = f095;
	}
	public int getC095() {
		return c095;
	}
	public void setC095(int c095) {
		this.c095 = c095;
	}
	//0私信
	private boolean f998 = false;
	private int c998 = 0;
	/**
	 * Unlike every other flag, f998 starts false, so a freshly built object returns false here
	 * until setF998(true) is called.
	 */
	public boolean isF998() {
		return f998;
	}
	public void setF998(boolean f998) {
		this.f998 = f998;
	}
	public int getC998() {
		return c998;
	}
	public void setC998(int c998) {
		this.c998 = c998;
	}
	//0系统消息
	private boolean f999 = true;
	private int c999 = 0;
	/**
	 * f999 starts true like the stepped series above, while the 998 and 999 pairs sit apart from
	 * that series.
	 */
	public boolean isF999() {
		return f999;
	}
	public void setF999(boolean f999) {
		this.f999 = f999;
	}
	public int getC999() {
		return c999;
	}
	public void setC999(int c999) {
		this.c999 = c999;
	}
	
}
