/*
 * Drives the barcode scanner end to end: the scan button on the signed-on menu opens the scanner,
 * the test creates its preview surface by hand, paints an EAN-13 into a synthetic camera frame and
 * feeds it to the preview callback. The frame's size comes from the camera's own preview
 * parameters, so the code that decodes the frame reads it at those dimensions. The decoded number
 * must open product details flagged as coming from a barcode, showing the product and its price.
 */
package eu.solrivex.mobile.views.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.views.webshop.frmProductDetails;

/** Scanning a barcode with the camera opens its product. */
public class BarcodeScannerTest extends RunningApp {

    @Test
    public void aScannedEanOpensItsProduct() throws Exception {
        Activity scanner = click(signOn("anna", "anna123"), R.id.btnScan);
        assertEquals(frmBarcodeScannerActivity2.class, scanner.getClass());

        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // Surfaces in Robolectric are never created on their own, so each registered callback's
        // surfaceCreated is fired here; that is what makes the scanner open its camera and
        // preview.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The scanner's private camera field is read by reflection to reach the preview size and
        // the shadow camera.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A preview frame (NV21: the luminance plane, then the colour) showing the EAN-13 in black on white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All bytes, chroma included, start at 255 so the image is white everywhere.
        Arrays.fill(frame, (byte) 255);
        // The barcode is rendered at the full frame size so its bars span the whole preview.
        BitMatrix bars = new EAN13Writer().encode("5790000000104", BarcodeFormat.EAN_13, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                if (bars.get(x, y)) {
                    // Only the luminance plane is written, at index y * width + x; a black module
                    // becomes 0.
                    frame[y * size.width + x] = 0;
                }
            }
        }
        // The frame goes straight to the registered preview callback, and idle() lets any posted
        // work, such as starting the next screen, run.
        shadowOf(camera).invokePreviewCallback(frame);
        idle();

        Activity product = follow(scanner);
        assertEquals(frmProductDetails.class, product.getClass());
        assertTrue(product.getIntent().getBooleanExtra("FromBarcode", false));
        // The first tab holds the product name and price, with the decimal comma of the displayed
        // format.
        String texts = texts(openTab(product, 0));
        assertTrue(texts, texts.contains("Double socket outlet white") && texts.contains("Your price\n71,00"));
    }
}
