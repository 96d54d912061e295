/*
 * Static Android logging helpers: verbose writes to the verbose log under the shared, reassignable
 * logTag, and two small predicates sit alongside it.
 */
package com.galrero.market.tools;

import android.util.Log;

public final class LogUtils {
    public static String logTag = "ZhangSan";

    private static boolean isTraceEnabled = false;
    private static boolean isDebugEnabled = false;
    private static boolean isWarnEnabled = false;

    public static void verbose(String msg) {
        Log.v(logTag, msg);
    }

    /**
     * True only if every bit of flag is set in flags; a flag of 0 is always true.
     */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static boolean isNull(Object obj) {
        boolean b = false;
        if (obj == null) {
            b = true;
        }
        return b;
    }



}
