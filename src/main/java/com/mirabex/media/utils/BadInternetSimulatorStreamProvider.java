/*
 * Slows reads from the parent network stream down to a capped byte rate, to imitate a poor
 * connection. Each call caps the rate at 5000 bytes per second, or, with a 20% chance, at a random
 * rate between 256 and 512. When nothing is held back, the call reads from the parent into an
 * internal buffer. It hands the caller at most one cap's worth of bytes and keeps the rest for
 * later calls. Each call then sleeps so that the bytes it delivered take about readLength / rate
 * seconds in total.
 */
package com.mirabex.media.utils;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class BadInternetSimulatorStreamProvider extends NetworkStreamProvider{
	private static int MAX_BYTES_PER_SECONDS            = 5000;
	private static int SLOWDOWN_MIN_BYTES_PER_SECONDS   = 256;
	private static int SLOWDOWN_MAX_BYTES_PER_SECONDS   = 512;
	private static int SLOWDOWN_PROBABILITY             = 20;//%
	
	private byte[] internalBuffer = null;
	private int used = 0;
	
	public BadInternetSimulatorStreamProvider( String url, int maxErrors, Context context ){
		super( url, maxErrors, context );
	}
	
	@Override
	public synchronized int read(byte[] buffer, int offset, int length) throws Exception {
		int realMaxBytesPerSecond = MAX_BYTES_PER_SECONDS;
		//check slowdown
		if( Math.random() * 100 < SLOWDOWN_PROBABILITY ){
			// Gives an int in [256, 512), since Math.random() never reaches 1.
			realMaxBytesPerSecond = (int)(SLOWDOWN_MIN_BYTES_PER_SECONDS + Math.random() * ( SLOWDOWN_MAX_BYTES_PER_SECONDS - SLOWDOWN_MIN_BYTES_PER_SECONDS ) );
		}
		
		if( internalBuffer == null ){
			internalBuffer = new byte[length];
			
			long start = System.currentTimeMillis();
			int read = super.read( internalBuffer, 0, length );
			if( read < 0 ){
				internalBuffer = null;
				return read;
			}
			
			long finish = System.currentTimeMillis();
			
			int readLength = Math.min( read, realMaxBytesPerSecond );
			
			long timeSpent = finish - start;
			
			// Subtracts the time the real network read already took, e.g. 3000 bytes at 5000 B/s
			// takes 600 ms, so a 100 ms read leaves a 500 ms sleep.
			int delay = (int)( (int)( (float)readLength / (float)realMaxBytesPerSecond * 1000 ) - timeSpent );
			
			System.arraycopy( internalBuffer, 0, buffer, offset, readLength);
			
			if( readLength < read ){
				// Trims the buffer to the bytes actually read, so that the later used == length
				// check marks the true end, e.g. 8192 read with a cap of 5000 keeps 3192 bytes for
				// the next calls.
				internalBuffer = Arrays.copyOf( internalBuffer, read );
				used = readLength;
			}else{
				internalBuffer = null;
			}
			
			if( delay > 0 ){
				try {
					Thread.sleep( delay );
				} catch (InterruptedException e) {
					// Restore the interrupted status
					e.printStackTrace();
					Thread.currentThread().interrupt();
					readLength = 0;
				}
			}
			
			Log.i( BadInternetSimulatorStreamProvider.class.getSimpleName(), "(n) Speed = " + ( readLength * 1000 ) / ( Math.max( delay, 0 ) + timeSpent) + " delay = " + delay );
			
			return readLength;
		}else{
			// Held-back bytes are served first, limited by what remains, by the caller's length
			// and by the cap, without touching the network.
			int readLength = Math.min( internalBuffer.length - used, length );
			readLength = Math.min( readLength, realMaxBytesPerSecond );			
			
			// The full delay applies here, because no network time was spent.
			int delay = (int)( (float)readLength / (float)realMaxBytesPerSecond * 1000 );			
				
			System.arraycopy( internalBuffer, used, buffer, offset, readLength );
			used += readLength;
			
			if( used == internalBuffer.length ){
				internalBuffer = null;
			}
			
			try {
				Thread.sleep( delay );
			} catch (InterruptedException e) {
				// Restore the interrupted status
				e.printStackTrace();
				Thread.currentThread().interrupt();
				readLength = 0;
			}
			
			Log.i( BadInternetSimulatorStreamProvider.class.getSimpleName(), "(i) Speed = " + ( readLength * 1000 ) / ( delay ) + " delay = " + delay );
			
			return readLength;
		}
		
		
	}

}
