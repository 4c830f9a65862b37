/*
 * Holds a reward task's quantity, amounts and payment status as strings. They are filled with
 * defaults or from JSON, and toMap writes them back under the same keys.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 悬赏插件。price、prepay以分为单位；status 10未支付，20已支付。
 * 默认值为各项允许的最小值：数量1，悬赏5元，定金1元。
 */
public class Task implements Serializable {
	/**
	 * All four stay strings, so they pass between JSON and the string maps unchanged; no numeric
	 * checks happen here.
	 */
	private String quantity, price, prepay, status;

	public Task() {
		quantity = "1";
		price = "500";
		prepay = "100";
		status = "10";
	}

	/**
	 * 缺少的键取无参构造的默认值
	 */
	public Task(JSONObject json) {
		// The fallback is used only when the key is missing, so a present value such as "0" is
		// kept without any check.
		quantity = json.optString("quantity", "1");
		price = json.optString("price", "500");
		prepay = json.optString("prepay", "100");
		status = json.optString("status", "10");
	}

	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("quantity", quantity);
		map.put("price", price);
		map.put("prepay", prepay);
		map.put("status", status);
		return map;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrepay() {
		return prepay;
	}

	public void setPrepay(String prepay) {
		this.prepay = prepay;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
