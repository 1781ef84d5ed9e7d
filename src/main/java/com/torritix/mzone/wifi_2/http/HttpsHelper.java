/*
 * Sends a form-encoded UTF-8 POST with HttpURLConnection and returns the whole reply body decoded
 * as UTF-8. All public entry points go through request, which encodes the params, rewrites the
 * address with serverUrl, writes the body, rejects non-2xx codes and reads the reply.
 * getHttpsContent and getHttpsContentUTF catch IOException and report the result as a two-element
 * status list, while post and postUTF let it propagate. The call blocks for the full exchange.
 */
package com.torritix.mzone.wifi_2.http;

import com.torritix.mzone.wifi_2.constants.GlobalConfigs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单POST请求（只在工作线程中调用）。
 * 系统属性 mzone.server（如 http://127.0.0.1:8080）设置时，替换每个地址的 scheme://host[:port]，保留路径和参数。
 */
public class HttpsHelper {

	private static final String CHARSET = "UTF-8";

	/**
	 * @return [SSLSOCKET_INIT_SUCCESS, 返回内容]，失败时 [NETWORK_DISCONNECT, CONNECT_INTERUPT]
	 */
	public static ArrayList getHttpsContent(HashMap<String, String> params,
			String url) {
		// Element 0 is always a status code; element 1 is the body on success and CONNECT_INTERUPT
		// on failure, so callers check element 0 before using element 1.
		ArrayList<Object> list = new ArrayList<Object>();
		try {
			String body = request(url, params);
			list.add(GlobalConfigs.SSLSOCKET_INIT_SUCCESS);
			list.add(body);
		} catch (IOException e) {
			e.printStackTrace();
			// Only IOException is caught; a null params map throws NullPointerException from
			// encodeForm and reaches the caller.
			list.add(GlobalConfigs.NETWORK_DISCONNECT);
			list.add(GlobalConfigs.CONNECT_INTERUPT);
		}
		return list;
	}

	/**
	 * 同 getHttpsContent（请求和返回均为UTF-8）
	 */
	public static ArrayList getHttpsContentUTF(HashMap<String, String> params,
			String url) {
		return getHttpsContent(params, url);
	}

	/**
	 * @return 返回内容，不为null
	 * @throws IOException 网络错误或HTTP状态非2xx
	 */
	public static String post(String url, Map<?, ?> params) throws IOException {
		return request(url, params);
	}

	/**
	 * 同 post（请求和返回均为UTF-8）
	 */
	public static String postUTF(String url, Map<?, ?> params)
			throws IOException {
		return request(url, params);
	}

	private static String request(String url, Map<?, ?> params)
			throws IOException {
		// The body is built before the connection is opened, so an encoding failure opens no
		// socket.
		byte[] form = encodeForm(params).getBytes(CHARSET);
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url))
				.openConnection();
		try {
			// CONNECT_TIMEOUT is treated as seconds; multiplying by 1000 gives the milliseconds
			// these setters take, and the same limit applies to both connecting and each read.
			conn.setConnectTimeout(GlobalConfigs.CONNECT_TIMEOUT * 1000);
			conn.setReadTimeout(GlobalConfigs.CONNECT_TIMEOUT * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The length is known in advance, so the body streams with a fixed Content-Length
			// instead of being buffered; exactly form.length bytes must be written afterwards.
			conn.setFixedLengthStreamingMode(form.length);
			// Every setting above must come before this call, because getOutputStream connects and
			// later changes to the request throw.
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Any code outside 200–299, redirects included, becomes an IOException, so the 2xx
			// reply is the only body returned.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				// The whole body is collected as bytes and decoded once at the end, so a
				// multi-byte UTF-8 character split across two 4096-byte reads still decodes
				// correctly.
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				return new String(buf.toByteArray(), CHARSET);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * mzone.server 设置时替换地址的 scheme://host[:port]
	 */
	private static String serverUrl(String url) throws IOException {
		// Unset or empty leaves the address unchanged.
		String server = System.getProperty("mzone.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// One trailing slash is dropped because getFile begins with "/"; a server value ending in
		// "/" would otherwise give a double slash.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// getFile is the path plus query, so a server value s and an address whose path is
		// /a/b?x=1 give s + "/a/b?x=1"; the original scheme, host and port are discarded.
		return server + new URL(url).getFile();
	}

	/**
	 * key1=value1&key2=value2，null值按空串发送
	 */
	private static String encodeForm(Map<?, ?> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Pairs come out in the map's iteration order, which for a HashMap is not insertion order.
		for (Map.Entry<?, ?> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys and values are URL-encoded separately; {"q": "a b", "p": null} gives q=a+b&p=
			// in some order.
			Object value = entry.getValue();
			sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), CHARSET))
					.append('=')
					.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), CHARSET));
		}
		return sb.toString();
	}
}
