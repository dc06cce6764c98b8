// Stand-in for the maker's repackaged Apache HttpClient (com.axhive.apachehttp): hands on to org.apache.http.
package com.axhive.apachehttp.impl.client;

public class LaxRedirectStrategy extends org.apache.http.impl.client.LaxRedirectStrategy {
}
