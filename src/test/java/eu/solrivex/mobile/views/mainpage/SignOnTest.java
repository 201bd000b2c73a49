package eu.solrivex.mobile.views.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.views.frmMain;

public class SignOnTest extends RunningApp {

    @Test
    public void signOnOpensTheMainMenuWithTheUsersTiles() throws Exception {
        Activity top = signOn("anna", "anna123");

        assertEquals(frmMain.class, top.getClass());
        assertTrue(texts(top), texts(top).contains("Welcome: Anna Holm"));
        assertTrue(texts(top).contains("Webshop"));
    }

    @Test
    public void aWrongPasswordKeepsTheSignOnScreenAndSaysSo() throws Exception {
        Activity top = signOn("anna", "wrong");

        assertEquals(frmSignOn.class, top.getClass());
        assertEquals(top.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
    }
}
