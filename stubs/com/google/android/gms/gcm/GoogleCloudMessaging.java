// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm is not served, and
// its service is gone): register answers a registration id made on the device and kept in its own
// preferences, so it stays the same; a push arrives as the broadcast intent the app's receiver
// declares, its "message_type" extra telling the kind (a plain message when absent).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Holds nothing but the context; the registration lives in the preferences. */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** One id per set of sender ids, made once and then kept. */
    public String register(String... senderIds) throws IOException {
        // The id is a random UUID made on the device, and no IOException is ever thrown; the
        // library asks the GCM servers instead.
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = mContext.getSharedPreferences("gcm_registration", Context.MODE_PRIVATE);
            String key = "id:" + TextUtils.join(",", senderIds);
            String id = prefs.getString(key, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(key, id).commit();
            }
            return id;
        }
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
