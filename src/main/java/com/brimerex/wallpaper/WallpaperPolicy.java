package com.brimerex.wallpaper;

public class WallpaperPolicy {

  /** The app is built to let users set its photos as wallpaper. */
  public static boolean isDisabled() {
    // Always false, so a check on it never turns wallpapers off.
    return false;
  }
}
