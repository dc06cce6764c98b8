// Stand-in for the maker's repackaged Apache HttpClient (com.axhive.apachehttp): hands on to org.apache.http.
package com.axhive.apachehttp.impl.conn;

public class BasicHttpClientConnectionManager extends org.apache.http.impl.conn.BasicHttpClientConnectionManager {
}
