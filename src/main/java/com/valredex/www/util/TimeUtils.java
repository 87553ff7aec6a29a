package com.valredex.www.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Formats a server time stamp (Unix seconds) as "yyyy-MM-dd HH:mm" in the device's time zone,
     * e.g. "1546300800" in UTC+8 gives "2019-01-01 08:00".
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lt = Long.parseLong(s) * 1000L;
        return simpleDateFormat.format(new Date(lt));
    }
}
