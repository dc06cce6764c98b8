package com.mirabex.tunekast3.activities.utils;

import android.view.View;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.models.AlarmSetup;

import java.util.Calendar;

/**
 * Shows the time left on the sleep timer (or until the alarm) in the main screen's timer strip, once a second
 * while one is set (run on each return to the main screen, after a change in the alarm screen); hides the strip otherwise.
 */
public class TimerViewSetup implements Runnable {

    private static final long UPDATE_PERIOD = 1000;

    private final MainActivity activity;

    public TimerViewSetup(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlarmSetup alarmSetup = activity.getAlarmSetup();
        View timerLayout = activity.timerLayout;
        if (alarmSetup == null || timerLayout == null || activity.isFinishing()) {
            return;
        }
        timerLayout.removeCallbacks(this);

        if (alarmSetup.getShutdownDelay() != -1) {
            long spent = Calendar.getInstance().getTimeInMillis() - alarmSetup.getShutdownSetTime();
            long leftSeconds = Math.max(0, alarmSetup.getShutdownDelay() - spent) / 1000;
            show(R.string.main_timer_shutdown_label, R.string.main_timer_shutdown_hint,
                    String.format(activity.getString(R.string.main_timer_shutdown_timer), leftSeconds / 60, leftSeconds % 60));
        } else if (alarmSetup.isAlarmSet() || alarmSetup.isAlarmSetExternal()) {
            Calendar now = Calendar.getInstance();
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.set(Calendar.HOUR_OF_DAY, alarmSetup.getPreStartHour());
            alarmTime.set(Calendar.MINUTE, alarmSetup.getPreStartMinute());
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);
            if (now.after(alarmTime)) {
                alarmTime.add(Calendar.DATE, 1);
            }
            // the alarm has a resolution of a minute: count the current one as a whole
            long leftMinutes = (alarmTime.getTimeInMillis() - now.getTimeInMillis()) / 60000 + 1;
            show(R.string.main_timer_alarm_label, R.string.main_timer_alarm_hint,
                    String.format(activity.getString(R.string.main_timer_alarm_timer), leftMinutes / 60, leftMinutes % 60));
        } else {
            timerLayout.setVisibility(View.GONE);
            return;
        }
        timerLayout.postDelayed(this, UPDATE_PERIOD);
    }

    private void show(int label, int hint, String timer) {
        activity.timerLayout.setVisibility(View.VISIBLE);
        activity.timerTextLabel.setText(label);
        activity.timerTextHit.setText(hint);
        activity.timerTextTimer.setText(timer);
    }
}
