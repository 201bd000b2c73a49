/*
 * Covers My contacts, the inbox behind it, single messages and the segment choice, each reached
 * from a fresh sign-on through the main menu tiles. The assertions read the visible text, the
 * intents started by the Call, Email and link buttons, and the unread count shown as Inbox(n). The
 * read state of messages persists on the shared server between tests, so a message read in one
 * test stays read for the next.
 */
package eu.solrivex.mobile.views.mysolar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;

@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the inbox list before a message is read on the shared server
public class MySolarTest extends RunningApp {

    /**
     * The contact shows name, title and email on separate lines. Call starts a dial intent for the
     * salesman's number. Email's started intent carries the ACTION_SEND intent in its EXTRA_INTENT
     * extra, and that send intent holds the address.
     */
    @Test
    public void mySalesContactShowsTheSalesmanWithCallAndEmail() throws Exception {
        Activity contact = clickRow(signOn("anna", "anna123"), R.id.gridView1, "My contacts");

        assertEquals(frmMyContacts.class, contact.getClass());
        assertTrue(texts(contact), texts(contact).contains("Mads Berg\nSales consultant\nmads.berg@shop.example"));
        Intent dial = startedBy(contact.findViewById(R.id.btnCall));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+45 70 10 20 30", dial.getData().toString());
        Intent mail = startedBy(contact.findViewById(R.id.btnEmail)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("mads.berg@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * Inbox(2) counts this country's unread messages, and a message outside the signed-on user's
     * country is absent from the list.
     */
    @Test
    public void inboxListsTheCountrysMessagesWithTheUnreadCount() throws Exception {
        Activity contact = clickRow(signOn("anna", "anna123"), R.id.gridView1, "My contacts");

        Activity inbox = click(contact, R.id.rlInbox);

        assertEquals(frmInboxList.class, inbox.getClass());
        assertTrue(texts(inbox), texts(inbox).contains("Inbox(2)"));
        assertTrue(row(inbox, R.id.gvInboxList, "Service course") != null);
        assertTrue(row(inbox, R.id.gvInboxList, "New opening hours in Odense") != null);
        assertFalse(texts(inbox).contains("Ny kundtjanst"));
        assertEquals(inbox, click(inbox, R.id.rlInbox)); // its own bottom button starts no second inbox
    }

    /**
     * Under NAME_ASCENDING this test sorts after the inbox test ("readA" follows "inbox"), so the
     * inbox test still sees 2 unread. Here, opening Service course marks it read, and the count
     * falls to 1.
     */
    @Test
    public void readAMessageMarksItReadAndOpensItsLink() throws Exception {
        Activity inbox = click(clickRow(signOn("anna", "anna123"), R.id.gridView1, "My contacts"), R.id.rlInbox);

        Activity message = clickRow(inbox, R.id.gvInboxList, "Service course");

        assertEquals(frmInboxMessage.class, message.getClass());
        assertTrue(texts(message), texts(message).contains("Sign up for the autumn course on RCD testing.\nCourses"));
        // The message's button opens its link as an ACTION_VIEW intent, with the link as the
        // intent's data.
        Intent link = startedBy(message.findViewById(R.id.btnEmail));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/courses", link.getDataString());
        // Going back gives a rebuilt inbox whose count no longer includes the message just read.
        inbox = click(message, R.id.btnMasterLeft);
        assertTrue(texts(inbox), texts(inbox).contains("Inbox(1)"));
    }

    /**
     * Clicking Service and maintenance on frmSeqments changes the stored segment choice. Back in
     * the inbox, Service course drops out while the other message stays listed.
     */
    @Test
    public void chosenSegmentsAreStoredAndFilterTheInbox() throws Exception {
        Activity inbox = click(clickRow(signOn("anna", "anna123"), R.id.gridView1, "My contacts"), R.id.rlInbox);

        Activity segments = click(inbox, R.id.btnMasterRight);
        assertEquals(frmSeqments.class, segments.getClass());
        clickRow(segments, R.id.GV, "Service and maintenance");
        inbox = click(segments, R.id.btnMasterLeft);

        assertEquals(frmInboxList.class, inbox.getClass());
        assertTrue(row(inbox, R.id.gvInboxList, "New opening hours in Odense") != null);
        assertTrue(texts(inbox), row(inbox, R.id.gvInboxList, "Service course") == null);
    }

    /**
     * A user with no sales contact gets the no-contact text, and Call and Email are both GONE.
     */
    @Test
    public void aUserWithoutASalesContactSeesNoContactToCallOrMail() throws Exception {
        Activity contact = clickRow(signOn("Sweden", "erik", "erik123"), R.id.gridView1, "My contacts");

        assertTrue(texts(contact), texts(contact).contains(app.getString(R.string.no_contact)));
        assertEquals(View.GONE, contact.findViewById(R.id.btnCall).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.btnEmail).getVisibility());
    }

    /**
     * With both segment rows clicked, the list has no entries and the title reads Inbox(0).
     */
    @Test
    public void withNoSegmentChosenTheInboxIsEmptyAndAsksForSegments() throws Exception {
        Activity inbox = click(clickRow(signOn("anna", "anna123"), R.id.gridView1, "My contacts"), R.id.rlInbox);
        Activity segments = click(inbox, R.id.btnMasterRight);
        clickRow(segments, R.id.GV, "Electricians");
        clickRow(segments, R.id.GV, "Service and maintenance");

        inbox = click(segments, R.id.btnMasterLeft);
        assertTrue(texts(inbox), texts(inbox).contains("Inbox(0)"));
        assertEquals(0, ((AdapterView<?>) inbox.findViewById(R.id.gvInboxList)).getCount());

        // Reopening the inbox from the main menu through My contacts brings up a dialog, and its
        // positive button leads to frmSeqments.
        inbox = click(clickRow(click(inbox, R.id.btnMasterLeft), R.id.gridView1, "My contacts"), R.id.rlInbox);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(frmSeqments.class, follow(inbox).getClass());
    }
}
