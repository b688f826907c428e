package com.example.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * One web-service client with its own parameter list. executeWebService sends the parameters as
 * a GET query, post as a form body; both are application/x-www-form-urlencoded in UTF-8 and
 * return the response body. Parameters are kept after a call, so a reused instance sends them
 * again. Not for the UI thread; a status other than 2xx throws IOException.
 */
public class HttpHelper {
	private final ArrayList<String[]> params = new ArrayList<String[]>();

	public void addParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	public String executeWebService(String url) throws IOException {
		String query = encodeParams();
		if (query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("GET");
		return readBody(conn);
	}

	public String post(String url) throws IOException {
		byte[] body = encodeParams().getBytes("UTF-8");
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(body);
		} finally {
			os.close();
		}
		return readBody(conn);
	}

	private String encodeParams() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is sent as an empty one.
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setUseCaches(false);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) > 0) {
					bos.write(buf, 0, n);
				}
			} finally {
				is.close();
			}
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
