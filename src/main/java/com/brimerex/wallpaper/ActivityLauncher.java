/*
 * Starts the given intent from the given activity, nothing more.
 */
package com.brimerex.wallpaper;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {

  public static void start(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
