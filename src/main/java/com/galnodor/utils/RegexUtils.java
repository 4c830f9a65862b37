/*
 * Static validators for form input: regex checks for mobile numbers, phone numbers, emails and
 * arbitrary patterns, each matching the whole string and ignoring case, plus two checks of crop
 * start and end times. The time checks show a toast naming the first part that fails and return
 * false; a true result means the value passed every check.
 */
package com.galnodor.utils;

import com.galnodor.activity.home.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式说明
 *   [ABC]，表示一个字符，要么A，要么B，要么C。

	[^ABC]，表示一个字符，不是A、B、C的其他字符，与打克(^)符号在[]内的首位有关。

	[A-F]，表示一个字符，A到F范围内的都可以。

	\d，表示数字0-9。与[0-9]同义。

	\D，表示非数字。与[^0-9]同义。

	\w，表示字母(A-Za-z)和数字和下划线。与[0-9a-zA-Z_]同义。

	\W，表示非字母和数字和非下划线。

	\s，表示空白字符。与[ \t\n\x0B\f\r]同义。

	\S，表示非空白字符。

	.，表示非换行的任意字符。

	X?，表示字符X出现0次或者1次。

	X*， 表示字符X出现0次或者多次。

	X+，字符X出现1次或多次。

	X{n}，字符X出现恰好n次。

	X{n,}，字符X至少出现n次。

	X{n,m}，字符X出现n次到m次。

	^，与[]中的用法不同，用在正则表达式开头的时候，该^是指匹配的字符串只能是用该^后面的正则表达式模式开头，是一行文字的开头。

	$ ，是一行文字的最后一个字符。

	\b，词与非词的边界。

	\B，非词的边界。

	\A，字符串的开头。

	\G，前一个匹配的结尾。

	\n，新的一行。

	\r，回车。

	\f，换页。

	\t，制表符。

	(pattern)，根据pattern模式捕获一个子字符串，放在一个变量中。

 */
public class RegexUtils {
	
	public static boolean regexMobile(String src) {
		// Exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
		// "13812345678" matches, while "16812345678" does not.
		String regex = "^[1](3|4|7|5|8)\\d{9}$";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(src);
		return match.matches();
	}
	
	public static boolean regexPhoe(String src) {
		// The pattern is an optional "+", 1–4 digits and an optional space, then one or more
		// digits or spaces, each optionally preceded by a "-". For example, "+86 10-12345678" matches.
		String regex = "^[+]{0,1}(\\d){1,4}[ ]{0,1}([-]{0,1}[\\d ])+$";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(src);
		return match.matches();
	}
	
	public static boolean regexEmail(String src) {
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(src);
		return match.matches();
	}
	
	/**
	 * The caller's pattern is compiled again on every call.
	 */
	public static boolean regexAll(String regex,String src) {
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(src);
		return match.matches();
	}

	/**
	 * Requires exactly three colon-separated parts, with hours from 0 to 23 and minutes and
	 * seconds from 0 to 59. "01:30:45" passes, while "24:00:00" fails on the hour. A part for
	 * which getInteger returns its fallback of -1 fails the range check.
	 */
	public static boolean checkStart(BaseActivity activity, String src) {
		if (StringUtils.isEmpty(src) || src.indexOf(":") == -1) {
			activity.showToast("请设置正确的裁剪开始时间(hh:mm:ss.ttt)");
			return false;
		}
		// String.split drops trailing empty strings, so "1:2:" yields two parts and is rejected as
		// malformed.
		String[] items = src.split(":");
		if (items.length != 3) {
			activity.showToast("请设置正确的裁剪开始时间(hh:mm:ss.ttt)");
			return false;
		}
		int hour = activity.getInteger(items[0], -1);
		if (hour < 0 || hour > 23) {
			activity.showToast("开始时间-->时,请输入（0~23）数字");
			return false;
		}
		int minutes = activity.getInteger(items[1], -1);
		if (minutes < 0 || minutes > 59) {
			activity.showToast("开始时间-->分,请输入（0~59）数字");
			return false;
		}
		int seconds = activity.getInteger(items[2], -1);
		if (seconds < 0 || seconds > 59) {
			activity.showToast("开始时间-->秒,请输入（0~59）数字");
			return false;
		}
		return true;
	}
	
	/**
	 * Applies the same rules as checkStart; only the messages differ, naming the end time.
	 */
	public static boolean checkEnd(BaseActivity activity, String src) {
		if (StringUtils.isEmpty(src) || src.indexOf(":") == -1) {
			activity.showToast("请设置正确的裁剪截止时间(hh:mm:ss.ttt)");
			return false;
		}
		String[] items = src.split(":");
		if (items.length != 3) {
			activity.showToast("请设置正确的裁剪截止时间(hh:mm:ss.ttt)");
			return false;
		}
		int hour = activity.getInteger(items[0], -1);
		if (hour < 0 || hour > 23) {
			activity.showToast("截止时间-->时,请输入（0~23）数字");
			return false;
		}
		int minutes = activity.getInteger(items[1], -1);
		if (minutes < 0 || minutes > 59) {
			activity.showToast("截止时间-->分,请输入（0~59）数字");
			return false;
		}
		int seconds = activity.getInteger(items[2], -1);
		if (seconds < 0 || seconds > 59) {
			activity.showToast("截止时间-->秒,请输入（0~59）数字");
			return false;
		}
		return true;
	}
}
