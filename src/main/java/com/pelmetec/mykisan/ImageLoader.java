/*
 * DisplayImage first records which url each view should show. It then either serves the bitmap
 * from the static cache or queues a download on a three-thread pool that all loaders share. The
 * worker caches the result and posts to the main thread, where the view is set only if its
 * recorded url still matches.
 */
package com.pelmetec.mykisan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread into ImageViews, keeping decoded bitmaps in a memory cache. A
 * placeholder shows until the image arrives; a view rebound to another url meanwhile keeps the
 * newer one.
 */
public class ImageLoader {

    /**
     * The cache is static, so every ImageLoader shares decoded bitmaps. Nothing in this class
     * removes entries.
     */
    private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Weak keys let a view be collected once nothing else holds it. The value is the url the view
     * was last asked to show.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler;

    public ImageLoader(Context context) {
        // Views may only be changed on the main thread, so downloaded bitmaps are posted through a
        // handler on the main looper.
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.placeholder);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = download(url);
                // A failed download leaves the placeholder showing and caches nothing, so the next
                // DisplayImage for that url tries again.
                if (loaded == null) {
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a recycled cell is asked for url A and then url B. If A
                        // finishes last, the map holds B for that view, so A's bitmap is only
                        // cached.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            // decodeStream returns null for data it cannot decode, and DisplayImage treats that
            // the same as a failed download.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
