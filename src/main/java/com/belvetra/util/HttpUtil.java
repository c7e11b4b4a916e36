/*
 * Sends form-encoded POST requests and plain GET requests over HttpURLConnection and returns the
 * response body as UTF-8 text, or null on any failure. Both doPost overloads end in the list
 * version, which builds the body. open sets both timeouts, and read accepts only HTTP 200 and
 * disconnects in every case.
 */
package com.belvetra.util;

import com.belvetra.constants.Data;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 与服务器交互：表单提交与GET请求，返回响应内容，任何失败都返回null
 */
public class HttpUtil {

	/**
	 * 以表单形式提交参数
	 */
	public static String doPost(List<NameValuePair> params, String url) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined as name=value with '&', with both sides URL-encoded, and a null
			// value is sent as an empty string. For example, (name, "a b") and (id, null) give
			// name=a+b&id=.
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 实体的每个已赋值的属性作为一个表单字段提交
	 */
	public static String doPost(String url, Object bean) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// Walks from the bean's own class up through its superclasses, stopping before Object,
			// so inherited fields are sent too, and each field's name becomes its form key.
			for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					// Static and synthetic fields are not per-bean data and are skipped, and
					// fields whose value is null are left out of the form.
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(bean);
					if (value != null) {
						params.add(new BasicNameValuePair(field.getName(), String.valueOf(value)));
					}
				}
			}
		} catch (IllegalAccessException e) {
			return null;
		}
		return doPost(params, url);
	}

	public static String doGet2(String url) {
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("GET");
			return read(conn);
		} catch (Exception e) {
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Data.TIME_OUT);
		conn.setReadTimeout(Data.TIME_OUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
