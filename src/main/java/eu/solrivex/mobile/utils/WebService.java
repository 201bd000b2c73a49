package eu.solrivex.mobile.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Client for the /Mobile/*.aspx services. The URL is http://<Host> + path with the query
 * parameters; while signed on the session ticket is added as query parameter "ticket". Post
 * parameters go form-encoded in the body; objects are sent as their JSON.
 */
public class WebService {
    private final String path;
    private final String query;
    private final String body;

    private WebService(String path, String query, String body) {
        this.path = path;
        this.query = query;
        this.body = body;
    }

    /**
     * Lets callers write WebService.Builder(path) without new.
     */
    public static Builder Builder(String path) {
        return new Builder(path);
    }

    public static Builder Builder(String path, String key, String value) {
        return new Builder(path, key, value);
    }

    public static class Builder {
        private final String path;
        private final StringBuilder query = new StringBuilder();
        /**
         * Query pairs go into the URL and post pairs into the body.
         */
        private final StringBuilder post = new StringBuilder();

        public Builder(String path) {
            this.path = path;
        }

        // The pair is a query parameter, the same as addQueryParameter(key, value).
        public Builder(String path, String key, String value) {
            this(path);
            addQueryParameter(key, value);
        }

        public Builder addQueryParameter(String key, String value) {
            append(query, key, value);
            return this;
        }

        // Strings, numbers and booleans are sent as text, any other object as its JSON.
        public Builder addPostParameter(String key, Object value) {
            String text;
            // A null value still sends the key, as "key=".
            if (value == null) text = "";
            else if (value instanceof String || value instanceof Number || value instanceof Boolean) text = String.valueOf(value);
            else text = JSON.getSerializeGson().toJson(value);
            append(post, key, text);
            return this;
        }

        public WebService build() {
            // The body is never null here. So every executeWebPost is a POST, with an empty body
            // when no post parameter was added.
            return new WebService(path, query.toString(), post.toString());
        }
    }

    /**
     * Posts the request and returns the reply text, or "" when there is no host yet or the
     * request fails. Blocks the caller until the reply is in. Models made without a context
     * (frmSearchResult2's search) pass null: the application's then serves.
     */
    public String executeWebPost(Context context) {
        // Without a context the application instance serves.
        String host = Authentication.Host(context != null ? context : Global.getInstance(), false);
        if (host == null || host.length() == 0) return "";

        // This is a copy, so the ticket never lands in the stored query and repeated calls do not
        // add it twice.
        StringBuilder q = new StringBuilder(query);
        if (Authentication.Auth != null && Authentication.Auth.Ticket != null && Authentication.Auth.Ticket.length() > 0)
            append(q, "ticket", Authentication.Auth.Ticket);

        byte[] reply = load("http://" + host + path + (q.length() > 0 ? "?" + q : ""), body);
        // A failed request and an empty reply both give "".
        return reply == null ? "" : new String(reply, Charset.forName("UTF-8"));
    }

    private static void append(StringBuilder sb, String key, String value) {
        // '&' goes only between pairs, never before the first.
        if (sb.length() > 0) sb.append('&');
        sb.append(encode(key)).append('=').append(encode(value));
    }

    private static String encode(String s) {
        try {
            // null becomes an empty value. URLEncoder uses form encoding, so a space becomes '+'.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is a charset every Java platform must support.
            return "";
        }
    }

    /**
     * Reads the URL on a worker thread and waits for it, so it also works when called on the UI
     * thread. A body makes it a form POST, null a GET. Returns null on any failure.
     */
    public static byte[] load(final String url, final String body) {
        // A one-slot array lets the worker hand back the bytes. join makes the worker's write
        // visible to this thread.
        final byte[][] result = new byte[1][];
        // Android rejects network calls on the main thread. The caller still waits, up to 15 s to
        // connect plus 60 s for each read.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(60000);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes(Charset.forName("UTF-8")));
                        out.close();
                    }
                    // An HTTP error status throws here and ends as a null result.
                    InputStream in = connection.getInputStream();
                    FastByteArrayOutputStream buffer = new FastByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
                    in.close();
                    // Only the first getSize() bytes of the buffer's array are the reply.
                    result[0] = Arrays.copyOf(buffer.getByteArray(), buffer.getSize());
                } catch (Exception e) {
                    if (Global.debugLogging) Log.e("Weblink", "WebService " + url + " -> " + e);
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        });
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            // An interrupt ends only the wait. The flag is restored and result[0] is returned as
            // it stands, usually null, while the worker may go on.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
