package eu.solrivex.mobile.views.jobmanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.RunningApp;
import eu.solrivex.mobile.utils.Constants;

/** The app started afresh for job management, with the steps a user takes there. */
public abstract class JobManagementApp extends RunningApp {

    @Before
    public void freshStart() {
        // These statics outlive a test in the same JVM. Each test must start in webshop mode with
        // no task left over from an earlier one.
        Constants.actionType = Constants.ActionType.WEBSHOP;
        frmJMTaskMain.jmTask = null;
    }

    /** Signs on as anna (job management of company 1) and taps the Tasks tile. */
    protected Activity tasks() throws Exception {
        // anna's tile grid holds a Tasks tile.
        return clickRow(signOn("anna", "anna123"), R.id.gridView1, "Tasks");
    }

    /** Opens the task of the list whose row shows the text. */
    protected Activity task(String title) throws Exception {
        return clickRow(tasks(), R.id.gvTaskHeaderList, title);
    }

    /** Types the text into the field with that id. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Answers the latest dialog with its OK button. */
    protected static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's handler and anything it posts finish before the next step.
        idle();
    }
}
