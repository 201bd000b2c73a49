/*
 * Shows the time registrations of one task in a grid and opens frmJMRegistration to add a new one.
 * The registration, time type and company user lists are rebuilt on every onResume. They are
 * passed, together with the current editMode, to a new AdapterJMTimeRegistrationList. The right
 * toolbar button flips editMode and rebuilds the adapter from those same lists. Adding and editing
 * are shut off when the shared task in frmJMTaskMain has State 3 or higher.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TableLayout;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterJMTimeRegistrationList;
import eu.solrivex.mobile.models.jobmanagement.JMTimeRegistrationList;
import eu.solrivex.mobile.models.jobmanagement.JMTimeTypeList;
import eu.solrivex.mobile.models.jobmanagement.JMUserList;
import eu.solrivex.mobile.utils.Global;

public class frmJMRegistrationList extends MasterActivity {

    private GridView gvRegistrationList;
    private JMTimeRegistrationList registrationList = null;
    private JMUserList userList = null;
    private JMTimeTypeList timeTypeList = null;
    private Integer jmTaskHeaderID;

    /**
     * Edit mode flag passed to the adapter, 1 for on and 0 for off. onResume reuses it, so edit
     * mode stays on after returning from the form.
     */
    private int editMode = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, MENU_WEBSHOP, this.getResources().getString(R.string.frmmain_header_text));
        setContentView(R.layout.frmjmregistrationlist);

        super.setMenuType(MENU_INVISIBLE);

        if (Global.debugLogging) {
            Log.d("Weblink", "Event: frmJMRegistrationList.onCreate");
        }

        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, this.getResources().getString(R.string.back));

        if (frmJMTaskMain.jmTask != null) {

            // The Edit button is offered when no shared task is loaded or when its State is below
            // 3.
            if (frmJMTaskMain.jmTask.State < 3) {
                super.setTopRightActionButtonText(this.getResources().getString(R.string.edit));
            }
        } else {
            super.setTopRightActionButtonText(this.getResources().getString(R.string.edit));
        }

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onLeftActionButtonClick(View v) {
                Global.goingHome = false;
                finish();
            }

            @Override
            public void onRightActionButtonClick(View v) {
                if (frmJMTaskMain.jmTask != null) {

                    // Toggling only takes place for a loaded shared task below State 3.
                    if (frmJMTaskMain.jmTask.State < 3) {

                        // Toggle edit mode (1 = on, 0 = off)
                        if (editMode == 1) {
                            editMode = 0;
                            btnMasterRight.setText(getResources().getString(R.string.edit));

                        } else {
                            editMode = 1;
                            btnMasterRight.setText(getResources().getString(R.string.done));

                        }

                        // A new adapter is built from the lists of the latest onResume, because
                        // editMode reaches the adapter here only through its constructor.
                        AdapterJMTimeRegistrationList adapter = new AdapterJMTimeRegistrationList(getBaseContext(), registrationList, timeTypeList, userList, editMode);

                        gvRegistrationList.setAdapter(adapter);
                    }
                }
            }
        });

        gvRegistrationList = (GridView) findViewById(R.id.gvRegistrationList);

        TableLayout addnewregistration = (TableLayout) findViewById(R.id.addnewregistration);

        Intent intent = getIntent();
        // Integer.parseInt of the string extra; a missing extra throws NumberFormatException.
        jmTaskHeaderID = Integer.parseInt(intent.getStringExtra("JMTaskHeaderID"));

        if (frmJMTaskMain.jmTask != null) {
            if (frmJMTaskMain.jmTask.State >= 3) {
                addnewregistration.setEnabled(false);
                // GONE also frees the row's layout space, unlike the INVISIBLE used on the form's
                // save button.
                addnewregistration.setVisibility(View.GONE);
            }
        }

        // Add new timeregistration
        addnewregistration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // timeTypeList is filled in onResume. With no time types the user gets a message
                // instead, because the form's save reads the Id of the selected time type.
                if (timeTypeList.Items.size() <= 0) {

                    new AlertDialog.Builder(v.getContext())
                            .setIcon(R.drawable.icon)
                            .setMessage(R.string.jm_task_no_timetypes)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .create()
                            .show();

                } else {

                    Intent intent = new Intent(v.getContext(), frmJMRegistration.class);
                    // All three extras are strings because frmJMRegistration reads them with
                    // getStringExtra and Integer.parseInt. The ID "0" marks a new entry.
                    intent.putExtra("JMTimeRegistrationID", "0");
                    intent.putExtra("JMTaskHeaderID", jmTaskHeaderID.toString());
                    // 0 = add
                    intent.putExtra("ACTION", Integer.toString(0));

                    ((Activity) v.getContext()).startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.trackPageView("/MainMenu/JobManagement/JMRegistrationList");
    }

    /**
     * Reloading here, not in onCreate, makes the list show entries saved by frmJMRegistration once
     * it finishes. timeTypeList must also be loaded before the add button is tapped.
     */
    @Override
    public void onResume() {
        super.onResume();
        Global.isSearching = false;

        registrationList = new JMTimeRegistrationList(this);
        timeTypeList = new JMTimeTypeList(this);
        userList = new JMUserList(this);

        // Fresh list objects replace the old ones on each resume instead of being refreshed in
        // place.
        registrationList.LoadList(jmTaskHeaderID);

        userList.LoadCompanyUsers();

        timeTypeList.LoadList();

        // Built with the current editMode, so an open edit session survives a return from the
        // form.
        AdapterJMTimeRegistrationList adapter = new AdapterJMTimeRegistrationList(getBaseContext(), registrationList, timeTypeList, userList, editMode);

        gvRegistrationList.setAdapter(adapter);

        if (Global.closingWebShop)
            G.goHome(frmJMRegistrationList.this);
    }


}
