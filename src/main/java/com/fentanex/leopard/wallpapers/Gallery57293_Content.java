/*
 * Turns index_position into an asset path under the gallery's photo folder and shows that image.
 * It appears at once when ImageCache already holds it, otherwise when the background decode hands
 * it to the ImageRequest. The AndromoActivity base sets the layout and the Up arrow inside
 * super.onCreate, so the view lookup below depends on that call coming first.
 */
package com.fentanex.leopard.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The detail screen of Gallery57293: the full photo at the position that the gallery passes as
 * index_position.
 */
public class Gallery57293_Content
    extends AndromoActivity
{
    /**
     * Shared by every instance; the checker has no fields.
     */
    private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery57293_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // The Up arrow shows only when the theme's resource name contains "material".
        return themeChecker.matchesStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery57293_activity_title);

        // Falls back to 0 when the intent carries no extra; the value must index into the
        // photo_files array.
        int position = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery57293_photo_files);
        // Same folder as Gallery57293.getPhotoPath.
        String photoRef = "Gallery57293" + "/" +
                "gallery_455032_279075_57293" + "/" + photoFiles[position];

        ImageView photo = findViewById(R.id.photo);
        // The tag is set first because the request applies the late image only while the tag still
        // equals photoRef.
        photo.setTag(photoRef);
        BitmapDrawable imageDrawable =
                ImageCache.getInstance(this).loadImage(photoRef, new ImageRequest(photo, photoRef));
        if (imageDrawable != null)
        {
            photo.setImageDrawable(imageDrawable);
            // Clearing the tag marks the view as no longer waiting, the same state ImageRequest
            // leaves behind.
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_content_main);
    }
}
