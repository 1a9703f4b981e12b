package com.draviria.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * Holds the one HttpClient that the parsers share. Its pooled connection manager lets several
 * threads use it at the same time.
 */
public enum HttpUtils {
	INSTANCE;

	private HttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());

	public HttpClient getHttpClient() {
		return httpClient;
	}
}
