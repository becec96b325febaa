package travel.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null tag or message is logged as "null" instead of
 * throwing.
 */
public class LogUtil {

    public static void LogD(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void LogE(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
