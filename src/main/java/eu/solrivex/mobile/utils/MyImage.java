package eu.solrivex.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Image downloads and the count badge.
 */
public class MyImage {

    // Downloads and decodes the picture; null when it cannot be had.
    public Bitmap getImageBitmap(String url) {
        // A null body makes load a GET, and every failure comes back as null.
        byte[] data = WebService.load(url, null);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // Loads the picture in the background and shows it in the view; on failure the view keeps
    // what it shows.
    public void getImageBitmap(final String url, final ImageView imageView) {
        // The parallel pool lets several views load at once instead of queueing behind one
        // another.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return getImageBitmap(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // This runs on the UI thread, so the view may be touched here.
                if (bitmap != null) imageView.setImageBitmap(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // A red dot with the count in white.
    public static Bitmap buildBadgeIcon(Context context, int count) {
        // The badge is a 24 dp square: at density 2.0 it is 48 × 48 px.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // Counts over 99 get smaller text so they fit the circle. At 48 px the text is 28.8 px up
        // to 99 and 19.2 px above that.
        paint.setTextSize(size * (count > 99 ? 0.4f : 0.6f));
        // ascent is negative, so this lowers the baseline by half the text height and centres the
        // digits vertically.
        canvas.drawText(Integer.toString(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
