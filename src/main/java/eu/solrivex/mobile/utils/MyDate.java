package eu.solrivex.mobile.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Working days are Monday to Friday.
 */
public class MyDate {

    // Whole days from one date to the other (negative when "to" is earlier).
    public static long diffInDays(Date from, Date to) {
        // Integer division truncates toward zero: 36 hours gives 1, minus 36 hours gives -1, and a
        // 23-hour day across a clock change gives 0.
        return (to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000);
    }

    public static boolean isWorkingDay(Calendar day) {
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        return weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
    }

    // The first working day after the given day, at the same time of day.
    public static Calendar nextWorkingDay(Calendar day) {
        // Cloned so the caller's Calendar stays unchanged. A Friday gives the Monday after it.
        Calendar next = (Calendar) day.clone();
        do {
            next.add(Calendar.DAY_OF_MONTH, 1);
        } while (!isWorkingDay(next));
        return next;
    }
}
