package com.fentanex.leopard.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * An ImageView waiting for the image at an asset path. The view's tag names the path it waits for;
 * a view recycled for another path meanwhile keeps its new image.
 */
public final class ImageRequest
{
    private final ImageView imageView;
    private final String path;

    public ImageRequest(ImageView imageView, String path)
    {
        this.imageView = imageView;
        this.path = path;
    }

    void onImageLoaded(BitmapDrawable drawable)
    {
        if (path.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
