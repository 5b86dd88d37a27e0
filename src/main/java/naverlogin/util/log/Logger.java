/*
 * Static wrapper over android.util.Log that prepends LogConfig.TAG_PREFIX to each tag. The enabled
 * flag is only returned by isEnabled, and the log methods here write whether or not it is set.
 */
package naverlogin.util.log;

import android.util.Log;

public class Logger {

    public static boolean enabled = true;

    public static void debug(String tag, String msg) {
        Log.d(LogConfig.TAG_PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(LogConfig.TAG_PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(LogConfig.TAG_PREFIX + tag, msg);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logException(Exception e){
        // Writes the exception text first, then one error line per stack frame, all under the tag
        // "Exception".
        Logger.error("Exception",e.toString());
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        for(int i=0; i<stackTraceElements.length; i++){
            Logger.error("Exception",stackTraceElements[i].toString());
        }
    }

}
