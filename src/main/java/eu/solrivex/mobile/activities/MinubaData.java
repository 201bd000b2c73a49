package eu.solrivex.mobile.activities;

import android.content.Context;
import android.os.AsyncTask;

import java.nio.charset.Charset;

/**
 * Order data handed to the app by a deep link (order reference, attribution id and the callback
 * URL that is told the confirmed order number). One shared instance.
 */
public class MinubaData {

    /**
     * There is one static instance, and its fields are public and mutable. Every reader and writer
     * shares the same link data.
     */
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
     * error for a failed request.
     */
    public static class WebService extends AsyncTask<Void, Void, String> {
        private final String url;
        private final OnTaskDoneListener listener;

        /**
         * The context is not kept.
         */
        public WebService(Context context, String url, OnTaskDoneListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            // A null reply means the request failed and leads to onError.
            byte[] reply = eu.solrivex.mobile.utils.WebService.load(url, null);
            return reply == null ? null : new String(reply, Charset.forName("UTF-8"));
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the UI thread. Without a listener the reply is dropped.
            if (listener == null) return;
            if (result == null) listener.onError();
            else listener.onTaskDone(result);
        }
    }
}
