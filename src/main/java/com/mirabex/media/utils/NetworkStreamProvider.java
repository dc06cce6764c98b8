/*
 * Opens an HTTP stream that asks for ICY metadata and follows 301/302 redirects by hand. It
 * records the icy-metaint value and the content type, then exposes the response body through read.
 * tryCreateStream retries failed attempts, spaced at least two seconds apart, until maxErrors
 * consecutive failures. A successful connect resets that count and increments the reconnection
 * counter. When saving is enabled, read goes through an AudioSaverStream that wraps the network
 * stream. read needs a successful tryCreateStream first, because until then the stream is null.
 */
package com.mirabex.media.utils;

import android.content.Context;

import com.mirabex.media.AudioSaverStream;
import com.axhive.logging.LogFactory;
import com.axhive.utils.TesterServiceAccessor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class NetworkStreamProvider implements ReconnectingStreamProvider{
	private final static int CONNECTION_TIMEOUT = 10000;//in ms
	private final static int RECONNECTION_TIMEOUT = 2000;//in ms
	private final static boolean SET_TK5_USER_AGENT = false;
	private final static boolean SET_EMPTY_USER_AGENT = false;
	private final static boolean DEBUG = false;
	
	private int maxErrors;
	/**
	 * Consecutive failed attempts; reset to 0 on each successful connect.
	 */
	private int nowErrors;
	private String url;
	private Context context;	
	/**
	 * Decided again at each successful connect; it selects which stream read pulls from.
	 */
	private boolean saveStream;
	
	/**
	 * Bytes between ICY metadata blocks, taken from the icy-metaint header; 0 when the header is
	 * absent.
	 */
	private int metaDataOffset;
	private String contentType;
	
	private InputStream stream = null;
	
	/**
	 * A separate lock, so content-type access does not wait on the synchronized read and
	 * closeStream methods.
	 */
	private Object contentTypeLocker = new Object();
	
	private int reconnections;
	private AudioSaverStream saverStream = null;
	

	public NetworkStreamProvider( String url, int maxErrors, Context context ){
		this.url = url;
		this.maxErrors = maxErrors;
		this.context = context;

		this.metaDataOffset = 0;
		this.nowErrors = 0;
		
		this.reconnections = 0;
	}
	
	public boolean tryCreateStream() {
		boolean done;
		boolean success = false;
			
		done = false;
		// Ends on success or after maxErrors failures; an interrupt during the retry wait returns
		// false at once.
		while( !done ){
			long start = Calendar.getInstance().getTimeInMillis();
			try{ 
				LogFactory.get().i( NetworkStreamProvider.class, "before opening stream" );
				
				// should not follow redirects!
				HttpURLConnection.setFollowRedirects( false );
				boolean redirected;
				URL urlConn = null;
				URLConnection conn;
				
				String url = this.url;
				
	            // Used in the User-Agent only if the package version lookup below fails.
	            String testerVersion = "8";
	            try {
	                testerVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	            } catch (Throwable e) {
	                LogFactory.get().e( NetworkStreamProvider.class, "can't get version", e );
	            }
	            
				// once any url in the redirect chain is a live365 one, the user agent is sent from then on
				boolean shouldAddUserAgent = false;
				do {

					if (url.contains("live365")) {
						shouldAddUserAgent = true;
					}
					urlConn = new URL( url );
					conn = urlConn.openConnection();
					conn.addRequestProperty("Icy-MetaData", "1");
					conn.setConnectTimeout(CONNECTION_TIMEOUT);
					conn.setReadTimeout(CONNECTION_TIMEOUT);
					
					if (shouldAddUserAgent) {
						conn.setRequestProperty("User-Agent", "Mirabex/" + testerVersion);
					}
					
					conn.connect();
				
					// The cast assumes an HTTP URL; any other scheme throws here and counts as a
					// failed attempt.
					int responseCode = ((HttpURLConnection)conn).getResponseCode();
					// Any code other than 301 or 302 ends the loop and is treated as the stream
					// response.
					redirected = (responseCode == 301) || (responseCode == 302);
					
					if (redirected) {
						String newUrl = conn.getHeaderField("Location");
						LogFactory.get().i( NetworkStreamProvider.class, "redirected from " + url + " to " + newUrl );
						url = newUrl;
					}
				}	while (redirected);
				 
				Map<String, List<String>> headersList = conn.getHeaderFields();
				int metaDataOffset = 0;
				if( headersList != null && headersList.containsKey( "icy-metaint" ) ){
					List<String> bitrateList = headersList.get( "icy-metaint" );
					// Only the first header value is used; a non-numeric value throws
					// NumberFormatException and counts as a failed attempt.
					metaDataOffset = Integer.parseInt( bitrateList.get( 0 ) );
				}					
				setMetaDataOffset(metaDataOffset);
				
				String contentType = conn.getContentType();
				
				if ( contentType != null) {
					setContentType(contentType);
				} else {
					setContentType("UnknownContentType");			
				}
				stream = conn.getInputStream();
				done = true;
				success = true;
				// Reset here, so that maxErrors limits consecutive failures rather than the total
				// over the object's life.
				nowErrors = 0;
				reconnections++;
				LogFactory.get().i(NetworkStreamProvider.class, "Connected to stream success. Metadata offset : " + this.metaDataOffset +
		                ", Content type : " + this.contentType + ", url :" + this.url);
				
				saveStream = TesterServiceAccessor.get().isSaveStreamEnabled();
                if (saveStream) {
                    if (saverStream != null) {
                        saverStream.close();
                    }

                    // Any earlier saver is closed before a new one wraps the fresh stream, so only
                    // one saver is open at a time.
                    saverStream = new AudioSaverStream(stream, context, this.url, getMetaDataOffset());
                }
			}
			catch( Exception e ){
				LogFactory.get().e(NetworkReconectingStream.class, "Can`t connect to url=" + url, e);
				stream = null;
				nowErrors++;
				// For example, with maxErrors 3 the third failure in a row ends the loop and
				// returns false; with 0 or 1 the first failure does.
				if( nowErrors >= maxErrors ){
					done = true;
					success = false;
					
					LogFactory.get().i( NetworkStreamProvider.class, "too many errors" );					
				}else{
					LogFactory.get().i( NetworkStreamProvider.class, "reconnecting" );
					long end = Calendar.getInstance().getTimeInMillis();
					long diff = end - start;
					// If an attempt fails after 500 ms, the code sleeps 1500 ms; attempts that
					// take 2 s or more retry at once.
					if( diff < RECONNECTION_TIMEOUT ){
						try{
							Thread.sleep( RECONNECTION_TIMEOUT - diff );
						}
						catch( InterruptedException ie){
							LogFactory.get().e(NetworkReconectingStream.class, "Interrupted while reconnecting", ie);
							return false;
						}
					}
				}
			}
		}
	    	    	  
		return success;
		
	}
	
	public synchronized int read( byte[] audio_buf, int offset, int length ) throws Exception{
	    // Returns the wrapped stream's count, or -1 at end of stream.
	    return saveStream ? saverStream.read(audio_buf, offset, length) : stream.read(audio_buf, offset, length);
	}
	
	/**
	 * Closes the network stream but leaves the field set; clearStream must also be called for
	 * isStreamClear to report true.
	 */
	public synchronized void closeStream() throws IOException{
        if (saveStream && saverStream != null) {
            saverStream.close();
            saverStream = null;
        }

        if (stream != null) {
			stream.close();
		}
	}
	
	public void clearStream(){
		// Drops the reference without closing the stream.
		stream = null;
	}
	
	public boolean isStreamClear(){
		return (stream==null);
	}

	public int getMetaDataOffset(){
		return metaDataOffset;
	}
	
	private void setMetaDataOffset(int metaDataOffset) {
		this.metaDataOffset = metaDataOffset;
	}

	public int getReconnectionsCount() {
		return reconnections;
	}
	
	public String getContentType() {
		synchronized (contentTypeLocker) {
			return contentType;
		}		
	}
	
	public void setContentType(String contentType) {
		synchronized (contentTypeLocker) {
			this.contentType = contentType;
		}		
	}

}
