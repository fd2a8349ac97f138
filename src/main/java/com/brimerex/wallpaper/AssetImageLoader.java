package com.brimerex.wallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Decodes images from the app's assets off the main thread and keeps the decoded drawables in a
 * memory cache.
 */
public class AssetImageLoader {
  private static AssetImageLoader instance;

  private final Context context;
  /**
   * LruCache's default sizeOf counts each entry as 1, so this holds at most 64 drawables, whatever
   * their size.
   */
  private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);
  /**
   * A single thread decodes one asset at a time, in request order.
   */
  private final Executor executor = Executors.newSingleThreadExecutor();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private AssetImageLoader(Context context) {
    this.context = context;
  }

  public static synchronized AssetImageLoader getInstance(Context context) {
    // Only the application context is kept, so no activity outlives its screen through this
    // singleton. A different application context replaces the instance and its cache.
    Context application = context.getApplicationContext();
    if (instance == null || instance.context != application) {
      instance = new AssetImageLoader(application);
    }
    return instance;
  }

  /**
   * Returns the cached drawable of the asset at once. Otherwise decodes it in the background,
   * hands it to the callback on the main thread and returns null.
   */
  public BitmapDrawable load(final String path, final ThumbnailLoadCallback callback) {
    BitmapDrawable cached = cache.get(path);
    if (cached != null) {
      return cached;
    }
    // Two loads of an uncached path each decode it, and the later put replaces the earlier.
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try (InputStream stream = context.getAssets().open(path)) {
          final BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
              BitmapFactory.decodeStream(stream));
          cache.put(path, drawable);
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.onLoaded(drawable);
            }
          });
        } catch (IOException e) {
          // A missing asset is only logged and the callback never runs.
          e.printStackTrace();
        }
      }
    });
    return null;
  }
}
