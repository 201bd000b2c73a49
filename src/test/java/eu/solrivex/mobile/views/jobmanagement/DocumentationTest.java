/*
 * Exercises a task's documentation screen. A photo is added through the gallery, viewed at its
 * stored size and removed; a checklist form is filled in and read back; and a checklist report is
 * e-mailed. The gallery is simulated by writing a square JPEG into the public Pictures folder and
 * returning its Uri as the activity result, after which the photo is named in a dialog. Checks
 * that follow a change reopen the screen, so they read what was saved rather than what the screen
 * still shows.
 */
package eu.solrivex.mobile.views.jobmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.views.utils.frmEmail;

/** A task's documentation: photos, SKS checklists and their e-mailed reports. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentationTest extends JobManagementApp {

    private Activity documentation(String task) throws Exception {
        return click(shown(task(task)), R.id.btnDocumentationSelect);
    }

    /**
     * Depth-first search of a view tree for its first ListView. Children are searched in order and
     * the first hit is returned. The loop never descends into a ListView itself, and a leaf that
     * is not a ListView yields null.
     */
    private static ListView listIn(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    private static RadioGroup answer(Activity form, int question) {
        return (RadioGroup) ((ViewGroup) form.findViewById(R.id.llsksTemplate)).getChildAt(question).findViewById(R.id.segButtons);
    }

    /**
     * For a text question the field is the second child, index 1, of the question's row.
     */
    private static EditText textAnswer(Activity form, int question) {
        return (EditText) ((ViewGroup) ((ViewGroup) form.findViewById(R.id.llsksTemplate)).getChildAt(question)).getChildAt(1);
    }

    /** Taps add image, then the existing-image entry; returns the request sent to the gallery app. */
    private Intent openGallery(Activity docs) throws Exception {
        click(docs, R.id.addnewimage);
        listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        idle();
        // getNextStartedActivity also takes the intent off the queue, so later checks for started
        // activities do not see it again.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        return gallery;
    }

    /** The gallery app answers with the picture the user picks, a square photo; the user names it. */
    private static void pickPhoto(Activity docs, Intent gallery, String name) throws Exception {
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_0001.jpg");
        // The Pictures folder may not exist in the test file system, so it is created before the
        // JPEG is written.
        picture.getParentFile().mkdirs();
        // A black 1200 by 1200 pixel image. Because it is square, scaling its longer side to 512
        // gives 512 on both sides, as checked later.
        ImageIO.write(new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(docs).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        ok();
    }

    @Test
    public void addViewAndRemoveAPhoto() throws Exception {
        Activity docs = documentation("Kitchen lighting");
        pickPhoto(docs, openGallery(docs), "Meter cabinet");
        assertTrue(texts(docs), texts(docs).contains("Meter cabinet\nImage"));

        Activity photo = clickRow(docs, R.id.gvDocumentationList, "Meter cabinet");
        Bitmap shown = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.imageview)).getDrawable()).getBitmap();
        assertEquals(512, shown.getWidth()); // stored with its longer side 512 pixels
        assertEquals(512, shown.getHeight());

        // Back from the photo returns the documentation screen. btnMasterRight, the edit toggle,
        // is tapped before the row's remove button.
        docs = click(photo, R.id.btnMasterLeft);
        click(docs, R.id.btnMasterRight);
        row(docs, R.id.gvDocumentationList, "Meter cabinet").findViewById(R.id.btnRemoveDoc).performClick();
        // The screen is left and reopened from the task, so the check reads the stored list rather
        // than the row just removed on screen.
        docs = click(shown(click(docs, R.id.btnMasterLeft)), R.id.btnDocumentationSelect);
        assertFalse(texts(docs), texts(docs).contains("Meter cabinet"));
    }

    @Test
    public void aPhotoPickedAfterTheAppWasEndedBehindTheGalleryIsSaved() throws Exception {
        Activity docs = documentation("Kitchen lighting");
        Intent gallery = openGallery(docs);
        frmJMTaskMain.jmTask = null; // the system ended the app while the gallery was open: the shared task is gone
        // pickPhoto then delivers the gallery result to the screen opened before, which must save
        // the photo without the shared task.
        pickPhoto(docs, gallery, "Fuse box");
        assertTrue(texts(docs), texts(docs).contains("Fuse box\nImage"));
    }

    @Test
    public void fillInAnElectricalChecklist() throws Exception {
        Activity sks = click(documentation("Kitchen lighting"), R.id.addnewsksel);
        type(sks, R.id.txtTitleSKS, "Final check, kitchen");
        Activity form = clickRow(sks, R.id.gvSKSList, "Electrical installation check");
        // Question 0 is answered yes, question 1 no, and question 2 gets a typed value; each
        // answer is checked again after saving and reopening.
        answer(form, 0).findViewById(R.id.button_yes).performClick();
        answer(form, 1).findViewById(R.id.button_no).performClick();
        textAnswer(form, 2).setText("250");
        Activity docs = click(click(form, R.id.btnMasterLeft), R.id.btnSaveSKS);
        assertTrue(texts(docs), texts(docs).contains("Final check, kitchen\nChecklist"));

        sks = clickRow(docs, R.id.gvDocumentationList, "Final check, kitchen");
        assertEquals("Final check, kitchen", ((TextView) sks.findViewById(R.id.txtTitleSKS)).getText().toString());
        form = clickRow(sks, R.id.gvSKSList, "Electrical installation check");
        assertEquals(R.id.button_yes, answer(form, 0).getCheckedRadioButtonId());
        assertEquals(R.id.button_no, answer(form, 1).getCheckedRadioButtonId());
        assertEquals("250", textAnswer(form, 2).getText().toString());
    }

    @Test
    public void aTextAnswerLeftEmptyStaysEmpty() throws Exception {
        Activity sks = click(documentation("Kitchen lighting"), R.id.addnewsksel);
        // The form is opened and left at once, so its text answer was never typed; reopening must
        // still show an empty field.
        sks = click(clickRow(sks, R.id.gvSKSList, "Electrical installation check"), R.id.btnMasterLeft);
        Activity form = clickRow(sks, R.id.gvSKSList, "Electrical installation check");
        assertEquals("", textAnswer(form, 2).getText().toString());
    }

    @Test
    public void aClearedTextAnswerIsCleared() throws Exception {
        Activity sks = click(documentation("Kitchen lighting"), R.id.addnewsksel);
        Activity form = clickRow(sks, R.id.gvSKSList, "Electrical installation check");
        textAnswer(form, 2).setText("250");
        // Each reopen goes back to the setup and taps the template again. The second round clears
        // the text, and that empty value must replace the earlier 250 rather than leave it.
        form = clickRow(click(form, R.id.btnMasterLeft), R.id.gvSKSList, "Electrical installation check");
        textAnswer(form, 2).setText("");
        form = clickRow(click(form, R.id.btnMasterLeft), R.id.gvSKSList, "Electrical installation check");
        assertEquals("", textAnswer(form, 2).getText().toString());
    }

    @Test
    public void emailAnSksReportToAValidAddress() throws Exception {
        Activity sks = clickRow(documentation("New outlets"), R.id.gvDocumentationList, "Earth check, classroom 4");
        Activity email = click(sks, R.id.btnMasterRight);
        type(email, R.id.txtEmail, "drift@vestby");
        type(email, R.id.txtSubject, "Earth check");
        type(email, R.id.txtContentEmail, "The report of today's check.");
        // An address without a dotted domain is refused. The e-mail screen stays in front, a toast
        // asks to review it and the field carries an error.
        assertEquals(frmEmail.class, click(email, R.id.btnSendEmail).getClass());
        assertEquals("Please review your email", ShadowToast.getTextOfLatestToast());
        assertEquals("Email is not valid!", ((EditText) email.findViewById(R.id.txtEmail)).getError().toString());

        type(email, R.id.txtEmail, "drift@vestby.example");
        assertEquals(frmJMSKS.class, click(email, R.id.btnSendEmail).getClass());
        assertEquals("Email submitted.", ShadowToast.getTextOfLatestToast());
    }
}
