/*
 * Robolectric tests that drive the utility screens through the RunningApp helpers and check what
 * the user would see. A product picture opened from the gallery is measured by counting pixels of
 * one exact colour, stretched with a synthetic two-finger spread, and reset. The email form is
 * checked for a missing subject, a success that returns to the menu, and failures both from a
 * rejected documentation and from an unreachable host. A country picked on the apply screen opens
 * a sign-up page in a web view that keeps its links.
 */
package eu.solrivex.mobile.views.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.models.jobmanagement.JMSKS;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.utils.Settings;

/**
 * The utility screens. The gallery, the documentation list and the SKS form (whose own paths the
 * webshop and job-management tests walk) are stood in for by the very intents they build.
 */
public class UtilitiesTest extends RunningApp {

    /**
     * NATIVE graphics mode makes draw() really rasterise into the bitmap; without real drawing
     * pictureArea would stay at zero and no zoom change could be measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryPictureOpensLargeZoomsWithTwoFingersAndResets() throws Exception {
        signOn("anna", "anna123");
        // The product comes from the backend, and its JSON is handed to the gallery as the
        // "Product" extra.
        ProductDetail product = new ProductDetail(app).loadProduct("1000030", true);
        Activity gallery = start(new Intent(app, PD_Gallery.class).putExtra("Product", product.JSON));

        ((Gallery) gallery.findViewById(R.id.PictureGallery)).performItemClick(null, 0, 0);
        // The item click starts the picture screen, and follow returns that newly started
        // activity.
        Activity picture = follow(gallery);
        assertEquals(frmPicture.class, picture.getClass());
        View zoom = picture.findViewById(R.id.PSV);
        // Baseline count at the initial fit; it must be positive, or the later larger-than and
        // equal comparisons would prove nothing.
        int fitted = pictureArea(zoom);
        assertTrue("no picture shown", fitted > 0);

        // The fingers move from 70 to 120 px off the centre on each axis, so a pinch zoom has to
        // enlarge the picture and raise the count.
        spread(zoom);
        assertTrue(pictureArea(zoom) > fitted);
        click(picture, R.id.btnMasterRight); // Reset
        // Reset has to restore exactly the fitted count, not merely shrink the picture.
        assertEquals(fitted, pictureArea(zoom));
        // The left master button closes the picture screen, leaving the same gallery instance on
        // top.
        assertEquals(gallery, click(picture, R.id.btnMasterLeft));
    }

    /** The pixels of the view in the colour of the stand-in's product picture. */
    private static int pictureArea(View view) {
        // The view must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[view.getWidth() * view.getHeight()];
        // The array is filled row by row with a stride of the view width.
        bitmap.getPixels(pixels, 0, view.getWidth(), 0, 0, view.getWidth(), view.getHeight());
        int area = 0;
        // Only exact ARGB matches count, so blended edge pixels of a scaled picture are left out
        // and the area is approximate.
        for (int pixel : pixels) if (pixel == 0xFF1E88E5) area++;
        return area;
    }

    /** Two fingers put down about the view's centre and spread apart. */
    private static void spread(View view) {
        // Every event shares down as the gesture start, while time advances 20 ms on each move.
        long down = SystemClock.uptimeMillis(), time = down;
        // The first finger goes down alone, 70 px up-left of the centre.
        view.dispatchTouchEvent(fingers(view, down, time, MotionEvent.ACTION_DOWN, 1, 70));
        // The second pointer joins: ACTION_POINTER_DOWN with pointer index 1 shifted into the
        // index bits, as MotionEvent encodes it.
        view.dispatchTouchEvent(fingers(view, down, time, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 70));
        // Five moves at 80, 90, 100, 110 and 120 px apart, each 20 ms after the last.
        for (int apart = 80; apart <= 120; apart += 10) view.dispatchTouchEvent(fingers(view, down, time += 20, MotionEvent.ACTION_MOVE, 2, apart));
        // The second pointer lifts first, and then the last finger goes up with a count of one.
        view.dispatchTouchEvent(fingers(view, down, time, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 120));
        view.dispatchTouchEvent(fingers(view, down, time, MotionEvent.ACTION_UP, 1, 120));
    }

    /** The first finger that far up-left of the centre, the second that far down-right; the gesture began at down. */
    private static MotionEvent fingers(View view, long down, long time, int action, int count, float apart) {
        // Pointer ids 0 and 1 stay the same across all the events, so the view can track the same
        // two fingers.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int n = 0; n < count; n++) {
            ids[n] = new MotionEvent.PointerProperties();
            ids[n].id = n;
            ids[n].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[n] = new MotionEvent.PointerCoords();
            // The fingers sit symmetrically about the centre, e.g. apart 70 puts them 140 px apart
            // per axis, and apart 120 puts them 240 px apart.
            at[n].x = view.getWidth() / 2f + (n == 0 ? -apart : apart);
            at[n].y = view.getHeight() / 2f + (n == 0 ? -apart : apart);
            at[n].pressure = 1;
            at[n].size = 1;
        }
        // The trailing arguments are meta state, button state, x and y precision, device id, edge
        // flags, source and flags.
        return MotionEvent.obtain(down, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theEmailFormChecksItsFieldsThenSendsTheReport() throws Exception {
        // signOn returns the menu activity, which is where a successful send lands.
        Activity menu = signOn("anna", "anna123");
        JMSKS sks = new JMSKS(app);
        sks.TaskId = 1;
        sks.Title = "SKS EL";
        // Save returns the stored record, whose DocumentationId is passed to the form as an extra.
        sks = sks.Save(app);
        Activity form = start(new Intent(app, frmEmail.class).putExtra("JMTaskHeaderID", "1")
                .putExtra("JMDocumentationID", Integer.toString(sks.DocumentationId)));
        ((EditText) form.findViewById(R.id.txtEmail)).setText("site@holmvik-el.example");
        ((EditText) form.findViewById(R.id.txtContentEmail)).setText("Report of classroom 4");

        // With no subject the form stays on top, shows a toast and sets an error on the subject
        // field.
        assertEquals(form, click(form, R.id.btnSendEmail));
        assertEquals("Please review your email", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) form.findViewById(R.id.txtSubject)).getError());

        ((EditText) form.findViewById(R.id.txtSubject)).setText("SKS classroom 4");
        // Once the subject is filled in, sending closes the form and leaves the menu on top.
        assertEquals(menu, click(form, R.id.btnSendEmail));
        assertEquals("Email submitted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmailThatIsNotSentKeepsTheFormAndItsText() throws Exception {
        signOn("anna", "anna123");
        Activity form = start(new Intent(app, frmEmail.class).putExtra("JMTaskHeaderID", "1")
                .putExtra("JMDocumentationID", "999")); // a documentation the server does not know
        ((EditText) form.findViewById(R.id.txtEmail)).setText("site@holmvik-el.example");
        ((EditText) form.findViewById(R.id.txtSubject)).setText("SKS classroom 4");
        ((EditText) form.findViewById(R.id.txtContentEmail)).setText("Report of classroom 4");

        // A rejected send keeps the form open and keeps what was typed.
        assertEquals(form, click(form, R.id.btnSendEmail));
        assertEquals("Problem occurs when submitting the email, please retry", ShadowToast.getTextOfLatestToast());
        assertEquals("SKS classroom 4", ((EditText) form.findViewById(R.id.txtSubject)).getText().toString());

        Settings.setSetting(app, "host", "127.0.0.1:1"); // the network is down
        // A connection failure shows the same toast as a server rejection.
        assertEquals(form, click(form, R.id.btnSendEmail));
        assertEquals("Problem occurs when submitting the email, please retry", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSignUpPageOpensInTheWebViewAndKeepsItsLinks() throws Exception {
        // launch() gives the start screen, where rlApply opens the country selector.
        Activity selector = click(launch(), R.id.rlApply);
        ((Spinner) selector.findViewById(R.id.ddlCountry)).setSelection(1);
        Activity page = click(selector, R.id.btnOK);

        // Choosing the second country and pressing OK opens the web view on that country's sign-up
        // page.
        assertEquals(frmWebView.class, page.getClass());
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("https://shop-se.example/newaccount", shadowOf(web).getLastLoadedUrl());
        // The client returns false for a link within the site, and the next assertion shows it is
        // loaded in this same web view.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop-se.example/newaccount/form"));
        assertEquals("https://shop-se.example/newaccount/form", shadowOf(web).getLastLoadedUrl());
    }
}
