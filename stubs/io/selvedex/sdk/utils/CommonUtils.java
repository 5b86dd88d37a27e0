// Plain stand-in for the Adbrix (selvedex) SDK's CommonUtils: event timestamps and tokens.
package io.selvedex.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static String getCurrentUTCInDBFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static String randomUUIDWithCurrentTime() {
        return UUID.randomUUID() + "-" + System.currentTimeMillis();
    }
}
