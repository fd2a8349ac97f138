/* Stand-in for the ad network's content ads: it shows no ad and leaves the layout empty. */
package com.brimerex.wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public class ContentAds {
  public static void setup(Activity activity, LinearLayout layout) {
  }
}
