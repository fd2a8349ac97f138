/*
 * Stand-in for Android 16's WallpaperDescription, which the SDK 35 framework lacks. Robolectric
 * 4.18.1's wallpaper manager shadow names it in its methods and cannot load without it, so the
 * app's WallpaperManager calls fail on the test host. Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
