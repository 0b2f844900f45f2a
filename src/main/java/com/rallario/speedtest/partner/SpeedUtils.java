/*
 * Static helpers and tables that turn a measured speed into an assessment index, a signal icon, a
 * text label and a bar scale. They also hold a debug-gated logger and a boolean cached in memory
 * that is loaded from AppConfig once.
 */
package com.rallario.speedtest.partner;

import android.content.Context;
import android.util.Log;

import com.rallario.speedtest.R;
import com.rallario.speedtest.config.AppConfig;

public final class SpeedUtils {

  public static double clampSpeed(Context context, double speed) {
    // speeds above 1000 are replaced with 30
    return speed > 1000 ? 30 : speed;
  }

  /**
   * The branches are checked in order, so 12 exactly maps to 3, not 4. For example, 0.5 gives 1
   * and 8 gives 3. NaN fails every test and gives 0. The loop always returns on its first pass.
   */
  public static int getAssessmentLevel(double speed) {
    int assessment;
    do {
      if (speed <= 0.2) assessment = 0;
      else if (0.2 < speed && speed <= 1) assessment = 1;
      else if (1 < speed && speed <= 6) assessment = 2;
      else if (6 < speed && speed <= 12) assessment = 3;
      else if (12 <= speed) assessment = 4;
      else return 0;

      return assessment;
    } while (true);
  }

  /**
   * Levels 1 to 4 pick a signal icon, and level 4 maps to the five-bar icon. Any other value,
   * including 0 or a negative number, gets the no-signal icon.
   */
  public static int getLevelIcon(int level) {
    int icon;
    switch (level) {
      case 1:
        icon = R.drawable.onesignal;
        break;
      case 2:
        icon = R.drawable.twosignal;
        break;
      case 3:
        icon = R.drawable.threesignal;
        break;
      case 4:
        icon = R.drawable.fivesignal;
        break;
      default:
        icon = R.drawable.nosignal;
        break;
    }
    return icon;
  }

  public static void logMessage(String tag, String message) {
    // debugEnabled is false by default, so both log methods are silent unless it is switched on.
    if (debugEnabled) Log.v(tag, message);
  }

  public static void logException(String tag, String message, Exception exception) {
    if (debugEnabled) Log.v(tag, message, exception);
  }

  public static void setCachedValue(boolean flag) {
    cachedValue = flag;
    // Clearing needsLoad stops a later getCachedValue from overwriting this value with AppConfig.
    needsLoad = false;
  }

  /**
   * AppConfig is read only on the first call, unless setCachedValue came first. After that, the
   * in-memory value wins, and setCachedValue does not write back to AppConfig.
   */
  public static boolean getCachedValue(Context context) {
    if (needsLoad) {
      cachedValue = AppConfig.isCached(context);
      needsLoad = false;
    }
    return cachedValue;
  }

  public static String formatMbps(double speed) {
    // Uses Double.toString with no rounding, so 30 gives "30.0Mbps" and 4.5 gives "4.5Mbps".
    return "" + speed + "Mbps";
  }

  public static Object[] getAssessment(int assessment) {
    Object[] result = null;
    try {
      // An index below 0 or above 4 throws, and the catch falls back to entry 0.
      result = assessments[assessment];
    } catch (Exception e) {
      e.printStackTrace();
      result = assessments[0];
    }
    return result;
  }


  public static double[] getSpeedRange(int level) {
    // There is no fallback here, so level must be between 0 and 4.
    return speedRanges[level];
  }

  /**
   * Indexed by getAssessmentLevel's result, from 0 to 4. Each entry is [drawable id, title,
   * description].
   */
  public static final Object[][] assessments = {{R.drawable.level0, "Oops!", "Your experience would be bad."}, {R.drawable.level1, "Fine!", "You would enjoy surfing the internet"}, {R.drawable.level2, "Good!", "You would enjoy online video"}, {R.drawable.level4, "Great!", "You would enjoy online HD video"}, {R.drawable.level5, "Perfect!", "Wow, you could do anything!"}};
  /**
   * Each pair is {bar maximum, average}, indexed by speed level; for example, level 1 gives a 30
   * scale with the average at 12.
   */
  public static final double[][] speedRanges = {{0, 0}, {30, 12}, {1, 0.15}, {10, 3.2}, {20, 9}};
  public static boolean debugEnabled = false;
  public static String downloadUrl = "http://203.0.113.10:8088/speedtest/dl";
  /**
   * Returned as true only until the first load or set replaces it.
   */
  private static boolean cachedValue = true;
  private static boolean needsLoad = true;
  private static final String logTag = SpeedUtils.class.getSimpleName();
}
