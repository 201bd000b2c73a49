package eu.solrivex.mobile.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Order data handed to the app by a deep link (order reference, attribution id and the callback
 * URL that is told the confirmed order number). One shared instance.
 */
public class MinubaData {

    public static MinubaData shareObject = new MinubaData();

    public String minubaOrderReference;
    public String minubaUniqueAttributionId;
    public String minubaCallbackUrl;

    /**
     * Forgets the link's data once the order has been reported.
     */
    public void cleanUp() {
        minubaOrderReference = null;
        minubaUniqueAttributionId = null;
        minubaCallbackUrl = null;
    }

    public interface OnTaskDoneListener {
        void onTaskDone(String responseText);

        void onError();
    }

    /**
     * Calls the callback URL with an HTTP GET off the UI thread and reports the reply body, or an
     * error for a failed request or a status other than 2xx.
     */
    public static class WebService extends AsyncTask<Void, Void, String> {
        private final String url;
        private final OnTaskDoneListener listener;

        public WebService(Context context, String url, OnTaskDoneListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() / 100 != 2) return null;
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                in.close();
                return out.toString("UTF-8");
            } catch (Exception e) {
                Log.e("MinubaData", "" + e);
                return null;
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (listener == null) return;
            if (result == null) listener.onError();
            else listener.onTaskDone(result);
        }
    }
}
