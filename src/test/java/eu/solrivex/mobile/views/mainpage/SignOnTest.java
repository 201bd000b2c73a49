/*
 * Drives the sign-on screen end to end through helpers inherited from RunningApp. Each test
 * launches or starts a screen, clicks views by id and lets queued work finish with idle(). It then
 * asserts on the activity now on top, on the toasts and dialogs Robolectric recorded, on stored
 * preferences and on static state such as Global, Authentication and the CountryFactory country.
 * The cases are remember-me, a wrong password, an unreachable server, guest limits, the country
 * choice, applying for an account, the shake-triggered test mode, the back key and options menu,
 * and the forgotten-password form.
 */
package eu.solrivex.mobile.views.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.utils.Authentication;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.Settings;
import eu.solrivex.mobile.utils.countries.CountryFactory;
import eu.solrivex.mobile.views.frmMain;
import eu.solrivex.mobile.views.utils.frmWebView;

/** Sign-on and country, and the sign-on outcomes Authentication gives its callers. */
public class SignOnTest extends RunningApp {

    /**
     * Global.productionMode is static and outlives a single test, so it is set before every test
     * and each one starts in production mode whatever an earlier test left.
     */
    @Before
    public void freshProcess() {
        Global.productionMode = true;
    }

    /**
     * Ticking remember-me before signing on must make a later sign-on screen come up with the same
     * user name and password already filled in. The welcome text on the main menu shows that the
     * sign-on itself went through.
     */
    @Test
    public void signOnWithRememberMeFillsInTheSignOnNextTime() throws Exception {
        Activity signOn = launch();
        click(signOn, R.id.imgRememberMe);
        Activity top = signOnAt(signOn, "anna", "anna123");

        assertEquals(frmMain.class, top.getClass());
        assertTrue(texts(top), texts(top).contains("Welcome: Anna Holm"));
        // A new intent is used rather than the first activity, so the filled-in fields can only
        // come from what was stored at sign-on.
        Activity next = start(new Intent(app, frmSignOn.class));
        assertEquals("anna", ((TextView) next.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("anna123", ((TextView) next.findViewById(R.id.txtPassword)).getText().toString());
    }

    /**
     * A failed password check leaves frmSignOn on top, shows the incorrect-password string as a
     * toast and leaves Authentication reporting that nobody is signed on.
     */
    @Test
    public void aWrongPasswordKeepsTheSignOnScreenAndSaysSo() throws Exception {
        Activity top = signOn("anna", "wrong");

        assertEquals(frmSignOn.class, top.getClass());
        assertEquals(top.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertFalse(Authentication.Authenticated(app));
    }

    /**
     * Enter reaches the password field as a down event and an up event. A toast count of exactly
     * one shows that the pair starts a single sign-on attempt, not one attempt per event.
     */
    @Test
    public void enterInThePasswordFieldSignsOnOnce() throws Exception {
        Activity signOn = launch();
        ((TextView) signOn.findViewById(R.id.txtUsername)).setText("anna");
        TextView password = signOn.findViewById(R.id.txtPassword);
        password.setText("wrong");
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Lets the attempt and its toast finish before the toasts are counted.
        idle();

        assertEquals(1, ShadowToast.shownToastCount()); // one "incorrect password"
    }

    /**
     * setLayoutAnimation2 is static and needs only a view and a context, so it is checked on a
     * bare LinearLayout with no screen running.
     */
    @Test
    public void theFadeOutLayoutAnimationLoads() {
        LinearLayout panel = new LinearLayout(app);
        frmSignOn.setLayoutAnimation2(panel, app);
        assertNotNull(panel.getLayoutAnimation());
    }

    @Test
    public void anUnreachableServerGivesTheOfflineMessage() throws Exception {
        // Binding port 0 takes a free port from the system, and closing it at once leaves a port
        // with no listener, so the connection fails at once instead of waiting for a timeout.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Settings.setSetting(app, "host", "127.0.0.1:" + closed.getLocalPort());
        signOn("anna", "anna123");

        // The failure shows as an alert whose message is the offline string, and confirming that
        // alert must not leave the user signed on.
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.offline), shadowOf(offline).getMessage().toString());
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(Authentication.Authenticated(app));
    }

    /**
     * The guest entry opens the main menu without credentials but with fewer rights: there is no
     * Offers tile, and the cart refuses articles.
     */
    @Test
    public void aGuestSignsOnWithTheGuestsLimits() throws Exception {
        Activity menu = click(launch(), R.id.rlGuestLogin);
        assertEquals(frmMain.class, menu.getClass());
        assertTrue(texts(menu), texts(menu).contains("Welcome: Guest"));
        assertFalse(texts(menu).contains("Offers"));

        GridView tiles = menu.findViewById(R.id.gridView1);
        // follow(menu) then gives the screen that this tile opened, and the cart is reached from
        // there.
        tiles.getChildAt(0).performClick(); // Webshop
        idle();
        Activity cart = click(follow(menu), R.id.rlCart);
        click(cart, R.id.btnMasterLeft);
        ((TextView) cart.findViewById(R.id.txtArtNo)).setText("1000010"); // added to the cart for a signed-on user (MainMenuTest's deep-link test)
        click(cart, R.id.btnAddProductAdd);
        // Document is reached through getInstance, so zero lines after the add shows the article
        // was not put into the cart.
        assertEquals(0, Document.getInstance(app).Lines.size());
    }

    /**
     * Picking the second country stores SE under the country preference and switches the mobile
     * host. After that, the user that is Danish is refused and the Swedish user is accepted.
     */
    @Test
    public void choosingTheCountrySetsItsHostAndFlags() throws Exception {
        Activity signOn = launch();
        click(signOn, R.id.btnMasterRight);
        GridView countries = signOn.findViewById(R.id.GV);
        // The grid cells carry the country code as their tag. Position 1 is checked to be SE
        // before the click, so a reordered grid fails here rather than at the later assertions.
        assertEquals("SE", countries.getChildAt(1).getTag());
        countries.performItemClick(countries.getChildAt(1), 1, 1);

        assertEquals("SE", PreferenceManager.getDefaultSharedPreferences(app).getString("country", ""));
        assertEquals("mobileV3.se.shop.example", CountryFactory.getCountry().getMobileHost());
        assertEquals(frmSignOn.class, signOnAt(signOn, "anna", "anna123").getClass()); // a Danish user
        assertEquals(frmMain.class, signOnAt(signOn, "erik", "erik123").getClass());
        // After the Swedish sign-on, Global.show_CustomerMessage is expected to be true.
        assertTrue(Global.show_CustomerMessage);
    }

    /**
     * Applying for an account goes through frmCountrySelector. The spinner entry chosen there
     * decides which country's sign-up page frmWebView gets in its URL extra.
     */
    @Test
    public void applyingForAnAccountOpensTheCountrysSignUpPage() throws Exception {
        Activity selector = click(launch(), R.id.rlApply);
        assertEquals(frmCountrySelector.class, selector.getClass());
        ((Spinner) selector.findViewById(R.id.ddlCountry)).setSelection(1); // Sweden
        Activity web = click(selector, R.id.btnOK);

        assertEquals(frmWebView.class, web.getClass());
        assertEquals("https://shop-se.example/newaccount", web.getIntent().getStringExtra("URL"));
    }

    /**
     * Test mode takes two steps: a shake of the accelerometer, then Sign on with both fields
     * empty. Without the shake, the same empty sign-on is an ordinary wrong password.
     */
    @Test
    public void shakingAndSigningOnWithEmptyFieldsSwitchesToTestMode() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager has no accelerometer unless one is added. So one is created
        // and registered before launch(), and the screen can then find it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Every media source gets empty media info, so any MediaPlayer the screen creates can be
        // prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity signOn = launch();
        click(signOn, R.id.btnSignOn);
        assertEquals(app.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast()); // not shaken

        // Three readings with 25 on x beside 9.8 gravity on z, stamped 0, 1 and 2, are what this
        // test relies on to register as a shake.
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 0, 9.8f}).setTimestamp(i).build());
        }
        click(signOn, R.id.btnSignOn);
        AlertDialog mode = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Which mode do you want to be working in?", shadowOf(mode).getMessage().toString());
        mode.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Test-mode
        idle();

        assertEquals("You're now running in TEST-mode", ShadowToast.getTextOfLatestToast());
        // In test mode the country moves to its QA host, and the welcome line of a later sign-on
        // ends with the TEST and country marker.
        assertEquals("mobilev3qa.dk.shop.example", CountryFactory.getCountry().getMobileHost());
        assertTrue(texts(signOnAt(signOn, "anna", "anna123")).contains("Welcome: Anna Holm | +4520304050[TEST|DK]"));
    }

    /**
     * Two back presses must not finish the sign-on screen. Closing the application goes through
     * the first item of the options menu instead.
     */
    @Test
    public void backTwiceKeepsTheSignOnAndTheMenuClosesTheApplication() throws Exception {
        Activity signOn = launch();
        for (int i = 0; i < 2; i++) {
            signOn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            signOn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertFalse(signOn.isFinishing());

        // RoboMenu lets the test build and select the menu directly, without a menu key or
        // toolbar.
        RoboMenu menu = new RoboMenu(signOn);
        signOn.onCreateOptionsMenu(menu);
        assertEquals(app.getString(R.string.close_application), menu.getItem(0).getTitle().toString());
        signOn.onOptionsItemSelected(menu.getItem(0));
        // Closing is checked as a started intent with the HOME category, not as the activity
        // finishing.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * frmForgotPassword is started on its own and answers in its message field. A matching user
     * name and email reports the address the new password went to. After switching to user name
     * and mobile, a number that does not match reports that no user was found.
     */
    @Test
    public void aForgottenPasswordIsSentByEmailOrPhone() throws Exception {
        Activity form = start(new Intent(app, frmForgotPassword.class));
        TextView message = form.findViewById(R.id.txtMessage);
        ((TextView) form.findViewById(R.id.txtUsername)).setText("anna");
        ((TextView) form.findViewById(R.id.txtAlternative)).setText("anna@holmvik-el.example");
        click(form, R.id.btnSend);
        assertEquals("A new password has been sent to anna@holmvik-el.example.", message.getText().toString());

        click(form, R.id.rbUsernameAndMobile);
        ((TextView) form.findViewById(R.id.txtAlternative)).setText("20 30 40 51");
        click(form, R.id.btnSend);
        assertEquals("No user matches that user name and phone number.", message.getText().toString());
    }
}
