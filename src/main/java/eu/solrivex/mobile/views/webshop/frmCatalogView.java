/*
 * Browses a catalog tree in a grid, with each level fetched as JSON from the catalog web endpoint.
 * onStart opens the category held in Global.currentCategoryID and falls back to the root list when
 * that load fails. A tap loads the tapped child, and both back paths load myList.ParentID, each
 * through loadCategory. loadCategory either shows an inner level in place or hands a leaf through
 * Global.CatalogList to frmSearchResults. The progress dialog shown for that launch is dismissed
 * when the result comes back and when the screen resumes.
 */
package eu.solrivex.mobile.views.webshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterImage;
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.WebService;
import eu.solrivex.mobile.views.fastbox.frmFastboxMain;

import java.lang.reflect.Type;

public class frmCatalogView extends MasterActivity {

	Context context; // to be used in adapter
	/**
	 * The level currently shown. Its ParentID drives both back paths, and 0 marks the top level.
	 */
	private CatalogList myList = null; // the list to load in the grid
	private EditText txtText;
	private GridView gridview;
	private int _position = 0;
	private AlertDialog ProgressNextForm 				= null;
	boolean backTwice = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, MENU_WEBSHOP,
				getResources().getString(R.string.app_name));
		setContentView(R.layout.frmcatalogview);

		// Select current menu button
		super.setSelectedMenuButton(0);

		// Set top left action button
		super.setTopLeftActionButtonDrawable(true,
				R.drawable.iphone_button_back_selector, getResources()
						.getString(R.string.back));

		// Listener for setting back
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {

			@Override
			public void onRightActionButtonClick(View v) {
				// nothing
			}

			@Override
			public void onLeftActionButtonClick(View v) {
				// back button

				if (myList != null && myList.ParentID != 0) {
					loadCategory(myList.ParentID);
				} else {
					Global.goingHome = false;
					frmCatalogView.this.finish();
				}
			}
		});

		context = this;
		txtText = (EditText) findViewById(R.id.txtText);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				_position = position;
				try {
					// Loads the tapped child category. A null list or a stale position throws, and
					// the error is logged only when Global.debugLogging is set.
					loadCategory(myList.Categories.get(_position).ID);

				} catch (Exception ex) {
					if (Global.debugLogging)
						Log.e("Weblink",
								"Error: frmCatalogView.Gridview.OnItemClickListener() -> "
										+ ex);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		tracker.trackPageView("/MainMenu/WebShop/CatalogView");

		Bundle extras = getIntent().getExtras();
		boolean result = false;

		try {
			String value = extras.getString("CategoryID");
			// The extra seeds the global only while it is 0, so a category remembered from earlier
			// wins. With extra "12" and the global at 0, category 12 loads; with the global at 5,
			// category 5 loads. Missing extras or a non-numeric value throw, which leaves result
			// false.
			if (value != null && Global.currentCategoryID == 0) {
				Global.currentCategoryID = Integer.parseInt(value);
			}

			result = loadCategory(Global.currentCategoryID);
		} catch (Exception ex) {
			// nothing
		}

		// loadCategory also returns false for an answer without a Name, so any failed or empty
		// load ends on the root list with a white grid background.
		if (result == false) { // if not successful - load root
			try {
				loadRoot();
				gridview.setBackgroundColor(getResources().getColor(android.R.color.white));
			} catch (Exception ex) {

			}

		}

		// hide keyboard
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);    
    	// Dismisses in a loop until isShowing turns false, which clears the dialog loadCategory
    	// showed before opening the results.
    	if(ProgressNextForm != null) 
    		while(ProgressNextForm.isShowing()) ProgressNextForm.dismiss();
    	if(Progress != null) 
    		while(Progress.isShowing()) Progress.dismiss(); 
    	G.onActivityResult(this, requestCode, resultCode, data);

	}

	public void loadRoot() {

		try {
			String query = "/Mobile/Catalog.aspx";

			// Load json string
			WebService ws = WebService.Builder(query).build();
			String json = ws.executeWebPost(context);

			// Assign json string
			Type type = new TypeToken<CatalogList>() {
			}.getType();
			myList = new Gson().fromJson(json, type);

			// Set adapter for this list
			GridView gridview = (GridView) findViewById(R.id.gridview);
			AdapterImage newAdapter = new AdapterImage(this, myList);

			// Set global header text
			super.setHeaderText(myList.Name);

			gridview.setAdapter(newAdapter);

		} catch (Exception ex) {
			if (Global.debugLogging)
				Log.e("Error: ", "frmCatalogView.loadRoot failed -> " + ex);
		}
	}

	/**
	 * Returns false when the category could not be loaded (no answer, or none that parses).
	 */
	public boolean loadCategory(int categoryID) {

		// Sends the same endpoint a categoryid parameter. A non-empty Categories list marks an
		// inner level, which replaces myList and the grid. An empty list marks a leaf, which opens
		// the results screen.
		try {
			// Initialize query
			WebService.Builder wsBuilder = WebService.Builder("/Mobile/Catalog.aspx");

			// Add parameters
			wsBuilder.addQueryParameter("categoryid", ""+categoryID);
			
			// In FASTBOX mode the selected branch is added. If frmFastboxMain.selectedBranchZone
			// is null, this access throws and the method returns false.
			if(Constants.actionType == Constants.ActionType.FASTBOX) {
				wsBuilder.addQueryParameter("branchId", Integer.toString(frmFastboxMain.selectedBranchZone.BranchId));				
			}

			WebService ws = wsBuilder.build();
		
			// Execute query
			String json = ws.executeWebPost(context);

			// Convert json string to object
			CatalogList catalogList = new CatalogList();
			catalogList.fill(json);
			// A missing Name is treated as an unparsable answer, so nothing on screen changes.
			if (catalogList.Name == null) {
				return false;
			}

			if (catalogList.Categories.size() > 0) {
				GridView gridview = (GridView) findViewById(R.id.gridview);
				gridview.removeAllViewsInLayout();
				AdapterImage newAdapter = new AdapterImage(context, catalogList);
				myList = catalogList;
				gridview.setAdapter(newAdapter);

				// Set header text
				super.setHeaderText(myList.Name);

				// Only inner levels are remembered here, so after a leaf's results return, onStart
				// reloads the parent level.
				Global.currentCategoryID = categoryID;
			}
			else {
				// The leaf's list travels through Global.CatalogList rather than an intent extra.
				// The dialog stays up until this screen gets the result or resumes.
				ProgressNextForm = G.showProgress(this, context);
				Intent intentResultCatalog =  new Intent(super.getBaseContext(), frmSearchResults.class);
				Global.CatalogList = catalogList;
				startActivityForResult(intentResultCatalog, 0);
			}
			return true;

		} catch (Exception ex) {
			if (Global.debugLogging)
				Log.e("Error: ", "frmCatalogView.loadCategory failed -> " + ex);
		}
		return false;

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(isSearchPropertiesVisible())
			return super.onKeyDown(keyCode, event);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {

				// At the top level the remembered category is reset to 0, so the next opening
				// starts from the extra or the root. A null myList throws and also ends in
				// G.goHome.
				if (myList.ParentID == 0) {// null parent id
					// goto main menu
					Global.currentCategoryID = 0;					
					if (Global.debugLogging)
						Log.e("Weblink", "frmCatalogView.Finish called");
					G.goHome(this);
					return super.onKeyDown(keyCode, event);

				}

				// load parent category
				backTwice = false;
				loadCategory(myList.ParentID);
			} catch (Exception ex) {				
				G.goHome(this);
			}

			// Returning true consumes the back key after loading the parent, so the screen stays
			// open.
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(ProgressNextForm != null) ProgressNextForm.dismiss();
    	if(Progress != null) Progress.dismiss();
		G.getAuth(getApplicationContext());
	}
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if(ProgressNextForm != null) ProgressNextForm.dismiss();
    	if(Progress != null) Progress.dismiss();
	}
}
