/*
 * Lets the user edit three job-management preferences kept in the default SharedPreferences:
 * whether the search bar shows, a spinner position for which tasks to show, and a settings e-mail.
 * onCreate fills each control from its stored value. Pressing back runs saveSettings, which writes
 * all three in one commit and closes the screen only when the e-mail passes validation.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.utils.TextFields;

public class frmJMSettings extends MasterActivity
{

	private CheckBox showSearchBar;
	private Spinner spinner;
	/**
	 * Opened once in onCreate and used again by saveSettings, so saveSettings relies on onCreate
	 * having run first.
	 */
	private SharedPreferences preference;

	private EditText txtSettingsEmail;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.jm_settings));
		setContentView(R.layout.frmjmsettings);

		if (G.debugLogging)
			Log.d("JM", "Event: frmJMSettings.onCreate");
		G.goingHome = false;

		//region Set custom back button
		setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		//endregion

		//region Set "listener" on events to Toolbar Button
		setOnToolbarActionButtonClick(new OnToolbarActionButtonClick()
		{
			@Override
			public void onRightActionButtonClick(View v)
			{
			}

			@Override
			public void onLeftActionButtonClick(View v)
			{
				// Back does not call finish here; saveSettings finishes only after a successful
				// commit, so an invalid e-mail keeps the user on this screen.
				saveSettings();

				G.goingHome = false;
			} // onLeftActionButtonClick
		}); // setOnToolbarActionButtonClick
		//endregion

		preference = PreferenceManager.getDefaultSharedPreferences(this);

		spinner = ((Spinner) findViewById(R.id.btnTasksToShow));

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tasks_to_show_array, R.layout.spinner_item_style_white);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The stored value is the spinner position, not the item text, so a saved setting points
		// at whatever entry now sits at that index of tasks_to_show_array; the default 0 selects
		// the first entry.
		spinner.setSelection(preference.getInt("JMTasksToShow", 0));

		showSearchBar = (CheckBox) findViewById(R.id.chkShowSearchBar);
		showSearchBar.setChecked(preference.getBoolean("JMShowSearchbar", false));

		txtSettingsEmail = ((EditText) findViewById(R.id.txtSettingsEmail));
		String settingsEmail = preference.getString("SettingsEmail", "");
		if (settingsEmail != null)
			txtSettingsEmail.setText(settingsEmail);

	} // onCreate

	private void saveSettings()
	{

		// Nothing put into this editor reaches storage unless commit runs in the valid-email
		// branch, so a rejected e-mail also drops the checkbox and spinner changes.
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("JMShowSearchbar", showSearchBar.isChecked());
		editor.putInt("JMTasksToShow", spinner.getSelectedItemPosition());

		//validate the respondent's e-mail
		if (!TextFields.isValidEmail(txtSettingsEmail.getText().toString(), true))
		{
			Toast.makeText(getApplicationContext(), "The email entered is not correct", Toast.LENGTH_LONG).show();
		} else
		{
			editor.putString("SettingsEmail", txtSettingsEmail.getText().toString());
			editor.commit();
			finish();
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
		tracker.trackPageView("/MainMenu/JobManagement/Settings");
	}

}
