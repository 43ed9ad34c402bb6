package com.fentanex.leopard.wallpapers;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import java.util.Locale;

/**
 * The base of every screen: it sets the content, shows the action bar and its Up arrow, and leads
 * Up back to the parent screen.
 */
public abstract class AndromoActivity
    extends Activity
{
    public static class ThemeChecker
    {
        /**
         * Tells whether the theme that the app runs with is of the given style, such as
         * "material".
         */
        public boolean matchesStyle(Context context, String style)
        {
            int themeId = ThemeIdResolver.getId(context);
            return (themeId != 0) && context.getResources().getResourceEntryName(themeId)
                    .toLowerCase(Locale.ROOT).contains(style);
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * The hook for an ad that loads after the screen is shown.
     */
    public void onDelayedAdLoad()
    {
    }

    /**
     * The parent of a screen that is not a detail screen (whose parent is the screen that opened
     * it): the first class in getParentClassNamesArray, or null where that is the screen itself.
     */
    private String getParentClassName()
    {
        String[] classNames = getParentClassNamesArray();
        if ((classNames.length == 0) || classNames[0].equals(getClass().getName()))
        {
            return null;
        }
        return classNames[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!isToolbarEnabled())
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView();
        ActionBar actionBar = getActionBar();
        if ((actionBar != null) && isParentReachable() &&
                (isDetailActivity() || (getParentClassName() != null)))
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem itemSelected)
    {
        if (itemSelected.getItemId() != android.R.id.home)
        {
            return super.onOptionsItemSelected(itemSelected);
        }
        if (!isDetailActivity())
        {
            try
            {
                Intent intent = new Intent(this, Class.forName(getParentClassName()));
                Navigator.start(this, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            catch (ClassNotFoundException e)
            {
                return false;
            }
        }
        finish();
        return true;
    }

    protected void setToolbarTitle(int titleId)
    {
        setTitle(titleId);
    }
}
