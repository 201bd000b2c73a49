/*
 * Tests screens that the manifest declares but no shown code starts: each is opened directly by
 * intent and checked against what it displays or starts. Each test signs on first, except the two
 * location tests. The tests cover help contact text, the catalog list and barcode layouts, a
 * product list filled from a JSON extra, the second search-result screen with and without a
 * reachable backend, the document viewer, and a location test screen. Location fixes are fed
 * through the shadow location manager, with idle() run after each so the screen's listener sees
 * it.
 */
package eu.solrivex.mobile.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.models.jobmanagement.JMDocumentationList;
import eu.solrivex.mobile.models.jobmanagement.JMImage;
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.utils.Settings;
import eu.solrivex.mobile.utils.WebService;
import eu.solrivex.mobile.views.jobmanagement.frmJMDocumentViewer;
import eu.solrivex.mobile.views.mysolar.frmHelp;
import eu.solrivex.mobile.views.utils.frmBarcode;
import eu.solrivex.mobile.views.webshop.frmCatalogList;
import eu.solrivex.mobile.views.webshop.frmProductDetails;
import eu.solrivex.mobile.views.webshop.frmProductList;
import eu.solrivex.mobile.views.webshop.frmSearchResult2;

/** Screens the manifest declares but no code starts: each opens by intent and does what its code does. */
public class UnstartedScreensTest extends RunningApp {

    @Test
    public void helpShowsTheSupportAddressAndPhone() throws Exception {
        signOn("anna", "anna123");
        Activity help = start(new Intent(app, frmHelp.class));

        // The screen's texts double as the assertion message, so a failure prints what the screen
        // actually showed.
        assertTrue(texts(help), texts(help).contains("support@company.example\n+00 00 00 00 00"));
    }

    @Test
    public void theCatalogListAndBarcodeScreensShowTheirLayouts() throws Exception {
        signOn("anna", "anna123");

        // Only the class of the started screen is checked; reaching this line means the layout
        // inflated without throwing.
        assertEquals(frmCatalogList.class, start(new Intent(app, frmCatalogList.class)).getClass());
        assertEquals(frmBarcode.class, start(new Intent(app, frmBarcode.class)).getClass());
    }

    @Test
    public void theProductListShowsTheListItIsGivenAndOpensAProduct() throws Exception {
        signOn("anna", "anna123");
        CatalogList sockets = new CatalogList();
        // The list comes from the test backend's catalog for category 201 and is handed over as
        // Gson JSON in the "myList" extra, the form the screen parses.
        sockets.fill(WebService.Builder("/Mobile/Catalog.aspx", "categoryid", "201").build().executeWebPost(app));
        Activity list = start(new Intent(app, frmProductList.class).putExtra("myList", new Gson().toJson(sockets)));

        assertTrue(texts(list), texts(list).contains("Outdoor socket IP44 grey"));
        // Clicking position 2, the third row, must start product details for that row's product
        // number, read back from the GNO extra.
        shadowOf((ListView) list.findViewById(R.id.ListView01)).performItemClick(2);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(frmProductDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1000012", details.getStringExtra("GNO"));
    }

    @Test
    public void searchResult2SearchesForItsText() throws Exception {
        signOn("anna", "anna123");
        Activity results = start(new Intent(app, frmSearchResult2.class).putExtra("searchstring", "socket"));

        // The label shows "onResume" followed by the search string, so "socket" yields
        // "onResumesocket".
        assertEquals("onResumesocket", ((TextView) results.findViewById(R.id.lblNoProductsFound)).getText().toString());
        // Only products matching "socket" are listed; the LED panel from the same backend must be
        // absent.
        assertTrue(texts(results), texts(results).contains("Outdoor socket IP44 grey"));
        assertFalse(texts(results).contains("LED panel"));
    }

    @Test
    public void searchResult2WithoutTheBackendShowsAnEmptyList() throws Exception {
        signOn("anna", "anna123");
        // Port 1 on the local host has no listener, so the search request fails and the grid must
        // end up empty rather than crash.
        Settings.setSetting(app, "host", "127.0.0.1:1");
        Activity results = start(new Intent(app, frmSearchResult2.class).putExtra("searchstring", "socket"));

        assertEquals(0, ((ListView) results.findViewById(R.id.GV)).getCount());
    }

    @Test
    public void theDocumentViewerSavesTheTaskImageAndShowsTheFixedDocument() throws Exception {
        signOn("anna", "anna123");
        // A 20 by 10 bitmap is stored as the image of task 1; add(app) saves it so the
        // documentation list for that task can find it.
        JMImage photo = new JMImage();
        photo.TaskId = 1;
        photo.FileName = "meter.jpg";
        photo.putImage(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        photo.add(app);
        JMDocumentationList documentation = new JMDocumentationList();
        // The image just added is the last entry of the list, and its Id selects the document the
        // viewer opens.
        documentation.LoadList(app, 1);

        Activity viewer = start(new Intent(app, frmJMDocumentViewer.class).putExtra("JMTaskHeaderID", "1")
                .putExtra("JMDocumentationID", Integer.toString(documentation.Items.getLast().Id)));
        // FileData holds Base64 with "+" written as "%2B", so it is reverted before decoding; the
        // decoded bytes must equal the file saved under the image's FileName in external storage.
        assertArrayEquals(Base64.decode(photo.FileData.replace("%2B", "+"), 0),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "meter.jpg").toPath()));
        // The web view loads a fixed document through the embedded viewer, not one derived from
        // the task.
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://downloads.vendor.example/gateway/downloads/0/Android/cabelcutnl.docx",
                shadowOf((WebView) viewer.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void theLocationTestMarksTheFirstFixOnlyThenStops() throws Exception {
        // TestActivity is started without signing on.
        Activity map = start(new Intent(app, TestActivity.class));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        shadowOf(locations).simulateLocation(fix(56.153, 10.214));
        // idle() lets the screen's listener handle the first fix before the second arrives.
        idle();
        shadowOf(locations).simulateLocation(fix(55.676, 12.568));
        idle();
        // Only the first fix appears, with five decimals; the second fix is ignored because the
        // screen stopped listening after the first.
        assertTrue(texts(map), texts(map).contains("56.15300, 10.21400\n"));
        assertFalse(texts(map).contains("55.67600"));
    }

    @Test
    public void theLocationTestClosedBeforeAFixStopsAskingForOne() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        launch();

        // Closing the screen before any fix arrives must unregister its listener.
        back(start(new Intent(app, TestActivity.class)));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Builds a GPS-provider fix at the given coordinates, stamped with the current time.
     */
    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
