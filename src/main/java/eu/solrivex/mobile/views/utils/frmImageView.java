/*
 * Shows a stored job image. onCreate parses the task and documentation ids from string extras,
 * loads the JMImage record for them, and uses that record's DocumentationId with the task id to
 * fetch the picture bitmap through JMDocumentation. The bitmap is placed in the image view as
 * fetched; resizeImage is a separate helper that scales a bitmap so its longer side is 512 pixels.
 */
package eu.solrivex.mobile.views.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.jobmanagement.JMDocumentation;
import eu.solrivex.mobile.models.jobmanagement.JMImage;
import eu.solrivex.mobile.utils.Global;

/**
 * Scherm voor het weergeven van een afbeelding
 */
public class frmImageView extends MasterActivity {
	private int jmTaskHeaderID;
	private int jmDocumentationID;
	
	ImageView imageView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,false,MENU_INVISIBLE,getResources().getString(R.string.app_name));
		
		setContentView(R.layout.frmimageview);

		// Both extras must be integer strings; a missing or non-numeric value makes parseInt
		// throw.
		jmTaskHeaderID = Integer.parseInt(getIntent().getStringExtra("JMTaskHeaderID"));
		jmDocumentationID = Integer.parseInt(getIntent().getStringExtra("JMDocumentationID"));

		JMImage image = new JMImage();
		image.Load(getApplicationContext(), jmTaskHeaderID, jmDocumentationID);
		JMDocumentation photo = new JMDocumentation();
		photo.Id = image.DocumentationId;
		photo.TaskId = jmTaskHeaderID;
		Bitmap bitmap = photo.getPictureImage(getApplicationContext(), G);
		imageView = (ImageView)findViewById(R.id.imageview);
		imageView.setImageBitmap(bitmap);
		
		NeedAuthentication = false;
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			@Override
			public void onRightActionButtonClick(View v) {
				
			}

			@Override
			public void onLeftActionButtonClick(View v) {
				Global.goingHome = false;						
				finish();
			}			
		});
	}

	/**
	 * Keeps the aspect ratio using integer division: 1024x768 becomes 512x384, 300x600 takes the
	 * else branch and becomes 256x512, and a square also takes the else branch and becomes
	 * 512x512. Smaller bitmaps are scaled up as well; null gives null.
	 */
	public Bitmap resizeImage(Bitmap bitmap) {
		if(bitmap == null)
			return null;
		int size = 512;
		
		int bitmapwidth = bitmap.getWidth();
		int bitmapheight = bitmap.getHeight();
		int newwidth;
		int newheight;		
		if(bitmapwidth > bitmapheight) {
			newwidth = size;
			newheight = bitmapheight * size / bitmapwidth;
		} else {
			newheight = size;
			newwidth = bitmapwidth * size / bitmapheight;
		}
		
		return Bitmap.createScaledBitmap(bitmap, newwidth, newheight, false);
	}
}
