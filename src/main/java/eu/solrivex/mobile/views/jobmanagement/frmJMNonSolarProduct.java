package eu.solrivex.mobile.views.jobmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.jobmanagement.JMTaskLine;
import eu.solrivex.mobile.utils.Global;

import java.util.Calendar;

/**
 * @description Form for adding an own (non-Solar) article to the current job management task.
 * 
 * 
 */
public class frmJMNonSolarProduct extends MasterActivity {
	
	private EditText txtEAN;
	private EditText txtArticleNo;
	private EditText txtHWSNo;
	private EditText txtArticleText;
	private EditText txtPCS;	
	
	/***
	 * Tag for use with the logger
	 */
	private static final String TAG = frmJMNonSolarProduct.class.getName();

	/***
	 * Called when the form is first created
	 * 
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.own_articles));
        	// load layout from XML
        this.setContentView(R.layout.frmjmnonsolarproduct);
    
		if (Global.debugLogging) {
			Log.d(TAG, "Event: frmJMNonSolarProduct.onCreate");
			
		}
		
		
		// Set the menu type, important!
        this.setMenuType(MENU_INVISIBLE);
		
		
		//set toolbar button visibilities. If you delete a button from this list then be sure to set the other buttons return values to true or false
        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));

        
      	//Stores event handler
        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
        	
        	@Override
			public void onLeftActionButtonClick(View caller) {
		        Global.goingHome = false;
				finish();
			}

			@Override
			public void onRightActionButtonClick(View caller) {
			}
        	
        });
        
		
		
        this.txtEAN = (EditText)findViewById(R.id.txtEAN);
        this.txtArticleNo = (EditText)findViewById(R.id.txtArticleNo);
        this.txtHWSNo = (EditText)findViewById(R.id.txtHWSNo);
        this.txtArticleText = (EditText)findViewById(R.id.txtArticleText);
        this.txtPCS = (EditText)findViewById(R.id.txtPCS);

        //Connections for component of the form
        Button btnAddToTask = (Button) findViewById(R.id.btnAddToTask);
        btnAddToTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only article text and pieces are required; EAN, article number and HWS number
				// may be empty.
				if (validateForm()) {
					addNonSolarProductToTask();
					Intent intent = new Intent(v.getContext(), 
												frmJMTaskMain.class);
					   // CLEAR_TOP returns to the existing task screen and removes this form from
					   // the back stack, so Back does not come back here.
					   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	    startActivity(intent);  	
				}
			}
		});        
        
		
        
        
    }
      
    /***
     * called when the form is displayed
     * 
     */
    @Override
	protected void onResume() {
		  	
		  super.onResume();

	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
		if (Global.debugLogging) {
			Log.d(TAG, "Event: frmJMNonSolarProduct.onActivityResult ("+"resultCode='"+Integer.toString(resultCode)+"')");
			
		}
             		    		
    }
	
	private boolean validateForm() {
		if (TextUtils.isEmpty(txtArticleText.getText())) {
			Toast.makeText(this, R.string.article_text_blank, Toast.LENGTH_LONG).show();
			return false;			
		}
		if (TextUtils.isEmpty(txtPCS.getText())) {
			Toast.makeText(this, R.string.pieces_blank, Toast.LENGTH_LONG).show();
			return false;			
		}
		try {
			Integer.parseInt(txtPCS.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.amount_validation_failed, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	private void addNonSolarProductToTask() {
		JMTaskLine objLine = new JMTaskLine();
		objLine.LineId = 0;
		objLine.TaskId = frmJMTaskMain.jmTask.Id;
		objLine.EAN = txtEAN.getText().toString();
		objLine.GNO = txtArticleNo.getText().toString();
		objLine.HWSNO = txtHWSNo.getText().toString();
		objLine.ArtText = txtArticleText.getText().toString();
		// validateForm has checked that the pieces are a whole number that fits an int.
		objLine.Amount = Integer.parseInt(txtPCS.getText().toString());
		// ArticleType 2 marks the line as an own, non-Solar article; LineId 0 and action 1 mark it
		// as a new line to be inserted on save.
		objLine.ArticleType = 2;			
		objLine.CreatedBy = Global.getStaticAuth().User.ID;
		objLine.CreatedDate = Calendar.getInstance().getTime();
		objLine.action = 1;
		frmJMTaskMain.jmTask.TaskLines.add(objLine);
		// Save returns the task that replaces the shared one, so frmJMTaskMain sees the saved
		// state when it is shown again; a failed save (null) keeps the task with the new line.
		frmJMTaskMain.saveTask(getApplicationContext());
	}
	

    
}
