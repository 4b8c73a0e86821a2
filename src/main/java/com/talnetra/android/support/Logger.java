package com.talnetra.android.support;

import android.util.Log;

/**
 * Tool for logging.
 */
public class Logger {
  /**
   * Evaluates to 7, leaving 16 characters for the class name.
   */
  private final static int PREFIX_LENGTH = "talnetra_".length();

  /**
   * Get TAG representing the class.
   *
   * @param clasz - The class to get TAG.
   */
  public static String getTag(Class clasz) {
    return buildTag(clasz.getSimpleName());
  }

  /**
   * Build our TAG.
   *
   * talnetra_<tag>, the tag being truncated so the result stays within 23 characters.
   */
  public static String buildTag(String tag) {
    String res;

    // A name of up to 16 characters is kept whole, giving at most 23. A longer one is cut to 15,
    // e.g. "RoundedCornersTransformation" becomes "talnetra_RoundedCornersT", 22 characters.
    if (tag.length() > 23 - PREFIX_LENGTH) {
      int size = 23 - PREFIX_LENGTH - 1;
      res = "talnetra_" + tag.substring(0, size);
    } else {
      res = "talnetra_" + tag;
    }

    return res;
  }

  /**
   * Log debug message. Debug output is disabled, nothing is logged.
   *
   * @param tag - Tag associated with the message.
   * @param msg - The log content.
   */
  public static void debug(String tag, String msg) {
  }

  /**
   * Log info message.
   *
   * @param tag - Tag associated with the message.
   * @param msg - The log content.
   */
  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }

  /**
   * Log error message.
   *
   * @param tag - Tag associated with the message.
   * @param msg - The log content.
   */
  public static void logError(String tag, String msg) {
    Log.e(tag, msg);
  }

  /**
   * Log exception message.
   *
   * @param tag - Tag associated with the message.
   * @param msg - The log content.
   * @param e - Exception to log.
   */
  public static void error(String tag, String msg, Throwable e) {
    Log.e(tag, msg, e);
  }
}
