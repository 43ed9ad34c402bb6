package com.fentanex.leopard.wallpapers;

import android.app.WallpaperManager;
import android.content.Context;

public final class DeviceUtils
{
    private DeviceUtils()
    {
    }

    /**
     * True where the device won't let this app set a wallpaper, as WallpaperManager reports it.
     * It takes no Context, so it asks for the running application.
     */
    public static boolean isWallpaperBlocked()
    {
        try
        {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            return !wallpaperManager.isWallpaperSupported() ||
                    !wallpaperManager.isSetWallpaperAllowed();
        }
        catch (ReflectiveOperationException e)
        {
            return false;
        }
    }
}
