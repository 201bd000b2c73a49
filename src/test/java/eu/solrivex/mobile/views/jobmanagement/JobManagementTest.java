/*
 * Walks through job management as a signed-on user: the task list and its settings, creating and
 * editing tasks, picking or creating a customer, and editing task lines and time registrations.
 * Most tests change something, leave the task and open it again from the list, so what is checked
 * is what was stored. Two tests point the host setting at an unreachable address for one step and
 * then restore it. They check that a failed load or save leaves the list and the task usable.
 */
package eu.solrivex.mobile.views.jobmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.utils.Settings;

/** Job management: the task list, settings, tasks, customers, task lines and time registrations. */
public class JobManagementTest extends JobManagementApp {

    @Test
    public void listsTheCompanysTasksWithTheirStateIcons() throws Exception {
        Activity jobs = tasks();

        // The expected text runs across rows, so this one check fixes both the order of three
        // tasks and the start date under each of the first two.
        assertTrue(texts(jobs), texts(jobs).contains("New outlets in classroom 4\n03-06-2024\nKitchen lighting\n04-06-2024\nRCD test, school"));
        assertFalse(texts(jobs).contains("Stairwell lighting"));
        // Icons are compared by the drawable resource each row's background was created from: one
        // for a task in progress and one for a completed task.
        assertEquals(R.drawable.task_progress_40x40, shadowOf(row(jobs, R.id.gvTaskHeaderList, "Kitchen lighting")
                .findViewById(R.id.imgReadTaskHeader).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.task_completed_40x40, shadowOf(row(jobs, R.id.gvTaskHeaderList, "RCD test")
                .findViewById(R.id.imgReadTaskHeader).getBackground()).getCreatedFromResId());
    }

    @Test
    public void settingsFilterTheListShowTheSearchBarAndAreKept() throws Exception {
        // btnMasterRight on the list opens the settings. Three choices are made there, and
        // btnMasterLeft leads back to the list with them applied.
        Activity settings = click(tasks(), R.id.btnMasterRight);
        ((Spinner) settings.findViewById(R.id.btnTasksToShow)).setSelection(2);
        ((CheckBox) settings.findViewById(R.id.chkShowSearchBar)).setChecked(true);
        type(settings, R.id.txtSettingsEmail, "anna@holmvik-el.example");
        Activity jobs = click(settings, R.id.btnMasterLeft);

        // Filter choice 2 leaves out the task whose icon was the completed one above.
        assertFalse(texts(jobs).contains("RCD test, school"));
        EditText search = (EditText) jobs.findViewById(R.id.txtSearch);
        search.setText("Viby");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(texts(jobs).contains("New outlets in classroom 4"));
        assertFalse(texts(jobs).contains("Kitchen lighting"));

        settings = click(jobs, R.id.btnMasterRight);
        assertEquals(2, ((Spinner) settings.findViewById(R.id.btnTasksToShow)).getSelectedItemPosition());
        assertTrue(((CheckBox) settings.findViewById(R.id.chkShowSearchBar)).isChecked());
        assertEquals("anna@holmvik-el.example", ((TextView) settings.findViewById(R.id.txtSettingsEmail)).getText().toString());
    }

    @Test
    public void aListThatCannotBeReloadedKeepsItsRows() throws Exception {
        Activity settings = click(tasks(), R.id.btnMasterRight);
        // The real host is read first and put back right after the one click. Only the list reload
        // meets the unreachable server, and later steps reach it again.
        String host = Settings.getSetting(app, "host");
        Settings.setSetting(app, "host", "127.0.0.1:1"); // the server can't be reached
        Activity jobs = click(settings, R.id.btnMasterLeft);
        Settings.setSetting(app, "host", host);
        assertEquals(frmJobMgmt.class, jobs.getClass());
        assertTrue(texts(jobs), texts(jobs).contains("Kitchen lighting"));
    }

    @Test
    public void anInvalidReportEmailKeepsTheSettingsOpenAndUnsaved() throws Exception {
        Activity settings = click(tasks(), R.id.btnMasterRight);
        ((CheckBox) settings.findViewById(R.id.chkShowSearchBar)).setChecked(true);
        type(settings, R.id.txtSettingsEmail, "anna@");

        assertEquals(frmJMSettings.class, click(settings, R.id.btnMasterLeft).getClass());
        assertEquals("The email entered is not correct", ShadowToast.getTextOfLatestToast());
        // The search-bar box was ticked, yet its preference is still false, so nothing of the
        // refused form was stored, not only the address.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("JMShowSearchbar", false));
    }

    @Test
    public void createATask() throws Exception {
        Activity task = click(tasks(), R.id.addnewtask);
        Activity info = shown(task);
        type(info, R.id.taskInfoTitle, "Garage charger");
        type(info, R.id.taskErpId, "ERP-77");
        type(info, R.id.taskinfodescription, "11 kW wallbox.");
        click(info, R.id.btnSaveInfo);
        assertEquals(info.getString(R.string.task_saved), ShadowToast.getTextOfLatestToast());

        Activity jobs = click(task, R.id.btnMasterLeft);
        assertEquals(frmJobMgmt.class, jobs.getClass());
        String row = texts(row(jobs, R.id.gvTaskHeaderList, "Garage charger\nERP-77"));
        // 1970 is the year that time zero, the start of the Unix epoch, formats to.
        assertFalse(row, row.contains("1970")); // saved without a start date, listed without one
        openTab(task = clickRow(jobs, R.id.gvTaskHeaderList, "Garage charger"), 1);
        assertTrue(texts(shown(task)), texts(shown(task)).contains("11 kW wallbox."));
        assertTrue(texts(shown(task)).contains("Anna Holm"));
    }

    /** Creates a task on the new-task screen and saves it; returns the task screen. */
    private Activity newTask(String title) throws Exception {
        Activity task = click(tasks(), R.id.addnewtask);
        type(shown(task), R.id.taskInfoTitle, title);
        click(shown(task), R.id.btnSaveInfo);
        // Returns the host screen rather than the info tab, so callers can switch tabs and leave
        // the task.
        return task;
    }

    @Test
    public void aFailedSaveKeepsTheTaskAndTheNextSaveUpdatesIt() throws Exception {
        Activity task = newTask("Shed lights");
        String host = Settings.getSetting(app, "host");
        Settings.setSetting(app, "host", "127.0.0.1:1"); // the server can't be reached
        // This save cannot reach the server. The next save, after the host is restored, must
        // update the task created at the start rather than add a second one.
        click(shown(task), R.id.btnSaveInfo);
        Settings.setSetting(app, "host", host);
        click(shown(task), R.id.btnSaveInfo);

        Activity jobs = click(task, R.id.btnMasterLeft);
        row(jobs, R.id.gvTaskHeaderList, "Shed lights"); // lays the whole list out
        String list = texts(jobs);
        // Equal first and last positions of the title in the list text mean it occurs exactly
        // once.
        assertEquals(list, list.indexOf("Shed lights"), list.lastIndexOf("Shed lights"));
    }

    @Test
    public void aSecondSaveRemovesAResponsibleUserTheFirstAdded() throws Exception {
        Activity task = newTask("Loft outlets"); // Anna Holm made responsible
        Activity info = shown(task);
        info.findViewById(R.id.multiSpinnerResponsible).performClick();
        ListView users = ShadowAlertDialog.getLatestAlertDialog().getListView();
        row(users, 0); // laid out, Anna Holm's row shows her ticked
        // Tapping row 0 unticks the user the first save made responsible, and tapping row 1 ticks
        // the other user, so the second save must both remove and add.
        shadowOf(users).performItemClick(0);
        shadowOf(users).performItemClick(1);
        ok();
        click(info, R.id.btnSaveInfo);

        openTab(task = clickRow(click(task, R.id.btnMasterLeft), R.id.gvTaskHeaderList, "Loft outlets"), 1);
        assertTrue(texts(shown(task)), texts(shown(task)).contains("Responsible\nJonas Lund\n"));
    }

    @Test
    public void savingATaskKeepsItsCreator() throws Exception {
        Activity task = task("Kitchen lighting"); // Jonas Lund's, and Anna Holm is not responsible
        openTab(task, 1);
        // The save is made unchanged. Had it made the signed-on user the creator, the task would
        // appear under my tasks below.
        click(shown(task), R.id.btnSaveInfo);

        Activity settings = click(click(task, R.id.btnMasterLeft), R.id.btnMasterRight);
        ((Spinner) settings.findViewById(R.id.btnTasksToShow)).setSelection(1); // my tasks
        String mine = texts(click(settings, R.id.btnMasterLeft));
        assertTrue(mine, mine.contains("New outlets in classroom 4"));
        assertFalse(mine.contains("Kitchen lighting"));
    }

    @Test
    public void editTaskInfo() throws Exception {
        Activity task = task("Kitchen lighting");
        openTab(task, 1);
        Activity info = shown(task);
        type(info, R.id.taskInfoTitle, "Kitchen and hall lighting");
        type(info, R.id.taskErpId, "ERP-12");
        type(info, R.id.taskinfodescription, "Downlights and a hall lamp.");
        // updateDate counts months from zero, so month 8 is the ninth month. The weekday and full
        // date are checked in the info text below.
        click(info, R.id.btnSelectStartDate);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 8, 16);
        ok();
        ((Spinner) info.findViewById(R.id.btnState)).setSelection(1);
        // State choice 1 comes back as the new-task icon and the text New. Tapping row 0 of the
        // responsible dialog ticks the signed-on user, who was not responsible, so two names are
        // listed after saving.
        info.findViewById(R.id.multiSpinnerResponsible).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        ok();
        click(info, R.id.btnSaveInfo);

        Activity jobs = click(task, R.id.btnMasterLeft);
        assertEquals(R.drawable.task_new_40x40, shadowOf(row(jobs, R.id.gvTaskHeaderList, "Kitchen and hall lighting")
                .findViewById(R.id.imgReadTaskHeader).getBackground()).getCreatedFromResId());
        openTab(task = clickRow(jobs, R.id.gvTaskHeaderList, "Kitchen and hall lighting"), 1);
        String shown = texts(shown(task));
        assertTrue(shown, shown.contains("ERP-12\nDescription\nDownlights and a hall lamp."));
        // The info fields are laid out label after value, so one contains check covers start date,
        // state and both responsible users in order.
        assertTrue(shown.contains("Monday, September 16, 2024\nState\nNew\nResponsible\nAnna Holm, Jonas Lund"));
    }

    @Test
    public void pickOrCreateTheCustomer() throws Exception {
        Activity task = task("New outlets");
        openTab(task, 1);
        Activity customers = click(shown(task), R.id.btnCustomerSelect);
        assertTrue(texts(customers), texts(customers).contains("Vestby School\nSkolevej 2 \n8260 Viby J\nKaren Dahl"));
        Activity customer = click(customers, R.id.btnMasterRight);
        type(customer, R.id.txtName, "Lund Bakery");
        type(customer, R.id.txtAddress1, "Havnegade 4");
        // Tapping the postal code field opens a dialog for the code. After it is confirmed, the
        // city field is filled from the code without typing.
        click(customer, R.id.txtZipCode);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("8000");
        ok();
        assertEquals("Aarhus C", ((TextView) customer.findViewById(R.id.txtCity)).getText().toString());
        // btnAdd returns to the task with the new customer shown in its info. Saving the task then
        // keeps the customer, as the reopened task shows.
        Activity back = click(customer, R.id.btnAdd);
        assertEquals(frmJMTaskMain.class, back.getClass());
        assertTrue(texts(shown(task)), texts(shown(task)).contains("Lund Bakery\nHavnegade 4\n\n8000 Aarhus C"));
        click(shown(task), R.id.btnSaveInfo);

        openTab(task = clickRow(click(task, R.id.btnMasterLeft), R.id.gvTaskHeaderList, "New outlets"), 1);
        assertTrue(texts(shown(task)), texts(shown(task)).contains("Lund Bakery\nHavnegade 4"));
    }

    @Test
    public void viewEditAndRemoveTaskLines() throws Exception {
        Activity task = task("New outlets");
        Activity actions = shown(task);
        assertTrue(texts(actions), texts(actions).contains("Double socket outlet white\n1000010\n6.0\nInstallation cable PVT 3G1.5\n1000001\n40.0"));
        // btnMasterRight toggles editing. The first tap lets lines be tapped and removed, and the
        // second ends editing so the changes are stored.
        click(task, R.id.btnMasterRight);
        // Tapping a line opens an amount dialog; the 8 typed there is listed as 8.0.
        row(actions, R.id.gvTaskLines, "1000010").performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("8");
        ok();
        row(actions, R.id.gvTaskLines, "1000001").findViewById(R.id.btnRemoveTaskLine).performClick();
        click(task, R.id.btnMasterRight);

        task = clickRow(click(task, R.id.btnMasterLeft), R.id.gvTaskHeaderList, "New outlets");
        assertTrue(texts(shown(task)), texts(shown(task)).contains("Double socket outlet white\n1000010\n8.0"));
        assertFalse(texts(shown(task)).contains("1000001"));
    }

    @Test
    public void timeRegistrationsAreListedAddedEditedAndRemoved() throws Exception {
        Activity task = task("Kitchen lighting");
        Activity list = click(shown(task), R.id.btnTimeSelect);
        assertTrue(texts(list), texts(list).contains("Normal hours"));
        assertTrue(texts(list).contains("Jonas Lund\n3.5"));
        Activity reg = click(list, R.id.addnewregistration);
        ((Spinner) reg.findViewById(R.id.btnTimeType)).setSelection(1);
        // Hours are picked as hours and minutes: 2 h 30 min becomes 2 + 30/60 = 2.5, and later 4 h
        // 0 min becomes 4.0.
        click(reg, R.id.btnAmountHours);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(2, 30);
        ok();
        list = click(reg, R.id.btnSaveRegistration);
        assertTrue(texts(list), texts(list).contains("Overtime"));
        assertTrue(texts(list).contains("Anna Holm\n2.5"));

        reg = clickRow(list, R.id.gvRegistrationList, "Overtime");
        assertEquals("2.5", ((TextView) reg.findViewById(R.id.btnAmountHours)).getText().toString());
        click(reg, R.id.btnAmountHours);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(4, 0);
        ok();
        list = click(reg, R.id.btnSaveRegistration);
        assertTrue(texts(list), texts(list).contains("Anna Holm\n4.0"));
        assertFalse(texts(list).contains("2.5"));

        // Edit mode shows the rows' remove buttons. Leaving through the task and opening the list
        // again checks that the removal was stored.
        click(list, R.id.btnMasterRight);
        row(list, R.id.gvRegistrationList, "Normal hours").findViewById(R.id.btnRemoveTimeReg).performClick();
        list = click(shown(click(list, R.id.btnMasterLeft)), R.id.btnTimeSelect);
        assertFalse(texts(list), texts(list).contains("Normal hours"));
        assertTrue(texts(list).contains("Anna Holm\n4.0"));
    }

    @Test
    public void aTimeRegistrationShowsTheTimeItWasSavedWith() throws Exception {
        // The default time zone is global to the JVM, so it is changed for this test only and
        // restored in finally before later tests run.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // a device outside UTC
        try {
            Activity list = click(shown(task("New outlets")), R.id.btnTimeSelect);
            Activity reg = click(list, R.id.addnewregistration);
            // The work date shown for a new registration must come back unchanged after saving,
            // reopening and saving again. New York is four or five hours behind UTC, so a midnight
            // read in UTC there shows as the evening before, and any mix of the two zones would
            // change this text.
            String when = text(reg, R.id.btnWorkDate);
            list = click(reg, R.id.btnSaveRegistration);
            assertNotNull(texts(list), row(list, R.id.gvRegistrationList, when));

            reg = clickRow(list, R.id.gvRegistrationList, when);
            assertEquals(when, text(reg, R.id.btnWorkDate));
            list = click(reg, R.id.btnSaveRegistration);
            assertNotNull(texts(list), row(list, R.id.gvRegistrationList, when));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theHoursPickerKeepsTheMinutesOfTheAmount() throws Exception {
        Activity list = click(shown(task("New outlets")), R.id.btnTimeSelect);
        Activity reg = clickRow(list, R.id.gvRegistrationList, "1.1666666"); // 1 h 10 min
        click(reg, R.id.btnAmountHours);
        // Cancelling the picker must leave the amount exactly as it was, since 10/60 of an hour
        // has no short decimal form.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals("1.1666666", text(reg, R.id.btnAmountHours));
    }
}
