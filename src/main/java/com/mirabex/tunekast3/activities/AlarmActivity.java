/*
 * Lets the user set a daily wake time, pre-start, sleep timer and alarm volume, and handles both
 * the scheduled wake-up and the ringing alarm screen. onCreate picks one of three paths: a fire
 * code from AlarmManager goes to onFire, a false setup extra goes to activate, and anything else
 * goes to setup. alarmTime turns the stored hour and minute into the next future occurrence. Every
 * schedule call reuses the one PendingIntent from fireIntent, so a new schedule replaces the old
 * one. AlarmSetup is loaded on create and written back after each change.
 */
package com.mirabex.tunekast3.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.AlarmSetup;
import com.mirabex.tunekast3.ui.NotificationPlayer;
import com.mirabex.tunekast3.views.FlipDigit;

import java.util.Calendar;

/**
 * Alarm clock and sleep timer. Setup mode (layout alarm): wake time, on/off, pre-alarm (start the app a minute
 * before), sleep timer, volume, intro preview; the wake time fires through AlarmManager back into this activity,
 * which flags the start for the splash and opens the app. Activated mode (AlarmSetup.openAlarmActivity with
 * setup false, layout activated_alarm): plays the alarm intro, then the station; snooze or off.
 */
public class AlarmActivity extends BaseAdActivity {
    /**
     * Fire code extra; 0 or absent means AlarmManager did not start the activity.
     */
    private static final String EXTRA_ALARM_FIRE = "EXTRA_ALARM_FIRE";
    /**
     * Preference for waking the app a minute early; it is read each time the alarm is scheduled.
     */
    private static final String SHARED_ALARM_PRE_START = "SHARED_ALARM_PRE_START";
    /**
     * Written only when the user moves the volume bar, so an absent value means the current volume
     * is kept.
     */
    private static final String SHARED_ALARM_VOLUME = "SHARED_ALARM_VOLUME";
    /**
     * The pre-alarm only reschedules the real alarm and opens the app; the alarm also marks itself
     * for playing.
     */
    private static final int FIRE_PRE_ALARM = 1;
    private static final int FIRE_ALARM = 2;
    /**
     * 9 minutes is 540000 ms added to the current time.
     */
    private static final int SNOOZE_MINUTES = 9;

    private AlarmSetup alarmSetup;
    /**
     * Wake time being edited in setup mode, copied into AlarmSetup on each change.
     */
    private int hour;
    private int minute;

    /**
     * Checks once a second whether the intro has stopped, and only then starts the station, so the
     * radio never cuts the intro short.
     */
    private final Runnable radioAfterIntro = new Runnable() {
        @Override
        public void run() {
            if (audioServiceController.isStopped()) {
                audioServiceController.playRadio();
            } else {
                handlerWrapper.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarmSetup = storageDAO.restoreData(AlarmSetup.class);
        int fire = getIntent().getIntExtra(EXTRA_ALARM_FIRE, 0);
        if (fire != 0) {
            onFire(fire);
        } else if (!getIntent().getBooleanExtra(AlarmSetup.EXTRA_ALARM_SETUP, true)) {
            activate();
        } else {
            setup();
        }
    }

    private void onFire(int fire) {
        if (fire == FIRE_PRE_ALARM) {
            // The start flags are written only when the main screen is not running. commit writes
            // them before returning, so the splash started below reads them.
            if (!MainActivity.mainActivityRunning) {
                preferences.edit().putBoolean(MainActivity.EXTRA_START_APP_ONE_MINUTE_BEFORE, true).commit();
            }
            // Puts the real alarm into the same pending intent, replacing this pre-alarm.
            // alarmTime is still a minute ahead here, so a pre-alarm at 6:59 sets 7:00 today.
            schedule(this, alarmTime(alarmSetup).getTimeInMillis(), FIRE_ALARM);
        } else {
            if (!MainActivity.mainActivityRunning) {
                preferences.edit().putBoolean(MainActivity.EXTRA_START_APP_AND_PLAY_ALARM, true).commit();
            }
            // Marks the alarm as fired and not yet played, then stores it.
            alarmSetup.setAlarmSetExternal(true);
            alarmSetup.setNeedPlayRadion(true);
            alarmSetup.setAlarmPlayed(false);
            storageDAO.backupData(AlarmSetup.class, alarmSetup);
        }
        // Both fire codes open the splash in a new task and close this activity without showing a
        // layout.
        Intent intent = new Intent();
        intent.setClass(this, SplashActivity.class);
        intent.setPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void activate() {
        setContentView(R.layout.activated_alarm);
        // Marks the alarm played, then reschedules. The fired time is no longer in the future, so
        // alarmTime moves it to the same time tomorrow.
        alarmSetup.setAlarmSetExternal(false);
        alarmSetup.setAlarmPlayed(true);
        storageDAO.backupData(AlarmSetup.class, alarmSetup);
        scheduleAlarm();
        String url = getIntent().getStringExtra(AlarmSetup.EXTRA_ALARM_URL);
        if (!TextUtils.isEmpty(url)) {
            ((WebView) findViewById(R.id.activated_alarm__webview)).loadUrl(url);
        }
        // -1 means no alarm volume was saved.
        int volume = preferences.getInt(SHARED_ALARM_VOLUME, -1);
        if (volume >= 0) {
            audioServiceController.setVolume(volume);
        }
        // With no intro URL the station starts at once. Otherwise the intro plays once, and two
        // seconds later radioAfterIntro starts polling.
        String intro = preferences.getString("SHARED_ALARM_INTRO_URL", "");
        if (TextUtils.isEmpty(intro)) {
            audioServiceController.playRadio();
        } else {
            audioServiceController.prepareAlarm(intro, new Runnable() {
                @Override
                public void run() {
                    audioServiceController.playAlarmOnce();
                    handlerWrapper.postDelayed(radioAfterIntro, 2000);
                }
            });
        }
        findViewById(R.id.activated_alarm_snooze_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioServiceController.stopAnyAudio();
                // Snooze uses the same pending intent, so it replaces the next-day alarm that was
                // just scheduled.
                schedule(AlarmActivity.this, System.currentTimeMillis() + SNOOZE_MINUTES * 60000L, FIRE_ALARM);
                finish();
            }
        });
        // Off only closes the screen; the next day's alarm stays set.
        findViewById(R.id.activated_alarm__off_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setup() {
        setContentView(R.layout.alarm);
        hour = alarmSetup.getPreStartHour();
        minute = alarmSetup.getPreStartMinute();
        // Hides the parts of the alarm layout that this screen does not use.
        for (int id : new int[]{R.id.alarm_weather_logo, R.id.alarm_weather_description, R.id.alarm_weather_group,
                R.id.alarm_weather_divider, R.id.alarm_pre_custom_button, R.id.alarm_record_button, R.id.alarm_record_progress}) {
            findViewById(id).setVisibility(View.GONE);
        }
        findViewById(R.id.header_back_button_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View.OnClickListener timeButtons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.alarm_hour_up_button || id == R.id.alarm_hour_down_button) {
                    // Adding 23 or 59 instead of subtracting 1 keeps the modulo non-negative: hour
                    // 0 down gives 23, and minute 59 up gives 0.
                    hour = (hour + (id == R.id.alarm_hour_up_button ? 1 : 23)) % 24;
                } else {
                    minute = (minute + (id == R.id.alarm_minute_up_button ? 1 : 59)) % 60;
                }
                // Every tap saves and reschedules at once; there is no confirm step.
                alarmSetup.setPreStartHour(hour);
                alarmSetup.setPreStartMinute(minute);
                saveAndSchedule();
            }
        };
        findViewById(R.id.alarm_hour_up_button).setOnClickListener(timeButtons);
        findViewById(R.id.alarm_hour_down_button).setOnClickListener(timeButtons);
        findViewById(R.id.alarm_minute_up_button).setOnClickListener(timeButtons);
        findViewById(R.id.alarm_minute_down_button).setOnClickListener(timeButtons);
        findViewById(R.id.alarm_on_off_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmSetup.setAlarmSet(!alarmSetup.isAlarmSet());
                saveAndSchedule();
            }
        });
        RadioGroup pre = (RadioGroup) findViewById(R.id.alarm_pre_group);
        pre.check(preferences.getBoolean(SHARED_ALARM_PRE_START, false) ? R.id.alarm_pre_on_button : R.id.alarm_pre_off_button);
        pre.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The pre-start flag lives in preferences, but a reschedule is still needed to
                // move the alarm a minute earlier or back.
                preferences.edit().putBoolean(SHARED_ALARM_PRE_START, checkedId == R.id.alarm_pre_on_button).commit();
                saveAndSchedule();
            }
        });
        RadioGroup sleep = (RadioGroup) findViewById(R.id.alarm_sleep_group);
        // The delay is stored in ms, with -1 for off. -1 / 60000 is 0, and like any value other
        // than 30, 60 or 120, it selects off.
        int delay = alarmSetup.getShutdownDelay() / 60000;
        sleep.check(delay == 30 ? R.id.alarm_sleep_30_button : delay == 60 ? R.id.alarm_sleep_60_button
                : delay == 120 ? R.id.alarm_sleep_120_button : R.id.alarm_sleep_off_button);
        sleep.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int minutes = checkedId == R.id.alarm_sleep_30_button ? 30 : checkedId == R.id.alarm_sleep_60_button ? 60
                        : checkedId == R.id.alarm_sleep_120_button ? 120 : 0;
                setSleepTimer(minutes);
            }
        });
        SeekBar volume = (SeekBar) findViewById(R.id.alarm_volume_seekbar);
        volume.setMax(audioServiceController.getMaxVolume());
        // Shows the saved alarm volume, or the current volume if none is saved.
        volume.setProgress(preferences.getInt(SHARED_ALARM_VOLUME, audioServiceController.getVolume()));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves are saved, so setting the initial progress writes nothing.
                if (fromUser) {
                    preferences.edit().putInt(SHARED_ALARM_VOLUME, progress).commit();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.alarm_play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String intro = preferences.getString("SHARED_ALARM_INTRO_URL", "");
                if (!TextUtils.isEmpty(intro)) {
                    audioServiceController.prepareAlarm(intro, new Runnable() {
                        @Override
                        public void run() {
                            audioServiceController.playAlarmOnce();
                        }
                    });
                }
            }
        });
        updateTimeUi();
    }

    /**
     * Shared tail of every setup change: persist, reschedule, redraw.
     */
    private void saveAndSchedule() {
        storageDAO.backupData(AlarmSetup.class, alarmSetup);
        scheduleAlarm();
        updateTimeUi();
    }

    private void scheduleAlarm() {
        if (!alarmSetup.isAlarmSet()) {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(fireIntent(this, 0));
            return;
        }
        long time = alarmTime(alarmSetup).getTimeInMillis();
        // Pre-start is used only if one minute before the alarm is still ahead. For 7:00 at
        // 6:59:30, 6:59:00 has passed, so the plain alarm is set for 7:00.
        boolean preStart = preferences.getBoolean(SHARED_ALARM_PRE_START, false) && time - 60000 > System.currentTimeMillis();
        schedule(this, preStart ? time - 60000 : time, preStart ? FIRE_PRE_ALARM : FIRE_ALARM);
    }

    private void setSleepTimer(int minutes) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent pause = new Intent(MediaPlayerService.NOTIFICATION_PLAYER_ACTION);
        pause.setPackage(getPackageName());
        pause.putExtra(NotificationPlayer.EXTRA_PLAYER_ACTION, NotificationPlayer.PLAYER_ACTION_PAUSE);
        // Broadcasts the notification player's pause. Request code 2 keeps it apart from the alarm
        // intent, and rebuilding the same intent lets minutes 0 cancel it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2, pause,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long now = Calendar.getInstance().getTimeInMillis();
        if (minutes == 0) {
            alarmManager.cancel(pendingIntent);
            // -1 is the off value that TimerViewSetup checks.
            alarmSetup.setShutdownDelay(-1);
        } else {
            // Stores the delay and its start time so the time left can be computed later; 30
            // minutes gives 1800000 ms.
            alarmManager.set(AlarmManager.RTC_WAKEUP, now + minutes * 60000L, pendingIntent);
            alarmSetup.setShutdownDelay(minutes * 60000);
            alarmSetup.setShutdownSetTime(now);
        }
        storageDAO.backupData(AlarmSetup.class, alarmSetup);
    }

    private void updateTimeUi() {
        boolean is24 = DateFormat.is24HourFormat(this);
        // In 12-hour mode, 0 and 12 show as 12 and 13 shows as 1; AM/PM is taken from the 24-hour
        // value.
        int shownHour = is24 ? hour : (hour % 12 == 0 ? 12 : hour % 12);
        setDigit(R.id.alarm_flip_hr_big, shownHour / 10);
        setDigit(R.id.alarm_flip_hr_little, shownHour % 10);
        setDigit(R.id.alarm_flip_min_big, minute / 10);
        setDigit(R.id.alarm_flip_min_little, minute % 10);
        findViewById(R.id.alarm_ampm_layout).setVisibility(is24 ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.alarm_ampm_text)).setText(hour < 12 ? "AM" : "PM");
        findViewById(R.id.alarm_on_off_text_on).setVisibility(alarmSetup.isAlarmSet() ? View.VISIBLE : View.GONE);
        findViewById(R.id.alarm_on_off_text_off).setVisibility(alarmSetup.isAlarmSet() ? View.GONE : View.VISIBLE);
    }

    private void setDigit(int id, int digit) {
        FlipDigit flipDigit = (FlipDigit) findViewById(id);
        // Each FlipDigit holds one TextView tagged with FlipDigit.class, created on first use and
        // reused after that.
        TextView text = (TextView) flipDigit.findViewWithTag(FlipDigit.class);
        if (text == null) {
            text = new TextView(this);
            text.setTag(FlipDigit.class);
            text.setGravity(Gravity.CENTER);
            flipDigit.addView(text);
        }
        text.setText(String.valueOf(digit));
    }

    private static Calendar alarmTime(AlarmSetup alarmSetup) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, alarmSetup.getPreStartHour());
        time.set(Calendar.MINUTE, alarmSetup.getPreStartMinute());
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time equal to or before now moves to tomorrow: 7:00 set at 8:15 gives 7:00 the next
        // day.
        if (!time.after(now)) {
            time.add(Calendar.DATE, 1);
        }
        return time;
    }

    private static PendingIntent fireIntent(Context context, int fire) {
        Intent intent = new Intent();
        intent.setClass(context, AlarmActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ALARM_FIRE, fire);
        // Request code 1 with FLAG_UPDATE_CURRENT returns the same pending intent carrying the new
        // fire code, so only one alarm is pending at a time.
        return PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void schedule(Context context, long time, int fire) {
        // setAlarmClock uses the same intent both to fire and as the alarm clock's show intent.
        PendingIntent pendingIntent = fireIntent(context, fire);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setAlarmClock(new AlarmManager.AlarmClockInfo(time, pendingIntent), pendingIntent);
    }
}
