// Stand-in for the maker's repackaged Apache HttpClient (com.axhive.apachehttp): hands on to org.apache.http.
package com.axhive.apachehttp.client.config;

public final class RequestConfig {
	public static org.apache.http.client.config.RequestConfig.Builder custom() {
		return org.apache.http.client.config.RequestConfig.custom();
	}
}
