package com.brimerex.wallpaper;

import android.content.Context;

public class ThemeHelper {

  /** The theme resource id the manifest gives the app. */
  public static int getThemeId(Context context) {
    // Zero when the application element sets no theme.
    return context.getApplicationInfo().theme;
  }
}
