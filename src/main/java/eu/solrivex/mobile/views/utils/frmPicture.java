/*
 * Shows one picture from a URL in a PhotoSorterView, with a Reset button and a back button. The
 * bitmap is fetched once in onCreate and kept in bm, so Reset and every resume reuse it without
 * fetching again. The view's images are loaded in onResume and unloaded in onPause, so they are
 * held only while the screen is in the foreground.
 */
package eu.solrivex.mobile.views.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.widgets.PhotoSorterView;

/**
 * View a picture
 */
public class frmPicture extends MasterActivity {

	private PhotoSorterView PSV;
	private String pictureURL;
	private Bitmap bm;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,false,MENU_INVISIBLE,getResources().getString(R.string.pictures));

		setContentView(R.layout.frmpicture);

		Bundle extras = getIntent().getExtras();
		pictureURL = extras.getString("imageurl");

		PSV = (PhotoSorterView)findViewById(R.id.PSV);
		// For URLs built by PD_Gallery the lowercasing and sz4 swap are already applied, so this
		// changes nothing there; a failed fetch leaves bm null and the view is never initialised.
		bm = G.getImageBitmap(pictureURL.toLowerCase().replace("/sz2/", "/sz4/"));
		if(bm!=null){
			PSV.init(getApplicationContext(), bm);
		}
		
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		super.setTopRightActionButtonText(getResources().getString(R.string.reset));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			@Override
			public void onRightActionButtonClick(View v) {
				// Reset unloads the view, initialises it again from the same bitmap and reloads
				// it.
				PSV.unloadImages();
				if(bm!=null){
					PSV.init(getApplicationContext(), bm);
				}
				PSV.loadImages(frmPicture.this);					
			}

			@Override
			public void onLeftActionButtonClick(View v) {
				Global.goingHome = false;						
				finish();
			}			
		});	
	}   	

	@Override
	public void onStart() {
		super.onStart();
		tracker.trackPageView("/MainMenu/WebShop/ProductDetails/Picture");
	}

	@Override
	protected void onResume() {
		super.onResume();

		PSV.loadImages(this);

		if (Progress!=null) Progress.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();

		PSV.unloadImages();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A centre D-pad press is forwarded to the view as a trackball click and consumed; other
		// keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			PSV.trackballClicked();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
