/*
 * Starts activities for a screen; AndromoActivity's Up navigation to a parent uses it.
 */
package com.fentanex.leopard.wallpapers;

import android.app.Activity;
import android.content.Intent;

public final class Navigator
{
    private Navigator()
    {
    }

    public static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
