/*
 * Shows a concept page for the int "ActionID" extra, which is used to load a MobileConceptList
 * whose Title becomes the header. The page is built into R.id.llConceptPage: an optional image
 * that opens ImageClickURL in a browser when tapped, then one full-width button per link that
 * opens that link's URL. The image comes from G.getImageBitmap and is scaled to the display width
 * before it is shown. The back button clears Global.goingHome and closes the screen.
 */
package eu.solrivex.mobile.views.mainpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.mainpage.MobileConceptLinks;
import eu.solrivex.mobile.models.mainpage.MobileConceptList;
import eu.solrivex.mobile.utils.Global;

import java.io.InputStream;
import java.net.URL;

public class frmConcept extends MasterActivity {
	private ImageView iv;
	
	@Override
	public void onCreate(Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState,false,MENU_INVISIBLE,"Test");
		setContentView(R.layout.frmconcept);
		
		iv=new ImageView(getApplicationContext());
		Bundle extras = getIntent().getExtras(); 
		// getInt returns 0 when the key is absent, so the caller must supply "ActionID" for the
		// right list to load.
		int mid =extras.getInt("ActionID");
		MobileConceptList CL = new MobileConceptList();
		CL.load(getApplicationContext(),mid);
		
		super.setHeaderText(CL.Title);
		super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			
			@Override
			public void onRightActionButtonClick(View button_id) {
			}
			
			@Override
			public void onLeftActionButtonClick(View button_id) {
				// Clears the shared Global.goingHome flag before closing, as the other screens'
				// back handlers in this package do.
				Global.goingHome=false;
				finish();
								
			}
		});

		loadConceptPage(CL);
	}
	
	@Override
    public void onStart()
    {
        super.onStart();
        tracker.trackPageView("/MainMenu/ConceptPage");  
    }

	private void loadConceptPage(MobileConceptList CL) {
		LinearLayout llLayout=( LinearLayout ) findViewById(R.id.llConceptPage);
		
		if (CL.ImageURL!=null) {
			String ImageURL = CL.ImageURL;
			ImageURL = "https://"+Global.downloadHost()+ImageURL.replace("\\", "/");
			ImageURL = ImageURL.replace(" ", "%20");

			Bitmap bImage =G.getImageBitmap(ImageURL);
			// When no bitmap comes back, the view is still added below, empty but clickable.
			if (bImage!=null) {
				bImage=ScaleBitmap(bImage,getBitmapScalingFactor(bImage));
				iv.setImageBitmap(bImage);
			}
			
			
			// The list travels on the view's tag so the listener reads it back from the clicked
			// view instead of capturing it.
			iv.setTag(CL);							
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobileConceptList CL =(MobileConceptList) v.getTag();
					startWebBrowser( CL.ImageClickURL);
					
				}
			});
			llLayout.addView(iv);
			
		}
		
		
		if (CL.MobileConceptLinksList!=null) {
			for (MobileConceptLinks l : CL.MobileConceptLinksList) {
				Button bLink = new Button(getApplicationContext());
				bLink.setTextColor(getResources().getColor(android.R.color.white));
			    bLink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			    bLink.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.button_square_selector));
			    bLink.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.android_arrow,0);
			    bLink.setText(l.Title);
			    bLink.setTextSize(12);
			    // Each button carries its own link object, so the one listener shape serves every
			    // button and opens that button's URL.
			    bLink.setTag(l);
			    bLink.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						MobileConceptLinks L =(MobileConceptLinks) v.getTag();
						startWebBrowser(L.URL);
					}
				});
			    llLayout.addView(bLink);
			}
		}
		
	}

	// Factor that scales the bitmap to the full screen width
	private float getBitmapScalingFactor(Bitmap bitmap) {
		// The factor is display width over bitmap width, e.g. a 1080 px display and a 540 px image
		// give 2.0, so small images are enlarged and large ones shrunk.
		int availableWidth = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
	    return  (float) (availableWidth + 0) / bitmap.getWidth();
	}
	
	public static Bitmap ScaleBitmap(Bitmap UnscaledBitmap, float ScaleRatio) {
	    // Both sides use the same ratio, keeping the aspect; the int casts truncate, e.g. a height
	    // of 301 at 1.5 gives 451.5 and then 451.
	    int height = (int) (UnscaledBitmap.getHeight() * ScaleRatio);
	    int width = (int) (UnscaledBitmap.getWidth() * ScaleRatio);
	    return Bitmap.createScaledBitmap(UnscaledBitmap, width, height, true);
	}
	
	private Drawable LoadImageFromWebOperations(String url) {
	    try {
	        // Any failure while opening or decoding the stream is printed and yields null.
	        InputStream is = (InputStream) new URL(url).getContent();
	        return Drawable.createFromStream(is, "src name");
	    } catch (Exception e) {
	    	System.out.println("Exc="+e);
	        return null;
	    }
	}
	
	private void startWebBrowser(String Url) {
		Intent browserIntent = 
	      new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
		// When no installed activity can handle the URL, the exception is swallowed and the tap
		// does nothing.
		try {
		   startActivity(browserIntent);
		}
		catch (Exception e) {
		}
	}
	
}
