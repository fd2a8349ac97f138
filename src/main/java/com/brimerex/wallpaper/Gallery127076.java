/*
 * Shows the gallery's photos as a grid of square thumbnails read from app assets and offers, per
 * photo, a context menu to set it as wallpaper or share it. Choosing wallpaper saves the position
 * in pendingItemId, asks for external-storage write permission if needed, and then calls
 * applyWallpaper directly or from onRequestPermissionsResult. On Gingerbread and later,
 * applyWallpaper copies the asset into the public Pictures folder, gets a media-store content Uri
 * for the copy and opens a "set as" chooser. Otherwise, or when no chooser activity exists and no
 * alternative setter is available, it streams the asset into WallpaperManager. The wallpaperSet
 * flag links that direct path to the receiver registered in onCreate, which shows a single success
 * toast.
 */
package com.brimerex.wallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery127076 extends AndromoActivity {
  private static ParentChecker parentChecker = new ParentChecker();

  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * Request code for the storage permission prompt; it is set to 2 before each request, and
   * onRequestPermissionsResult handles only case 2.
   */
  int permissionRequestCode;
  /**
   * -1 means no theme resolved yet; onCreate fills it in from ThemeHelper only in that case.
   */
  int themeId = -1;
  /**
   * Adapter position of the photo waiting for the permission answer, so that
   * onRequestPermissionsResult can apply the same photo later.
   */
  private int pendingItemId;
  private int pendingIndex = -1;
  /**
   * Read once when the activity is constructed; it gates the context menu entry, the menu listener
   * and every path in applyWallpaper.
   */
  private boolean canSetWallpaper = !WallpaperPolicy.isDisabled();
  private boolean canShare = true;
  /**
   * Set to true just before a direct WallpaperManager.setStream and reset to false if the stream
   * fails; WallpaperChangeReceiver reads it to decide whether to show its toast.
   */
  private boolean wallpaperSet = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

  /**
   * Both values are computed in onCreate from the display width; thumbnailSize is also the width
   * and height of each ThumbnailHolder image.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * 1 selects the grid layout with spacing decoration; 0 or any other value selects a plain
   * vertical list.
   */
  private int layoutType = 1;

  /**
   * Copies a photo asset into the public pictures directory and returns the
   * file Uri of the copy.
   * 
   * @param position index of the photo in the gallery
   * @param forWallpaper whether the copy is named as a wallpaper
   * @return file Uri of the copied image, or null if there is none
   */
  private Uri prepareWallpaperUri(int position, boolean forWallpaper) {
    Uri wallpaperUri = null;
    File wallpaperImageFile = null;
    // Empty when the photo_files entry at this position is empty; in that case the method returns
    // null.
    String path = getAssetPath(position);

    if (path != "") {
    	wallpaperUri = Uri.parse(path);
      if (wallpaperUri != null) {
        String name = wallpaperUri.getLastPathSegment();
        // The extension keeps its dot, for example "beach.png" gives ".png", and it is kept for
        // both kinds of copy.
        String extension = name.substring(name.lastIndexOf("."));
        if (forWallpaper) {
          if (name != null && !"".equals(name))
            extension = name.substring(name.lastIndexOf("."));
          else {
            extension = ".jpg";
          }
          // Wallpaper copies all share the base name "wallpaper", and uniqueFileUri numbers them:
          // wallpaper.png, wallpaper1.png, and so on.
          name = "wallpaper";
        } else {
          if (name != null && !"".equals(name))
            ;
          else {
            extension = ".jpg";
            name = "image";
          }
        }
        String targetDirectory;
        // getExternalStoragePublicDirectory exists only from API 8, so older releases build the
        // Pictures path by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
              File.separator + "Iron Man HD Wallpaper").getAbsolutePath();
        } else {
          targetDirectory = Environment.getExternalStorageDirectory() + 
              File.separator + "Pictures" + File.separator + 
              "Iron Man HD Wallpaper";
        }
        //Check if the directory exists, and make one if necessary
        File containingDirectory = new File(targetDirectory);
        // mkdirs also creates any missing parent folders of the target directory.
        if(!containingDirectory.exists())
          containingDirectory.mkdirs();

      	targetDirectory = containingDirectory.getAbsolutePath();
        if (targetDirectory != null) {
          targetDirectory = uniqueFileUri(targetDirectory, name, extension);
        }
        if (targetDirectory != null) {
          wallpaperUri = Uri.parse(targetDirectory);
          if (wallpaperUri != null)
            wallpaperImageFile = new File(wallpaperUri.getPath());
          else
            wallpaperImageFile = null;
        } else {
          wallpaperUri = null;
        }
        if (wallpaperImageFile != null) {
          try {
						// The media scanner broadcast only goes out after copyAsset returns
						// without throwing. A failed copy is logged and its partial file deleted, so
						// the returned Uri names no file and the caller registers nothing for it.
						copyAsset(getResources().getAssets().openFd(path), wallpaperImageFile);
            //need to notify media scanner
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
			    } catch (IOException e) {
				    e.printStackTrace();
				    wallpaperImageFile.delete();
          }
        }
      }
    }
    return wallpaperUri;
  }

  /**
   * Maps a position to its file name in the photo_files array and prefixes the gallery's asset
   * folder. The adapter shows entries from a different array (photo_index_files), so both arrays
   * must list the photos in the same order for wallpaper and share to act on the tapped photo.
   */
  private String getAssetPath(int position) {
		String[] fileNames = getResources().getStringArray(
				R.array.Gallery127076_photo_files);
		String path = "";
    if (fileNames[position] != "") {
			path = "Gallery127076/gallery_740553_578290_127076/" + fileNames[position];
		}
    return path;
  }

  /**
   * Creates a file name that does not exist yet in the target directory by
   * appending a counter to the name.
   *
   * @param targetParentDirectoryPath directory the file goes into
   * @param name base file name
   * @param extension file extension including the dot
   * @return file:// Uri string of the unused file path
   */
  private static String uniqueFileUri(String targetParentDirectoryPath,
      String name, String extension) {
    String filename = name + extension;
    File targetFile = new File(targetParentDirectoryPath, filename);
    // Counts upward until a free name is found. For example, if wallpaper.jpg and wallpaper1.jpg
    // exist, the loop stops at wallpaper2.jpg.
    for (int i = 1; targetFile.exists(); i++) {
      filename = name + i + extension;
      targetFile = new File(targetParentDirectoryPath, filename);
    }
    return "file://" + targetParentDirectoryPath + File.separator + filename;
  }
  
  /**
   * Copies the asset in 8 KB chunks. Any IOException is printed and rethrown so that
   * prepareWallpaperUri can delete the partial file. The finally block closes both streams even on
   * failure, and closing the buffered destination also flushes its last bytes to disk.
   */
  private static void copyAsset(AssetFileDescriptor sourceAssetFileDescriptor, File targetFile) throws IOException {
    InputStream source = null;
    OutputStream destination = null;
    try {
      byte[] buffer = new byte[8192];
      // Open an input stream into the contents of the APK's asset
      source = new BufferedInputStream(sourceAssetFileDescriptor.createInputStream());
      // Open the destination file to receive the copy
      destination = new BufferedOutputStream(new FileOutputStream(targetFile));
      int count = 0;
      // Loop through the asset and copy its contents to the new file
      while ((count = source.read(buffer)) != -1) {
      	destination.write(buffer, 0, count);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (source != null) {
          source.close();
        }
        if (destination != null) {
          destination.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Closes without throwing, and accepts null so that finally blocks can call it even when open
   * failed before the stream was assigned.
   */
  private static void closeStream(InputStream stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

	private void applyWallpaper(int position) {
		// From Gingerbread on (or where the device helper asks for it) offer a
		// "set as" chooser; otherwise set the wallpaper directly.

		if (canSetWallpaper) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
			|| WallpaperChooserCompat.prefersChooser()) {
				if (canSetWallpaper) {
					// Prepare a Uri that points at an extant image file in the
					// local file system
					Uri extantImageFileUri = null;

					// Prepare a source image by writing the asset to storage
					// and returning its Uri
					String path = getAssetPath(position);
					if (path != "") {
						// The chooser target needs a real file behind a content Uri, not an APK
						// asset, so the asset is first copied to shared storage.
						extantImageFileUri = prepareWallpaperUri(position, canSetWallpaper);

						File imageFile = new File(extantImageFileUri.getPath());
						// Look up or register the copied file in the media store
						// to get a content Uri for it
						Uri imageFileContentUri = null;
						String imageFilePath = imageFile.getAbsolutePath();
						ContentResolver resolver = getContentResolver();
						// The scanner broadcast sent during the copy is asynchronous, so the copy
						// may or may not have a media row yet. This query reuses an existing row
						// with the same DATA path, and the else branch inserts one.
						Cursor resolverCursor = resolver
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { BaseColumns._ID },
										MediaStore.Images.Media.DATA + "=? ",
										new String[] { imageFilePath }, null);
						if (resolverCursor != null && resolverCursor.moveToFirst()) {
							int id = resolverCursor.getInt(resolverCursor.getColumnIndex(BaseColumns._ID));
							imageFileContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							// A failed copy leaves no file, so nothing is inserted,
							// imageFileContentUri stays null and no chooser is shown.
							if (imageFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, imageFilePath);
								imageFileContentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (resolverCursor != null)
							resolverCursor.close();

						// Issue an Intent with a chooser to launch a supporting
						// "set as" wallpaper setter, passing it the Uri of the
						// source image
						if (imageFileContentUri != null) {
							Intent setAsIntent = new Intent();
							setAsIntent.setAction(Intent.ACTION_ATTACH_DATA);
							setAsIntent.setDataAndType(imageFileContentUri,
									"image/*");
							setAsIntent.putExtra("mimeType",
									"image/*");
							// Lets whichever app is picked in the chooser open the media-store Uri
							// without holding storage permission itself.
							setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(
									setAsIntent,
									getString(R.string.set_as_chooser_title));

							// Launch the "Set Image As" activity chooser
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException anfe) {
								// Fallback order when no activity handles the chooser: the
								// alternative setter if one is available, else a direct set from
								// the asset stream.
								if (WallpaperChooserCompat.hasAlternativeSetter()) {
									WallpaperChooserCompat.openAlternativeSetter(this);
								} else {
									try {
										// No chooser available: set the
										// wallpaper directly from the asset
										if (path != "") {
											InputStream imageStream = null;
											try {
												// The flag is raised before setStream because the
												// system's wallpaper-changed broadcast reaches
												// WallpaperChangeReceiver afterwards and needs it
												// set to show the success toast.
												wallpaperSet = true;
												imageStream = getResources().getAssets().open(path);
												WallpaperManager.getInstance(this).setStream(imageStream);
												getActivityTitleForAnalytics();
											} catch (IOException ioe) {
												wallpaperSet = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
												.show();
											} finally {
												closeStream(imageStream);
											}
										}
									} catch (NullPointerException npe) {
										// ignored
									}
								}
							}
						}
					}
				}
			} else {
				// Direct path for releases before Gingerbread when the helper does not ask for a
				// chooser: the asset stream goes straight to WallpaperManager with no copy on
				// storage.
				String path = getAssetPath(position);
				if (path != "") {
					InputStream imageStream = null;
					try {
						// Raised before the call for the same reason as in the fallback above, and
						// cleared again on failure so that no success toast appears.
						wallpaperSet = true;
						imageStream = getResources().getAssets().open(path);
						// Set the contents of the user's wallpaper
						// based upon the current asset
						WallpaperManager.getInstance(this).setStream(imageStream);
						getActivityTitleForAnalytics();
					} catch (IOException ioe) {
						wallpaperSet = false;
						// failed to set wallpaper of asset. Alert user
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					} finally {
						closeStream(imageStream);
					}
				}
			}
		}
	}

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery127076_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(
        R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    // Delegates to the single ParentChecker shared by all instances of this activity.
    return parentChecker.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean processed = true;
    // onCreateContextMenu stores the adapter position as the item id and the action as the group
    // id (1 wallpaper, 3 share). INVALID_POSITION means the item did not come from that menu.
    int position = item.getItemId();
    if (position == AdapterView.INVALID_POSITION) {
      //Delegate to super class
      processed = super.onContextItemSelected(item);
    } else {
      switch (item.getGroupId()) {
      // Set wallpaper
      case 1:
        if (canSetWallpaper) {
          // Permission flow: if access is already granted, apply at once. Otherwise request it,
          // first through a rationale dialog when the system asks for one. The answer arrives in
          // onRequestPermissionsResult with code 2 and reuses pendingItemId.
          permissionRequestCode = 2;
          pendingItemId = position;
  				int permissionCheck = ContextCompat.checkSelfPermission(this,
  						Manifest.permission.WRITE_EXTERNAL_STORAGE);
  				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
  					if (ActivityCompat
  							.shouldShowRequestPermissionRationale(
  									this,
  									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
  						String alertMessage = getString(R.string.file_save_permission_request);
  						DialogInterface.OnClickListener permissionRationaleListener = new DialogInterface.OnClickListener() {
  							@Override
  							public void onClick(DialogInterface dialog,
  									int whichButton) {
  								switch (whichButton) {
  								case DialogInterface.BUTTON_POSITIVE:
  									ActivityCompat
  											.requestPermissions(
  													Gallery127076.this,
  													new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
  													permissionRequestCode);
  									break;
  								// Cancel only closes the dialog, so no request is made and the
  								// pending photo is never applied.
  								case DialogInterface.BUTTON_NEGATIVE:
  								default:
  									break;
  								}
  							}
  						};
  						new AlertDialog.Builder(this)
  								.setMessage(alertMessage)
  								.setPositiveButton(android.R.string.ok, permissionRationaleListener)
  								.setNegativeButton(android.R.string.cancel, permissionRationaleListener).create().show();
  					} else {
  						ActivityCompat.requestPermissions(this,
  								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
  								permissionRequestCode);
  					}
  				} else {
            applyWallpaper(pendingItemId);
          }
        }
        break;
      case 2:
        break;
      // Share
      case 3:
        if (canShare) {
          Intent intent = null;
          if (canShare) {
            intent = new Intent(Intent.ACTION_SEND);
            // The type is always image/jpeg, and the stream is a content Uri on the app's asset
            // provider with the asset path appended, so no copy on storage is made for sharing.
            intent.setType("image/jpeg");
            String path = getAssetPath(position);
            if (path != "") {
              intent.putExtra(Intent.EXTRA_STREAM,
                  Uri.parse("content://com.brimerex.wallpaper.provider.FileAssetProvider/" + path ));
              intent = Intent.createChooser(intent, getString(R.string.share_using));
            } else {
              // An empty asset path leaves no intent, so nothing is started.
              intent = null;
            }
          }
          if (intent != null) {
            this.startActivity(intent);
          }
        }
        break;
      default:
        processed = super.onContextItemSelected(item);
        break;
      }
    }
    return processed;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, intentFilter);

    if (themeId == -1) {
      themeId = ThemeHelper.getThemeId(this);
    }
    setToolbarTitle(R.string.Gallery127076_activity_title);
    
    // get a reference to the recycler view
    recyclerView = findViewById(R.id.recycler);
    if (null != recyclerView) {
    	//Detect the width of the device and calculate the optimum number of columns
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	// A first guess of a third of the shorter side, then round the column count up and shrink
    	// thumbnails to fill the width. For 1000x2000: min(333, 666) = 333, 1000/333 = 3, but
    	// 1000/333.0 ≈ 3.003 > 3, so there are 4 columns and thumbnails of 1000/4 = 250. For
    	// 1080x1920: 360, exactly 3 columns, size stays 360.
    	thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
    	columnCount = display.getWidth() / thumbnailSize;
    	if (columnCount < (double) display.getWidth() / thumbnailSize)
    		columnCount++;
    	thumbnailSize = display.getWidth() / columnCount;

	    // this is a fixed-size recycler view
      recyclerView.setHasFixedSize(true);
      switch (layoutType) {
      case 0:
    	  layoutManager = new LinearLayoutManager(this);
          break;
      case 1:
    	  layoutManager = new GridLayoutManager(this, columnCount);
    	  break;
      default:
    	  layoutManager = new LinearLayoutManager(this);
    	  break;
      }
      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this);
      // Spacing decoration is added only for the grid, matching the layoutType chosen above.
      if (layoutType == 1)
    	  recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
      recyclerView.setAdapter(adapter);
    }
    
    ContentAds.setup(this, findViewById(R.id.contentAdLayout));
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with registerReceiver in onCreate; without it the receiver registration would outlive
    // the activity.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Handles the result of the storage permission request
   */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {

		switch (requestCode) {
		// Matches permissionRequestCode; the photo applied is the one saved in pendingItemId
		// before the prompt.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(pendingItemId);
			}
		}
			break;
		default: {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
			break;
		}
	}

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Supplies one square thumbnail cell per entry of photo_index_files, loading each image
   * asynchronously or from the AssetImageLoader through the shared loader instance.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private Context context = null;
    private AssetImageLoader imageLoader = null;
    int photoFilesArrayId = R.array.Gallery127076_photo_index_files;

    Resources resources = getResources();
    String[] photoFiles = resources.getStringArray(photoFilesArrayId);

    public PhotoAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      imageLoader = AssetImageLoader.getInstance(context);
    }

    public int getItemCount() {
      return photoFiles.length;
    }

    /**
     * The tag records which asset path this view is bound to. When load returns a drawable at
     * once, it is shown and the tag cleared. When it returns null, the tag stays and the image is
     * left to loadedCallback, which was given the same view and path.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ThumbnailHolder cell = (ThumbnailHolder) holder;
      if (cell != null) {
        if (cell.thumbnail != null) {
          String path = "Gallery127076/gallery_740553_578290_127076/" + photoFiles[position];
          final ThumbnailLoadCallback loadedCallback = new ThumbnailLoadCallback(
              cell.thumbnail, path);
          //Add this binding of an asset to an image view
          cell.thumbnail.setTag(path);
          BitmapDrawable loadedDrawable = imageLoader.load(path, loadedCallback);
          
          //Persist the drawable
          if (loadedDrawable != null) {
            cell.thumbnail.setImageDrawable(loadedDrawable);
            //Clear so not to reprocess
            cell.thumbnail.setTag(null);
          }
        }
      }
    }

    /**
     * Each cell is inflated from index_grid_entry; its size comes from thumbnailSize in
     * ThumbnailHolder rather than from the layout XML.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
      // Instantiates the layout XML file into the corresponding ViewHolder
      View itemView = LayoutInflater.from(parent.getContext()).
          inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(itemView);
    }

    public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;

      public ThumbnailHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        // Long-press menus are attached only when at least one of the two actions is enabled, so
        // with both off a long press shows nothing.
        if ((canSetWallpaper) || (canShare))
        	itemView.setOnCreateContextMenuListener(this);
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
        	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public void onClick(View v) {
        final int adapterPosition = getAdapterPosition();
        // Open the content activity at the clicked photo
        try {
          // The content activity is looked up by name at run time; if the class is absent the
          // click does nothing. Its index_position extra carries the tapped position, and
          // CLEAR_TOP reuses an instance already on the back stack.
          Class<?> contentActivityClass = Class.forName("com.brimerex.wallpaper.Gallery127076_Content"); 
          Intent contentIntent = new Intent(Gallery127076.this, contentActivityClass);
          contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          contentIntent.putExtra("index_position", adapterPosition);
          ActivityLauncher.start(Gallery127076.this, contentIntent);
        } catch (ClassNotFoundException cnfe) {
          // Content activity not available; ignore the click
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v,
          ContextMenu.ContextMenuInfo menuInfo) {
        // The position travels as the menu item id and the group id names the action;
        // onContextItemSelected reads both back.
        final int adapterPosition = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper)
          menu.add(1, adapterPosition, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (canShare)
          menu.add(3, adapterPosition, Menu.NONE, R.string.photo_context_menu_share);
      }
    }
  }
  
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Only the direct setStream paths raise the flag, so wallpaper changes made through the
      // chooser app or by other apps show no toast. Clearing it limits the toast to one per set.
      if (wallpaperSet) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSet = false;
      }
    }
  }
}
