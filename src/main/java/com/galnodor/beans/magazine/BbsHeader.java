/*
 * Builds a board header from a JSON object in a single constructor: group id and owner strings, an
 * optional social bean, up to three BbsXB entries and a list of famous users.
 */
package com.galnodor.beans.magazine;

import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.chat.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsHeader implements Serializable {

	private String grpid,owner;
	/**
	 * Filled from the JSON key social, while the field and its accessors keep the spelling soical;
	 * it stays null when that key is absent.
	 */
	private SimpleBean soical;
	/**
	 * Each stays null unless its own key, top1, top2 or top3, is present.
	 */
	private BbsXB top1,top2,top3;
	/**
	 * Starts empty and stays empty when famous is absent; otherwise the constructor appends one
	 * User per array element, in order.
	 */
	private List<User> famous = new ArrayList<User>();
	
	public BbsHeader(JSONObject jo){
		this.grpid = jo.optString("grpid");
		this.owner = jo.optString("owner");
		if(jo.has("social")){
			this.soical = SimpleBean.JsonToObject(jo.optJSONObject("social"));
		}
		if(jo.has("top1")){
			this.top1 = new BbsXB(jo.optJSONObject("top1"));
		}
		if(jo.has("top2")){
			this.top2 = new BbsXB(jo.optJSONObject("top2"));
		}
		if(jo.has("top3")){
			this.top3 = new BbsXB(jo.optJSONObject("top3"));
		}
		if(jo.has("famous")){
			JSONArray jsonArray = jo.optJSONArray("famous");
			for(int i=0;i<jsonArray.length();i++){
				this.famous.add(User.JsonToObject(jsonArray.optJSONObject(i)));
			}
		}
	}

	public String getGrpid() {
		return grpid;
	}

	public void setGrpid(String grpid) {
		this.grpid = grpid;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public SimpleBean getSoical() {
		return soical;
	}

	public void setSoical(SimpleBean soical) {
		this.soical = soical;
	}

	public BbsXB getTop1() {
		return top1;
	}

	public void setTop1(BbsXB top1) {
		this.top1 = top1;
	}

	public BbsXB getTop2() {
		return top2;
	}

	public void setTop2(BbsXB top2) {
		this.top2 = top2;
	}

	public BbsXB getTop3() {
		return top3;
	}

	public void setTop3(BbsXB top3) {
		this.top3 = top3;
	}

	public List<User> getFamous() {
		return famous;
	}

	public void setFamous(List<User> famous) {
		this.famous = famous;
	}
	
}
