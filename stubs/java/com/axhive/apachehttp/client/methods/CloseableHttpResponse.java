// Stand-in for the maker's repackaged Apache HttpClient (com.axhive.apachehttp): hands on to org.apache.http.
package com.axhive.apachehttp.client.methods;

import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;

import java.io.IOException;

public class CloseableHttpResponse {
	private final org.apache.http.client.methods.CloseableHttpResponse response;

	public CloseableHttpResponse(org.apache.http.client.methods.CloseableHttpResponse response) {
		this.response = response;
	}

	public StatusLine getStatusLine() {
		return response.getStatusLine();
	}

	public HttpEntity getEntity() {
		return response.getEntity();
	}

	public void close() throws IOException {
		response.close();
	}
}
