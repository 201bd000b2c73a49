/*
 * Shows and edits the information tab of a job-management task: title, ERP id, description, start
 * date, state, customer and responsible users. onCreate fills the widgets from the static
 * frmJMTaskMain.jmTask, or preselects the signed-in user as responsible when that field is null (a
 * new task). A customer picked in the customer list arrives in onActivityResult and is shown on
 * the button in onResume. The date dialog sets startDate, and cancelling it restores orgStartDate.
 * Saving builds a fresh JMTask from the widgets, stores it with JMTask.Save, replaces the
 * responsible users and writes the saved copy back to frmJMTaskMain.jmTask; a task at state 3 or
 * higher hides the save button.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.jobmanagement.JMAdress;
import eu.solrivex.mobile.models.jobmanagement.JMAdressList;
import eu.solrivex.mobile.models.jobmanagement.JMTask;
import eu.solrivex.mobile.models.jobmanagement.JMUser;
import eu.solrivex.mobile.models.jobmanagement.JMUserList;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.widgets.MultiSelectionSpinner;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class frmJMTaskInfo extends Activity
{
	/**
	 * Held so the anonymous save listener can show its toast against this activity.
	 */
	private Context mContext;
	/**
	 * All company users; it fills the responsible spinner and maps the selected names back to user
	 * objects when saving.
	 */
	private JMUserList jmCompanyUserlist;
	/**
	 * Users currently responsible for the task. It stays null for a new task until the first
	 * successful save, and each save removes these users before adding the new selection.
	 */
	private JMUserList jmResponsiblelist;
	
	/**
	 * Users made responsible by the last successful save, rebuilt from the spinner's names each
	 * time.
	 */
	private ArrayList<JMUser> jmResponsibleArrayAfterSelection = new ArrayList<JMUser>();

	private Button btnCustomerSelect;
	private Button btnSave;
	private Button btnSelectStartDate;
	private JMAdressList jmCustomerlist;
	/**
	 * Customer picked in frmJMCustomerList on this screen. When set, it overrides the task's work
	 * address and customer id on save.
	 */
	private JMAdress selectedCustomer;
	/**
	 * Customer found from the loaded task's WorkAdressId; it is only used for the button label.
	 */
	private JMAdress jmCustomer;
	private Spinner spinnerState;
	private MultiSelectionSpinner multiSpinner;
	
    private TextView taskInfoTitle = null;
    private TextView taskErpId = null;
    private TextView taskinfodescription = null;

	/**
	 * A null value means no start date, and the task is then saved with a null StartDate.
	 */
	private Calendar startDate;
	/**
	 * The startDate reference held when the date dialog opened; it is put back if the dialog is
	 * cancelled.
	 */
	private Calendar orgStartDate;
	
	/**
	 * The picker's initial date; monthOfYear is zero-based, as Calendar.MONTH is.
	 */
	private int year;
    private int monthOfYear;
    private int dayOfMonth;

	/**
	 * Wires the buttons, loads company users and customers, then fills the form from
	 * frmJMTaskMain.jmTask when it is set. frmJMTaskMain must set that static field, null for a
	 * new task, before this tab is created.
	 */
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmjmtaskinfo);
		
		this.mContext = this;
		
		if (Global.debugLogging) { Log.d("Weblink", "Event: frmJMTaskInfo.onCreate"); }

		// Initiate text edit fields
		this.taskinfodescription = (TextView) this.findViewById(R.id.taskinfodescription);

		this.btnCustomerSelect = (Button) findViewById(R.id.btnCustomerSelect);
        this.btnCustomerSelect.setOnClickListener
        (
        	new View.OnClickListener()
        	{
                public void onClick(View v)
                {
                    Intent intent = new Intent(getApplicationContext(), frmJMCustomerList.class);
                    // Request code 0. The chosen address comes back in onActivityResult as a JSON
                    // extra.
                    startActivityForResult(intent, 0);
                }
            }
        );
        
        this.btnSelectStartDate = (Button) findViewById(R.id.btnSelectStartDate);
        this.btnSelectStartDate.setOnClickListener
        (
        	new View.OnClickListener()
        	{
				public void onClick(View v)
                {
					showStartDatePickerDialog();
                }
            }
        );
        
        this.btnSave = (Button) findViewById(R.id.btnSaveInfo);
        this.btnSave.setOnClickListener
        (
        	new View.OnClickListener()
        	{
                public void onClick(View v)
                {
                	// Save Task; a failed save keeps the task it was saving
                	JMTask savedTask = saveTask(jmCompanyUserlist);

					// Only a non-null result replaces the shared task, so later saves and the tab
					// host see the stored task; reaching state 3 hides saving at once.
					if (savedTask != null)
					{
						frmJMTaskMain.jmTask = savedTask;
                        if (frmJMTaskMain.jmTask.State >= 3)
                        {
                            btnSave.setEnabled(false);
                            btnSave.setVisibility(View.INVISIBLE);
                        }
						
						Toast.makeText(mContext, R.string.task_saved, Toast.LENGTH_LONG).show();
					}
                }
            }
        );
        // Disable save button if the task state is 3 or higher
        if (frmJMTaskMain.jmTask != null && frmJMTaskMain.jmTask.State >= 3)
        {
            btnSave.setEnabled(false);
            btnSave.setVisibility(View.INVISIBLE);
        }

        // Tapping the layout hides the keyboard
        RelativeLayout tblLayoutInfo = (RelativeLayout) this.findViewById(R.id.tblLayoutInfo);
        tblLayoutInfo.setOnClickListener
        (
    		new View.OnClickListener()
    		{
                public void onClick(View v)
                {
                    // Hides the software input keyboard
                	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(taskinfodescription.getWindowToken(), 0);
                    
                }
    		}
        );
        
		// Initiate static text fields
		taskInfoTitle = (TextView) findViewById(R.id.taskInfoTitle);
		taskErpId = (TextView) findViewById(R.id.taskErpId);

        // Initiate State dialog
        spinnerState = (Spinner) findViewById(R.id.btnState);
        // Spinner positions follow the order of R.array.state_array. saveTask stores the selected
        // position as State, and onCreate selects by State, so the array order must match the
        // state numbers.
        ArrayAdapter<CharSequence> stateadapter = ArrayAdapter.createFromResource(this, R.array.state_array, R.layout.spinner_item_style_white);
        stateadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(stateadapter);
        
        // Initiate a multiselectable spinner
        multiSpinner = (MultiSelectionSpinner) findViewById(R.id.multiSpinnerResponsible);
        jmCompanyUserlist = new JMUserList(this);
        // LoadCompanyUsers fills Items before they are turned into the spinner's entries.
        jmCompanyUserlist.LoadCompanyUsers();
        multiSpinner.setItems(jmCompanyUserlist.toArray(jmCompanyUserlist.Items));
		
		this.jmCustomerlist = new JMAdressList(this);
		// Loaded here so getItemByWorkAdressID below can find the task's customer.
		this.jmCustomerlist.LoadList("");
		
        if (frmJMTaskMain.jmTask != null)
        {
        	// Load responible users
        	this.jmResponsiblelist = new JMUserList(this);
        	// Responsible users are loaded by the header id from the intent, not by the task's own
        	// Id.
        	this.jmResponsiblelist.LoadResponsibleUsers(frmJMTaskMain.jmTaskHeaderID);

			// Preselects the names of the users already responsible for the task.
			this.multiSpinner.setSelection(this.jmResponsiblelist.toArray(this.jmResponsiblelist.Items));
			this.multiSpinner.refreshDrawableState();
           
			// Task header
			this.taskInfoTitle.setText(frmJMTaskMain.jmTask.Title);
            this.taskErpId.setText(frmJMTaskMain.jmTask.ErpId);
            
            // Task body
            this.taskinfodescription.setText(frmJMTaskMain.jmTask.Description);
            
            if (frmJMTaskMain.jmTask.StartDate != null)
            {
                // Any exception is ignored and the button keeps its text; if formatting is what
                // failed, startDate already holds the task's date.
                try
                {
                    startDate = Calendar.getInstance();
                    startDate.setTime(frmJMTaskMain.jmTask.StartDate);
                    DateFormat dtFormat = DateFormat.getDateInstance(DateFormat.FULL);
                    this.btnSelectStartDate.setText(dtFormat.format(frmJMTaskMain.jmTask.StartDate));
                }
                catch (Exception e) { }
            }
            
            // Returns null when no loaded customer has this work address id; onResume then shows
            // the select text.
            this.jmCustomer = this.jmCustomerlist.getItemByWorkAdressID(frmJMTaskMain.jmTask.WorkAdressId);
            
            if (this.jmCustomer != null)
            {
            	this.btnCustomerSelect.setText(this.jmCustomer.toString());
            }
            
            // Selects the entry whose position equals the state number; for example, State 2
            // selects the third entry.
            spinnerState.setSelection(frmJMTaskMain.jmTask.State);
		}
        else
        {
			// New task: only the signed-in user's name is preselected as responsible.
			this.multiSpinner.setSelection(Global.getStaticAuth().User.Name);
			this.multiSpinner.refreshDrawableState();
        }
    }
	
	/**
	 * Disables saving for tasks at state 3 or higher. It reads frmJMTaskMain.jmTask without a null
	 * check, so a task must be loaded first.
	 */
	private void initialize()
	{
		if (frmJMTaskMain.jmTask.State >= 3)
		{
			this.btnSave.setEnabled(false);
		}
	}
	
	/**
	 * Shows the spinner's selected items as text in a long toast.
	 */
	public void onClick(View v)
	{
        Toast.makeText(getApplicationContext(), multiSpinner.getSelectedItemsAsString(), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume()
	{
	    // When returning from the customer list, this runs after onActivityResult, so a picked
	    // customer's label shows here. With no picked and no loaded customer, the button reads the
	    // select text.
	    super.onResume(); 
	    
        // Update customer button text
        if (selectedCustomer != null)
        {
            this.btnCustomerSelect.setText(selectedCustomer.toString());
        }
        else if (this.jmCustomer == null)
        {
            btnCustomerSelect.setText(getResources().getString(R.string.select));
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);

        // Each extra is parsed only when present and non-empty, so a result without them keeps the
        // earlier values.
        if (data != null)
        {
			if (data.hasExtra("eu.solrivex.mobile.jmadress") && !data.getStringExtra("eu.solrivex.mobile.jmadress").equals(""))
			{
	    	    // The Gson type token gives the target type for parsing the JSON extra into a
	    	    // JMAdress.
	    	    final Type dType = new TypeToken<JMAdress>() {}.getType();
	    	    this.selectedCustomer = JSON.getGson().fromJson(data.getStringExtra("eu.solrivex.mobile.jmadress"), dType);
			}
			
			if (data.hasExtra("eu.solrivex.mobile.jmtask") && !data.getStringExtra("eu.solrivex.mobile.jmtask").equals(""))
			{
	    	    final Type dType = new TypeToken<JMTask>() {}.getType();
	    	    // A returned task replaces the shared task held by frmJMTaskMain without being
	    	    // saved.
	    	    frmJMTaskMain.jmTask = JSON.getGson().fromJson(data.getStringExtra("eu.solrivex.mobile.jmtask"), dType);
			}
		}
        
		if (Global.debugLogging) { Log.d("Weblink", "Event: frmJMTaskInfo.onActivityResult (resultCode='" + Integer.toString(resultCode) + "')"); }
	}
	
	/**
	 * Builds a new JMTask from the form and saves it; on success, rewrites the responsible users.
	 * It returns the saved task, or null if Save failed, in which case the responsible users are
	 * left untouched.
	 */
	private JMTask saveTask(JMUserList jmCompanyUserlist)
	{
		JMTask task = new JMTask();
		
    	// Setup task
		if (frmJMTaskMain.jmTask != null)
    	{
			// Set existing ID
			task.Id = frmJMTaskMain.jmTask.Id;
			// Task lines are not edited on this tab, so the existing list is carried into the new
			// object.
			task.TaskLines = frmJMTaskMain.jmTask.TaskLines;
	    	
	    	// Set Cid and workadressid
	    	task.WorkAdressId = frmJMTaskMain.jmTask.WorkAdressId;
	    	task.CustomerId = frmJMTaskMain.jmTask.CustomerId;
	    	task.Cid = frmJMTaskMain.jmTask.Cid;
    	}
    	else
    	{
			// A new task starts with id 0 and an empty line list. Its customer ids come only from
			// a picked customer and otherwise keep JMTask's defaults.
			task.Id = 0;
			task.TaskLines = new LinkedList<>();
			
			if (this.selectedCustomer != null)
			{
				task.CustomerId = selectedCustomer.CustomerId;
				task.Cid = selectedCustomer.Cid;
			}
    	}
		
		task.Title = this.taskInfoTitle.getText().toString();
		task.ErpId = this.taskErpId.getText().toString();
		task.Description = this.taskinfodescription.getText().toString();
		// CreatedDate and CreatedBy are now and the current user for a new task; an edit keeps the
		// task's own.
		task.CreatedDate = frmJMTaskMain.jmTask != null ? frmJMTaskMain.jmTask.CreatedDate : Calendar.getInstance().getTime();
		task.CreatedBy = frmJMTaskMain.jmTask != null ? frmJMTaskMain.jmTask.CreatedBy : Global.getStaticAuth().User.ID;
		// The selected spinner position is stored as the numeric state.
		task.State = this.spinnerState.getSelectedItemPosition();
		
        if (this.startDate == null)
        {
    		task.StartDate = null;
        }
        else
        {
    		// A picked or loaded date is saved as a Date taken from the Calendar.
    		task.StartDate = startDate.getTime();
        }
        
    	// First try to select customer
    	if (this.selectedCustomer != null)
    	{
        	// Set a valid Adresslist item from the selctor to the task
        	task.WorkAdressId = this.selectedCustomer.WorkAddressId;
        	task.CustomerId = this.selectedCustomer.CustomerId;
    	}
		
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing setting reads as empty and counts as no email address.
        String emailAddress = preferences.getString("SettingsEmail", "");
        Boolean jmNoEmailEnteredShown = preferences.getBoolean("jm_no_email_entered_shown", false);
		
        // If the state is 3 or higher and no email address is entered, show a warning, but only once
		if (task.State >= 3 && emailAddress.isEmpty() && !jmNoEmailEnteredShown)
		{
			// The dialog does not block; the save below runs while it is still on screen.
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.jm_no_email_title)
			.setMessage(R.string.jm_no_email_message)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {}})
			.create()
			.show();
			
			// Save flag in settings so the dialog doesn't show up again
			SharedPreferences.Editor prefsEditor = preferences.edit();
			prefsEditor.putBoolean("jm_no_email_entered_shown", true);
			// commit writes the flag synchronously, so a later save in the same session already
			// sees it.
			prefsEditor.commit();
		}
    	
		// A null result means the save failed and skips the responsible-user update.
		JMTask savedTask = task.Save(getApplicationContext());
    	
		if (savedTask != null)
		{
			// Remove all previously responsible users
			if (this.jmResponsiblelist != null)
			{
				// Removes every user recorded at load or by the previous save, because the loop
				// below re-adds the current selection. Skipped for a new task's first save.
				for (int i = 0; i < this.jmResponsiblelist.Items.size(); i++)
				{
					this.jmResponsiblelist.Items.get(i).RemoveAsResponsible(getApplicationContext(), savedTask.Id);
				}
			}
			
			// Save responsible users
			this.jmResponsibleArrayAfterSelection = selectedResponsibleUsers(multiSpinner.getSelectedStrings(), jmCompanyUserlist);
	        
			for (int i = 0; i < jmResponsibleArrayAfterSelection.size(); i++)
			{
				jmResponsibleArrayAfterSelection.get(i).AddAsResponsible(getApplicationContext(), savedTask.Id);
			}
			// The next save removes the users this one made responsible
			this.jmResponsiblelist = new JMUserList(this);
			this.jmResponsiblelist.Items.addAll(jmResponsibleArrayAfterSelection);
		}
		
		return savedTask;
	}
	
    /**
     * Maps names to company users in list order. Every user whose name equals a given name is
     * added, so duplicate names give duplicate entries and unknown names are dropped; for example,
     * names [A, B] with users [A, C] give [A].
     */
    public ArrayList<JMUser> selectedResponsibleUsers(List<String> list, JMUserList jmCompanyUserlist)
    {
        ArrayList<JMUser> selectedItems = new ArrayList<JMUser>();
        for (String name : list)
        {
            for (JMUser user : jmCompanyUserlist.Items)
            {
                if (user.Name.equals(name))
                {
                	selectedItems.add(user);
                }
            }
        }
        
        return selectedItems;
    }
	
	/**
	 * Opens the date picker on the current start date, or on today when none is set.
	 */
	private void showStartDatePickerDialog()
	{
		// Backup currently selected date
		this.orgStartDate = this.startDate;
		
        // Set current date into datepicker
		Calendar c;
		
        if (this.startDate == null)
        {
            c = Calendar.getInstance();
        }
        else
        {
            // c is the same object as startDate; the lines below only read from it.
            c = startDate;
            c.get(Calendar.YEAR);
        }
        
        this.year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so no adjustment is needed.
        this.monthOfYear = c.get(Calendar.MONTH);
        this.dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, this.dateSetListener, this.year, this.monthOfYear, this.dayOfMonth);
		datePickerDialog.setOnCancelListener(dateCancelListener);
		datePickerDialog.show();
	}
	
    private DialogInterface.OnCancelListener dateCancelListener = new DialogInterface.OnCancelListener()
    {
        @Override
        public void onCancel(DialogInterface dialog)
        {
            // When no date was set before the dialog opened, the button goes back to the select
            // text.
            if (orgStartDate == null)
            {
                btnSelectStartDate.setText(R.string.select);
            }
            else
            {
            	startDate = orgStartDate;
                DateFormat dtFormat = DateFormat.getDateInstance(DateFormat.FULL);
                btnSelectStartDate.setText(dtFormat.format(startDate.getTime()));
            }
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int myear, int monthOfYear, int dayOfMonth)
        {
        	// Starts from the current time and sets only the date, so the time of day is when the
        	// date was picked.
        	startDate = Calendar.getInstance();
        	// monthOfYear arrives zero-based from the picker and goes straight into Calendar.set.
        	startDate.set(myear, monthOfYear, dayOfMonth);
            DateFormat dtFormat = DateFormat.getDateInstance(DateFormat.FULL);
            btnSelectStartDate.setText(dtFormat.format(startDate.getTime()));
        }
    };	
}
