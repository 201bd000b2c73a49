/*
 * Robolectric tests of the opt-in dialog that signing on in Sweden brings up over the menu. Each
 * test signs on through signOnInSweden and then uses optInDialog to fetch the single OptInDialog
 * shown. The tests cover three paths: paging through the dialog to the store link, opening an
 * installed new app, and postponing with "Remind me later". Taps that change the page go through
 * tap, which pumps the pager's scroll frame by frame, so page-dependent texts are checked only
 * after the scroll has run.
 */
package eu.solrivex.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;

/** frmMain.onResume offers the new app to a user who opted in (erik). */
public class OptInDialogTest extends RunningApp {

    /** Taps the view and lets the pager's smooth scroll run its frames. */
    private static void tap(Dialog dialog, int id) {
        tap(dialog, dialog.findViewById(id));
    }

    private static void tap(Dialog dialog, View view) {
        view.performClick();
        View pager = dialog.findViewById(R.id.viewPager);
        // Each of the 400 frames asks the pager to step its scroll and then advances the main
        // looper by 16 ms, 6.4 s in all, so the page change has finished before any texts are
        // read.
        for (int frame = 0; frame < 400; frame++) {
            pager.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** The one opt-in dialog shown so far. */
    private static Dialog optInDialog() {
        // The shown-dialog list keeps every dialog shown during the test, including dismissed
        // ones, so a second OptInDialog fails the "shown twice" assertion instead of being picked
        // silently.
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof OptInDialog) {
                assertNull("shown twice", shown);
                shown = dialog;
            }
        }
        assertNotNull("no opt-in dialog", shown);
        return shown;
    }

    /** erik on a device where Sweden was chosen before (the sign-on screen keeps the choice). */
    private Activity signOnInSweden() throws Exception {
        // commit writes the choice synchronously, so the country is stored before the sign-on
        // screen starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("country", "SE").commit();
        return signOn("erik", "erik123");
    }

    @Test
    public void withoutTheNewAppThreeStepsLeadToTheStore() throws Exception {
        signOnInSweden();
        Dialog dialog = optInDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog), texts(dialog).contains("This app is being replaced by a new one.\n"));
        assertTrue(texts(dialog).contains("Remind me later"));

        tap(dialog, R.id.nextButtonA);
        assertTrue(texts(dialog), texts(dialog).contains("Same account\n"));
        assertTrue(texts(dialog).contains("Back"));
        assertFalse(texts(dialog).contains("Remind me later"));
        // The tap goes to the parent of the view showing "Back", not to the text view itself.
        tap(dialog, (View) find(dialog.getWindow().getDecorView(), "Back").getParent());
        assertTrue(texts(dialog), texts(dialog).contains("Remind me later"));
        // Two taps from the first page lead back to the third page, which offers the store link.
        tap(dialog, R.id.nextButtonA);
        tap(dialog, R.id.nextButtonA);
        assertTrue(texts(dialog), texts(dialog).contains("Go to the store"));
        tap(dialog, R.id.nextButtonA);

        assertFalse(dialog.isShowing());
        // The fourth tap on the third page dismisses the dialog and starts an activity with the
        // store URI for the new package.
        assertEquals("market://details?id=eu.solrivex.v2", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void withTheNewAppInstalledTheDialogOpensIt() throws Exception {
        // Registers an activity with a MAIN/LAUNCHER filter under the new package, so the package
        // manager finds a launcher activity for it and the dialog takes its "installed" branch.
        ComponentName newApp = new ComponentName("eu.solrivex.v2", "eu.solrivex.v2.Start");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(newApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(newApp, launcher);

        signOnInSweden();
        Dialog dialog = optInDialog();
        assertTrue(texts(dialog), texts(dialog).contains("The new app is installed"));
        // The button is clicked directly rather than through tap, because no page scroll is
        // involved.
        dialog.findViewById(R.id.nextButton).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(newApp, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void remindLaterClosesItUntilTheIntervalHasPassed() throws Exception {
        Activity menu = signOnInSweden();
        Dialog dialog = optInDialog();
        tap(dialog, find(dialog.getWindow().getDecorView(), "Remind me later"));
        assertFalse(dialog.isShowing());

        // Three hours is within the interval, so the resume must not show a new dialog;
        // optInDialog still finds exactly the first one, since a second would fail "shown twice".
        shownAgo(menu, TimeUnit.HOURS.toMillis(3));
        assertSame(dialog, optInDialog());
        shownAgo(menu, TimeUnit.DAYS.toMillis(8)); // past the seven days
        // optInDialog cannot be used here because two OptInDialogs now exist, so the latest shown
        // dialog is checked instead: it must be a new instance.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OptInDialog);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** The dialog last shown that long ago, the menu comes back to the front. */
    private void shownAgo(Activity menu, long millis) {
        // Stores the last-shown time as now minus millis; with 3 hours that is three hours ago.
        app.getSharedPreferences("OptInDialogPreferences", 0).edit().putLong("time", System.currentTimeMillis() - millis).commit();
        // Pausing and then resuming the menu makes its onResume run again, and that is where the
        // dialog decides whether to show.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(menu);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
        idle();
    }
}
