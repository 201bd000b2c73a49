/*
 * Tests the branch finder: the "Branches" tile asks for the location permission, lists branches by
 * distance from the reported position, and opens details, a single-branch map or a map of all
 * branches. Calls, mail and directions are read back from handedOn, the intents the screens handed
 * on, in order. Some tests cut the network by pointing the host at port 1; the @After method
 * restores it for the following tests.
 */
package eu.solrivex.mobile.views.findsolar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.Settings;
import eu.solrivex.mobile.views.mysolar.frmHelp;

public class BranchFinderTest extends RunningApp {

    /** A test that cut the network leaves the app pointed at the server (a singleton keeps its first context). */
    @After
    public void networkBack() {
        // The port of the test server replaces port 1.
        Settings.setSetting(app, "host", "127.0.0.1:" + server.getPort());
    }

    /** Main menu tile "Branches", then the device reports its position. */
    private Activity nearestBranches() throws Exception {
        // The position is reported only after the list is open, so the screen is already listening
        // for it.
        Activity list = clickText(signOn("anna", "anna123"), "Branches");
        nearOdense();
        return list;
    }

    /** The device reports a position some 600 m east of the Odense branch. */
    private void nearOdense() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.40);
        // Same position used as the start of directions in the single-branch test.
        here.setLongitude(10.40);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
    }

    @Test
    public void nearestBranchesAreListedByDistanceFromMyPosition() throws Exception {
        Activity list = nearestBranches();

        assertEquals(frmBranchList.class, list.getClass());
        // Branches appear nearest first, distances in km with two decimals and a decimal comma.
        assertTrue(texts(list), texts(list).contains("Odense\nFabriksvej 9 5000 Odense C\nDistance: Km. 0,63\n"
                + "Aarhus\nSommervej 3 8210 Aarhus V\nDistance: Km. 86,06\n"));
    }

    @Test
    public void branchDetailsShowOpeningHoursAndCallAndMail() throws Exception {
        Activity info = clickText(nearestBranches(), "Odense");

        assertEquals(frmBranchInfo.class, info.getClass());
        assertTrue(texts(info), texts(info).contains("Mon - Fri\n06:30 - 16:00\nSat - Sun\nClosed\n"));
        click(info, R.id.btnCall);
        clickText(info, "Send e-mail");
        // The dial intent comes first, then the mail whose intent is wrapped in EXTRA_INTENT of
        // the second one handed on.
        assertEquals(Intent.ACTION_DIAL, handedOn.get(0).getAction());
        assertEquals("tel:+4570001011", handedOn.get(0).getDataString());
        Intent mail = handedOn.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"odense@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void oneBranchOnTheMapWithDistanceAndNavigation() throws Exception {
        Activity map = clickText(clickText(nearestBranches(), "Odense"), "Show on map");

        assertEquals(frmBranchOnMap.class, map.getClass());
        assertTrue(texts(map), texts(map).contains("Odense\nDistance: Km. 0,63\n"));
        // The single-branch map shows only the branch it was opened for.
        assertFalse(texts(map).contains("Aarhus"));
        click(map, R.id.btnMasterRight);
        // The right header button hands on directions from the reported position to the branch.
        assertEquals("http://maps.google.com/maps?saddr=55.4,10.4&daddr=55.4,10.39", handedOn.get(0).getDataString());
    }

    @Test
    public void allBranchesOnTheMapLeadToDirections() throws Exception {
        Activity map = click(nearestBranches(), R.id.rlAllMap);

        assertEquals(frmBranchOnMap.class, map.getClass());
        assertTrue(texts(map), texts(map).contains("Aarhus\nOdense\n"));
        clickText(map, "Aarhus");
        // The app keeps coordinates as floats, so the expected text widens them the same way:
        // 56.16f as a double is not exactly 56.16, and the string must match it digit for digit.
        assertEquals("http://maps.google.com/maps?daddr=" + (double) 56.16f + "," + (double) 10.15f, handedOn.get(0).getDataString());
    }

    @Test
    public void theBranchesTileAsksForTheLocationPermissionFirst() throws Exception {
        Activity menu = signOn("anna", "anna123");
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // With the permission denied, the tile leaves the menu on top and only requests the
        // permission.
        assertSame(menu, clickText(menu, "Branches"));
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once granted, the result is delivered by hand and the menu then starts the branch list.
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(frmBranchList.class, follow(menu).getClass());
    }

    @Test
    public void branchDetailsOpenedAgainWithoutTheBranchListOpenNoMap() throws Exception {
        signOn("anna", "anna123");
        Global.branchList = null; // the app started afresh on this screen, no list loaded yet
        Activity info = start(new Intent(app, frmBranchInfo.class).putExtra("branchID", "11"));

        // Without a loaded branch list the map is not opened and the details screen stays on top.
        assertSame(info, clickText(info, "Show on map"));
    }

    @Test
    public void aBranchMapWhoseListFailedToLoadShowsNoDistanceAndNoDirections() throws Exception {
        Activity info = clickText(clickText(signOn("anna", "anna123"), "Branches"), "Odense");
        // The network goes before the map opens, so the map's own load of the list fails.
        Settings.setSetting(app, "host", "127.0.0.1:1"); // the network is gone
        Activity map = clickText(info, "Show on map");

        // A position arriving now must not give the map a distance or directions.
        nearOdense(); // the branch list's position arrives; the map's distance listens to it
        click(map, R.id.btnMasterRight);
        // No intent was handed on.
        assertTrue(handedOn.isEmpty());
    }

    @Test
    public void theMapOfAllBranchesComesBackWhenItsListNoLongerLoads() throws Exception {
        Activity map = click(nearestBranches(), R.id.rlAllMap);
        Settings.setSetting(app, "host", "127.0.0.1:1"); // the network is gone

        // Leaving for the help screen and coming back returns the same map, whose branches stay
        // shown although reloading the list can no longer succeed.
        assertSame(map, back(start(new Intent(app, frmHelp.class)))); // away to another screen and back
        assertTrue(texts(map), texts(map).contains("Aarhus\nOdense\n"));
    }
}
