/*
 * Shows a placeholder screen that finishes itself after a countdown, with the stop mode taken from
 * an int intent extra. The two timeout modes start a java.util.Timer whose task runs every second
 * on the timer's thread. Each run decrements the shared timeout field and posts either a label
 * update or finish to the UI thread. The broadcast mode starts no timer. onDestroy cancels the
 * timer so no tick touches the views after the activity is gone.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.axhive.utils.CustomToast;

import java.util.Timer;
import java.util.TimerTask;

public class BlankActivityForBackgroundTests  extends Activity {

    public static final String BROADCAST_ACTION_STOP = "com.mirabex.WNTQFM.BROADCAST_ACTION_STOP";
    public static final String EXTRA_STOP_TYPE = "EXTRA_STOP_TYPE";
    public static final int STOP_TYPE_BY_DEFAULT_TIMEOUT = 0;
    public static final int STOP_TYPE_BY_TIMEOUT = 1;
    public static final int STOP_TYPE_BY_BROADCAST = 2;
    public static final String EXTRA_STOP_TIMEOUT = "EXTRA_STOP_TIMEOUT";
    public static final int DEFAULT_STOP_TIMEOUT = 30000;

    private Timer timer;
    private long timeout;
    private TextView titleTextView;
    private TextView callTypeTextView;
    private TextView additionalTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_for_background_tests);

        titleTextView = (TextView) findViewById(R.id.title_text);
        callTypeTextView = (TextView) findViewById(R.id.call_type_text);
        additionalTextView = (TextView) findViewById(R.id.additional_text_view);

        // A missing extra or an unknown value falls into the default case.
        int stopByType = getIntent().getIntExtra(EXTRA_STOP_TYPE, STOP_TYPE_BY_DEFAULT_TIMEOUT);
        switch (stopByType) {

            case STOP_TYPE_BY_DEFAULT_TIMEOUT:
            default: {
                callTypeTextView.setText("Called for default timer (" + DEFAULT_STOP_TIMEOUT / 1000 + ")");
                additionalTextView.setText("Activity will stop after : " + DEFAULT_STOP_TIMEOUT / 1000 + " sec");
                createStopTimer(DEFAULT_STOP_TIMEOUT);
                break;
            }

            case STOP_TYPE_BY_TIMEOUT: {
                // A missing extra gives -1, so the first tick is already at or below 500 and the
                // activity finishes after one second.
                int timeout = getIntent().getIntExtra(EXTRA_STOP_TIMEOUT, -1);
                callTypeTextView.setText("Called for timer (" + DEFAULT_STOP_TIMEOUT + ")");
                additionalTextView.setText("Activity will stop after : " + DEFAULT_STOP_TIMEOUT + " sec");
                createStopTimer(timeout);
                break;
            }

            // No timer is started, so the activity stays open until something else finishes it.
            case STOP_TYPE_BY_BROADCAST: {
                break;
            }
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            // Nulling the field lets createStopTimer and onDestroy call this repeatedly without
            // harm.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    // Counts down once per second and finishes the activity when the timeout runs out
    private void createStopTimer(long timeout) {
        cancelTimer();
        this.timeout = timeout;
        timer = new Timer("BlankActivityForBackgroundTimer");

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick subtracts 1000 before the check. With 30000 the 30th tick reaches 0
                // and finishes, about 30 seconds in. With 2500 the second tick reaches 500 and
                // finishes after 2 seconds.
                BlankActivityForBackgroundTests.this.timeout -= 1000;
                if (BlankActivityForBackgroundTests.this.timeout <= 500) {
                    // Stops this task's later runs before finish is posted.
                    cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.showToast(getApplicationContext(),"Stop blank activity -> go foraground");
                            finish();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows whole seconds left, truncated; 29500 shows 29.
                            additionalTextView.setText("Activity will stop after : " + BlankActivityForBackgroundTests.this.timeout / 1000 + " sec");
                        }
                    });
                }
            }
        }, 1000, 1000);
    }
}
