/*
 * Maps a Calendar to Indonesian day and month names by index, and formats its time of day as a
 * 24-hour "HH:mm" string.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Indonesian day and month names and the "HH:mm" time of a calendar.
 */
public class DateHelper {
    private static final String[] DAYS = {"Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu"};
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};

    public String getDayName(Calendar calendar) {
        // Calendar.SUNDAY is 1, so Sunday maps to index 0 and Monday (2) maps to index 1, "Senin".
        return DAYS[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    public String getMonthName(Calendar calendar) {
        // Calendar.MONTH is zero-based, so January (0) reads MONTHS[0] directly.
        return MONTHS[calendar.get(Calendar.MONTH)];
    }

    public String formatTime(Calendar calendar) {
        // Uses the device's default locale and time zone, so 2:05 in the afternoon prints as
        // "14:05".
        return new SimpleDateFormat("HH:mm").format(calendar.getTime());
    }
}
