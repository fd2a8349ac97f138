/*
 * Shows one gallery photo full size: the starting intent's index picks a file name from the
 * gallery's photo array, and that asset is decoded on the main thread into the layout's photo
 * view.
 */
package com.brimerex.wallpaper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows full size the gallery's photo at the "index_position" extra. */
public class Gallery127076_Content extends AndromoActivity {
  private static ParentChecker parentChecker = new ParentChecker();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must run first, since the base class lays out photo_content_main here; without it
    // findViewById below finds no photo view.
    super.onCreate(savedInstanceState);
    String[] fileNames = getResources().getStringArray(R.array.Gallery127076_photo_files);
    // A missing extra gives index 0, the first photo; an index past the end of the array throws
    // ArrayIndexOutOfBoundsException.
    String path = "Gallery127076/gallery_740553_578290_127076/"
        + fileNames[getIntent().getIntExtra("index_position", 0)];
    try (InputStream stream = getAssets().open(path)) {
      ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(stream, path));
    } catch (IOException e) {
      // A missing or unreadable asset is only logged, and the screen stays open without the photo.
      e.printStackTrace();
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery127076_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Content";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_001_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return parentChecker.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_content_main);
  }
}
