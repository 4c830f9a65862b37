/*
 * Models a chat group built from a JSON object. The no-arg or grpid constructor makes an empty
 * shell, then fill copies keys into fields and returns the same instance. Owner and users become
 * User objects through User.JsonToObject, and the caller's own membership is wrapped in the inner
 * Member class. Scalar fields are overwritten on every fill call, but users and me change only
 * when their keys are present, so a reused Group can keep values from an earlier fill.
 */
package com.galnodor.beans.chat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Group implements Serializable {

	@SuppressWarnings("unused")
	private int rank;

	@SuppressWarnings("unused")
	private int blacks;
	@SuppressWarnings("unused")
	private int xiangbos;
	@SuppressWarnings("unused")
	private int members;

	private Member me;
	
	@SuppressWarnings("unused")
	private String score;
	@SuppressWarnings("unused")
	private String create_time;

	private int topics;
	
	private String bgimg;
	private String notify;
	
	/**
	 * fill also falls back to 10 when home is absent, so a filled Group and an unfilled one share
	 * this default.
	 */
	private int home = 10;//10官方, 20副本, 99私人
	
	@SuppressWarnings("unused")
	private String parent;
	
	@SuppressWarnings("unused")
	private int status = 10;//10自由, 20认证
	/**
	 * The initializer gives 20, but fill falls back to 10 when agree is absent, so a filled Group
	 * without that key holds 10, not 20.
	 */
	@SuppressWarnings("unused")
	private int agree = 20;//10自由, 20认证
	
	@SuppressWarnings("unused")
	private String info;
	
	/**
	 * Starts empty rather than null. fill reuses whatever list object is held here, while setUsers
	 * swaps in the caller's list, which later fills then clear and extend.
	 */
	private List<User> users = new ArrayList<>();
	private String grpid;
	
	private String name;
	private String logo;
	private User owner;
	private String admin;
	
	@SuppressWarnings("unused")
	private String tag,prtid;
	
	public Group(String grpid) {
		super();
		this.grpid = grpid;
	}

	/**
	 * Leaves grpid null until fill or setGrpid sets it.
	 */
	public Group() {
	}
	
	public String getGrpid() {
		return grpid;
	}

	public void setGrpid(String grpid) {
		this.grpid = grpid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}
	
	/**
	 * Missing string keys become "" through optString, and missing ints take the given fallbacks,
	 * such as rank -1 and topics 0; returning this allows new Group().fill(jo) in one expression.
	 */
	public Group fill(JSONObject jo){
		this.setGrpid(jo.optString("grpid"));
		this.setLogo(jo.optString("logo"));
		this.setName(jo.optString("name"));
		this.setInfo(jo.optString("info"));
		this.setPrtid(jo.optString("prtid"));
		this.setParent(jo.optString("parent"));
		this.setHome(jo.optInt("home",10));
		this.setBgimg(jo.optString("bgimg"));
		this.setTopics(jo.optInt("topics",0));
		this.setNotify(jo.optString("notify"));
		this.setOwner(User.JsonToObject(jo.optJSONObject("owner")));
		this.setAdmin(jo.optString("admin"));
		this.setXiangbos(jo.optInt("xiangbos",0));
		this.setMembers(jo.optInt("members",0));
		this.setBlacks(jo.optInt("blacks",0));
		this.setStatus(jo.optInt("status",10));
		this.setAgree(jo.optInt("agree",10));
		this.setCreate_time(jo.optString("create_time"));
		this.setScore(jo.optString("score"));
		this.setRank(jo.optInt("rank",-1));
		this.setTag(jo.optString("tag"));
		if(jo.has("users")) {
			// The list is cleared first, so a second fill with a users array replaces the list
			// instead of appending to it; entries keep the array's order.
			this.users.clear();
			JSONArray users_jo = jo.optJSONArray("users");
			for(int i=0;i<users_jo.length();i++){
				this.users.add(User.JsonToObject(users_jo.optJSONObject(i)));
			}
		}
		// Without a me key the previous Member stays, which is null on a fresh Group.
		if(jo.has("me")){
			this.setMe(new Member(jo.optJSONObject("me")));
		}
		return this;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getXiangbos() {
		return xiangbos;
	}

	public void setXiangbos(int xiangbos) {
		this.xiangbos = xiangbos;
	}

	public int getMembers() {
		return members;
	}

	public void setMembers(int members) {
		this.members = members;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getAgree() {
		return agree;
	}

	public void setAgree(int agree) {
		this.agree = agree;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public int getBlacks() {
		return blacks;
	}

	public void setBlacks(int blacks) {
		this.blacks = blacks;
	}

	public Member getMe() {
		return me;
	}

	public void setMe(Member me) {
		this.me = me;
	}

	public String getPrtid() {
		return prtid;
	}

	public void setPrtid(String prtid) {
		this.prtid = prtid;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getParent() {
		return parent;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public String getNotify() {
		return notify;
	}

	public String getBgimg() {
		return bgimg;
	}

	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}

	public int getTopics() {
		return topics;
	}

	public void setTopics(int topics) {
		this.topics = topics;
	}

	public int getHome() {
		return home;
	}

	public void setHome(int home) {
		this.home = home;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * This is a non-static inner class, so each Member holds a reference to the Group that built
	 * it, and serializing a Member also writes that Group.
	 */
	public class Member implements Serializable {
		//状态：
		//10代表临时成员
		//20代表正式成员
		//30代表钦点成员
		private int status;
		//角色：
		//0表示普通成员(默认)
		//10表示室管
		//20表示室长
		private int role;
		//0表示能发言(默认)
		//不为0为禁言
		private int speak;
		//0表示接收信件
		//不为0为接收全部信件
		private int tixin;
		private String nick;
		/**
		 * Missing keys fall back to 0 for status, role and speak, "" for nick, and 10 for tixin,
		 * which counts as non-zero under the rule on its field.
		 */
		public Member(JSONObject jo){
			this.status = jo.optInt("status",0);
			this.role = jo.optInt("role",0);
			this.speak = jo.optInt("speak",0);
			this.nick = jo.optString("nick");
			this.tixin = jo.optInt("tixin",10);
		}
		
		
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public int getRole() {
			return role;
		}
		public void setRole(int role) {
			this.role = role;
		}
		public int getSpeak() {
			return speak;
		}
		public void setSpeak(int speak) {
			this.speak = speak;
		}
		public String getNick() {
			return nick;
		}
		public void setNick(String nick) {
			this.nick = nick;
		}


		public int getTixin() {
			return tixin;
		}


		public void setTixin(int tixin) {
			this.tixin = tixin;
		}
		
	}
	
}
