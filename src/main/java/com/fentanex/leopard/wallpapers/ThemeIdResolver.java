package com.fentanex.leopard.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeIdResolver
{
    private ThemeIdResolver()
    {
    }

    /**
     * Returns the theme resource id that the activity runs with: its own theme, else the app's.
     */
    public static int getId(Context context)
    {
        if (context instanceof Activity)
        {
            try
            {
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0)
                        .getThemeResource();
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // falls through to the app's theme
            }
        }
        return context.getApplicationInfo().theme;
    }
}
