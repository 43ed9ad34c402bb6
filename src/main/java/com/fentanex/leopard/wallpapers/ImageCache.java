package com.fentanex.leopard.wallpapers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One cache per app of the images decoded from the assets, by asset path. The map is only used on
 * the main thread; decoding runs on a background thread.
 */
public final class ImageCache
{
    private static ImageCache instance = null;

    private final Resources resources;
    private final Map<String, BitmapDrawable> images = new HashMap<String, BitmapDrawable>();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context)
    {
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized ImageCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached image at once, else null; then the asset is decoded off the main thread,
     * cached, and handed to the request on the main thread.
     */
    public BitmapDrawable loadImage(final String path, final ImageRequest request)
    {
        BitmapDrawable cached = images.get(path);
        if (cached != null)
        {
            return cached;
        }
        decoder.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final BitmapDrawable drawable = decode(path);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (drawable != null)
                        {
                            images.put(path, drawable);
                            request.onImageLoaded(drawable);
                        }
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String path)
    {
        try (InputStream in = resources.getAssets().open(path))
        {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return (bitmap == null) ? null : new BitmapDrawable(resources, bitmap);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
