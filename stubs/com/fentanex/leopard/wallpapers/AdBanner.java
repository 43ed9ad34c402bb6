// Stand-in: the ad banner. Ad services are not rebuilt, so no ad is shown.
package com.fentanex.leopard.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner
{
    private AdBanner()
    {
    }

    public static void load(Activity activity, LinearLayout adLayout)
    {
    }
}
