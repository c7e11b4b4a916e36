/*
 * Reformats a timestamp written as yyyy-MM-dd HH:mm:ss into another pattern, for example keeping
 * only HH:mm. If the input cannot be parsed, it is returned unchanged.
 */
package com.belvetra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {
	/**
	 * 把"yyyy-MM-dd HH:mm:ss"格式的时间按pattern重新格式化，解析失败时原样返回
	 */
	public static String DateFormat(String date, String pattern) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
			return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
		} catch (ParseException e) {
			return date;
		}
	}
}
