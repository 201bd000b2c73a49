/*
 * Hosts a two-tab screen, actions and information, for one job-management task. It holds that task
 * in the static fields jmTask and jmTaskHeaderID, which the tab activities read and replace.
 * onCreate reads the header id from the intent and loads the task when the id is nonzero. For id 0
 * it opens on the information tab with the actions tab disabled. The top-right edit button shows
 * only for tasks below state 3 and is hidden on the information tab.
 */
package eu.solrivex.mobile.views.jobmanagement;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.activities.MasterTabActivity;
import eu.solrivex.mobile.models.jobmanagement.JMTask;
import eu.solrivex.mobile.models.jobmanagement.JMTaskHeaderList;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;

public class frmJMTaskMain extends MasterTabActivity
{
    /**
     * Shared with frmJMTaskInfo; null means a new task. It is only reloaded for a nonzero header
     * id, so callers starting a new task clear it first, as frmJobMgmt does.
     */
    public static JMTask jmTask;
    /**
     * Header id from the intent; 0 marks a new task.
     */
    public static Integer jmTaskHeaderID;

    /** Saves the shared task and puts the saved copy in its place; a failed save (null) keeps it. */
    public static void saveTask(Context context) {
        // Needs a held task; with jmTask null this throws NullPointerException.
        JMTask saved = jmTask.Save(context);
        if (saved != null) jmTask = saved;
    }
	
	/**
	 * Sets the action type, reads the header id, loads the task and builds both tabs; the tab
	 * chosen first depends on whether the id is 0.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.frmmain_header_text));
	    setContentView(R.layout.frmjmtaskmain);
	    
	    Constants.actionType = Constants.ActionType.TASK; 

	    if (Global.debugLogging) { Log.d("Weblink", "Event: frmJMTaskMain.onCreate"); }
	    
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));

		// Loads the TaskHeaderID from the intent
		Intent intent = getIntent();
		// The extra is sent as a String. A missing or non-numeric extra makes parseInt throw
		// NumberFormatException.
		jmTaskHeaderID = Integer.parseInt(intent.getStringExtra("JMTaskHeaderID"));
		
		//-- Only load selected item if ID is not 0
		if (jmTaskHeaderID != 0)
		{
			// getTaskByID may return null, and the state checks below allow for that.
			jmTask = JMTaskHeaderList.getInstance(getApplicationContext()).getTaskByID(jmTaskHeaderID);			
		}
		
		if (jmTask != null && jmTask.State < 3)
		// Show Edit button if the task state is below 3
		{
		    super.setTopRightActionButtonText(getResources().getString(R.string.edit));
		    super.setTopRightActionButtonVisible(true);
		}

        final TabHost tabHost = getTabHost();
        final Resources res = getResources();
        
		Intent actionsIntent = new Intent(this, frmJMTaskActions.class);
        Intent informationIntent = new Intent(this, frmJMTaskInfo.class);
        
		// Actions Tab (button text and icon)
        View tabView = createTabView(tabHost.getContext(), res.getString(R.string.taskactions_title));
        // Tab tags are the localized titles, which onTabChanged compares against.
        TabHost.TabSpec tab1 = tabHost.newTabSpec(res.getString(R.string.taskactions_title)).setIndicator(tabView).setContent(actionsIntent);
        tabHost.addTab(tab1);
        
        // Information Tab (button text and icon)
        tabView = createTabView(tabHost.getContext(), res.getString(R.string.taskinfo_title));
        TabHost.TabSpec tab2 = tabHost.newTabSpec(res.getString(R.string.taskinfo_title)).setIndicator(tabView).setContent(informationIntent);
        tabHost.addTab(tab2);

        // New task: only the information tab is available
		if (jmTaskHeaderID == 0)
        {
			// Index 1 is the information tab, added second.
			tabHost.setCurrentTab(1);
			// Disables the actions tab's indicator view until the task exists.
			tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
			Toast.makeText(getApplicationContext(), "Fill out and save the task info before going to the Actions page", Toast.LENGTH_LONG).show();
        }
		else
		{
			tabHost.setCurrentTab(0);
		}
		
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
    		public void onTabChanged(String tabId)
    		{
				// The tab is identified by comparing its tag with the localized title.
				if (res.getString(R.string.taskinfo_title).equals(tabId))
	    		{
    				setTopRightActionButtonVisible(false);
    			}
    			
    			if (res.getString(R.string.taskactions_title).equals(tabId))
    			{
    				// Hide the button if the task state is 3 or higher
    				if (jmTask != null && jmTask.State >= 3)
    				{
        				setTopRightActionButtonVisible(false);
    				}
    				else
    				{
        				setTopRightActionButtonText(getResources().getString(R.string.edit));
    				}
    			}
    		}	
        });
	}
	
    @Override
    public void onStart()
    {
        super.onStart();
        // Set again on start and resume because frmJobMgmt sets the same global to WEBSHOP.
        Constants.actionType = Constants.ActionType.TASK;
        tracker.trackPageView("/MainMenu/JMTaskMain");
    }
    
	@Override
	public void onResume()
	{
	    super.onResume();
	    
	    Global.isSearching = false;
        Constants.actionType = Constants.ActionType.TASK;
	    
	    if (Global.closingWebShop) {
	        G.goHome(this);
	    }
	}
    
    /**
     * Inflates the tab indicator layout without a parent and sets its label.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }
}
