/*
 * Writes error and debug messages to the Android log under a tag made from a name, and calls Log
 * only when that tag is enabled at the level.
 */
package logging;

import android.util.Log;

public final class LogUtils {
  /** The log tag for a class, cut to Android's 23 characters. */
  public static String tagFor(String name) {
    // The prefix takes 9 characters, so any name longer than 14 characters is cut.
    String tag = "TRuntime." + name;
    return tag.length() > 23 ? tag.substring(0, 23) : tag;
  }

  public static void error(String name, String message, Throwable error) {
    String tag = tagFor(name);
    if (Log.isLoggable(tag, Log.ERROR)) Log.e(tag, message, error);
  }

  public static void debug(String name, String format, Object argument) {
    String tag = tagFor(name);
    // The string is formatted only after the check passes.
    if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, String.format(format, argument));
  }
}
