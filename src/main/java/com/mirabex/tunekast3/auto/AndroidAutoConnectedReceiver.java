/*
 * Keeps a process-wide flag saying whether a car media connection is active; broadcasts set it and
 * isAndroidAuto reads it.
 */
package com.mirabex.tunekast3.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.axhive.logging.LogFactory;

public class AndroidAutoConnectedReceiver extends BroadcastReceiver {

	public static boolean isConnectedToCar = false;

    @Override
    public void onReceive(Context context, Intent intent) {
    	LogFactory.get().i(AndroidAutoConnectedReceiver.class, "Recieved intent = "+intent.toString());
    	// Any status other than exactly "media_connected", including a missing extra, clears the
    	// flag.
    	setAndroidAutoRunning(context, "media_connected".equals(intent.getStringExtra("media_connection_status")));
    }

    public static void setAndroidAutoRunning(Context context, boolean running) {
        isConnectedToCar = running;
    }

    public static boolean isAndroidAuto(Context context) {
        return isConnectedToCar;
    }
}
