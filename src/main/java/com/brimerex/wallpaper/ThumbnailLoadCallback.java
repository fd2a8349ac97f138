package com.brimerex.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image on its view while the view's tag still names the image's path, that is
 * while the view has not been bound to another image in the meantime.
 */
public class ThumbnailLoadCallback {
  private final ImageView imageView;
  private final String path;

  public ThumbnailLoadCallback(ImageView imageView, String path) {
    this.imageView = imageView;
    this.path = path;
  }

  public void onLoaded(BitmapDrawable drawable) {
    // A null or different tag means the view was rebound, so the image is dropped.
    if (path.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      // Clearing the tag ignores a later delivery for this path.
      imageView.setTag(null);
    }
  }
}
