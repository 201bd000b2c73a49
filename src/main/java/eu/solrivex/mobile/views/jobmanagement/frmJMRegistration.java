/*
 * Form for adding or editing one time registration of a job task. onCreate reads the registration
 * ID and task header ID from string intent extras. A nonzero ID loads that entry from the task's
 * registration list and fills in the time type, work date and hours. The work date and the hours
 * exist only as button text: the date dialog and the hour picker write that text, and
 * saveTimeRegistration parses it back with the same formatters, so the formats must match. Work
 * dates are stored as the local clock time expressed in UTC, so the time zone offset is applied on
 * load and again on save. Saving is hidden when the shared frmJMTaskMain.jmTask has State 3 or
 * higher.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterFragmentActivity;
import eu.solrivex.mobile.models.jobmanagement.JMTimeRegistration;
import eu.solrivex.mobile.models.jobmanagement.JMTimeRegistrationList;
import eu.solrivex.mobile.models.jobmanagement.JMTimeType;
import eu.solrivex.mobile.models.jobmanagement.JMTimeTypeList;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.widgets.DateTimePicker;
import eu.solrivex.mobile.widgets.TaskTimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class frmJMRegistration extends MasterFragmentActivity {
    /**
     * Entry being edited. It stays null for a new entry, or when the lookup by ID gives null, and
     * saveTimeRegistration then sends Id 0.
     */
    private JMTimeRegistration jmTimeRegistration;
    private Button btnWorkDate, btnAmountHours;
    private Button btnSaveRegistration;
    private Integer jmTaskHeaderID;
    private Spinner spinnerTimeType;

    /**
     * Hours and minutes last handed to the duration picker; the cancel listener rebuilds the
     * amount from these.
     */
    private int hours;
    private int mins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, MENU_WEBSHOP, this.getResources().getString(R.string.frmmain_header_text));
        setContentView(R.layout.frmjmregistration);

        super.setMenuType(MENU_INVISIBLE);

        if (Global.debugLogging) {
            Log.d("Weblink", "Event: frmJMRegistrationList.onCreate");
        }

        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, this.getResources().getString(R.string.back));

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onLeftActionButtonClick(View v) {
                Global.goingHome = false;
                finish();
            }

            @Override
            public void onRightActionButtonClick(View v) {
            }
        });

        Intent intent = getIntent();

        // Both IDs arrive as string extras and go through Integer.parseInt, so a missing or
        // non-numeric extra throws NumberFormatException here. An ID of 0 means a new entry.
        Integer jMTimeRegistrationID = Integer.parseInt(intent.getStringExtra("JMTimeRegistrationID"));

        jmTaskHeaderID = Integer.parseInt(intent.getStringExtra("JMTaskHeaderID"));

        if (jMTimeRegistrationID != 0) {
            JMTimeRegistrationList jmList = new JMTimeRegistrationList(this);
            // The entry is found by loading every registration of the task and picking the one
            // with the matching ID.
            jmList.LoadList(jmTaskHeaderID);
            jmTimeRegistration = jmList.getItemByID(jMTimeRegistrationID);
        }

        final JMTimeTypeList jmTimeTypeList = new JMTimeTypeList(this);
        jmTimeTypeList.LoadList();

        btnWorkDate = (Button) findViewById(R.id.btnWorkDate);
        spinnerTimeType = (Spinner) findViewById(R.id.btnTimeType);

        ArrayAdapter<JMTimeType> adapter = new ArrayAdapter<>(
                frmJMRegistration.this,
                R.layout.spinner_item_style_white,
                jmTimeTypeList.Items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTimeType.setAdapter(adapter);

        btnAmountHours = (Button) findViewById(R.id.btnAmountHours);

        btnAmountHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTaskTimePickerDialog();
            }
        });

        if (jmTimeRegistration != null) {

            // Selects the stored time type by looking up its JMTimeType object in the list and
            // asking the adapter for that object's position, which ArrayAdapter finds with equals.
            spinnerTimeType.setSelection(adapter.getPosition(
                    jmTimeTypeList.getItemByID(
                            jmTimeRegistration.TimeTypeId)));

            // DateFormat.getInstance uses the SHORT date and time style of the default locale, so
            // seconds are dropped. saveTimeRegistration parses the button text with the same
            // formatter, so the two must stay in step.
            DateFormat sdf = SimpleDateFormat.getInstance();

            // The stored work date is the time of day as UTC. getTimezoneOffset is in minutes and
            // is positive west of UTC; adding it lets the local format show that time. For
            // example, an offset of -60 takes off 60 * 60000 = 3,600,000 ms.
            int timeZoneOffsetFromUTC = jmTimeRegistration.WorkDate.getTimezoneOffset();

            Date plainDate = new Date(
                    jmTimeRegistration.WorkDate.getTime()
                            + (timeZoneOffsetFromUTC * (60L * 1000L)));

            String dateString = sdf.format(plainDate);

            btnWorkDate.setText(dateString);

            // Float.toString writes the amount as decimal hours, for example 2.75.
            // showTaskTimePickerDialog and saveTimeRegistration read it back from this text.
            btnAmountHours.setText(Float.toString(jmTimeRegistration.Amount));
        } else {

            Date currentDate = Calendar.getInstance().getTime();

            DateFormat sdf = SimpleDateFormat.getInstance();

            String dateString = sdf.format(currentDate);

            btnWorkDate.setText(dateString);
        }

        btnSaveRegistration = (Button) findViewById(R.id.btnSaveRegistration);

        if (frmJMTaskMain.jmTask != null) {
            // At State 3 or higher the save button is disabled and made INVISIBLE, which keeps its
            // layout space; the entry can still be viewed.
            if (frmJMTaskMain.jmTask.State >= 3) {
                btnSaveRegistration.setEnabled(false);
                btnSaveRegistration
                        .setVisibility(View.INVISIBLE);
            }
        }

        // Add Listener to button
        btnSaveRegistration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // validateForm returns true, so a tap always saves and then closes the form.
                // frmJMRegistrationList reloads its list in onResume and shows the result.
                if (validateForm()) {

                    saveTimeRegistration();

                    finish();
                }
            }
        });

        btnWorkDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimeDialog();
            }
        });
    }

    private boolean validateForm() {

        return true;
    }

    /**
     * Add or update code, read from the ACTION intent extra at save time.
     */
    private Integer ACTION;

    /**
     * Builds a fresh JMTimeRegistration from the form instead of changing the loaded one, and
     * copies over only its Id. It then adds or updates that object and returns the result of the
     * call. Both UserId and RegisteredById are set to the logged-in user.
     */
    private JMTimeRegistration saveTimeRegistration() {

        JMTimeRegistration jmTimeRegistrationToSave = new JMTimeRegistration();

        if (jmTimeRegistration == null) {
            jmTimeRegistrationToSave.Id = 0;
        } else {
            jmTimeRegistrationToSave.Id = jmTimeRegistration.Id;
        }

        jmTimeRegistrationToSave.TaskId = jmTaskHeaderID;
        jmTimeRegistrationToSave.UserId = Global.getStaticAuth().User.ID;
        // Reads the Id of the selected time type. If nothing is selected, getSelectedItem returns
        // null and reading Id throws.
        jmTimeRegistrationToSave.TimeTypeId =
                ((JMTimeType) spinnerTimeType.getSelectedItem()).Id;
        jmTimeRegistrationToSave.RegisteredById = Global.getStaticAuth().User.ID;
        // The leading "0" makes empty text parse as 0 and ".5" as 0.5, while "2.5" becomes "02.5",
        // still 2.5. Text that is not a number throws NumberFormatException.
        jmTimeRegistrationToSave.Amount = Float.parseFloat("0" + btnAmountHours.getText().toString());

        Date workDate;
        Date modifiedDate;

        try {
            DateFormat sdf = SimpleDateFormat.getInstance();

            // ModifiedDate keeps the parsed local time unshifted; only WorkDate is shifted below.
            modifiedDate = sdf.parse(btnWorkDate.getText().toString());
            // Example in a zone one hour east of UTC (offset -60): button text 14:00 parses to
            // 13:00 UTC, and subtracting -60 minutes adds 3,600,000 ms, giving 14:00 UTC.
            workDate = sdf.parse(btnWorkDate.getText().toString());
            // stored as the time of day as UTC, which is how it is shown
            workDate = new Date(workDate.getTime() - (workDate.getTimezoneOffset() * (60L * 1000L)));

            jmTimeRegistrationToSave.ModifiedDate = modifiedDate;
            jmTimeRegistrationToSave.WorkDate = workDate;

        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and the save still goes ahead with
            // neither date set.
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // Only 0 (add) and 1 (update) are handled. Any other code skips both calls and returns the
        // object unsent.
        ACTION = Integer.parseInt(intent.getStringExtra("ACTION"));

        if (ACTION == 0) { // ADD
            jmTimeRegistrationToSave = jmTimeRegistrationToSave.add(getApplicationContext());
        } else if (ACTION == 1) { // UPDATE
            jmTimeRegistrationToSave =
                    jmTimeRegistrationToSave.update(getApplicationContext());
        }
        return jmTimeRegistrationToSave;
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
        // A null setting counts as 12-hour, as does "12"; any other value gives the 24-hour view.
        final boolean is24h = !(timeS == null || timeS.equals("12"));

        // Update the work date button when the "OK" button is clicked
        ((Button) mDateTimeDialogView.findViewById(R.id.SetDateTime)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDateTimePicker.clearFocus();
                DateFormat sdf = SimpleDateFormat.getInstance();

                // The picked moment is formatted with the same SHORT formatter as onCreate, so
                // saveTimeRegistration can parse it. The UTC shift is applied only at save.
                String dateString = sdf.format(new Date(mDateTimePicker.getDateTimeMillis()));

                ((Button) findViewById(R.id.btnWorkDate)).setText(
                        dateString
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
        mDateTimePicker.setIs24HourView(is24h);
        // No title on the dialog window
        mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the dialog content view
        mDateTimeDialog.setContentView(mDateTimeDialogView);
        // Display the dialog
        mDateTimeDialog.show();
    }

    /**
     * Opens the duration picker seeded from the current hours text. The picker reports back
     * through taskTimeSetListener, or through taskCancelListener when cancelled.
     */
    private void showTaskTimePickerDialog() {
        // Splits decimal hours into picker fields. For 2.75: hours = 2, mins = (0.75 * 60) = 45.
        // The minutes are rounded, so float error (1h10m is 1.1666666) drops no minute.
        float fractionHours = Float.parseFloat("0" + btnAmountHours.getText().toString());

        hours = (int) Math.floor(fractionHours);

        float fractionHoursDiff = fractionHours - hours;

        mins = (int) Math.round(fractionHoursDiff * 60.0);

        TaskTimePickerDialog timePickerDialog = new TaskTimePickerDialog(
                this, // this is the mContext
                taskTimeSetListener,
                hours,
                mins,
                true);

        // Cancelling still rewrites the text from the split values, so it comes back rounded to
        // whole minutes. For example, 2.31 gives 2 h 19 min (18.6 rounded) and is then shown as
        // about 2.3167.
        timePickerDialog.setOnCancelListener(taskCancelListener);

        timePickerDialog.show();
    }

    private DialogInterface.OnCancelListener taskCancelListener =
            new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    float amount = (float) hours + ((float) mins) / (float) 60;

                    btnAmountHours.setText(Float.toString(amount));
                }
            };

    private TimePickerDialog.OnTimeSetListener taskTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view,
                                      int hourOfDay,
                                      int minutesOfDay) {
                    // The picker's hour and minute fields are read as a duration: 2 and 45 give 2
                    // + 45 / 60 = 2.75.
                    float amount = (float) hourOfDay + ((float) minutesOfDay) / (float) 60;

                    btnAmountHours.setText(Float.toString(amount));
                }
            };

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to the page tracker inherited from the base activity on each start.
        tracker.trackPageView("/MainMenu/JobManagement/JMRegistration");
    }

    @Override
    public void onResume() {
        super.onResume();
        Global.isSearching = false;
        // Checked on every resume, so when Global.closingWebShop is set this screen is handed to
        // G.goHome as soon as it returns to the front.
        if (Global.closingWebShop)
            G.goHome(frmJMRegistration.this);
    }
}
