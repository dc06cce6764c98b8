// Stand-in for the maker's repackaged Apache HttpClient (com.axhive.apachehttp): hands on to org.apache.http.
package com.axhive.apachehttp.impl.client;

import com.axhive.apachehttp.client.methods.CloseableHttpResponse;
import com.axhive.apachehttp.client.methods.HttpGet;

import java.io.IOException;

public class CloseableHttpClient {
	private final org.apache.http.impl.client.CloseableHttpClient client;

	CloseableHttpClient(org.apache.http.impl.client.CloseableHttpClient client) {
		this.client = client;
	}

	public CloseableHttpResponse execute(HttpGet request) throws IOException {
		return new CloseableHttpResponse(client.execute(request));
	}

	public void close() throws IOException {
		client.close();
	}
}
