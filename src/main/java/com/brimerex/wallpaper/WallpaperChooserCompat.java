package com.brimerex.wallpaper;

import android.app.Activity;
import android.content.Intent;

/** Device quirks around setting a wallpaper; none is known, so the defaults apply. */
public class WallpaperChooserCompat {

  public static boolean prefersChooser() {
    return false;
  }

  public static boolean hasAlternativeSetter() {
    return false;
  }

  /** Opens the system's wallpaper picker. */
  public static void openAlternativeSetter(Activity activity) {
    // Throws ActivityNotFoundException when no app handles ACTION_SET_WALLPAPER.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
