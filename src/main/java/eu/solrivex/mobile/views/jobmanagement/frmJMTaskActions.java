/*
 * Shows the lines of the task held in frmJMTaskMain.jmTask inside a tab of a MasterTabActivity and
 * offers actions on them. The parent's toolbar right button switches the line list between view
 * and edit mode and saves the task when edit mode ends, while onResume rebuilds the list in view
 * mode each time the screen returns. Other buttons open the documentation and registration lists
 * for the header ID read from the parent's intent, open the product front page, or put the task's
 * article lines into the active order. A progress dialog is shown before each launch and dismissed
 * in onResume.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.BaseActivity;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.activities.MasterTabActivity;
import eu.solrivex.mobile.controllers.AdapterJMTaskLineList;
import eu.solrivex.mobile.models.jobmanagement.JMTaskLine;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.views.mainpage.frmFrontpage;
import eu.solrivex.mobile.views.webshop.frmOrderLines;

public class frmJMTaskActions extends BaseActivity
{
	private Button btnOrderActions;
	private Button btnDocumentationSelect;
	private Button btnRegistrationSelect;
	private Button btnProductsSelect;
	private ListView gvTaskLines;

	/**
	 * 0 is view mode and 1 is edit mode; it is passed to AdapterJMTaskLineList and decides what
	 * the right button does on its next press.
	 */
	private int editMode;

	private Integer jmTaskHeaderID;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmjmtaskactions);

		((MasterTabActivity) getParent()).setOnToolbarActionButtonClick(new OnToolbarActionButtonClick()
		{
			@Override
			public void onRightActionButtonClick(View v)
			{
				if (frmJMTaskMain.jmTask != null)
				{
					// The right button toggles edit mode: pressing Done saves the task and
					// replaces the static task with the saved copy (a failed save keeps it),
					// pressing Edit only switches the list into editing.
					if (editMode == 1)
					{
						frmJMTaskMain.saveTask(getBaseContext());
						editMode = 0;
						((MasterTabActivity) getParent()).btnMasterRight.setText(getResources().getString(R.string.edit));
					}
					else
					{
						editMode = 1;
						((MasterTabActivity) getParent()).btnMasterRight.setText(getResources().getString(R.string.done));
					}
					// A new adapter is built on each toggle so the list redraws in the new mode.
					AdapterJMTaskLineList adapter = new AdapterJMTaskLineList(getBaseContext() , frmJMTaskMain.jmTask.TaskLines, editMode);
					gvTaskLines.setAdapter(adapter);
				}
			}


			@Override
			public void onLeftActionButtonClick(View v)
			{

				G.goingHome = false;

				finish();
			} // onLeftActionButtonClick
		}); // setOnToolbarActionButtonClick


		if (G.debugLogging)
			Log.d("Weblink", "Event: frmJMTaskActions.onCreate");

		// The ID comes from the tab host's intent, not this activity's; a missing or non-numeric
		// extra makes parseInt throw and onCreate fails.
		this.jmTaskHeaderID =
				Integer.parseInt(getParent().getIntent().getStringExtra("JMTaskHeaderID"));

		gvTaskLines = (ListView) findViewById(R.id.gvTaskLines);

		btnDocumentationSelect = (Button) findViewById(R.id.btnDocumentationSelect);
		btnDocumentationSelect.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Progress = G.showProgress(frmJMTaskActions.this, getApplicationContext());

				Intent i = new Intent(getApplicationContext(), frmJMDocumentationList.class);
				i.putExtra("JMTaskHeaderID", jmTaskHeaderID.toString());
				startActivityForResult(i, 0);

			}

		});

		btnRegistrationSelect = (Button) findViewById(R.id.btnTimeSelect);
		btnRegistrationSelect.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Progress = G.showProgress(frmJMTaskActions.this, getApplicationContext());

				Intent i = new Intent(getApplicationContext(), frmJMRegistrationList.class);
				i.putExtra("JMTaskHeaderID", jmTaskHeaderID.toString());
				startActivityForResult(i, 0);

			}

		});


		//Once the task state is 3 or higher the user must not be able to go to select products to order
		btnProductsSelect = (Button) findViewById(R.id.btnProductsSelect);
		btnProductsSelect.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Progress = G.showProgress(frmJMTaskActions.this, getApplicationContext());

				Intent i = new Intent(getApplicationContext(), frmFrontpage.class);
				startActivity(i);

			}

		});

		// Tasks in state 3 or higher get product selection hidden and disabled; a null task leaves
		// the button shown.
		if (frmJMTaskMain.jmTask != null)
			if (frmJMTaskMain.jmTask.State >= 3)
			{
				btnProductsSelect.setEnabled(false);
				btnProductsSelect.setVisibility(View.INVISIBLE);
			}

		btnOrderActions = (Button) findViewById(R.id.btnOrderActions);
		btnOrderActions.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only lines with ArticleType 0 are ordered. Each such line with a positive
				// rounded amount adds its product and starts its own frmOrderLines activity, so
				// two such lines start it twice.
				for (JMTaskLine jmTaskLine: frmJMTaskMain.jmTask.TaskLines)
				{
					if (jmTaskLine.ArticleType == 0)
					{
						ProductDetail product = new ProductDetail(getApplicationContext()).loadProduct(jmTaskLine.GNO, true);
						// Rounds to the nearest whole number: 2.5 becomes 3 and is ordered, while
						// 0.4 becomes 0 and shows the validation toast instead.
						int amount = Math.round(jmTaskLine.Amount);
						if (amount > 0)
						{
							G.addProductToActiveDocument(getApplicationContext(), product, amount);
							Intent i = new Intent(v.getContext(), frmOrderLines.class);
							((Activity) v.getContext()).startActivityForResult(i, 0);
							try
							{
								// The cast only works when the button's direct parent is a
								// LinearLayout whose context is a MasterActivity; any exception is
								// ignored, so the order still goes ahead, just without a progress
								// dialog.
								MasterActivity currentActivity = (MasterActivity)((LinearLayout) v.getParent()).getContext();
								currentActivity.Progress = G.showProgress(currentActivity, getApplicationContext());
							}
							catch (Exception e)
							{}
						}
						else
						{
							Toast.makeText(frmJMTaskActions.this, getResources().getString(R.string.amount_validation_failed), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});

	} // onCreate

	@Override
	public void onResume()
	{
		super.onResume();
		// Closes the dialog shown by whichever button launched another screen, once this screen is
		// back in front.
		if (Progress != null)
			Progress.dismiss();

		if (frmJMTaskMain.jmTask != null)
		{
			// Returning here always resets to view mode without calling saveTask, and the line
			// list is rebuilt from the current static task.
			editMode = 0;
			AdapterJMTaskLineList adapter = new AdapterJMTaskLineList(getBaseContext() , frmJMTaskMain.jmTask.TaskLines, editMode);
			gvTaskLines.setAdapter(adapter);
		}

	}

}
