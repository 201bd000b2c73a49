package eu.solrivex.mobile.views.barcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.activities.BaseActivity;
import eu.solrivex.mobile.models.webshop.SearchProduct;
import eu.solrivex.mobile.models.webshop.SearchProductList;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.webshop.frmProductDetails;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Barcode scanner: reads EAN/UPC codes from the camera preview, looks the code up as the toolbar's
 * search does and opens the product. The product screen closes after adding to the cart, which brings
 * the user back here for the next code.
 */
public class frmBarcodeScannerActivity2 extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "BarcodeScanner";
    private static final int CAMERA_PERMISSION = 1;
    /** The search catalog of barcode lookups: EL, as the toolbar's search, so the product screen loads the product by its GNO. */
    private static final int BARCODE_CATALOG = 0;

    /**
     * One reader serves all frames. Preview callbacks come on the thread that opened the camera,
     * here the main thread, so frames never overlap.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder holder;
    private boolean hasSurface = false;
    private Camera camera;
    /** The last code looked up without a hit; it is not looked up again from the next frames. */
    private String lastCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        holder = preview.getHolder();
        holder.addCallback(this);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Only retail codes are allowed: fewer formats to try per frame and no hits on other
        // symbologies.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
        reader.setHints(hints);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so the same code can be looked up again after coming back from the product
        // screen, for example for a second item of one product.
        lastCode = null;
        // The camera needs both the permission and a surface. Whichever arrives last starts it:
        // here, in onRequestPermissionsResult, or in surfaceCreated.
        if (!hasCameraPermission())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        else if (hasSurface)
            startCamera();
    }

    @Override
    public void onPause() {
        // Released before super.onPause so the camera is free for other apps and screens.
        stopCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CAMERA_PERMISSION) return;
        // Only CAMERA was asked for, so the first result decides. A refusal closes the scanner.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (hasSurface) startCamera();
        } else {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (hasCameraPermission()) startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        // The preview must not outlive its surface.
        stopCamera();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera() {
        // Both onResume and surfaceCreated may call this.
        if (camera != null) return;
        try {
            // Opens the first back-facing camera. It returns null when the device has none.
            camera = Camera.open();
            if (camera == null) { // no back camera
                finish();
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            stopCamera();
            finish();
        }
    }

    private void stopCamera() {
        if (camera == null) return;
        // The callback is removed first so no frame arrives for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Drops frames still queued after stopCamera.
        if (data == null || camera == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        String code;
        try {
            // The luminance (Y) plane leads the preview frame, which is all the decoder needs.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            code = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return; // no barcode in this frame
        } finally {
            // This also runs on success, so no decoding state carries into the next frame.
            reader.reset();
        }
        // A code already looked up without a hit is skipped. A found code stops the camera, so it
        // opens only once.
        if (!code.equals(lastCode)) openProduct(code);
    }

    /**
     * Looks the code up like the toolbar search does and opens the product whose EAN it is; with
     * no such product the user is told and scanning goes on.
     */
    void openProduct(String ean) {
        Global.currentSearchProductList = new SearchProductList(getApplicationContext());
        Global.currentSearchProductList.doSearch(ean, BARCODE_CATALOG, -1, 0, 0);

        SearchProduct found = null;
        if (Global.currentSearchProductList.SearchProducts != null) {
            for (SearchProduct sp : Global.currentSearchProductList.SearchProducts) {
                // Only an exact EAN match opens a product. Other hits of the search are passed
                // over.
                if (ean.equals(sp.EAN)) {
                    found = sp;
                    break;
                }
            }
        }

        if (found == null) {
            // Remembered so the frames that follow, still showing this code, neither search nor
            // toast again.
            lastCode = ean;
            Toast.makeText(this, getResources().getString(R.string.product_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        // Stopped before leaving so no later frame starts another lookup. onResume or
        // surfaceCreated starts it again on return.
        stopCamera();
        Intent i = new Intent(this, frmProductDetails.class);
        i.putExtra("GNO", found.GNO);
        i.putExtra("EAN", found.EAN);
        i.putExtra("SearchCatalog", BARCODE_CATALOG);
        // As the class note says, the product screen closes after adding to the cart, which
        // returns the user here.
        i.putExtra("FromBarcode", true);
        startActivity(i);
    }
}
