// Stand-in for the maker's repackaged Apache HttpClient (com.axhive.apachehttp): hands on to org.apache.http.
package com.axhive.apachehttp.impl.client;

import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.HttpClientConnectionManager;

public class HttpClientBuilder {
	private final org.apache.http.impl.client.HttpClientBuilder builder = org.apache.http.impl.client.HttpClientBuilder.create();

	public static HttpClientBuilder create() {
		return new HttpClientBuilder();
	}

	public HttpClientBuilder setConnectionManager(HttpClientConnectionManager connectionManager) {
		builder.setConnectionManager(connectionManager);
		return this;
	}

	public HttpClientBuilder setDefaultRequestConfig(RequestConfig config) {
		builder.setDefaultRequestConfig(config);
		return this;
	}

	public HttpClientBuilder setRedirectStrategy(RedirectStrategy redirectStrategy) {
		builder.setRedirectStrategy(redirectStrategy);
		return this;
	}

	public CloseableHttpClient build() {
		return new CloseableHttpClient(builder.build());
	}
}
