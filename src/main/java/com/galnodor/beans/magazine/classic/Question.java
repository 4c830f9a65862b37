/*
 * Stands for a questionnaire block that carries no attributes of its own.
 */
package com.galnodor.beans.magazine.classic;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 问卷调查插件：没有可填写的内容，附加属性为空
 */
public class Question implements Serializable {

	public static HashMap<String, String> toMap() {
		// A new empty map is returned on each call, so callers may add entries freely.
		return new HashMap<String, String>();
	}
}
