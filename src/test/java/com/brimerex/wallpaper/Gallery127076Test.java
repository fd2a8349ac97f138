/*
 * Drives the Gallery127076 screen under Robolectric with native graphics, so decoded assets carry
 * real pixels. Each test starts a fresh gallery, finds its grid, then acts through taps, long
 * presses and context menu items. It checks the started intents, what the provider answers, files
 * copied under the public Pictures folder, the system wallpaper and toasts. Asynchronous work is
 * pumped by idling the main looper. Photos are matched by the colour of their centre pixel.
 */
package com.brimerex.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery127076Test {
  private static final String FOLDER = "Gallery127076/gallery_740553_578290_127076/";
  /**
   * Expected RGB centre colour of the photo at grid positions 0 to 2 (photo_1 to photo_3); alpha
   * is left out because assertColour compares only the low three bytes.
   */
  private static final int[] PHOTO_COLOURS = {0xC62828, 0x2E7D32, 0x1565C0};

  private Gallery127076 gallery;
  private RecyclerView grid;

  @Before
  public void startGallery() {
    // setup drives the activity from create through to visible, so the grid is measured and laid
    // out before each test.
    gallery = Robolectric.buildActivity(Gallery127076.class).setup().get();
    grid = gallery.findViewById(R.id.recycler);
  }

  @Test
  public void galleryShowsEveryThumbnailInTheColumnsTheScreenWidthGives() throws Exception {
    // The grid adds a child for every item at once, so three children means three photos.
    assertEquals(3, grid.getChildCount());
    // Thumbnails decode on a background thread and reach their views through main-thread posts,
    // hence the polling.
    idleUntil(() -> thumbnail(0).getDrawable() != null && thumbnail(1).getDrawable() != null
        && thumbnail(2).getDrawable() != null);
    // 320 px wide: a third of it, rounded up to whole columns, gives 4 columns of 80 px
    int columnWidth = grid.getWidth() / 4;
    for (int i = 0; i < 3; i++) {
      assertEquals(columnWidth, thumbnail(i).getWidth());
      // Cells sit side by side from cell 0: with 80 px columns, cell 2 is 160 px to its right.
      assertEquals(i * columnWidth, grid.getChildAt(i).getLeft() - grid.getChildAt(0).getLeft());
      // Three cells fit the four columns, so all share the first row's top.
      assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(i).getTop());
      assertColour(PHOTO_COLOURS[i], thumbnail(i).getDrawable());
    }
  }

  @Test
  public void tapOpensThePhotoWhoseUpReturnsToTheGallery() {
    grid.getChildAt(1).performClick();
    Intent intent = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery127076_Content.class.getName(), intent.getComponent().getClassName());
    // The grid position passed on is the photo index the content screen reads.
    assertEquals(1, intent.getIntExtra("index_position", -1));

    Gallery127076_Content content =
        Robolectric.buildActivity(Gallery127076_Content.class, intent).setup().get();
    assertColour(PHOTO_COLOURS[1], ((ImageView) content.findViewById(R.id.photo)).getDrawable());
    // onOptionsItemSelected returns true for Up only when a parent is reachable, so true proves
    // the parent check passed before it starts the parent.
    assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
    assertEquals(Gallery127076.class.getName(),
        shadowOf(content).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void shareGivesTheAppsProviderUriOfThePhoto() throws Exception {
    // Context menu item 1 shares; the started intent wraps the send intent in EXTRA_INTENT, as a
    // chooser does.
    Intent send = chooseFromContextMenu(0, 1).getParcelableExtra(Intent.EXTRA_INTENT);
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    ContentResolver resolver = gallery.getContentResolver();
    assertEquals("image/jpeg", resolver.getType(stream));
    try (InputStream in = resolver.openInputStream(stream)) {
      // The shared Uri reads back byte for byte as the asset of grid position 0.
      assertArrayEquals(asset("photo_1.jpg"), in.readAllBytes());
    }
    Uri missing = Uri.parse("content://com.brimerex.wallpaper.provider.FileAssetProvider/" + FOLDER + "missing.jpg");
    // A Uri naming no asset surfaces as FileNotFoundException through the resolver.
    assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(missing));
  }

  @Test
  public void setAsWallpaperCopiesThePhotoUnderANewNameEachTime() throws Exception {
    // Granting up front keeps the set-as path from asking for the permission.
    shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Intent setAs = chooseFromContextMenu(0, 0).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    assertEquals("image/*", setAs.getType());
    assertEquals(ContentResolver.SCHEME_CONTENT, setAs.getData().getScheme());
    // Masks out the other flags; both grant flags must be set.
    assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
        setAs.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    // Setting the same photo again must not overwrite the first copy.
    chooseFromContextMenu(0, 0);

    File folder = picturesFolder().listFiles()[0];
    assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
    // The second copy gets suffix 1 rather than reusing wallpaper.jpg.
    assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
  }

  @Test
  public void storagePermissionIsRequestedAndOnlyAGrantAppliesThePendingPhoto() throws Exception {
    // Without the permission, choosing set-as on position 2 requests it and keeps the photo
    // pending.
    chooseFromContextMenu(2, 0);
    ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    gallery.onRequestPermissionsResult(2, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED});
    // An empty result, as when the request is cancelled, must count as no grant either.
    gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
    assertNull(shadowOf(gallery).getNextStartedActivity());
    // The Pictures folder may not exist yet; either way nothing was copied.
    assertTrue(!picturesFolder().exists() || picturesFolder().listFiles().length == 0);

    gallery.onRequestPermissionsResult(2, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    File folder = picturesFolder().listFiles()[0];
    assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
  }

  @Test
  public void withoutAChooserTheWallpaperIsSetFromTheAssetAndItsChangeToastedOnce() throws Exception {
    shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
    // activity resolves instead of recording it, so nothing is started and the gallery must set
    // the wallpaper itself.
    shadowOf(gallery.getApplication()).checkActivities(true);
    assertNull(chooseFromContextMenu(1, 0));
    // The shadow keeps the bitmap last set for the system wallpaper.
    Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    assertColour(PHOTO_COLOURS[1], new BitmapDrawable(gallery.getResources(), wallpaper));

    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    // Two broadcasts are sent, but the final count must still be one toast.
    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    // Delivers the queued broadcasts and the toast work they trigger.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    assertEquals(1, ShadowToast.shownToastCount());
  }

  /** Long-presses a thumbnail, picks an item of its context menu and gives the started activity. */
  private Intent chooseFromContextMenu(int position, int item) {
    assertTrue(grid.getChildAt(position).performLongClick());
    // Runs the main-thread work the long press queued so the context menu dialog exists before it
    // is read.
    shadowOf(Looper.getMainLooper()).idle();
    // Items by index, as the tests use them: 0 sets as wallpaper, 1 shares.
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    shadowOf(Looper.getMainLooper()).idle();
    // Pops the next started intent, so each call sees only intents not yet read; null when none
    // was started.
    return shadowOf(gallery).getNextStartedActivity();
  }

  private ImageView thumbnail(int position) {
    return grid.getChildAt(position).findViewById(R.id.thumbnail);
  }

  private byte[] asset(String name) throws IOException {
    try (InputStream in = gallery.getAssets().open(FOLDER + name)) {
      return in.readAllBytes();
    }
  }

  private static File picturesFolder() {
    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
  }

  /** Waits for the background decoding and runs what it hands to the main thread. */
  private static void idleUntil(BooleanSupplier done) throws InterruptedException {
    // At most 500 rounds of 10 ms, about 5 s: the sleep lets the decoding thread run, and the idle
    // delivers what it posted.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  private static void assertColour(int expected, Drawable drawable) {
    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
    int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    // Shifts 0, 8 and 16 pick blue, green and red.
    for (int shift = 0; shift <= 16; shift += 8) {
      // A tolerance of 6 per channel allows for lossy JPEG coding; the red of 0xC62828 (198)
      // passes from 192 to 204.
      assertEquals(expected >> shift & 0xFF, pixel >> shift & 0xFF, 6);
    }
  }
}
