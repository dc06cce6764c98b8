/*
 * Checks ScheduleActivity.shows against a small schedule written in Tokyo time. The test converts
 * each day's shows to "start title" text and compares the result in UTC and with no time zone.
 */
package com.mirabex.tunekast3.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleActivityTest {

    /** In local time a show moves to the weekday it falls on there, and each day lists its shows in time order. */
    @Test
    public void localTimeListsAShowUnderTheDayItFallsOn() throws Exception {
        JSONObject schedule = new JSONObject("{\"time_zone\": \"Asia/Tokyo\", \"monday\": [{\"start\": \"05:30\", \"title\": \"Dawn\"},"
                + " {\"start\": \"09:15\", \"title\": \"Morning\"}, {\"start\": \"21:00\", \"title\": \"Night\"}],"
                + " \"tuesday\": [{\"start\": \"08:00\", \"title\": \"Tuesday\"}]}");
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // Tokyo is UTC+9, so Monday 05:30 there is Sunday 20:30 UTC, which means day 6 is Sunday
        // here and day 0 is Monday.
        assertEquals("[20:30 Dawn]", text(ScheduleActivity.shows(schedule, 6, utc)));
        // Monday 09:15 and 21:00 become 00:15 and 12:00, and Tuesday 08:00 moves back to Monday
        // 23:00, which is listed last by time.
        assertEquals("[00:15 Morning, 12:00 Night, 23:00 Tuesday]", text(ScheduleActivity.shows(schedule, 0, utc)));
        // A null time zone leaves the times exactly as they are written in the schedule.
        assertEquals("[05:30 Dawn, 09:15 Morning, 21:00 Night]", text(ScheduleActivity.shows(schedule, 0, null)));
    }

    /**
     * Joins the first two fields of each line, so that every assertion compares a single readable
     * string.
     */
    private static String text(List<String[]> lines) {
        List<String> text = new ArrayList<String>();
        for (String[] line : lines) {
            text.add(line[0] + " " + line[1]);
        }
        return text.toString();
    }
}
