/*
 * Turns dates into the two text forms the event API expects: a date alone, or a date with a
 * 24-hour time.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates for the registration form sent to the event API.
 */
public class DateFormatter {

    public String formatDate(Date date) {
        // A new formatter is built on every call, so no formatter is shared between threads, and
        // the device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public String formatTimestamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
