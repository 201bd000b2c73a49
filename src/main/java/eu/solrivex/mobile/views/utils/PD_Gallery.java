/*
 * Shows a product's pictures in a swipeable gallery with page dots. onCreate decodes the product
 * from the JSON string in the "Product" extra, hands its ImageURLs list to GalleryImageAdapter,
 * and builds one dot per image when there are two or more. Each gallery cell starts its own
 * background download through getImageBitmapAsync and fills in when the bitmap arrives. Selecting
 * a cell lights the matching dot, and tapping one opens frmPicture with the larger picture's URL;
 * the progress dialog shown before that launch is dismissed in onResume when this screen comes
 * back.
 */
package eu.solrivex.mobile.views.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.utils.Global;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * View a gallery
 */
public class PD_Gallery extends MasterActivity {

	/**
	 * Product decoded from the launching intent; its ImageURLs list drives both the adapter and
	 * the dot count.
	 */
	private ProductDetail myProduct;
	/**
	 * Background resource id read from the GalleryTheme style by the adapter constructor and
	 * applied to every cell; it stays 0 until an adapter is built.
	 */
	int GalItemBg;
	/**
	 * One dot view per image, in gallery order; null when the product has fewer than two images,
	 * which selectDot checks for.
	 */
	private ImageView[] imageView;
	
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState,false,MENU_INVISIBLE,getResources().getString(R.string.pictures));
    	
    	setContentView(R.layout.pd_gallery);
        
    	//haal productdetail op
    	Bundle extras = getIntent().getExtras();
    	// The caller must put the product as a Gson JSON string under "Product"; if the intent
    	// carries no extras bundle at all, this line fails.
    	String product = extras.getString("Product");
    	Type type = new TypeToken<ProductDetail>() {}.getType();
    	myProduct = new Gson().fromJson(product, type);
        
		Gallery g = (Gallery) findViewById(R.id.PictureGallery);
		g.setAdapter(new GalleryImageAdapter(this, myProduct.ImageURLs));

		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	// The dialog is kept in Progress so onResume can dismiss it once frmPicture closes
	        	// and this screen resumes.
	        	Progress = G.showProgress(PD_Gallery.this, getApplicationContext());
	        	Intent i = new Intent(getApplicationContext(), frmPicture.class);
	        	// The stored path is normalised before use: for example \Shop\SZ2\My Pic.jpg is
	        	// lowercased, backslashes become slashes, spaces become %20 and the sz2 folder
	        	// becomes sz4, giving /shop/sz4/my%20pic.jpg, which then gets the https host and
	        	// /media/pics prefix.
	        	i.putExtra("imageurl","https://"+G.Host(getApplicationContext(),true)+"/media/pics" + myProduct.ImageURLs.get(position).toLowerCase().replace("\\", "/").replace(" ", "%20").replace("/sz2/", "/sz4/")); 
	        	startActivityForResult(i, 0);
	        }
		});
		
		g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Keeps the highlighted dot in step with the picture currently selected in the
				// gallery.
				selectDot(position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		    	
    	// A single image gets no dots, leaving imageView null so selectDot does nothing.
    	if(myProduct.ImageURLs!=null && myProduct.ImageURLs.size()>1)
        {			
			LinearLayout l = (LinearLayout) findViewById(R.id.dotPanel);
			createDotPanel(PD_Gallery.this, l, myProduct.ImageURLs.size());
        }	
    	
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
	
	@Override
	public void onResume() {
        super.onResume();
        if (Progress!=null) Progress.dismiss();		
	}	    

	/**
	 * Creates size dot images, each wrap-sized and centred with a 25-pixel left margin, adds them
	 * to the layout in order and keeps them in imageView so gallery position i maps to dot i.
	 */
	private void createDotPanel(Context cont, LinearLayout l, int size) {
		imageView = new ImageView[size];		
		for(int i = 0; i < size; i++) {
			imageView[i] = new ImageView(cont);
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(0, 0);
			Params.width = LinearLayout.LayoutParams.WRAP_CONTENT; 
			Params.height = LinearLayout.LayoutParams.WRAP_CONTENT; 
			Params.leftMargin = 25;
			Params.gravity = Gravity.CENTER;
			imageView[i].setLayoutParams(Params);
		    imageView[i].setImageResource(R.drawable.paging_screw);
		    l.addView(imageView[i]);
		}	
	}
	
	/**
	 * Puts the selected drawable on the dot at position and the plain one on all others; a
	 * position outside the array leaves every dot plain.
	 */
	private void selectDot(int position) {
	   if(imageView!=null){	
		   for(int i = 0; i < imageView.length; i++) {
			   if(i==position)
				   imageView[i].setImageResource(R.drawable.paging_screw_selected);
			   else
				   imageView[i].setImageResource(R.drawable.paging_screw);				   
		   }
       }	
	}
	
	/**
	 * Adapter over the list of picture paths; a null list counts as zero items, so the gallery
	 * shows no cells.
	 */
	public class GalleryImageAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> myList;

        public GalleryImageAdapter(Context c, List<String> l) {
           mContext = c;
           myList = l;
           // Reads the first attribute of GalleryTheme from the activity theme, defaulting to 0;
           // recycle releases the TypedArray once the id has been copied out.
           TypedArray attr = obtainStyledAttributes(R.styleable.GalleryTheme);
           GalItemBg = attr.getResourceId(0, 0);
           attr.recycle();
        }

        public int getCount() {
           if(myList!=null)
        	   return myList.size();
           else
        	   return 0;
        }
      
        public Object getItem(int position) {
           if(myList!=null)
        	   return myList.get(position);
           else
        	   return null;      
        }

        /**
         * Every item reports id 0, so ids cannot tell cells apart; the click handler works from
         * position instead.
         */
        public long getItemId(int position) {
           return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
    	 // A new ImageView is built on each call without using convertView, so each call also
    	 // starts a new download for that cell.
    	 ImageView i = new ImageView(mContext);
    	 String PictureURL = myList.get(position);
    	 // Same path normalisation as the click handler, so the gallery cell and the full-screen
    	 // view load the same sz4 file.
    	 getImageBitmap("https://"+G.Host(mContext,true)+"/media/pics" + PictureURL.toLowerCase().replace("\\", "/").replace(" ", "%20").replace("/sz2/", "/sz4/"), i);				
         i.setBackgroundResource(GalItemBg);
         return i;
        }
        
        // Loads the picture in the background and shows it in the view when it is in.
        private void getImageBitmap(String URL, ImageView view) {
        	// A malformed address throws MalformedURLException, which is an IOException; it is
        	// only logged when debug logging is on, and the cell keeps just its background.
        	try {
        	     URL aURL = new URL(URL);                     
        	     new getImageBitmapAsync(view).execute(aURL);
        	 } catch (IOException e) {
	               if(Global.debugLogging) Log.e("Weblink", "Error: PD_Gallery.getImageBitmap() -> " + e);
        	 }
        }
        
        /**
         * Downloads one bitmap off the UI thread and puts it into the ImageView given at
         * construction.
         */
        private class getImageBitmapAsync extends AsyncTask<URL, Void, Bitmap> {
		     private final ImageView view;
		     	 
		     public getImageBitmapAsync(ImageView view) {
		    	 this.view = view;
		     }
			
			@Override
			protected Bitmap doInBackground(URL... params) {

	        	URL aURL = params[0];
	        	Bitmap bm = null;
	             // Any IO failure is logged and bm stays null; decodeStream also returns null for
	             // data it cannot decode.
	             try {
	                  URLConnection conn = aURL.openConnection();
	                  conn.connect();
                      InputStream is = conn.getInputStream();
                      BufferedInputStream bis = new BufferedInputStream(is);
                      bm = BitmapFactory.decodeStream(bis);
                      bis.close();
                      is.close();
	            } catch (IOException e) {
	                  Log.e("Weblink", "Error getImageBitmapAsync", e);
	            }
	            return bm;
			}
	        
	        protected void onProgressUpdate() {
	            //called when the background task makes any progress
	        }

	        /**
	         * Runs on the UI thread after the download finishes; a null result leaves the view
	         * without an image.
	         */
	        protected void onPostExecute(Bitmap result) {
	           //called when result is ready
	           view.setImageBitmap(result);
	        }
	     }
    }

}
