package com.fentanex.leopard.wallpapers;

import android.app.Activity;
import android.widget.Toast;

/**
 * The policy that setAsWallpaper asks: the system chooser is not forced before Gingerbread, and
 * there is no fallback handler, so WallpaperManager itself is the fallback.
 */
public final class WallpaperHelper
{
    private WallpaperHelper()
    {
    }

    public static boolean useSystemChooser()
    {
        return false;
    }

    public static boolean hasFallbackHandler()
    {
        return false;
    }

    public static void showFallback(Activity activity)
    {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
