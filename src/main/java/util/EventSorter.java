/*
 * Sorts events by start date and then start hour, ascending or descending. The given list is
 * reordered in place, and that same list is returned.
 */
package util;

import java.util.Collections;
import java.util.List;

import co.id.synolio.tranquil.model.Event;

/**
 * Orders feed events by start date, then start hour ("yyyy-MM-dd" and "HH:mm:ss" compare as text).
 */
public class EventSorter {

    public List<Event> sortByDate(List<Event> events, boolean ascending) {
        Collections.sort(events, (a, b) -> {
            // Joining date and hour makes plain text order match time order, so "2024-05-01
            // 09:00:00" sorts before "2024-05-01 14:30:00"; this needs zero-padded fields.
            int order = (a.startDate + " " + a.startHour).compareTo(b.startDate + " " + b.startHour);
            // Negating the comparison reverses the order for descending, and events with equal
            // keys keep their order because Collections.sort is stable.
            return ascending ? order : -order;
        });
        return events;
    }
}
