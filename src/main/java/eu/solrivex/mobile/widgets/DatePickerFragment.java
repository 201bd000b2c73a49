/*
 * Shows a date picker dialog that opens on today's date and passes the chosen date back to the
 * hosting activity as text in the default locale's date format.
 */
package eu.solrivex.mobile.widgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	TheListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// The hosting activity must implement TheListener, or this cast throws when the dialog is
		// created.
		listener=(TheListener) getActivity();
		
		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
		
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
	    calendar.set(year, month, day);
		
		// The month from the picker is zero-based, which is the form Calendar.set expects, so it
		// is passed through unchanged.
		SimpleDateFormat localeFormat = (SimpleDateFormat) DateFormat.getDateInstance();

		String result = localeFormat.format(calendar.getTime());
		if (listener!=null) listener.returnDate(result);

	}

	public interface TheListener { void returnDate(String date); }

}
