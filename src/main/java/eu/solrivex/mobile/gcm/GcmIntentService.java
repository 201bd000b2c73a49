/*
 * Handles incoming cloud messages. onHandleIntent asks GoogleCloudMessaging for the message type,
 * wraps a regular message's extras in a GcmSolarMessage, and passes it to sendNotification.
 * sendNotification builds a notification that opens a special-offer or job-task screen. Send-error
 * and deleted types are recognised but produce nothing. After classification the intent is handed
 * to GcmBroadcastReceiver.completeWakefulIntent.
 */
package eu.solrivex.mobile.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.views.jobmanagement.frmJMTaskMain;
import eu.solrivex.mobile.views.specialoffers.frmSpecialOfferDetails;

import java.util.Calendar;

public class GcmIntentService extends IntentService {

	public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    public static final String TAG = "GCM";
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);
        
        // Null or empty extras skip all handling, but the intent still reaches
        // completeWakefulIntent below.
        if (extras != null && !extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	if (extras != null){
            		if (extras.size() > 0){
            			GcmSolarMessage msg = new GcmSolarMessage(extras);
            			// Title is dereferenced, so a message without a Title extra throws here.
            			// The title text becomes the notification's body, not its heading.
            			this.sendNotification(msg.Title.toString(),msg);
            		}
            	}
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);    
    }
    
    /**
     * Picks the target screen from Command. "specialoffer" opens frmSpecialOfferDetails with a
     * specialOfferID extra, and "jmtask" opens frmJMTaskMain with a JMTaskHeaderID extra. Both IDs
     * are passed as strings, so ID 42 becomes "42". Any other command leaves i null, and no
     * notification is shown.
     */
    private void sendNotification(String msg, GcmSolarMessage solarmsg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
 
        Intent i = null;
        if (solarmsg.Command.toString().equals("specialoffer")){
        	i = new Intent(this,frmSpecialOfferDetails.class);
        	// NEW_TASK is required because the activity is started from a service context, not
        	// from an activity.
        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
        	i.putExtra("specialOfferID", Integer.toString(solarmsg.ID));
        } else if (solarmsg.Command.toString().equals("jmtask")){
        	i = new Intent(this, frmJMTaskMain.class);
        	i.putExtra("JMTaskHeaderID", Integer.toString(solarmsg.ID));
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       	
        }
        
        if (i != null){
	        // The ID as request code keeps each offer's or task's PendingIntent apart (extras alone
	        // don't), so every notification opens its own.
	        PendingIntent contentIntent = PendingIntent.getActivity(this, solarmsg.ID,  i, PendingIntent.FLAG_ONE_SHOT);
	
	        // The heading is fixed, and the message text goes into both the collapsed text and the
	        // expanded BigTextStyle. Auto-cancel dismisses the notification on tap, which suits
	        // the one-shot PendingIntent that can fire only once.
	        NotificationCompat.Builder mBuilder =
	        new NotificationCompat.Builder(this)
	        .setSmallIcon(R.drawable.icon)
	        .setContentTitle("Solar Mobile")
	        .setStyle(new NotificationCompat.BigTextStyle()
	        .bigText(msg))
	        .setAutoCancel(true)
	        .setContentText(msg);
	
	        mBuilder.setContentIntent(contentIntent);
	        // the current time serves as id so that notifications do not replace each other
	        mNotificationManager.notify((int)Calendar.getInstance().getTimeInMillis(), mBuilder.build());
        }
    }
}
