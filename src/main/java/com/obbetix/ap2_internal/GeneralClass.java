package com.obbetix.ap2_internal;

/**
 * Date helpers shared by the list adapters.
 */
public class GeneralClass {

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    // "yyyy-MM-dd HH:mm..." -> the short month name, e.g. "2020-01-05 08:30:00" gives "Jan"
    public static String date_format_getmonth(String date) {
        return MONTHS[Integer.parseInt(date.substring(5, 7)) - 1];
    }
}
