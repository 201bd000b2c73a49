/*
 * Lists job-management task headers in a grid, with an optional search bar, a settings button and
 * an entry for adding a task. onResume reads the task-count and search-bar settings, reloads the
 * shared header list and rebuilds the grid adapter, so changes show on return. A search filters
 * the loaded headers by title, ERP id, address, customer, zip and city into a new list and swaps
 * the adapter. The shared list is left untouched. Adding a task clears frmJMTaskMain.jmTask and
 * starts that screen with header id 0.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterJMTaskHeaderList;
import eu.solrivex.mobile.models.jobmanagement.JMTaskHeader;
import eu.solrivex.mobile.models.jobmanagement.JMTaskHeaderList;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;

import java.util.LinkedList;

public class frmJobMgmt extends MasterActivity
{
	/**
	 * Set in onResume; performSearch reads its Items as the full set to filter.
	 */
	private JMTaskHeaderList listTaskHeader = null;

	private GridView gvTaskHeaderList;
    private RelativeLayout jmSearchBar;

	private SharedPreferences sharedPrefs;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.frmmain_header_text));
	    setContentView(R.layout.frmjobmgmt);
	    
        // Set on create and on every resume, since frmJMTaskMain sets this global to TASK.
        Constants.actionType = Constants.ActionType.WEBSHOP;

        jmSearchBar = (RelativeLayout) findViewById(R.id.jmsearchbar);
        jmSearchBar.setVisibility(View.GONE);
        
        final EditText txtSearch = (EditText) jmSearchBar.findViewById(R.id.txtSearch);
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action runs a search. Other actions return false, so
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
				    InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
                	
                	performSearch(txtSearch.getText().toString());
                    return true;
                }

                return false;
            }
        });        
        
	    if (Global.debugLogging) { Log.d("Weblink", "Event: frmJobMgmt.onCreate"); }
	    
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.home_title));
        super.setTopRightActionButtonDrawable(true, R.drawable.button_settings_wheel_selector);

		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick()
		{
			public void onRightActionButtonClick(View v)
			{
		        Intent intent = new Intent(getApplicationContext(), frmJMSettings.class);
		        // No result is read here; onResume reloads the list and the search-bar setting
		        // when the settings screen closes.
		        startActivityForResult(intent, 0);
			}

			public void onLeftActionButtonClick(View v)
			{
		        G.goHome(frmJobMgmt.this);
			}
		});

		// Shows the task on a GridView list in the View
	    gvTaskHeaderList = (GridView) findViewById(R.id.gvTaskHeaderList);

        TableLayout tbl;

        tbl = (TableLayout) findViewById(R.id.addnewtask);
		tbl.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
			    Intent intent = new Intent(v.getContext(), frmJMTaskMain.class);
			    // The id is sent as a String because frmJMTaskMain parses it with
			    // Integer.parseInt; 0 starts a new task.
			    intent.putExtra("JMTaskHeaderID", "0"); //-- add taskheader
			    // Must be cleared because frmJMTaskMain only loads a task for a nonzero id and
			    // would otherwise show the last opened task.
			    frmJMTaskMain.jmTask = null; //-- Clear JMTask object, create new
		        ((Activity) v.getContext()).startActivityForResult(intent, 0);
			}
		});
	}

	// Filters the task headers by the entered text and shows the matching ones
	protected void performSearch(String query)
	{
		LinkedList<JMTaskHeader> list;
		
		if (TextUtils.isEmpty(query))
		{
			// An empty or null query shows a copy of every loaded header.
			list = new LinkedList<JMTaskHeader>(this.listTaskHeader.Items);
		}
		else
		{
			list = new LinkedList<JMTaskHeader>();

			for (JMTaskHeader header : this.listTaskHeader.Items)
			{
				// Each field is lowercased in search and the query here, so "Main" matches "MAIN
				// STREET". A header is added once, even when several fields match.
				if (search(header.Title, query.toLowerCase()) || search(header.ErpId, query.toLowerCase()) || search(header.Adress1, query.toLowerCase()) || search(header.Adress2, query.toLowerCase()) || search(header.CustomerName, query.toLowerCase()) || search(header.Zip, query.toLowerCase()) || search(header.City, query.toLowerCase()))
				{
					list.add(header);
				}	
			}
		}
		// A separate list object holds the filtered items, so the shared instance keeps every
		// header for the next search.
		JMTaskHeaderList newlistTaskHeader = new JMTaskHeaderList(getApplicationContext());
		newlistTaskHeader.Items = list;
		AdapterJMTaskHeaderList jmTaskHeaderListAdapter = new AdapterJMTaskHeaderList(getBaseContext(), newlistTaskHeader);
		this.gvTaskHeaderList.setAdapter(jmTaskHeaderListAdapter);
	}
	
	// Case-insensitive check whether the text contains the query; empty or null text never matches
	boolean search(String text, String query)
	{
	    if (TextUtils.isEmpty(text))
	    {
	        return false;
	    }
	    
	    // A plain substring test: the query can match anywhere in the text.
	    if (text.toLowerCase().contains(query))
	    {
	    	return true;
	    }
	    else
	    {
	    	return false;
	    }
	}
	
    @Override
    public void onStart()
    {
        super.onStart();
        tracker.trackPageView("/MainMenu/JobManagement");
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        Constants.actionType = Constants.ActionType.WEBSHOP;
        
        try {
    		// Number of tasks to show
    	    String numberofitems = Integer.toString(this.sharedPrefs.getInt("JMTasksToShow", 0));
    		
			// The search bar is shown only when the JMShowSearchbar setting is true.
			if(this.sharedPrefs.getBoolean("JMShowSearchbar", false))
	        {
	        	jmSearchBar.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	jmSearchBar.setVisibility(View.GONE);
	        }
	        
    		// Reloaded on every resume, so returning from a task or from settings shows current
    		// headers. Any exception is printed, and the grid keeps its previous adapter.
    		this.listTaskHeader = JMTaskHeaderList.getInstance(getApplicationContext());
    		this.listTaskHeader.LoadList(numberofitems);
    		AdapterJMTaskHeaderList jmTaskHeaderListAdapter = new AdapterJMTaskHeaderList(getBaseContext(), this.listTaskHeader);
    	    this.gvTaskHeaderList.setAdapter(jmTaskHeaderListAdapter);
        } catch (Exception e) {e.printStackTrace(); }
    }
}
