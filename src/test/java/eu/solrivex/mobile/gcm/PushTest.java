/*
 * Tests that a push message, sent as the GCM receive broadcast, leads to a notification whose
 * content intent opens the matching screen. The push helper carries a message through the
 * broadcast, the started service and the service's looper, then returns every notification posted
 * so far. Because the list builds up across pushes in one test, the last test can check that two
 * offer notifications keep separate targets.
 */
package eu.solrivex.mobile.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.views.jobmanagement.frmJMTaskMain;
import eu.solrivex.mobile.views.specialoffers.frmSpecialOfferDetails;

/** A push arrives as the broadcast the manifest's GCM receiver takes; the service it starts posts the notification. */
public class PushTest extends RunningApp {

    private List<Notification> push(String command, String id, String title) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("Command", command).putExtra("ID", id).putExtra("Title", title));
        // Idling lets the receiver handle the broadcast and start the service, whose intent is
        // then taken from the started-service queue.
        idle();
        // The service is built from that intent and given one start command (flags 0, start id 1).
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The work from the start command runs on the service's own looper, read from its
        // mServiceLooper field, which is idled by hand here.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aSpecialOfferPushOpensThatOffer() throws Exception {
        Activity menu = signOn("anna", "anna123");
        Notification notification = push("specialoffer", "8", "Breaker week has started").get(0);

        assertEquals("Breaker week has started", shadowOf(notification).getContentText());
        // Sending the content intent starts the screen it targets, and follow picks up the
        // activity that results.
        notification.contentIntent.send();
        Activity top = follow(menu);

        assertEquals(frmSpecialOfferDetails.class, top.getClass());
        assertTrue(texts(top), texts(top).contains("Circuit breaker C16 at a sharp price."));
    }

    @Test
    public void aTaskPushOpensThatTask() throws Exception {
        Activity menu = signOn("anna", "anna123");
        push("jmtask", "2", "Kitchen lighting was changed").get(0).contentIntent.send();
        Activity top = follow(menu);

        assertEquals(frmJMTaskMain.class, top.getClass());
        // The task title "Kitchen lighting" differs from the push title, which shows that the
        // screen loaded task 2 itself rather than reusing the push text.
        assertEquals("Kitchen lighting", frmJMTaskMain.jmTask.Title);
    }

    @Test
    public void anotherCommandPostsNothingAndReleasesTheWakeLock() throws Exception {
        signOn("anna", "anna123");

        // An "inbox" command yields no notification, yet the wake lock taken for the push must be
        // released.
        assertTrue(push("inbox", "3", "New message").isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void eachOfferNotificationOpensItsOwnOffer() throws Exception {
        signOn("anna", "anna123");
        push("specialoffer", "7", "LED panels at spring prices");

        // The second push returns both notifications; the one whose text starts with "LED" must
        // still carry offer id 7, so the second push did not overwrite the first one's intent.
        for (Notification notification : push("specialoffer", "8", "Breaker week has started")) {
            assertEquals(shadowOf(notification).getContentText().toString().startsWith("LED") ? "7" : "8",
                    shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("specialOfferID"));
        }
    }
}
