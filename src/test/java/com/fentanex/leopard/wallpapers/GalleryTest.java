/*
 * Robolectric tests that drive the gallery the way a user would: they launch it, tap or long-press
 * thumbnails, and check the detail screen, Up navigation, the wallpaper and share menu, the
 * storage-permission flow and the asset provider. Images are compared by the pixel at (5, 5) of
 * the displayed bitmap and of the same asset decoded directly, so a check passes only when the
 * expected file was loaded. The helpers idle the main looper because decoded images and dialog
 * actions arrive as posted messages. Native graphics mode gives bitmaps real pixels to compare.
 */
package com.fentanex.leopard.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
    /**
     * The asset folder that the detail screen also builds its paths from; an asset path is FOLDER
     * plus a file name.
     */
    static final String FOLDER = "Gallery57293/gallery_455032_279075_57293/";
    /**
     * The provider's content URI prefix; a full URI is PROVIDER plus an asset path.
     */
    static final String PROVIDER = "content://com.fentanex.leopard.wallpapers.provider.FileAssetProvider/";
    /**
     * Granting or withholding this permission decides which wallpaper path a test takes.
     */
    static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before each test by launch, so no test sees another test's screen.
     */
    Gallery57293 gallery;

    @Before
    public void launch()
    {
        // The package's launch intent resolves its MAIN/LAUNCHER activity; setup() then takes it
        // through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        gallery = Robolectric.buildActivity(Gallery57293.class, launch).setup().get();
    }

    View cell(int position)
    {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Only positions that are laid out have a holder; the tests use positions 0 to 3.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a thumbnail and picks an item of its menu: 0 wallpaper, 1 share. */
    void choose(int position, int item)
    {
        cell(position).performLongClick();
        // Clicks the item in the dialog the long press opened; the idle that follows runs any work
        // the choice posted.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the image to load, then gives its colour. */
    static int colourOf(ImageView view) throws InterruptedException
    {
        // Tries up to 300 times, 10 ms apart (about 3 s). The sleep lets ImageCache's decoder
        // thread run, and the idle delivers its posted result. If the image never arrives,
        // getDrawable stays null and the cast below fails the test.
        for (int i = 0; (i < 300) && (view.getDrawable() == null); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reading pixel (5, 5) needs images at least 6 by 6 pixels.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    int assetColour(String name) throws Exception
    {
        byte[] bytes = asset(name);
        // Decoded straight from the assets, bypassing ImageCache, to give the reference colour.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(5, 5);
    }

    byte[] asset(String name) throws Exception
    {
        try (InputStream in = app.getAssets().open(FOLDER + name))
        {
            return in.readAllBytes();
        }
    }

    static File exported(String name)
    {
        // Exports land in the public Pictures directory under "Leopard Wallpapers".
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Leopard Wallpapers/" + name);
    }

    @Test
    public void galleryShowsEveryThumbnailOfTheIndex() throws Exception
    {
        assertEquals("Leopard Wallpapers", gallery.getTitle().toString());
        String[] thumbnails = app.getResources().getStringArray(R.array.Gallery57293_photo_index_files);
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // There is one cell per entry of the thumbnail index, and cell i shows index entry i.
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        for (int i = 0; i < thumbnails.length; i++)
        {
            assertEquals(assetColour(thumbnails[i]),
                    colourOf(cell(i).findViewById(R.id.thumbnail)));
        }
    }

    @Test
    public void lateImageSkipsARecycledView()
    {
        ImageView view = new ImageView(app);
        BitmapDrawable image = new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // A tag naming another path stands for a view recycled meanwhile, so the late image must
        // be dropped.
        view.setTag("other.jpg");
        new ImageRequest(view, "a.jpg").onImageLoaded(image);
        assertNull(view.getDrawable());
        view.setTag("a.jpg");
        new ImageRequest(view, "a.jpg").onImageLoaded(image);
        assertSame(image, view.getDrawable());
        // A matching tag gets the image, and the tag is cleared to show the wait is over.
        assertNull(view.getTag());
    }

    @Test
    public void tapOpensThatPhoto() throws Exception
    {
        cell(2).performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery57293_Content.class.getName(), detail.getComponent().getClassName());
        // The tapped position travels as index_position; position 2 is expected to show
        // leopard_3.jpg.
        assertEquals(2, detail.getIntExtra("index_position", -1));
        Gallery57293_Content content =
                Robolectric.buildActivity(Gallery57293_Content.class, detail).setup().get();
        assertEquals(assetColour("leopard_3.jpg"), colourOf(content.findViewById(R.id.photo)));
    }

    @Test
    public void upLeadsFromTheDetailBackToTheGallery()
    {
        // The gallery itself shows no Up arrow.
        assertEquals(0, gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // A bare intent leaves index_position at its default of 0.
        Gallery57293_Content content = Robolectric.buildActivity(Gallery57293_Content.class,
                new Intent(app, Gallery57293_Content.class)).setup().get();
        assertTrue((content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // On a detail screen, Up starts no parent and only finishes the activity.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
    }

    @Test
    public void longPressOffersWallpaperAndShare()
    {
        cell(1).performLongClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Photo", menu.getTitle().toString());
        MenuItem wallpaper = (MenuItem) menu.getAdapter().getItem(0);
        MenuItem share = (MenuItem) menu.getAdapter().getItem(1);
        // Each item is checked as title, group id and item id; wallpaper is group 1 and share is
        // group 3, both with item id 1.
        assertEquals("Set as wallpaper 1 1",
                wallpaper.getTitle() + " " + wallpaper.getGroupId() + " " + wallpaper.getItemId());
        assertEquals("Share 3 1", share.getTitle() + " " + share.getGroupId() + " " + share.getItemId());
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndStartsTheChooser() throws Exception
    {
        // Granted up front, so no permission request interrupts the flow.
        shadowOf(app).grantPermissions(WRITE);
        choose(1, 0);
        assertArrayEquals(asset("leopard_2.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        // The exported file is registered with the media store by its absolute path in _data.
        assertEquals(exported("wallpaper.jpg").getAbsolutePath(), shadowOf(app.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString("_data"));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser wraps an ATTACH_DATA intent whose URI comes from the media store, whose
        // authority is "media".
        assertEquals("media", attach.getData().getAuthority());

        // A second export is expected to get a new name, wallpaper1.jpg, so wallpaper.jpg is not
        // overwritten.
        choose(1, 0);
        assertTrue(exported("wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperChangeIsConfirmedOnlyAfterThisScreenSetOne()
    {
        // A change before this screen set anything must bring no confirmation.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(app).grantPermissions(WRITE);
        choose(0, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts after one set still give a single toast, so one set confirms one
        // change.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAGrantedPermissionSetsTheWallpaper()
    {
        // Without the permission, choosing the wallpaper item requests it with request code 2.
        choose(1, 0);
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // Clears earlier starts so the null check sees only what follows the denial.
        shadowOf(gallery).clearNextStartedActivities();
        gallery.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());
        gallery.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the export that was waiting runs.
        assertTrue(exported("wallpaper.jpg").exists());
    }

    @Test
    public void rationaleRequestsThePermissionOnlyOnItsPositiveButton()
    {
        // With a rationale due, the screen first explains why it needs the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        choose(1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                shadowOf(dialog).getMessage().toString());
        // The negative button must not request anything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        choose(1, 0);
        // Only the positive button leads to the request with code 2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectly() throws Exception
    {
        shadowOf(app).grantPermissions(WRITE);
        // Starting an intent that no activity resolves now fails, so the screen falls back to
        // setting the system wallpaper itself.
        shadowOf(app).checkActivities(true);
        choose(2, 0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(assetColour("leopard_3.jpg"), wallpaper.getPixel(5, 5));
    }

    @Test
    public void wallpaperIsBlockedWhereTheSystemForbidsIt()
    {
        assertFalse(DeviceUtils.isWallpaperBlocked());
        // The system allows setting wallpapers by default; forbidding it makes isWallpaperBlocked
        // return true.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        assertTrue(DeviceUtils.isWallpaperBlocked());
    }

    @Test
    public void shareStreamsThePhotoThroughTheProvider() throws Exception
    {
        // Item 1 is share, on cell 3, which is expected to show leopard_4.jpg.
        choose(3, 1);
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider prefix plus the asset path.
        assertEquals(PROVIDER + FOLDER + "leopard_4.jpg", stream.toString());
        // Reading goes through FileAssetProvider.openAssetFile and must yield the asset's exact
        // bytes.
        try (InputStream in = app.getContentResolver().openInputStream(stream))
        {
            assertArrayEquals(asset("leopard_4.jpg"), in.readAllBytes());
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void aPathThatNamesNoAssetIsNotFound() throws Exception
    {
        // The provider turns the missing asset's IOException into FileNotFoundException.
        app.getContentResolver().openInputStream(Uri.parse(PROVIDER + FOLDER + "none.jpg"));
    }
}
