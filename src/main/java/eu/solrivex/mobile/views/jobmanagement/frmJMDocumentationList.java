package eu.solrivex.mobile.views.jobmanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterJMDocumentationList;
import eu.solrivex.mobile.models.jobmanagement.JMDocumentationList;
import eu.solrivex.mobile.models.jobmanagement.JMImage;
import eu.solrivex.mobile.models.jobmanagement.JMTask;
import eu.solrivex.mobile.utils.Authentication;
import eu.solrivex.mobile.utils.Global;

import java.io.File;
import java.util.ArrayList;

/**
 * @description Lists the documentation (images and SKS forms) of a job management task
 * 
 */
public class frmJMDocumentationList extends MasterActivity {

	private int editMode;
	private GridView gvDocumentationList;
	private JMImage newImg;
	//variable to store optional, user-defined filename
	private String fileName = "";
	
	private final int CAMERA_REQUEST_CODE = 1234;
	private final int SDCARD_REQUEST_CODE = 1235;
	private final int IMAGE_REQUEST_CODE = 1236;
	
	private AlertDialog alert;
		
	private JMDocumentationList list = null;
	Context context;
	
	//variable to store the current camera image URI
	private static Uri imageUri;
	//tag for use with the logger
	private static final String TAG = frmJMDocumentationList.class.getSimpleName();
	
	private static final int CAMERA_REQUEST = 1888; 
    private static int CAMERA_RESULT;
    private static int RESULT_LOAD_IMAGE = 1;
    private static int TAKE_PICTURE = 1;
    private ImageView imageView;
    
	protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
	
	private Integer jmTaskHeaderID;
	
	/***
	 * called when the form is displayed for the first time
	 * 
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState, false, MENU_WEBSHOP, getResources().getString(R.string.frmmain_header_text));
		
		// load layout from XML
        this.setContentView(R.layout.frmjmdocumentationlist);
     
		this.context = this;
		
		// Set the menu type, important!
        this.setMenuType(MENU_INVISIBLE);
        
		if (Global.debugLogging) {
			Log.d(TAG, "Event: frmJMDocumentList.onCreate");
		}
		
		//set toolbar button visibilities. If you delete a button from this list then be sure to set the other buttons return values to true or false
        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
        
        //only show the "Edit" button if the order is not posted or reposted
        if ((frmJMTaskMain.jmTask == null) || (frmJMTaskMain.jmTask.State < 3)) {
        	super.setTopRightActionButtonText(getResources().getString(R.string.edit));
        }
        
        //Stores event handler
        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {

			@Override
			public void onRightActionButtonClick(View caller) {

				//only allow the "Edit" mode if the order is not posted or reposted
		         if ((frmJMTaskMain.jmTask != null) && (frmJMTaskMain.jmTask.State < 3)) {
		            	
		            //if editmode is already active, and someone clicks "done"
		            if(editMode == 1) 
		            {
		            	editMode = 0;
		            	btnMasterRight.setText(getResources().getString(R.string.edit));
		            	
		            	//re-assign the adapter so the grid reflects the new edit mode
		    			AdapterJMDocumentationList adapter = new AdapterJMDocumentationList(getApplicationContext(), list, editMode);
		    			gvDocumentationList.setAdapter(adapter);
		            	
		            } else { //if we're going to turn edit-mode on
		            	editMode = 1;
		            	btnMasterRight.setText(getResources().getString(R.string.done));
		            	
		            	//re-assign the adapter so the grid reflects the new edit mode
		    			AdapterJMDocumentationList adapter = new AdapterJMDocumentationList(getApplicationContext(), list, editMode);
		    			gvDocumentationList.setAdapter(adapter);
		            }
		            
		         }

			}

			@Override
			public void onLeftActionButtonClick(View caller) {
		        Global.goingHome = false;
				finish();
			}
        	
        });
        

        
        gvDocumentationList = (GridView) findViewById(R.id.gvDocumentationList);   

        // The caller must pass JMTaskHeaderID as a numeric string; a missing or non-numeric extra
        // throws here and onCreate fails.
        jmTaskHeaderID = Integer.parseInt(getIntent().getStringExtra("JMTaskHeaderID"));
       
        final TableLayout addNewImage =(TableLayout) findViewById(R.id.addnewimage);
        final TableLayout addNewSkSel  = (TableLayout) findViewById(R.id.addnewsksel);
        final TableLayout addNewSkSvvs = (TableLayout) findViewById(R.id.addnewsksvvs);
               
        //the following code hides and/or disables the function for add new image if the jmtask status is not correct
        if ((frmJMTaskMain.jmTask != null) && (frmJMTaskMain.jmTask.State >= 3)) {
        	addNewImage.setEnabled(false);
        	addNewImage.setVisibility(View.GONE);
        	addNewSkSel.setEnabled(false);
        	addNewSkSel.setVisibility(View.GONE);
        	addNewSkSvvs.setEnabled(false);
        	addNewSkSvvs.setVisibility(View.GONE);
        }
        
        //disabling the Element SKS and Hws SKS entries whose version is not set
        if (Authentication.Auth.User.SKSElVersion == 0 )
        {
        	addNewSkSel.setEnabled(false);
        	addNewSkSel.setVisibility(View.GONE);
        }
        if (Authentication.Auth.User.SKSHwsVersion == 0)
        {
        	addNewSkSvvs.setEnabled(false);
        	addNewSkSvvs.setVisibility(View.GONE);
        }
       
        addNewImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	               showMenu();				
			}
		});
        
        addNewSkSel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			       Intent i = new Intent(v.getContext(),
			    		   frmJMSKS.class);
			       i.putExtra("JMTaskHeaderID", Integer.toString(jmTaskHeaderID));
			       i.putExtra("JMDocumentationID", Integer.toString(0));
			       i.putExtra("SKSVersion", Authentication.Auth.User.SKSElVersion);
			       i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			       ((Activity) v.getContext()).startActivityForResult(i,
			    		   CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			       // The shared SKS object is cleared after the start call, which only queues the
			       // activity, so frmJMSKS starts from an empty form rather than one left over
			       // from an earlier edit.
			       frmJMSKS.jmSKSobject = null;
			}
		});
        
        addNewSkSvvs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			       Intent i = new Intent(v.getContext(),
			    		   frmJMSKS.class);
			       i.putExtra("JMTaskHeaderID", Integer.toString(jmTaskHeaderID));
			       i.putExtra("JMDocumentationID", Integer.toString(0));
			       i.putExtra("SKSVersion", Authentication.Auth.User.SKSHwsVersion);
			       i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			       ((Activity) v.getContext()).startActivityForResult(i,
			    		   CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			       frmJMSKS.jmSKSobject = null;
			}
		});
        
        
    }
    
    void showMenu() {
    	  final android.app.Dialog dialog = new android.app.Dialog(this);
          LinearLayout ll = new LinearLayout(this );
          dialog.setContentView(ll);
          dialog.setTitle(getResources().getString(R.string.add_image_menu));
          
          // create a new ListView, set the adapter and item click listener
          ListView listView = new ListView(this);
    	  listView.setDrawSelectorOnTop(true);
    	  ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	  listView.setLayoutParams(lp);
    	  listView.setSelector(R.drawable.listitem_selector);
    	  ArrayList<String> options = new ArrayList<String>();
    	  options.add(getResources().getString(R.string.addnewimage));
    	  options.add(getResources().getString(R.string.addexistingimage));
    	  listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, options));

    	  
    	 listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    	  { 
    	    @Override
    	    public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
    	    {
    	      String selectedItem = parent.getAdapter().getItem(position).toString();
    	      
    	      // The choice is identified by comparing display text against the same string
    	      // resources used to build the list, so the two sets of strings must stay identical.
    	      if (selectedItem.equals(parent.getResources().getString(R.string.addnewimage))) {
 							takePhoto();
    	      }
    	      else if (selectedItem.equals(parent.getResources().getString(R.string.addexistingimage))) {
				  		selectExistingImage();
    	      }
    	      
     	      dialog.dismiss();
    	    }
    	  });
    	  
    	  ll.addView(listView);
    	  dialog.show();
    }

	/***
	 * called when the form is made visibile
	 * 
	 */
    @Override
    public void onStart() {
    	
    	super.onStart();
    	
		if (Global.debugLogging) {
			Log.d(TAG, "Event: frmJMDocumentList.onStart");
		}
				
        // track the page view
		tracker.trackPageView("/MainMenu/JobManagement/JMTask/JMDocumentation");

    }
    
    @Override
    public void onResume() {
		super.onResume();
		if (Global.debugLogging) {
			Log.d(TAG, "Event: frmJMDocumentList.onResume");
        }
		
		Global.isSearching = false;
        
        if(Progress != null){
        	Progress.dismiss();
        }
        
        if (Global.closingWebShop) {
        	G.goHome(this);
        }
        	
		// The list is rebuilt from storage on every resume, so records added by the SKS form or
		// the image dialog appear on return, and the current edit mode is kept.
		loadDocumentationList(editMode);
    }    
    
    /***
     * for handling taking photos or choosing existing photo
     * 
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

		if (Global.debugLogging) {
			Log.d(TAG, "Event: frmJMDocumentList.onActivityResult");
        }
		
		//if we have an image (skip processing if we hit "Cancel")
    	if (resultCode == Activity.RESULT_OK) {
    		// Only the camera and picker request codes are handled here; results for the SKS form
    		// (request code 0) and any other code fall through without action.
    		if (requestCode == CAMERA_REQUEST_CODE  || requestCode == IMAGE_REQUEST_CODE )
    		{
    			//if we chose an existing image, then take the URI from the result
    			//otherwise, the URI was defined when the photo was taken
	    		if (requestCode == IMAGE_REQUEST_CODE ) {
	    			// The picker returns the chosen content URI in the result; for the camera,
	    			// imageUri was already set in takePhoto because the camera writes to that file
	    			// and returns no data.
	    			imageUri = imageReturnedIntent.getData();
	    		}	
	    		//store the picture in a bitmap with a specific size
	    		Bitmap bitmap = null;
	    		// imageUri is static, so it survives this activity being recreated while the
	    		// camera is open; it is still null if no picture was ever requested, and then
	    		// nothing is saved.
	    		if (imageUri == null)
	    		{
	    			return;
	    		}
	    		try {
					// Decoding failures are only logged; the null check below then ends processing
					// without saving anything.
					bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    			    		
	    		if (bitmap == null)
	    		{
	    			return;
	    		}
	    		
	    		
	    		int newWidth = 512;
	    		int newHeight = 512;
	    		int width = bitmap.getWidth();
	    		int height = bitmap.getHeight();
	    	    // Scales so the longer side becomes 512 and the aspect ratio is kept. Example:
	    	    // 2048x1536 gives newWidth 512, newHeight 1536*512/2048 = 384. A square image
	    	    // takes the else branch and stays 512x512. The multiplication comes before the
	    	    // division so integer division does not truncate the ratio to zero.
	    	    if (width>height)
	    	    {
	    	    	//width is longer side
            		newHeight = (height*512)/width;
            	}
            	else
            	{
            		//height is longer side
            		newWidth = (width*512)/height;
            	}
	    		
	    		//resize the picture so its longer side is 512 pixels
	    		Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
	    		
	    		//store the new image into the record for the database
	    		saveImage(resizedbitmap);
	    		
	    		//ask the end user if they want to give a specific filename
	    		askFileName();
    		}
    		
    	} else {
    		// User cancelled or the image capture failed
    		if(alert != null && alert.isShowing()) {
    			alert.dismiss();
    		}
    	}
      
    }
    
	
	/***
	 * starts the camera to take a new picture
	 */
	public void takePhoto() {
		    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name carries the current time in milliseconds, so each capture gets its own
			// file in the root of external storage.
			File photo = new File(Environment.getExternalStorageDirectory(),  "fname_"+String.valueOf(System.currentTimeMillis())+".jpg");
	        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
	        imageUri = Uri.fromFile(photo);
	         
	        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
	}
	
	private void selectExistingImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	private void addNewSksEl() {

		Intent intent = new Intent(this,
				frmJMSKS.class);

		intent.putExtra("JMTaskHeaderID", Integer.toString(jmTaskHeaderID));
		intent.putExtra("JMDocumentationID", Integer.toString(0));
		intent.putExtra("SKSVersion", Authentication.Auth.User.SKSElVersion);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivityForResult(intent,
				CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

		frmJMSKS.jmSKSobject = null;
		
	}
	
	private void addNewSksVvs() {

		Intent intent = new Intent(this,
				frmJMSKS.class);
		
		intent.putExtra("JMTaskHeaderID", Integer.toString(jmTaskHeaderID));
		intent.putExtra("JMDocumentationID", Integer.toString(0));
		intent.putExtra("SKSVersion", Authentication.Auth.User.SKSHwsVersion);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivityForResult(intent,
				CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

		frmJMSKS.jmSKSobject = null;
	}

	/***
	 * creates a new image record for the current task from the given bitmap
	 *
	 *
	 */
	public JMImage saveImage(Bitmap myImage) {
    	
		newImg = new JMImage();
		
    	newImg.putImage(myImage);
    	newImg.TaskId = jmTaskHeaderID;
    	newImg.CreatedBy = 0;
    	// The Cid comes from the shared task, or from the task loaded by its id when that is gone
    	// (e.g. the process was recreated while the camera was open).
    	newImg.CreatedDate = "";
    	newImg.DocumentationId = 0;
    	JMTask task = frmJMTaskMain.jmTask;
    	if (task == null) {
    		task = new JMTask();
    		task.Load(getApplicationContext(), jmTaskHeaderID);
    	}
    	newImg.Cid = task.Cid;
    	
		
    	return newImg;
		
    }
	
	/***
	 * asks the use if they would like to give the file a specific filename
	 * 
	 */
	public void askFileName()
	{
		
		//draw an alert box with an editbox to get input from the user
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.askfilename));
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		builder.setView(input);
	
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//once the user sets the file name, handle it here
				fileName = input.getText().toString();	
				// OK stores the record even when the name is left empty. Cancel drops newImg
				// without saving it.
				newImg.FileName = fileName;
				newImg.add(getApplicationContext());
				// onResume is called directly to reload the grid, so the newly added image shows
				// up without leaving the screen.
				onResume();
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });
	
		alert = builder.create();
		alert.show();
		
	}
	
	private void loadDocumentationList(int editmode) {

		try {
			list = new JMDocumentationList();
			list.LoadList(this, jmTaskHeaderID);
			AdapterJMDocumentationList adapter = new AdapterJMDocumentationList(this, list, editmode);
			gvDocumentationList.setAdapter(adapter);
			
		
		} catch (Exception ex) {
			// Load errors are shown to the user and the previous adapter remains on the grid.
			G.alert(this, getResources().getString(R.string.error), ex.toString());
		}
	}

}
