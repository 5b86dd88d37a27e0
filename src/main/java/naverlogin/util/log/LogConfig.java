/*
 * Holds the tag prefix that Logger prepends to its log tags.
 */
package naverlogin.util.log;

public class LogConfig {

    public static String TAG_PREFIX = "NaverLogin|";

    public static final LogConfig INSTANCE = new LogConfig();
}
