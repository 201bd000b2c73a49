/*
 * Tests of the app's start and main menu: sign-on, menu texts and badges, tiles and concept pages,
 * slide menu paging, the front page without a server, moving favourites after sign-on, redirecting
 * a German user, a deep-linked order with its callback, and background push registration. Most
 * tests sign on first and then act on the menu or the activities it starts. The tile helper clicks
 * a tile by its action id and returns whichever activity that click brought to the front.
 */
package eu.solrivex.mobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.controllers.AdapterMainMenu;
import eu.solrivex.mobile.dao.DataBaseHelper;
import eu.solrivex.mobile.gcm.Register;
import eu.solrivex.mobile.models.mysolar.InboxMessageSegmentList;
import eu.solrivex.mobile.repositories.FrontpageRepository;
import eu.solrivex.mobile.repositories.MobileFavouriteRepository;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Settings;
import eu.solrivex.mobile.views.mainpage.frmConcept;
import eu.solrivex.mobile.views.mainpage.frmSignOn;
import eu.solrivex.mobile.views.webshop.frmOrderHead;
import eu.solrivex.mobile.widgets.SlideMenu;

/** The start and the main menu. */
public class MainMenuTest extends RunningApp {

    /**
     * Clicks the menu tile for actionId, lets the main looper run, and follows from the menu to
     * the activity that was started.
     */
    private Activity tile(Activity menu, int actionId) throws Exception {
        tileView(menu, actionId).performClick();
        idle();
        return follow(menu);
    }

    @Test
    public void openingTheAppAsksForSignOnThenShowsTheMenuWithBadges() throws Exception {
        Activity signOn = launch();
        assertEquals(frmSignOn.class, signOn.getClass());
        Activity menu = signOnAt(signOn, "anna", "anna123");

        assertEquals(frmMain.class, menu.getClass());
        assertTrue(texts(menu), texts(menu).contains("Welcome: Anna Holm | +4520304050\nWebshop\nCustomer service\nMy contacts"));
        assertEquals(2, badge(menu, 7)); // unread offers
        assertEquals(1, badge(menu, 8)); // new tasks
        assertEquals(0, badge(menu, 1));

        // Opened again later (a new process): signed on from the stored sign-on, inbox badge from the segments chosen
        pointAppAtServer();
        Activity again = launch();
        assertEquals(frmMain.class, again.getClass());
        assertEquals(2, badge(again, 3));
    }

    @Test
    public void aTileTheMenuDoesNotHandleOpensItsConceptPage() throws Exception {
        // Action 20 has no screen of its own in the menu, so the tile opens a concept page for it.
        Activity concept = tile(signOn("anna", "anna123"), 20);

        assertEquals(frmConcept.class, concept.getClass());
        assertTrue(texts(concept), texts(concept).contains("Smart home\nProduct guide"));
        LinearLayout page = concept.findViewById(R.id.llConceptPage);
        // The last entry on the concept page opens its link as an activity with that URI.
        page.getChildAt(page.getChildCount() - 1).performClick();
        assertEquals(Uri.parse("https://shop.example/smart/guide"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void aSlideMenuDraggedBackFromThePageItsDotShowedGoesBack() throws Exception {
        Activity menu = signOn("anna", "anna123");
        // The SlideMenu is placed inside a parent layout so the dot row can be looked up from that
        // parent; measuring and laying out at screen width by 800 px gives the pages real sizes.
        RelativeLayout parent = new RelativeLayout(menu);
        SlideMenu pages = new SlideMenu(menu);
        pages.setId(R.id.TV);
        parent.addView(pages);
        pages.setAdapter((AdapterMainMenu) ((GridView) menu.findViewById(R.id.gridView1)).getAdapter(), 1); // 9 tiles: 2 pages
        int width = menu.getResources().getDisplayMetrics().widthPixels;
        parent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, width, 800);

        ((TableRow) parent.findViewById(R.id.trThumbViewPager)).getChildAt(2).performClick(); // the second page's dot
        // The second page starts at x = width, so width − 50 is 50 px dragged back toward the
        // first page.
        pages.scrollTo(width - 50, 0); // dragged back a little
        // Releasing the touch there must leave the first page selected, which the first dot's
        // paging_selected drawable confirms.
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width / 2f, 100, 0));

        ImageView firstDot = (ImageView) ((TableRow) parent.findViewById(R.id.trThumbViewPager)).getChildAt(1);
        assertEquals(R.drawable.paging_selected, shadowOf(firstDot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFrontPageWithoutAReplyStillTakesAnEntryOnTop() throws Exception {
        Settings.setSetting(app, "host", "127.0.0.1:1"); // the server can't be reached
        FrontpageRepository tiles = new FrontpageRepository(app);

        assertTrue(tiles.getMobileFrontpageList().isEmpty());
        // Even with an empty server list, inserting the inbox entry produces a list of exactly one
        // item.
        assertEquals(1, tiles.insertMenuItem("Inbox", R.drawable.icon, 3, 0).size());
    }

    @Test
    public void favouritesKeptOnTheDeviceAreMovedToPersonalFavourites() throws Exception {
        // Puts a favourite with GNO 1000030 into the FavouritesDK table before signing on, so that
        // the sign-on offers to merge it.
        DataBaseHelper db = new DataBaseHelper(app, true);
        ContentValues old = new ContentValues();
        old.put("GNO", "1000030");
        db.InsertValues("FavouritesDK", old);
        db.close();

        signOn("anna", "anna123");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.merge_fav_message), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // After accepting, the item is a personal favourite and the Danish device favourites are
        // empty, so it was moved, not copied.
        assertTrue(new PersonalFavouriteRepository(app).exists("1000030"));
        assertTrue(new MobileFavouriteRepository(app, "DK").getAll().isEmpty());
    }

    @Test
    public void aGermanUserIsSentToTheGermanApp() throws Exception {
        // Signing on with Germany as the country brings up the deprecation dialog; accepting it
        // opens the store entry for the German app and finishes the menu.
        Activity menu = signOn("Germany", "hans", "hans123");

        AlertDialog german = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.deprecated_download), shadowOf(german).getMessage().toString());
        german.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=de.solar.mobile"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aDeepLinkGivesTheOrderItsReferenceAndCallsBackWithTheOrderNumber() throws Exception {
        // The link carries order_reference MB-77, unique_attribution_id A-5 and an encoded
        // callback URL to the test server with a <confirmed_order_id> placeholder.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.scheme_identifier) + "://"
                + app.getString(R.string.host_identifier) + "?order_reference=MB-77&unique_attribution_id=A-5&callback_url="
                + Uri.encode("http://127.0.0.1:" + server.getPort() + "/minuba/done?order=<confirmed_order_id>")));
        // Resolving the link names the activity that handles it, so start launches that component
        // with the link's data.
        link.setComponent(app.getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
        Activity signOn = start(link);
        Activity cart = click(tile(signOnAt(signOn, "anna", "anna123"), 1), R.id.rlCart);
        click(cart, R.id.btnMasterLeft);
        ((TextView) cart.findViewById(R.id.txtArtNo)).setText("1000010");
        click(cart, R.id.btnAddProductAdd);

        Activity head = click(cart, R.id.btnCheckOut);
        assertEquals(frmOrderHead.class, head.getClass());
        // The order reference from the link prefills the customer purchase number.
        assertEquals("MB-77", ((TextView) head.findViewById(R.id.txtCustomerPurchaseNo)).getText().toString());
        ((TextView) head.findViewById(R.id.txtTitle)).setText("Kitchen");
        click(head, R.id.btnCheckOut);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // send now
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // small-order fee
        idle();

        // Order 4713 is confirmed; the placeholder in the callback is replaced by that number,
        // giving /minuba/done?order=4713, and the attribution id A-5 is stored as ExternalId in
        // the saved order document.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("Order 4713 created"));
        assertEquals("[/minuba/done?order=4713]", server.callbacks.toString());
        assertTrue(Document.getInstance(app).loadDocument(app, "4713").contains("\"ExternalId\":\"A-5\""));
    }

    @Test
    public void pushRegistrationAndInboxSegmentsRunInTheBackground() throws Exception {
        signOn("anna", "anna123");
        Register register = new Register(app);
        // Polls for up to 100 × 50 ms = 5 s, running the main looper each round, until the
        // background registration has stored an id.
        for (int i = 0; i < 100 && register.getRegistrationId().isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }

        assertFalse(register.getRegistrationId().isEmpty());
        // The prefill flag defaults to true when absent, so false shows the inbox segments were
        // fetched and the flag was cleared.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("solar.mobile.prefill.inboxsegments", true));
        assertEquals(2, new InboxMessageSegmentList(app).loadSelectedSeqments());
    }
}
