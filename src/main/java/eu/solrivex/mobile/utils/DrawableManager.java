/*
 * Downloads images over HTTP and caches the resulting drawables in memory by URL string, with no
 * size limit or eviction. fetchDrawable serves a URL from the map or downloads it synchronously.
 * fetchDrawableOnThread runs fetchDrawable on a new thread and posts the result to a Handler,
 * which sets the ImageView on the caller's thread.
 */
package eu.solrivex.mobile.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of downloaded drawables keyed by URL; the map is synchronized, as worker threads write it.
 */
public class DrawableManager {
	static DrawableManager mInstance = null;
	private final Map<String, Drawable> drawableMap;

    /**
     * Created on the first call and shared afterwards.
     */
    public static DrawableManager getInstance() {
        if(mInstance == null)
            mInstance = new DrawableManager();

        return mInstance;
    }

	private DrawableManager(){
		drawableMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
	}

    //region Fetch Drawables
    public Drawable fetchDrawable(String image_url) {
        // A URL whose download failed was stored with null, so it returns null from here without
        // another attempt.
        if (drawableMap.containsKey(image_url)) {
        	return drawableMap.get(image_url);
        }

        if (Global.debugLogging) Log.d("Weblink", "image url:" + image_url);

        try {
            Drawable drawable = getDrawable(image_url);
            // Stored even when null, since getDrawable reports failures as null rather than
            // throwing.
            drawableMap.put(image_url, drawable);

            return drawable;
        } catch (Exception e) {
        	if (Global.debugLogging) Log.e("Weblink", "fetchDrawable failed", e);

            return null;
        }
    }

	public void fetchDrawableOnThread(final String url, final ImageView imageView) {

		// A cached image is shown at once; the thread below still runs and sets the same drawable
		// again from the cache.
		if (drawableMap.containsKey(url)) {
			imageView.setImageDrawable(drawableMap.get(url));
		}

		// Created on the calling thread, so handleMessage runs on that thread's Looper. The caller
		// must therefore have a Looper, as the UI thread does.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// A null drawable from a failed download clears the view's image.
				imageView.setImageDrawable((Drawable) message.obj);
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				Drawable drawable = fetchDrawable(url);
				Message message = handler.obtainMessage(1, drawable);
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

	//endregion

	//region Private getDrawable
	private Drawable getDrawable(String url){
		Drawable d = null;
		try {
			// A malformed URL is caught here and yields null.
			d = getDrawable(new URL(url));
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return d;
	}

	private Drawable getDrawable(URL url) {
		HttpURLConnection connection = null;
		try {
			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				// Only a 200 response is decoded; any other status or an exception gives null. The
				// finally block disconnects in every case, after the stream has been read.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
					return Drawable.createFromStream(connection.getInputStream(), "src");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return null;
	}
	//endregion
}
