// Stand-in for the maker's repackaged Apache HttpClient (com.axhive.apachehttp): hands on to org.apache.http.
package com.axhive.apachehttp.client.methods;

public class HttpGet extends org.apache.http.client.methods.HttpGet {
	public HttpGet(String uri) {
		super(uri);
	}
}
