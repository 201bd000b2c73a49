package eu.solrivex.mobile.views.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.models.jobmanagement.JMSKS;
import eu.solrivex.mobile.models.webshop.ProductDetail;

/**
 * The utility screens. The gallery, the documentation list and the SKS form (whose own paths the
 * webshop and job-management tests walk) are stood in for by the very intents they build.
 */
public class UtilitiesTest extends RunningApp {

    @Test
    public void aGalleryPictureOpensLargeAndResets() throws Exception {
        signOn("anna", "anna123");
        ProductDetail product = new ProductDetail(app).loadProduct("1000030", true);
        Activity gallery = start(new Intent(app, PD_Gallery.class).putExtra("Product", product.JSON));

        ((Gallery) gallery.findViewById(R.id.PictureGallery)).performItemClick(null, 0, 0);
        Activity picture = follow(gallery);
        assertEquals(frmPicture.class, picture.getClass());
        assertEquals("https://127.0.0.1:" + server.getPort() + "/media/pics/sz4/1000030.jpg",
                picture.getIntent().getStringExtra("imageurl"));
        assertTrue(texts(picture), texts(picture).contains("Reset"));

        click(picture, R.id.btnMasterRight);
        assertEquals(gallery, click(picture, R.id.btnMasterLeft));
    }

    @Test
    public void theEmailFormChecksItsFieldsThenSendsTheReport() throws Exception {
        Activity menu = signOn("anna", "anna123");
        JMSKS sks = new JMSKS(app);
        sks.TaskId = 1;
        sks.Title = "SKS EL";
        sks = sks.Save(app);
        Activity form = start(new Intent(app, frmEmail.class).putExtra("JMTaskHeaderID", "1")
                .putExtra("JMDocumentationID", Integer.toString(sks.DocumentationId)));
        ((EditText) form.findViewById(R.id.txtEmail)).setText("site@holmvik-el.example");
        ((EditText) form.findViewById(R.id.txtContentEmail)).setText("Report of classroom 4");

        assertEquals(form, click(form, R.id.btnSendEmail));
        assertEquals("Please review your email", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) form.findViewById(R.id.txtSubject)).getError());

        ((EditText) form.findViewById(R.id.txtSubject)).setText("SKS classroom 4");
        assertEquals(menu, click(form, R.id.btnSendEmail));
        assertEquals("Email submitted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSignUpPageOpensInTheWebViewAndKeepsItsLinks() throws Exception {
        Activity selector = click(launch(), R.id.rlApply);
        ((Spinner) selector.findViewById(R.id.ddlCountry)).setSelection(1);
        Activity page = click(selector, R.id.btnOK);

        assertEquals(frmWebView.class, page.getClass());
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("https://shop-se.example/newaccount", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop-se.example/newaccount/form"));
        assertEquals("https://shop-se.example/newaccount/form", shadowOf(web).getLastLoadedUrl());
    }
}
