/*
 * Shows a grid or list of photo thumbnails bundled in the app's assets, and lets the user open a
 * photo's detail screen, share it, or set it as the wallpaper from a long-press context menu.
 * PhotoAdapter binds the thumbnails, and each holder reports taps to the activity through
 * onItemClick and builds the context menu with its adapter position as the item id. Choosing the
 * wallpaper action first checks storage write permission and stores the position in
 * selectedPosition. If a request is needed, the work resumes in onRequestPermissionsResult once
 * the grant arrives. setAsWallpaper then either streams the asset straight into WallpaperManager,
 * or copies it to public Pictures storage through exportPhoto and hands a media store URI to a
 * chooser. The wallpaperPending flag, shared with a receiver registered in onCreate and
 * unregistered in onDestroy, turns the next WALLPAPER_CHANGED broadcast into a success toast.
 */
package com.fentanex.leopard.wallpapers;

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

public class Gallery57293
    extends AndromoActivity
    implements OnItemClickListener
{
    /**
     * Created in onCreate only when the layout contains the recycler view, so it stays null
     * otherwise.
     */
    PhotoAdapter photoAdapter;
    /**
     * Request code for the storage permission request; it is set to 2 before asking, and
     * onRequestPermissionsResult matches that same value to resume setting the wallpaper.
     */
    int pendingRequestCode;
    /**
     * -1 means the theme id is not yet resolved; onCreate fills it from ThemeIdResolver only while
     * it still holds -1.
     */
    int themeId = -1;

    /**
     * These static flags are also read by ThumbnailHolder, a static nested class, to decide which
     * context menu entries and listeners it sets up.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once when the class is loaded, so the device check applies to every instance of
     * this activity for the life of the process.
     */
    private static boolean canSetWallpaper = !DeviceUtils.isWallpaperBlocked();
    private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();
    /**
     * Adapter position chosen for the wallpaper; it is kept in a field because after a permission
     * prompt the wallpaper is set later, from onRequestPermissionsResult.
     */
    private int selectedPosition;
    protected RecyclerView recyclerView;
    // The layout manager to use with the gallery RecyclerView
    protected RecyclerView.LayoutManager layoutManager;

    private int lastIndex = -1;

    // true if a wallpaper has been selected by the user but not yet set
    private boolean wallpaperPending = false;

    // shows a confirmation once the system reports that the wallpaper has changed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both values are derived from the display size in onCreate and stay 0 when the layout has no
     * recycler view.
     */
    private int itemSize = 0;                   // column size, including padding
    private int spanCount = 0;                  // number of columns
    /**
     * Only 1 adds the grid spacing decoration in onCreate; any value other than 0 or 1 falls back
     * to a linear list.
     */
    private int layoutType = 1;                 // specified layout type: 0 linear, 1 grid

    /**
     * Receives every wallpaper change, including ones made by other apps, but shows the toast only
     * while a set request from this activity is pending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        private WallpaperChangeReceiver()
        {
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                // Lowering the flag means a later change with no new request shows no toast.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the photo at position out of the assets into the shared Pictures folder and returns a
     * file URI for the copy, or null when the position has no photo. With canSetWallpaper the copy
     * is named "wallpaper" plus the source extension; otherwise the asset's own file name is kept.
     * A numeric suffix keeps earlier copies from being overwritten, and a finished copy is
     * announced to the media scanner so that it appears in the media store.
     */
    private Uri exportPhoto(int position, boolean canSetWallpaper)
    {
        String photoPath = getPhotoPath(position);
        Uri intentData = null;
        File exportFile = null;
        if (photoPath != "")
        {
            intentData = Uri.parse(photoPath);
        }
        else
        {
            return null;
        }
        if (intentData != null)
        {
            String fileName = intentData.getLastPathSegment();
            // The extension keeps its dot; for example "leopard.png" gives ".png".
            String fileExt = fileName.substring(fileName.lastIndexOf("."));
            String targetPath = "";
            if (canSetWallpaper)
            {
                if ((fileName != null) && (!"".equals(fileName)))
                {
                    fileExt = fileName.substring(fileName.lastIndexOf("."));
                    // Every wallpaper export shares this base name, so repeated exports become
                    // wallpaper.png, wallpaper1.png and so on through uniqueFilePath.
                    fileName = "wallpaper";
                }
                else
                {
                    fileName = "wallpaper";
                    fileExt = ".jpg";
                }
            }
            else
            {
                // Without canSetWallpaper the asset's own name and extension are kept for the
                // copy.
                if ((fileName == null) || ("".equals(fileName)))
                {
                    fileName = "image";
                    fileExt = ".jpg";
                }
            }

            // getExternalStoragePublicDirectory exists from API 8 (FROYO); older releases build
            // the same Pictures path by hand under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                targetPath = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Leopard Wallpapers").getAbsolutePath();
            }
            else
            {
                targetPath = new File(Environment.getExternalStorageDirectory() +
                                              File.separator + "Pictures" +
                                              File.separator + "Leopard Wallpapers").getAbsolutePath();
            }
            // ensure the export directory exists
            File exportDir = new File(targetPath);
            if (!exportDir.exists())
            {
                // If the folder can't be made, opening the target in copyAsset throws
                // FileNotFoundException, an IOException that the catch below handles.
                exportDir.mkdirs();
            }

            targetPath = uniqueFilePath(targetPath, fileName, fileExt);

            if (targetPath != null)
            {
                exportFile = new File(Uri.parse(targetPath).getPath());
                intentData = Uri.parse(targetPath);
            }
            else
            {
                intentData = null;
            }

            if (exportFile!=null)
            {
                AssetFileDescriptor assetFD = null;
                try
                {
                    // openFd works only for assets stored uncompressed in the APK; a compressed
                    // asset makes it throw an IOException, which lands in the catch.
                    assetFD = getResources().getAssets().openFd(photoPath);
                    copyAsset(assetFD, exportFile);
                    // The scan broadcast adds the new file to the media store, where
                    // setAsWallpaper later looks it up by its path.
                    Intent scanMediaIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, intentData);
                    sendBroadcast(scanMediaIntent);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // a partial copy is removed, so no chooser is started for it
                    exportFile.delete();
                }
            }
        }

        return intentData;
    }

    private static String uniqueFilePath(String path, String fileName, String extension)
    {
        String completeName = fileName + extension;
        int duplicateIndex = 0;

        File newFile = new File(path, completeName);
        while (newFile.exists())
        {
            duplicateIndex++;
            completeName = fileName + duplicateIndex + extension;
            newFile = new File(path, completeName);
        }
        return "file://" + path + File.separator + completeName;
    }

    /**
     * Streams the asset's bytes into targetFile in 8 KB chunks, replacing any existing content.
     * Failures are printed and rethrown, so exportPhoto can delete the partial copy. The finally
     * block closes both streams whether or not the copy succeeded.
     */
    private static void copyAsset(AssetFileDescriptor assetFD, File targetFile)
            throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = new BufferedInputStream(assetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream; a count smaller than the buffer is written as it
            // is, so the last short chunk is not padded.
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to the full-size asset path; for example an entry "spots.jpg" becomes
     * "Gallery57293/gallery_455032_279075_57293/spots.jpg". An empty array entry gives an empty
     * string, which callers treat as no photo. The position indexes
     * R.array.Gallery57293_photo_files while the adapter shows
     * R.array.Gallery57293_photo_index_files, so both arrays must list the photos in the same
     * order.
     */
    private String getPhotoPath(int position)
    {
        String[] photoPaths = getResources().getStringArray(R.array.Gallery57293_photo_files);
        String path = "";
        if (!"".equals(photoPaths[position]))
        {
            path = "Gallery57293" + "/" +
                    "gallery_455032_279075_57293" + "/" + photoPaths[position];
        }

        return path;
    }

    /**
     * Sets the photo at position as the wallpaper by one of two routes, and does nothing when
     * canSetWallpaper is false. Below API 9 (GINGERBREAD), unless WallpaperHelper asks for the
     * system chooser, the asset is streamed directly into WallpaperManager. Otherwise the photo is
     * exported to public storage, resolved to a media store content URI, and offered to an
     * ACTION_ATTACH_DATA chooser. If no activity can handle the chooser, WallpaperHelper's
     * fallback is shown, or the wallpaper is set directly.
     */
    private void setAsWallpaper(int position)
    {
        if (canSetWallpaper)
        {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !(WallpaperHelper
                    .useSystemChooser()))
            {
                // use the legacy wallpaper setter
                String photoPath = getPhotoPath(position);
                if (photoPath != "")
                {
                    try
                    {
                        // The flag is raised before setStream, so the WALLPAPER_CHANGED broadcast
                        // that follows the change finds it set and shows the toast.
                        wallpaperPending = true;
                        InputStream in = getResources()
                                .getAssets().open(photoPath);
                        WallpaperManager
                                .getInstance(this).setStream(in);
                        in.close();
                        // broadcast intent action is sent when the wallpaper is actually set
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        // A failed set sends no broadcast, so the flag is lowered to keep a later
                        // unrelated change from showing the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
            else
            {
                // use the system wallpaper chooser
                if (canSetWallpaper)
                {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "")
                    {
                        // contentUri starts as the file URI of the exported copy; below it is
                        // replaced by a media store content URI or set to null.
                        Uri contentUri = exportPhoto(position, canSetWallpaper);
                        File exportFile = new File(contentUri.getPath());
                        String exportFilePath = exportFile.getAbsolutePath();
                        ContentResolver resolver = getContentResolver();

                        // look up the exported file in the media store, or add it if it is
                        // not there yet
                        Cursor c = resolver.query(MediaStore.Images
                                .Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                "_data=? ", new String[]{exportFilePath}, null);

                        // The export path already has a media store row, so its _ID is appended to
                        // the images URI; for example id 42 gives EXTERNAL_CONTENT_URI followed by
                        // "/42".
                        if ((c != null) && (c.moveToFirst()))
                        {
                            int id = c.getInt(c
                                    .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images
                                    .Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (exportFile.exists())
                        {
                            // There is no row yet but the copy exists, so a row holding only its
                            // path is inserted and the URI returned for it is used.
                            ContentValues values = new ContentValues();
                            values.put("_data", exportFilePath);
                            contentUri = resolver.insert(MediaStore.Images
                                    .Media.EXTERNAL_CONTENT_URI, values);
                        }
                        else
                        {
                            // With neither a row nor a file there is nothing to offer, so no
                            // chooser is started.
                            contentUri = null;
                        }
                        if (c != null)
                        {
                            c.close();
                        }

                        if (contentUri != null)
                        {
                            // The read and write grants let the chosen app open the media store
                            // entry.
                            Intent imageAttachIntent = new Intent(Intent.ACTION_ATTACH_DATA)
                                    .setDataAndType(contentUri, "image/*").putExtra("mimeType",
                                            "image/*")
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // The chooser makes the user pick the target app, and NEW_TASK starts
                            // it in its own task.
                            Intent attachData = Intent.createChooser(imageAttachIntent,
                                    getString(R.string.set_as_chooser_title)).addFlags(Intent
                                    .FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            // the wallpaper that the chooser sets is confirmed by the toast too
                            wallpaperPending = true;
                            try
                            {
                                startActivity(attachData);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                // no activity can handle the chooser intent
                                if (WallpaperHelper.hasFallbackHandler())
                                {
                                    WallpaperHelper.showFallback(this);
                                }
                                else
                                {
                                    // This is the same direct WallpaperManager route as the legacy
                                    // branch, taken when the chooser can't start and
                                    // WallpaperHelper offers no fallback.
                                    try
                                    {
                                        // set directly using the legacy wallpaper setter
                                        photoPath = getPhotoPath(position);
                                        if (photoPath != "")
                                        {
                                            try
                                            {
                                                wallpaperPending = true;
                                                InputStream in = getResources()
                                                        .getAssets().open(photoPath);
                                                WallpaperManager
                                                        .getInstance(this).setStream(in);
                                                in.close();
                                                // broadcast intent action is sent when the
                                                // wallpaper is actually set
                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException e1)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this,
                                                        R.string.failed_to_set_wallpaper, Toast
                                                        .LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException npe)
                                    {
                                        // swallow
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method will be invoked when a item in the list is clicked.
     */
    @Override
    public final void onItemClick(int position)
    {
        // find the class name of the detail class
        String className = "com.fentanex.leopard.wallpapers.Gallery57293_Content";
        Class activityClass = null;
        try
        {
            // The detail activity is looked up by name at runtime; if the class is absent, the tap
            // is ignored.
            activityClass = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            return; // unlikely to happen
        }
        Intent intent = new Intent(this, activityClass);
        // If the detail activity is already in the back stack, the activities above it are
        // finished instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // pass along the index position so that the detail class loads the correct file
        intent.putExtra("index_position", position);
        Navigator.start(this, intent);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // The toolbar title string also serves as this screen's analytics title.
        return getString(R.string.Gallery57293_activity_title);
    }

    @Override protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent activity class names come from a shared resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Up navigation to the parent is offered only when the current theme matches the
        // "material" style.
        return themeChecker.matchesStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    // called when the back button is pressed
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem itemSelected)
    {
        // getAdapterPosition gives NO_POSITION when the holder is no longer bound, so such an item
        // goes to the superclass instead of being used as an index into the photo array.
        if (itemSelected.getItemId() == RecyclerView.NO_POSITION)
        {
            return super.onContextItemSelected(itemSelected);
        }
        // The group ids match those given in onCreateContextMenu: 1 is set as wallpaper and 3 is
        // share, while the item id carries the adapter position.
        switch (itemSelected.getGroupId())
        {
            case 1:
                if (canSetWallpaper)
                {
                    // The value doubles as the request code, which onRequestPermissionsResult
                    // matches as case 2.
                    pendingRequestCode = 2;

                    selectedPosition = itemSelected.getItemId();
                    // setAsWallpaper may copy the image into public storage, so write access is
                    // checked before it runs.
                    if ((ContextCompat
                            .checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        // When the user has denied the permission before, an explanation dialog
                        // comes first, and the request is made only from its OK button.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                        {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public final void onClick(DialogInterface dialog, int whichButton)
                                {
                                    switch (whichButton)
                                    {
                                        // Any other button leaves the permission unrequested
                                        // and nothing is set.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery57293.this,
                                                    new String[]{
                                                            "android.permission.WRITE_EXTERNAL_STORAGE"},
                                                    pendingRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(R.string.file_save_permission_request)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();

                            // Returning true marks the item handled; the wallpaper is set later
                            // from onRequestPermissionsResult if the grant arrives.
                            return true;
                        }
                        // No rationale is needed, so the system permission prompt is shown at
                        // once.
                        ActivityCompat.requestPermissions(this, new String[]
                                {"android.permission.WRITE_EXTERNAL_STORAGE"},
                                pendingRequestCode);

                        return true;
                    }
                    // The permission is already held, so the wallpaper is set right away.
                    setAsWallpaper(selectedPosition);
                }
                break;
            case 3:
                if (canShare)
                {
                    Intent shareIntent = null;
                    if (canShare)
                    {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is always image/jpeg, whatever the asset's extension.
                        shareIntent.setType("image/jpeg");
                        String uriString = getPhotoPath(itemSelected.getItemId());
                        if (uriString != "")
                        {
                            // The asset path is appended to the app's FileAssetProvider authority,
                            // so the receiving app reads the image through this content URI rather
                            // than a file.
                            Uri uri = Uri.parse(
                                    "content://com.fentanex.leopard.wallpapers.provider.FileAssetProvider/" +
                                            uriString);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string
                                    .share_using));
                        }
                        else
                        {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                break;
            case 2:
                // onCreateContextMenu adds no group 2 items; such an item is reported as handled
                // and nothing else happens.
                break;
            default:
                // Any other group belongs to menus built elsewhere and goes to the superclass.
                return super.onContextItemSelected(itemSelected);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver listens for the
        // activity's whole lifetime, including while it is in the background.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, intentFilter);
        if (themeId == -1)
        {
            themeId = ThemeIdResolver.getId(this);
        }

        setToolbarTitle(R.string.Gallery57293_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {

            // calculate global variable itemSize (the number of pixels per thumb including the
            // padding) and spanCount (the number of columns)
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // choose 3 columns then compute the itemSize from the width and number of columns
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // spanCount is the width divided by itemSize, rounded up. In portrait 1080x1920,
            // itemSize = min(360, 640) = 360, spanCount = 3, and itemSize stays 360. In landscape
            // 1920x1080, itemSize = min(640, 360) = 360, and 1920/360 = 5 rounds up to 6. itemSize
            // then becomes 1920/6 = 320, so six smaller thumbs span the width.
            spanCount = display.getWidth() / itemSize;
            if (spanCount < (double)display.getWidth() / itemSize)
                spanCount++;
            itemSize = display.getWidth() / spanCount; // modify the itemSize to take this into
            // account
            recyclerView.setHasFixedSize(true);

            // pick the layout manager for the configured layout type
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The column count computed above sets the grid's span.
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets itemSize as the square thumbnail size and this activity as the
            // click listener.
            photoAdapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1)
            {
                // spacing between the grid cells
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // The banner goes into the content ad container; onDelayedAdLoad loads it again into the
        // same container.
        AdBanner.load(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // This matches the registerReceiver call in onCreate; leaving it out would keep the
        // receiver registered after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem itemSelected)
    {
        return super.onOptionsItemSelected(itemSelected);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // The results array can be empty when the request is interrupted. Only an explicit
                // grant goes on to set the wallpaper; a denial ends silently.
                if ((grantResults.length <= 0) ||
                        (grantResults[0] != PackageManager.PERMISSION_GRANTED))
                {
                    break;
                }
                // selectedPosition was stored in onContextItemSelected before the request was
                // made.
                setAsWallpaper(selectedPosition);
                return;
            default:
                // Other request codes come from elsewhere and are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // onCreate looks up the grid by R.id.recycler and the banner by R.id.contentAdLayout in
        // this layout.
        setContentView(R.layout.photo_index_main);
    }



    /**
     * Supplies one thumbnail cell for each entry of R.array.Gallery57293_photo_index_files,
     * loading the images through ImageCache. It hands every holder the thumbnail size and the
     * click listener. The positions it reports are indexes into that array, and the activity
     * reuses them for the full-size photo array.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        int photoArrayId = R.array.Gallery57293_photo_index_files;
        /**
         * Read once in the constructor; its length is the item count.
         */
        String photoFiles [];
        private OnItemClickListener clickListener;
        private int thumbSize;

        /**
         * this is the constructor for the index item adapter.
         *
         * @param context       - the index activity
         * @param thumbSize     - the required thumbnail size
         * @param clickListener - the object to be notified when an item is clicked
         */
        public PhotoAdapter(Context context, int thumbSize,
                            OnItemClickListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            if ((thumbnailHolder != null) &&
                        (thumbnailHolder.thumbnail != null))
            {
                // The thumbnail asset sits in the same folder as the full-size photos and is named
                // by the index array entry.
                String photoRef = "Gallery57293" + "/" +
                        "gallery_455032_279075_57293" +
                        "/" + photoFiles[position];

                // Load the image asynchronously into the ImageView
                ImageRequest request = new ImageRequest(thumbnailHolder.thumbnail, photoRef);

                // the tag marks which image the view is currently waiting for
                thumbnailHolder.thumbnail.setTag(photoRef);

                // The tag is set before loadImage, so it already names this photo when the call
                // returns; a recycled holder bound to another position overwrites it with that
                // photo's path.
                BitmapDrawable imageDrawable = imageCache.loadImage(photoRef, request);

                // the image was available at once: show it and clear the pending tag
                if (imageDrawable != null)
                {
                    thumbnailHolder.thumbnail.setImageDrawable(imageDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // call the custom ViewHolder with the view, the size for the thumbs and the click
            // listener (the activity)
            return new ThumbnailHolder(v, thumbSize, clickListener);
        }

        /**
         * Holds one cell's ImageView sized to a thumbSize square, forwards taps to the activity,
         * and builds the long-press menu for its position.
         */
        public static final class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                                 View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnItemClickListener clickListener;

            /**
             * this is the constructor for the index holder. This is used to represent the view
             * object produced for each of the item views in the index's recycler view adapter.
             *
             * @param view          - the View object to hold the parameters for
             * @param thumbSize     - the required thumbnail size
             * @param clickListener - the listener for click events
             */
            public ThumbnailHolder(View view, int thumbSize,
                                   OnItemClickListener clickListener)
            {
                super(view);
                // set this class as the click listener for this view, but an activity as
                // the OnItemClickListener.
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // if the context menu has any functions available then add it as a creation
                // listener
                // the actual implementation is in the onCreateContextMenu method
                if ((canSetWallpaper) || (canShare))
                {
                    view.setOnCreateContextMenuListener(this);
                }
                // search for the thumbnail image view if it isn't null then set it to the
                // desired size
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // The params type has to match the thumbnail's parent, so the entry layout is
                    // expected to place it in a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view)
            {
                // the click handler is the activity, notify activity of the click event
                if (clickListener != null)
                {
                    // This is NO_POSITION while the item is being removed or laid out again; the
                    // value is passed to onItemClick as is.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            /**
             * create the context menu for the selected position.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position goes in as the menu item id, which onContextItemSelected reads back
                // with getItemId; when it is NO_POSITION, that method passes the item to the
                // superclass.
                int selectedPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                {
                    // Group 1 is handled as set wallpaper, and group 3 below as share.
                    menu.add(1, selectedPosition, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (canShare)
                {
                    menu.add(3, selectedPosition, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }
}
