/*
 * Tests the Fastbox flow: the address picker reached from the main menu tile, the Fastbox home
 * with its branch and zone, the branch-limited assortment and search, stock checks in the cart,
 * checkout, and picking delivery addresses by location, map tap or search. Device positions go
 * through the shadow location manager, and every reverse lookup is answered by a shadowed Geocoder
 * from the static list known, which putDeviceAt fills before reporting a position. Tests that tap
 * the map change that list afterwards so the next lookup returns something else. Several tests
 * count the location listeners before and after a screen closes, to check that the screen stops
 * listening.
 */
package eu.solrivex.mobile.views.fastbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.frmMain;
import eu.solrivex.mobile.views.mainpage.frmFrontpage;
import eu.solrivex.mobile.views.webshop.frmOrderLines;
import eu.solrivex.mobile.views.webshop.frmSearchResults;

/**
 * Registering the shadow here makes every Geocoder in each test of this class use DeviceGeocoder.
 */
@Config(shadows = FastboxTest.DeviceGeocoder.class)
public class FastboxTest extends RunningApp {

    /** The device's geocoder: answers the address of the place where the test put the device. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so it outlives a single test; putDeviceAt clears it before adding its entry.
         */
        static final List<Address> known = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored, and the same list instance is returned each
            // time, so later edits to known show up in the next lookup.
            return known;
        }
    }

    private void putDeviceAt(double latitude, double longitude, String street, String zip, String city) {
        Address a = place(street, zip, city);
        // Unlike place(), this gives the address a street by dropping a trailing house number:
        // "Havnegade 4" becomes "Havnegade".
        a.setThoroughfare(street.replaceAll(" \\d+$", ""));
        DeviceGeocoder.known.clear();
        DeviceGeocoder.known.add(a);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix goes through the shadow location manager, and idle() lets listeners on the main
        // looper handle it and run the geocoder lookup.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
    }

    /** An address of two lines, with no street (thoroughfare). */
    private static Address place(String line, String zip, String city) {
        Address a = new Address(Locale.getDefault());
        a.setAddressLine(0, line);
        a.setAddressLine(1, zip + " " + city);
        a.setPostalCode(zip);
        a.setLocality(city);
        return a;
    }

    /** Taps the screen's map at a point; the device's geocoder answers for it what the test put there. */
    private static void tapMap(Activity screen) {
        View map = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // A single ACTION_UP at (100, 100) with no preceding DOWN is what the map view receives as
        // the tap.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
    }

    /** The street field of the new-address form that has just opened. */
    private static String formStreet() {
        // The newest dialog is taken to be the form, so this must be called right after the form
        // opens.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtAddress2)).getText().toString();
    }

    /** How many location listeners the device is serving. */
    private int asking() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
    }

    private Activity fastboxAddresses() throws Exception {
        // The Fastbox tile on the signed-on main menu opens the address picker unless skipping is
        // in force.
        Activity addresses = clickText(signOn("anna", "anna123"), "Fastbox");
        assertEquals(frmFastboxAddresses.class, addresses.getClass());
        return addresses;
    }

    /** Fastbox home for the account's own address, skipping the address picker. */
    private Activity fastboxHome() throws Exception {
        return click(fastboxAddresses(), R.id.btn_skip);
    }

    private Activity search(Activity screen, String text) throws Exception {
        ((Spinner) screen.findViewById(R.id.ddlFavouriteGroups)).setSelection(0); // no favourite group
        EditText item = screen.findViewById(R.id.txtItem);
        item.setText(text);
        // Sending IME_ACTION_SEARCH to the field runs the search as if the keyboard's search key
        // were pressed.
        item.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The toolbar searches on a thread of its own, which starts the result screen.
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
        }
        return follow(screen);
    }

    private static void answer(int button) {
        // The newest alert dialog is the one answered, and idle() runs whatever its click handler
        // posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void fill(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Selects the map's place, names it in the form that opens and adds it; returns the screen on top. */
    private Activity addAddress(Activity map, String name) throws Exception {
        click(map, R.id.btnSelect);
        // Pressing select opens the naming form as a dialog; its fields live in the dialog's own
        // window, not the map's.
        Dialog form = ShadowDialog.getLatestDialog();
        fill(form.getWindow().getDecorView(), R.id.txtName, name);
        form.findViewById(R.id.btnAdd).performClick();
        idle();
        return follow(map);
    }

    @Test
    public void tileNineLocatesMeAndPicksANearbyDeliveryAddress() throws Exception {
        Activity addresses = fastboxAddresses();
        putDeviceAt(56.153, 10.214, "Havnegade 4", "8000", "Aarhus C");

        // The picker lists the located place under "Current location" and the account's standard
        // address below it; the standard address line ends in a space.
        assertTrue(texts(addresses), texts(addresses).contains("Current location\nHavnegade 4\n8000 Aarhus C\n"
                + "Standard addresses\nHolmvik El ApS\nHavnegade 4 \n8000 Aarhus C\n"));
        Activity home = clickText(addresses, "Holmvik El ApS");
        assertEquals(frmFastboxMain.class, home.getClass());
        assertTrue(texts(home), texts(home).contains("Holmvik El ApS\nHavnegade 4 \n8000 Aarhus C\nBranch: Aarhus\n"));
    }

    @Test
    public void fastboxHomeFindsTheBranchZoneForTheZip() throws Exception {
        Activity home = fastboxHome();

        // The zip of the account's own address selects the Aarhus branch and zone 1, whose price
        // follows the zone name.
        assertTrue(texts(home), texts(home).contains("Branch: Aarhus\nZone 1 Aarhus - 79,00\nAssortment for 8000\n"));
        assertEquals(Constants.ActionType.FASTBOX, Constants.actionType);
        Document basket = Document.getInstance(app);
        // The shared basket document takes the values the home screen set: type 9, branch id 10,
        // zone 1 and the account number.
        assertEquals(9, basket.Type);
        assertEquals(10, basket.Branch_ID);
        assertEquals(1, basket.FastboxZoneId);
        assertEquals("100200", basket.Account_No);
    }

    @Test
    public void theAssortmentAndSearchAreThoseOfTheBranch() throws Exception {
        // Catalog work after this point runs inside the branch's assortment, named after the zip.
        Activity catalog = catalogLoaded(clickText(fastboxHome(), "Assortment for 8000"));
        assertEquals(frmFrontpage.class, catalog.getClass());
        assertTrue(texts(catalog).contains("Assortment for 8000\n"));

        Activity lighting = clickText(catalog, "Lighting");
        assertTrue(texts(lighting), texts(lighting).contains("Assortment for 8000\nLED panel 600x600 36 W 4000 K\n(1000030)\n799,00\n30"));
        // The dimmer's stock at the Aarhus branch (14), not the 21 of all branches; the LED batten is only sold in Odense.
        Activity found = search(lighting, "LED");
        assertEquals(frmSearchResults.class, found.getClass());
        assertTrue(texts(found), texts(found).contains("Dimmer LED 5-200 W\nArticle no.: 1000022\n386,00\n(14)\n"));
        // Searching again from the result screen for an item the branch does not carry finds
        // nothing.
        assertTrue(texts(search(found, "LED batten")).contains("No products found"));
    }

    @Test
    public void moreThanTheBranchHasInStockIsRefused() throws Exception {
        Activity cart = click(fastboxHome(), R.id.rlCart);
        assertEquals(frmOrderLines.class, cart.getClass());

        // Seven pieces exceed what the branch has, so the toast appears and no line is added; six
        // is accepted as is.
        addByNumber(cart, "1000013", "7");
        assertEquals(cart.getString(R.string.fastbox_no_stock), ShadowToast.getTextOfLatestToast());
        assertTrue(Document.getInstance(app).Lines.isEmpty());
        addByNumber(cart, "1000013", "6");
        assertEquals(6, Document.getInstance(app).Lines.get(0).Pcs);
    }

    @Test
    public void theStockCheckCountsThePiecesRoundedUpToWholePackings() throws Exception {
        Activity cart = click(fastboxHome(), R.id.rlCart);

        addByNumber(cart, "1000010", "241"); // packs of 10: 250, and Aarhus has 245
        assertEquals(cart.getString(R.string.fastbox_no_stock), ShadowToast.getTextOfLatestToast());
        assertTrue(Document.getInstance(app).Lines.isEmpty());
        // 231 rounds up to 240 whole packings, within the 245 in stock, and the line stores the
        // rounded 240 pieces.
        addByNumber(cart, "1000010", "231");
        assertEquals(240, Document.getInstance(app).Lines.get(0).Pcs);
    }

    @Test
    public void fastboxCheckoutSendsTheOrder() throws Exception {
        Activity cart = click(fastboxHome(), R.id.rlCart);
        addByNumber(cart, "1000013", "1");

        click(cart, R.id.btnCheckOut);
        // A one-piece order stays below the minimum, so checkout first shows the fee warning;
        // accepting it moves on to the order head.
        assertEquals("Orders below 500.00 DKK carry a fee of 50.00 DKK.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity head = follow(cart);
        assertEquals(frmFastboxOrderHead.class, head.getClass());
        assertTrue(texts(head), texts(head).contains("Fastbox\nZone 1 Aarhus - 79,00\nDelivery address\nHolmvik El ApS\n"));

        click(head, R.id.btnCheckOut);
        // With all three fields blank, one toast lists the messages in order after the heading,
        // title, attention and phone, each ending in a newline.
        assertEquals(head.getString(R.string.error_blank_title) + "\n" + head.getString(R.string.fb_att_blank) + "\n"
                + head.getString(R.string.verify_phone_number_header) + "\n", ShadowToast.getTextOfLatestToast());
        fill(head.getWindow().getDecorView(), R.id.txtTitle, "Harbour job");
        fill(head.getWindow().getDecorView(), R.id.txtCustomerContact, "Ole Dam");
        fill(head.getWindow().getDecorView(), R.id.txtPhoneNumber, "20304050");
        click(head, R.id.btnCheckOut);
        // The first answer confirms sending; the next alert reports the created order with its
        // number, and dismissing it returns to the main menu with the basket emptied.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().matches("The order has been sent.\nOrder \\d+ created"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(frmMain.class, follow(head).getClass());
        assertTrue(Document.getInstance(app).Lines.isEmpty());
    }

    @Test
    public void aDeliveryAddressPickedOnTheMapBecomesTheFastboxAddress() throws Exception {
        Activity list = click(fastboxHome(), R.id.btnFastboxAddress);
        assertEquals(frmFastboxDeliveryAddressList.class, list.getClass());
        // From the delivery address list, the right header button and then the GPS button open the
        // map.
        Activity map = click(click(list, R.id.btnMasterRight), R.id.btnGPS);
        assertEquals(frmLocationOnMap.class, map.getClass());
        putDeviceAt(56.153, 10.214, "Havnegade 4", "8000", "Aarhus C");
        // The map shows the geocoded address of the reported position.
        assertTrue(texts(map), texts(map).contains("Havnegade 4\n8000 Aarhus C\n"));

        // The named address is added and becomes the home screen's delivery address with its
        // branch.
        Activity home = addAddress(map, "Harbour site");
        assertEquals(frmFastboxMain.class, home.getClass());
        assertTrue(texts(home), texts(home).contains("Harbour site\nHavnegade 4\n8000 Aarhus C\nBranch: Aarhus\n"));
    }

    @Test
    public void aProjectAddressFoundBySearchPutsItsProjectOnTheOrder() throws Exception {
        Activity list = click(fastboxHome(), R.id.btnFastboxAddress);
        EditText search = list.findViewById(R.id.txtSearch);
        // The search field is given focus first, as it would be when tapped, before the search
        // action is sent.
        shadowOf(list).setCurrentFocus(search); // the user taps into the field
        search.setText("skolevej");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        // A project address row shows its project number above its name; choosing it makes it the
        // delivery address.
        Activity home = clickText(list, "P-1001\nVestby School, site");
        assertTrue(texts(home), texts(home).contains("P-1001\nVestby School, site\nSkolevej 2 Gate B\n8260 Viby J\nBranch: Aarhus\n"));
        // The project number is copied onto the basket as the customer's project.
        assertEquals("P-1001", Document.getInstance(app).Customer_ProjectNo);
    }

    @Test
    public void aNewAddressWhereNoZoneDeliversOffersNoShopping() throws Exception {
        Activity addresses = fastboxAddresses();
        // Zip 9000 lies in no zone known to the backend, which makes the address undeliverable.
        putDeviceAt(57.048, 9.919, "Boulevarden 1", "9000", "Aalborg");

        click(addresses, R.id.btn_use);
        Dialog form = ShadowDialog.getLatestDialog();
        // Adding with a blank name only shows a toast; the form stays open for the name to be
        // filled.
        form.findViewById(R.id.btnAdd).performClick();
        assertEquals(addresses.getString(R.string.delivery_address_name_blank), ShadowToast.getTextOfLatestToast());
        fill(form.getWindow().getDecorView(), R.id.txtName, "Aalborg site");
        form.findViewById(R.id.btnAdd).performClick();
        idle();
        Activity home = follow(addresses);
        assertEquals(frmFastboxMain.class, home.getClass());
        assertTrue(texts(home), texts(home).contains("Aalborg site\nBoulevarden 1\n9000 Aalborg\n"
                + "Fastbox delivery is not available for this address.\n"));
        // With no zone for the address, the assortment button is disabled.
        assertFalse(home.findViewById(R.id.btnFastboxAssortment).isEnabled());

        // Chosen again, on the map, after an address with a zone: the button no longer names that zip.
        assertTrue(texts(clickText(click(home, R.id.btnFastboxAddress), "Holmvik El ApS")).contains("Assortment for 8000"));
        // The geocoder still answers with the Aalborg address, so the map proposes it again.
        Activity map = click(click(click(home, R.id.btnFastboxAddress), R.id.btnMasterRight), R.id.btnGPS);
        // Adding it returns to the same home screen instance.
        assertEquals(home, addAddress(map, "Aalborg site"));
        assertTrue(texts(home), texts(home).contains("Fastbox delivery is not available for this address.\n"));
        // The button then holds only its fixed text, with no zip after it.
        assertEquals("Assortment for", ((TextView) home.findViewById(R.id.btnFastboxAssortment)).getText().toString());
    }

    @Test
    public void alwaysSkipGoesStraightToFastboxHomeNextTime() throws Exception {
        Activity home = click(fastboxAddresses(), R.id.btn_always_skip);
        assertEquals(frmFastboxMain.class, home.getClass());
        // The always-skip choice is kept in default shared preferences under fb_skip_always.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("fb_skip_always", false));

        Activity menu = click(home, R.id.btnMasterLeft);
        assertEquals(frmMain.class, menu.getClass());
        // With the preference set, the tile bypasses the picker and opens Fastbox home.
        assertEquals(frmFastboxMain.class, clickText(menu, "Fastbox").getClass());
    }

    @Test
    public void aUserWhoMayNotChangeTheDeliveryAddressGoesStraightToFastboxHome() throws Exception {
        Activity menu = signOn("anna", "anna123");
        // The flag is changed on the signed-on user only after sign-on and before the tile is
        // tapped.
        Global.getStaticAuth().User.AllowedToChangeDeliveryAddress = false;

        assertEquals(frmFastboxMain.class, clickText(menu, "Fastbox").getClass());
    }

    @Test
    public void theLocatingProgressGivesWayToBackWhenNoFixComes() throws Exception {
        fastboxAddresses();
        // While no fix has come, the picker shows a progress dialog; back must dismiss it.
        Dialog progress = ShadowDialog.getLatestDialog();

        progress.onBackPressed();
        assertFalse(progress.isShowing());
    }

    @Test
    public void useThisAddressBeforeAnyFixOpensAnEmptyForm() throws Exception {
        click(fastboxAddresses(), R.id.btn_use);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no located place yet, the form's street field starts empty.
        assertEquals("", formStreet());
    }

    @Test
    public void aTappedPlaceWithoutAStreetTakesThePlaceOfTheLocatedOne() throws Exception {
        Activity addresses = fastboxAddresses();
        putDeviceAt(56.153, 10.214, "Havnegade 4", "8000", "Aarhus C");

        // The replacement has no thoroughfare, like a place in water, so this tests an address
        // with no street.
        DeviceGeocoder.known.set(0, place("Aarhus Bay", "8000", "Aarhus C")); // water, no street
        tapMap(addresses);
        // The tapped place replaces the located one under "Current location".
        assertTrue(texts(addresses), texts(addresses).contains("Current location\nAarhus Bay\n8000 Aarhus C\n"));
    }

    @Test
    public void selectOnTheMapBeforeAnyFixOpensAnEmptyForm() throws Exception {
        Activity map = click(click(click(fastboxHome(), R.id.btnFastboxAddress), R.id.btnMasterRight), R.id.btnGPS);

        click(map, R.id.btnSelect);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", formStreet());
    }

    @Test
    public void aTappedPlaceWithNoAddressDropsTheLocatedOne() throws Exception {
        Activity map = click(click(click(fastboxHome(), R.id.btnFastboxAddress), R.id.btnMasterRight), R.id.btnGPS);
        putDeviceAt(56.153, 10.214, "Havnegade 4", "8000", "Aarhus C");

        // With the list empty, the geocoder returns no address for the tapped point.
        DeviceGeocoder.known.clear(); // the geocoder knows no address there
        tapMap(map);
        click(map, R.id.btnSelect);
        // The earlier located address is dropped, so the form opens with an empty street.
        assertEquals("", formStreet());
    }

    @Test
    public void theMapClosedBeforeAFixStopsAskingForOne() throws Exception {
        Activity list = click(fastboxHome(), R.id.btnFastboxAddress);
        // Listeners already registered by other screens are counted first, so only the map's own
        // listener must be gone after closing it.
        int before = asking();

        back(click(click(list, R.id.btnMasterRight), R.id.btnGPS));
        assertEquals(before, asking());
    }

    @Test
    public void theAddressPickerClosedBeforeAFixStopsAskingForOne() throws Exception {
        Activity menu = signOn("anna", "anna123");
        // The baseline is taken on the menu, before the picker starts asking for fixes.
        int before = asking();

        back(clickText(menu, "Fastbox"));
        assertEquals(before, asking());
    }
}
