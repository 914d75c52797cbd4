package com.elroren.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.elroren.activities.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the UI thread and shows them in ImageViews; loaded images are kept in
 * memory and reused. Until an image arrives, or when its download fails, the placeholder shows.
 */
public class ImageLoader {

    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * At most three downloads run at once; further requests wait in the queue.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // The tag marks the URL that a recycled row shows now, so a late image for its earlier
        // item is not set on it.
        imageView.setTag(url);
        // A cached image shows at once, without the placeholder.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The placeholder replaces what a recycled view showed for its earlier item.
        imageView.setImageResource(R.drawable.thumb_placeholder);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap downloaded = download(url);
                // On failure nothing is cached, so a later call for the same URL downloads again.
                if (downloaded == null) {
                    return;
                }
                // Two calls for one URL made before either finishes both download; the later put
                // wins.
                memoryCache.put(url, downloaded);
                // Views may be touched only on the main thread, so the result is posted to its
                // looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(downloaded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each take up to 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try {
                InputStream inputStream = connection.getInputStream();
                // Data that does not decode as an image gives null, which counts as a failure.
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("ImageLoader", "Image not loaded: " + url, e);
            return null;
        }
    }
}
