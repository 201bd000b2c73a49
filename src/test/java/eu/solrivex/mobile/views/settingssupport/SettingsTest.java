/*
 * Exercises the settings list, About, customer service and sign-out, each reached from a signed-on
 * main menu. Each test checks both the stored preference and its effect elsewhere: the Fastbox
 * tile, checkout, the terms page and the support contacts. One test cuts the network by pointing
 * the host setting at a dead port. An @After step writes the host back after every test.
 */
package eu.solrivex.mobile.views.settingssupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.utils.Settings;
import eu.solrivex.mobile.views.fastbox.frmFastboxMain;
import eu.solrivex.mobile.views.frmMain;
import eu.solrivex.mobile.views.mainpage.frmSignOn;
import eu.solrivex.mobile.views.utils.frmWebView;
import eu.solrivex.mobile.views.webshop.frmOrderLines;

public class SettingsTest extends RunningApp {

    /** A test that cut the network leaves the app pointed at the server (a singleton keeps its first context). */
    @After
    public void networkBack() {
        // Rewriting the host after every test is harmless when a test never changed it.
        Settings.setSetting(app, "host", "127.0.0.1:" + server.getPort());
    }

    /**
     * Opens Settings from its main menu tile and checks the class there, so a tile that leads
     * elsewhere fails at this navigation step.
     */
    private Activity settings(Activity main) throws Exception {
        Activity settings = clickRow(main, R.id.gridView1, "Settings");
        assertEquals(frmSettings.class, settings.getClass());
        return settings;
    }

    /**
     * The skip-address preference changes what the Fastbox tile starts: frmFastboxMain directly,
     * checked by class name on the started intent.
     */
    @Test
    public void alwaysSkipTheFastboxAddressOpensTheFastboxDirectly() throws Exception {
        Activity settings = settings(signOn("anna", "anna123"));

        clickRow(settings, android.R.id.list, "Skip fastbox address choice");
        Activity main = click(settings, R.id.btnMasterLeft);

        assertEquals(frmMain.class, main.getClass());
        Intent fastbox = startedBy(row(main, R.id.gridView1, "Fastbox"));
        assertEquals(frmFastboxMain.class.getName(), fastbox.getComponent().getClassName());
    }

    @Test
    public void hideTheDisclaimerSkipsItAtCheckout() throws Exception {
        Activity settings = settings(signOn("Germany", "hans", "hans123"));
        // The disclaimer preference is enabled for the German user, and enabled is checked before
        // it is clicked.
        assertTrue(((frmSettings) settings).findPreference("hideservicearticledislaimer").isEnabled());

        clickRow(settings, android.R.id.list, "Hide service article disclaimer");
        // The click is written straight to the default shared preferences, and false is the
        // default when the key is absent.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("hideservicearticledislaimer", false));
        Activity cart = click(clickRow(click(settings, R.id.btnMasterLeft), R.id.gridView1, "Webshop"), R.id.rlCart);
        assertEquals(frmOrderLines.class, cart.getClass());

        click(cart, R.id.btnCheckOut);
        // no disclaimer first: the check-out goes straight on, here to the empty cart's notice
        assertEquals(app.getString(R.string.cart_is_empty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * About shows a version line. Its Terms button opens the country's terms URL, which is checked
     * both as the URL extra and as the page the WebView last loaded.
     */
    @Test
    public void aboutShowsTheVersionAndOpensTheCountrysTerms() throws Exception {
        Activity about = clickRow(settings(signOn("anna", "anna123")), android.R.id.list, "About");

        assertEquals(frmAbout.class, about.getClass());
        assertTrue(texts(about), texts(about).contains("Version 4.1.6(1023)(1023)"));
        Activity terms = click(about, R.id.btnTerms);
        assertEquals(frmWebView.class, terms.getClass());
        assertEquals("http://www.vendor-dk.example/mobileterms", terms.getIntent().getStringExtra("URL"));
        assertEquals("http://www.vendor-dk.example/mobileterms",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * The support rows come from the server for the signed-on country. Each row has its own Call
     * button, found inside that row, which dials the row's number.
     */
    @Test
    public void customerServiceListsTheCountrysContactsWithCall() throws Exception {
        Activity support = clickRow(signOn("anna", "anna123"), R.id.gridView1, "Customer service");

        assertEquals(frmSupport.class, support.getClass());
        assertTrue(texts(support), texts(support).contains("Webshop and app\nWebshop support\nSommervej 3\n8210 Aarhus V"));
        assertFalse(texts(support).contains("Kundtjanst"));
        Intent dial = startedBy(row(support, R.id.gvMain, "Webshop support").findViewById(R.id.btnCall));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+45 70 00 10 00", dial.getDataString());
    }

    @Test
    public void customerServiceOutOfReachOfTheServerListsNoContacts() throws Exception {
        Activity main = signOn("anna", "anna123");
        // The host is moved after sign-on, so the menu is already built and only the support
        // screen meets the dead address.
        Settings.setSetting(app, "host", "127.0.0.1:1"); // the network is gone

        Activity support = clickRow(main, R.id.gridView1, "Customer service");
        assertEquals(frmSupport.class, support.getClass());
        // The support screen still opens, but its grid adapter has no rows.
        assertEquals(0, ((GridView) support.findViewById(R.id.gvMain)).getAdapter().getCount());
    }

    /**
     * Sign out from settings lands on frmSignOn, and launching the app again also starts at
     * frmSignOn rather than the main menu.
     */
    @Test
    public void signOutAsksForSignOnAgainAtTheNextStart() throws Exception {
        Activity top = clickRow(settings(signOn("anna", "anna123")), android.R.id.list, "Sign out");

        assertEquals(frmSignOn.class, top.getClass());
        assertEquals(frmSignOn.class, launch().getClass());
    }
}
