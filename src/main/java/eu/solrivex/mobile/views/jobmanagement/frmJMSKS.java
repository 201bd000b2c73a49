/*
 * Edits an SKS document of a job task, made up of a title, a date and a grid of template rows
 * whose layout depends on the SKS version. onCreate reads the task and documentation IDs from
 * string extras and loads the task when its ID is positive. For a nonzero documentation ID it
 * loads the existing SKS into the static jmSKSobject and takes over that document's version. The
 * template list for that version feeds the grid, and fillView puts the title and date into the
 * controls. Saving builds a new JMSKS from the controls plus the loaded object's Id, values and
 * Cid (or the task's Cid for a new document), then closes the screen.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterJMSKSTemplateList;
import eu.solrivex.mobile.models.jobmanagement.JMSKS;
import eu.solrivex.mobile.models.jobmanagement.JMSKSTemplateList;
import eu.solrivex.mobile.models.jobmanagement.JMTask;
import eu.solrivex.mobile.models.jobmanagement.JMUserList;
import eu.solrivex.mobile.utils.Authentication;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.utils.frmEmail;
import eu.solrivex.mobile.widgets.DateTimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * SKS page contains different data that needs to be filled in. The formats of these data fields depends on
 * the <code>SKSVersion</code> variable that is given in the Intent.
 */
public class frmJMSKS extends MasterActivity {

    /**
     * Static, so it outlives this activity and is reachable by class name. It is only assigned
     * when the documentation ID is nonzero, so with ID 0 it keeps whatever it held before, and
     * both saveSKS and fillView read it.
     */
    public static JMSKS jmSKSobject;

    private JMTask jmTask;
    private JMSKSTemplateList jmSKSTemplateList;

    private Integer jmTaskHeaderID;
    private Integer jmDocumentationID;
    /**
     * Template version: the int extra SKSVersion (default 0), replaced by the version of a loaded
     * SKS.
     */
    private Integer jmSKSVersion;

    private Button btnDateSKS;
    private Button btnSaveSKS;
    private GridView gvSKSList;
    private EditText txtTitleSKS;
    private JMUserList jmCompanyUserlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, MENU_INVISIBLE, this.getResources().getString(R.string.app_name));

        setContentView(R.layout.frmjmsksdocumentation);

        super.setMenuType(MENU_INVISIBLE);

        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, this.getResources().getString(R.string.back));

        super.setTopRightActionButtonText(getResources().getString(R.string.email));

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onLeftActionButtonClick(View v) {
                Global.goingHome = false;
                finish();
            }

            @Override
            public void onRightActionButtonClick(View v) {
                Intent intent = new Intent(getApplicationContext(), frmEmail.class);

                // Both IDs go to frmEmail as strings, the same form in which this screen reads
                // them.
                intent.putExtra("JMTaskHeaderID", Integer.toString(jmTaskHeaderID));
                intent.putExtra("JMDocumentationID", Integer.toString(jmDocumentationID));

                startActivityForResult(intent, 0);
            }
        });

        // Controls
        btnDateSKS = (Button) findViewById(R.id.btnDateSKS);
        btnDateSKS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        btnSaveSKS = (Button) findViewById(R.id.btnSaveSKS);
        btnSaveSKS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves and closes with no check first; a date parse failure inside saveSKS is
                // only logged, and the save still runs.
                saveSKS(jmCompanyUserlist);
                finish();
            }
        });
        // disable save button
        if (frmJMTaskMain.jmTask != null) {
            // At State 3 or higher on the shared task the save button is disabled and set to GONE,
            // which leaves the screen read-only.
            if (frmJMTaskMain.jmTask.State >= 3) {
                btnSaveSKS.setEnabled(false);
                btnSaveSKS.setVisibility(View.GONE);
            }
        }

        // grids
        gvSKSList = (GridView) findViewById(R.id.gvSKSList);

        // textboxes
        txtTitleSKS = (EditText) findViewById(R.id.txtTitleSKS);

        Intent myIntent = getIntent();
        // Both IDs arrive as string extras; a missing one makes Integer.parseInt throw
        // NumberFormatException.
        jmTaskHeaderID = Integer.parseInt(myIntent.getStringExtra("JMTaskHeaderID"));
        jmDocumentationID = Integer.parseInt(myIntent.getStringExtra("JMDocumentationID"));
        // The task is loaded only for a positive ID. saveSKS reads jmTask.Cid when no SKS is
        // loaded, so that path depends on this load.
        if (jmTaskHeaderID > 0) {
            this.jmTask = new JMTask();
            this.jmTask.Load(getApplicationContext(), jmTaskHeaderID);
        }

        // Which SKS template version to use
        jmSKSVersion = getIntent().getIntExtra("SKSVersion", 0);

        // load SKS based on task and documentation ids
        try {
            if (jmDocumentationID != 0) {
                jmSKSobject = new JMSKS(this);
                jmSKSobject.Load(jmTaskHeaderID, jmDocumentationID);

                // There can be an existing SKS with different version than the latest one.
                jmSKSVersion = jmSKSobject.SKSVersion;
            }
        } catch (Exception ex) {
            // If Load throws, jmSKSobject already refers to the new object, so later code sees it
            // in whatever state Load left it. jmSKSVersion then keeps the intent's value.
            G.alert(this, getResources().getString(R.string.error), ex.toString());
            Log.e("frmJMSKSDocumentation", ex.toString());
        }

        // Load the structure
        jmSKSTemplateList = new JMSKSTemplateList(this);
        // Must run after the SKS load, so an existing document is shown with its own version's
        // template.
        jmSKSTemplateList.LoadList(jmSKSVersion);
        AdapterJMSKSTemplateList adapter = new AdapterJMSKSTemplateList(getApplicationContext(), jmSKSTemplateList);
        gvSKSList.setAdapter(adapter);

        // fillView reads jmSKSobject, so it runs only after the load has settled that field.
        fillView();
    }

    /**
     * Copies Id, SKSValues and Cid from the loaded SKS when there is one, so Save acts on that
     * document; otherwise Id 0 and the task's Cid describe a new one. TaskId, DocumentationId,
     * title, date and responsible user come from this screen in both cases.
     */
    protected void saveSKS(JMUserList users) {
        JMSKS sks = new JMSKS();

        if (jmSKSobject != null) {
            sks.Id = jmSKSobject.Id;
            sks.SKSValues = jmSKSobject.SKSValues;
            sks.Cid = jmSKSobject.Cid;
            sks.SKSVersion = jmSKSVersion;
        } else {
            sks.Id = 0;
            sks.Cid = jmTask.Cid;
            sks.SKSVersion = jmSKSVersion;
        }

        sks.TaskId = jmTaskHeaderID;
        sks.DocumentationId = jmDocumentationID;

        sks.Title = txtTitleSKS.getText().toString();

        // The button text is parsed as dd/MM/yyyy, the format written by fillView and by the date
        // listener.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = sdf.parse(btnDateSKS.getText().toString());

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // The parsed date is local midnight; setting HOUR_OF_DAY to 18 moves it to 18:00 on
            // the same day, with minutes and seconds still zero. On a parse failure SKSDate is
            // left unset and the save still runs.
            cal.set(Calendar.HOUR_OF_DAY, 18);
            sks.SKSDate = cal.getTime();
        } catch (ParseException ex) {
            Log.e("Weblink", "Error when transforming date", ex);
        }
        // The responsible user is taken from Authentication.Auth.
        sks.Responsible = Authentication.Auth.User.ID;
        sks.Save(getApplicationContext());
    }

    private void fillView() {
        // basics
        Date date;

        if (jmSKSobject != null) {
            txtTitleSKS.setText(jmSKSobject.Title);
            date = jmSKSobject.SKSDate;
        } else {
            date = Calendar.getInstance().getTime();
        }

        // This dd/MM/yyyy text is what saveSKS and showDatePickerDialog parse back, so all three
        // patterns must match.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String theDate = sdf.format(date);
        btnDateSKS.setText(theDate);
    }

    private void showDateTimeDialog() {
        // Create the dialog
        final Dialog mDateTimeDialog = new Dialog(this);
        // Inflate the root layout
        final RelativeLayout mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);
        // Grab widget instance
        final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
        // Check is system is set to use 24h time
        final String timeS = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        // A null setting or "12" gives the 12-hour view; any other value gives the 24-hour view.
        final boolean is24h = !(timeS == null || timeS.equals("12"));

        // Update the SKS date button when the "OK" button is clicked
        ((Button) mDateTimeDialogView.findViewById(R.id.SetDateTime)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Writes day/month/year hour:minute AM or PM with no zero padding. Calendar.MONTH
                // counts from 0, hence the +1. Calendar.HOUR is the 12-hour value, so noon shows
                // as 0 PM.
                mDateTimePicker.clearFocus();

                ((Button) findViewById(R.id.btnDateSKS)).setText(//
                        Integer.toString(mDateTimePicker.get(Calendar.DAY_OF_MONTH)) + "/" + //
                                Integer.toString(mDateTimePicker.get(Calendar.MONTH) + 1) + "/" + //
                                Integer.toString(mDateTimePicker.get(Calendar.YEAR)) + " " + //
                                Integer.toString(mDateTimePicker.get(Calendar.HOUR)) + ":" + //
                                Integer.toString(mDateTimePicker.get(Calendar.MINUTE)) + " " + //
                                (mDateTimePicker.get(Calendar.AM_PM) == 0 ? "AM" : "PM")//
                );

                mDateTimeDialog.dismiss();
            }
        });

        // Cancel the dialog when the "Cancel" button is clicked
        ((Button) mDateTimeDialogView.findViewById(R.id.CancelDialog)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDateTimeDialog.cancel();
            }
        });

        // Reset Date and Time pickers when the "Reset" button is clicked
        ((Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDateTimePicker.reset();
            }
        });

        // Setup TimePicker
        // No title on the dialog window
        mDateTimePicker.setIs24HourView(is24h);
        // Android needs requestWindowFeature to be called before setContentView, so this order
        // must be kept.
        mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the dialog content view
        mDateTimeDialog.setContentView(mDateTimeDialogView);
        // Display the dialog
        mDateTimeDialog.show();
    }

    private void showDatePickerDialog() {
        Date date;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Parsing the shown text lets the picker open on the day that is displayed.
            date = sdf.parse(btnDateSKS.getText().toString());
        } catch (ParseException ex) {
            Log.e("Weblink", "Error when transforming date", ex);
            date = null;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Calendar.MONTH and DatePickerDialog both count months from 0, so the value passes
        // through unchanged.
        DatePickerDialog d = new DatePickerDialog(this,
                dateSetListener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        d.show();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            // set keeps the current time of day, but only the date reaches the dd/MM/yyyy text.
            // The month is already 0-based, as Calendar expects.
            cal.set(year, month, day);

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String theDate = sdf.format(cal.getTime());
            btnDateSKS.setText(theDate);
        }
    };
}
