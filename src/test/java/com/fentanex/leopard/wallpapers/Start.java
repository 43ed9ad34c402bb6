/*
 * Runs under the Robolectric runner with native graphics, so drawing the decor view gives real
 * pixels. The activity class is taken from the launch intent's component, so the run follows
 * whichever activity the manifest marks as the launcher.
 */
package com.fentanex.leopard.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): launches the app's MAIN/LAUNCHER activity as Android would, lets the
 * thumbnails load, writes target/screen.png and prints the title and the thumbnails shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        View window = activity.getWindow().getDecorView();
        ArrayList<View> thumbnails = new ArrayList<View>();
        // Polls up to 200 times, 10 ms apart (about 2 s), and stops once four thumbnails show
        // images. Each pass clears the list first so counts don't pile up. If fewer appear in
        // time, the run goes on and reports what it found.
        for (int i = 0; i < 200 && thumbnails.size() < 4; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            thumbnails.clear();
            collectThumbnails(window, thumbnails);
        }
        // The decor view's size comes from the layout that setup() performed.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails showing an image: " + thumbnails.size());
    }

    private static void collectThumbnails(View view, ArrayList<View> found)
    {
        // Walks the view tree depth first and counts only thumbnails that already hold a drawable.
        // Any view with this id is assumed to be an ImageView.
        if ((view.getId() == R.id.thumbnail) && (((ImageView) view).getDrawable() != null))
        {
            found.add(view);
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collectThumbnails(group.getChildAt(i), found);
            }
        }
    }
}
