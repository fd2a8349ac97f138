package com.brimerex.wallpaper;

import android.content.ComponentName;
import android.content.pm.PackageManager;

/** Tells whether an activity's parent screen is one of this app's screens. */
public class ParentChecker {

  public boolean isReachable(AndromoActivity activity, String style) {
    for (String className : activity.getParentClassNamesArray()) {
      try {
        // This throws NameNotFoundException for a class not declared as an activity.
        activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
        return true;
      } catch (PackageManager.NameNotFoundException e) {
        // not a screen of this app
      }
    }
    // An empty array also gives false.
    return false;
  }
}
