/*
 * SlideMenu splits an adapter's items into pages of six, shows each page as a three-column
 * GridView inside one horizontal LinearLayout, and snaps to whole pages when a drag is released.
 * setAdapter builds the pages and installs the touch listener. It then calls addPager to attach a
 * row of page dots to this view's parent, and updatePager to draw those dots. The touch listener
 * and showPageIndex share mActiveFeature, pagePosition and currentScrollPositionX, and both leave
 * all three pointing at the same page. setAdapter needs the view to already have a parent, or the
 * dots are never attached.
 */
package eu.solrivex.mobile.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.controllers.AdapterMainMenu;
import eu.solrivex.mobile.models.mainpage.MobileFrontpage;
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.models.webshop.Category;
import eu.solrivex.mobile.utils.Global;

import java.util.LinkedList;

public class SlideMenu  extends
HorizontalScrollView {

	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	private GestureDetector mGestureDetector;
	
	private Context context;
	
	/**
	 * Index of the page currently snapped to, from 0 to pageCount - 1; a drag release moves it by
	 * at most one page.
	 */
	private int mActiveFeature = 0;
	
	private LinearLayout llPagingLayout;
	private TableRow trThumbViewPager;
	private TableLayout tblPager;
	
	/**
	 * Page whose dot is drawn as selected; showPageIndex returns early when asked for this page.
	 */
	private int pagePosition = 0;
	
	private int pageCount = 0;

	/**
	 * This view's id, taken in setAdapter; the dot row uses it in a BELOW rule, which only takes
	 * effect in a RelativeLayout parent.
	 */
	private int myID;

	/**
	 * 1 builds pages from MobileFrontpage items and 2 builds them from Category items; any other
	 * value leaves every grid without an adapter.
	 */
	private int Mode;
	/**
	 * Scroll offset of the last snap; the next release compares getScrollX against it to choose a
	 * direction.
	 */
	private int currentScrollPositionX = 0;

	public SlideMenu(Context context) {
		super(context);
		this.context = context;
	}

	public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        this.context = context;
    }

	
	/**
	 * Can be called again: old grids are removed, the existing dot row is kept, and the dots are
	 * redrawn for the new page count.
	 */
	public void setAdapter(AdapterMainMenu adapter, int mode)
	{
		Mode = mode;
		myID = this.getId();
		this.removeAllViews();
		setSmoothScrollingEnabled(true);
		
		LinearLayout l = new LinearLayout(getContext());
		LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		l.setLayoutParams(params);
		l.setOrientation(LinearLayout.HORIZONTAL);
		// Each grid is as wide as the display. The cast means the context must be an Activity.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Six items per page
		pageCount = ((adapter.getCount() - 1) / 6) + 1;
		for (int i = 0; i < pageCount; i++)
		{
			LinkedList<MobileFrontpage> content = null;
			CatalogList content2 = null;
			AdapterMainMenu pageAdapter = null;
			GridView gridView = new GridView(context, null);
			gridView.setLayoutParams(new FrameLayout.LayoutParams(metrics.widthPixels, (int)(300 * Global.densityScale)));
			gridView.setPadding(0, (int)(9 * metrics.scaledDensity), 0, 0);
			gridView.setNumColumns(3);
			gridView.setVerticalSpacing((int)(5 * Global.densityScale));
			gridView.setHorizontalSpacing((int)(5 * Global.densityScale));
			gridView.setId(1);
			switch(Mode)
			{
			case 1:
				content = new LinkedList<MobileFrontpage>();
				// Page i takes items i*6 to i*6+5. The count check drops indices past the end, so
				// with 13 items the third page holds only item 12.
				for (int c = (i*6); c < ((i*6)+6); c++)
				{
					if (adapter.getCount() > c)
						content.add(((MobileFrontpage)adapter.getItem(c)).Copy());
				}
				pageAdapter = new AdapterMainMenu(getContext(), content, adapter.GetThumbViewTouchListener());
				break;
			case 2:
				content2 = new CatalogList(); 
				for (int c = (i*6); c < ((i*6)+6); c++)
				{
					if (adapter.getCount() > c)
						try {
							content2.Categories.add(((Category)adapter.getItem(c)).Copy());
						} catch (Exception e) {
							Log.d("Weblink", e.toString());
						}
				}
				pageAdapter = new AdapterMainMenu(context, content2, adapter.GetThumbViewTouchListener());
				break;
			default:
				pageAdapter = null;
				break;
			}
			
			gridView.setAdapter(pageAdapter);
			l.addView(gridView);
		}
		
		this.setOnTouchListener(new OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	            	
	               // When the detector reports an event as handled, that event is consumed here
	               // and no snap happens.
	               if (mGestureDetector.onTouchEvent(event)) {
	            	 return true;
	               }
	               else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
	            	  // Any movement past the last snap point, even one pixel, steps one page,
	            	  // clamped at both ends. For example, with width 480 on page 1 (offset 480),
	            	  // releasing at 500 moves to page 2 and scrolls to 960.
	            	  int scrollX = getScrollX();
	                  int featureWidth = v.getMeasuredWidth();
	                  if (scrollX > currentScrollPositionX)
	                  {
	                	 if (mActiveFeature < pageCount - 1)
	                		 mActiveFeature++;  
	                  }
	                  else if (scrollX < currentScrollPositionX)
	                  {	
	                	  if (mActiveFeature > 0)
	                		  mActiveFeature--;
	                  }
	                  currentScrollPositionX = mActiveFeature*featureWidth;
	                  smoothScrollTo(currentScrollPositionX, 0);
	                  pagePosition = mActiveFeature;
	                  updatePager();
	                  // Returning true keeps HorizontalScrollView from running its own fling on
	                  // release. Returning false for other events lets the normal drag scrolling
	                  // go on.
	                  return true;
	               }
	               else {
	                  return false;
	               }
	            }
	         });
		 mGestureDetector = new GestureDetector(new MyGestureDetector());
		 this.addView(l);
		 // addPager creates the dot row only once, and updatePager then fills it for the current
		 // pageCount and pagePosition.
		 addPager();
		 updatePager();
	}
	
	/**
	 * The dot row is attached only when the parent is a ScrollView, RelativeLayout, LinearLayout
	 * or TableRow. With any other parent it is built but never shown.
	 */
	private void addPager()
	{
		if (llPagingLayout == null)
		{
			llPagingLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams paramsLinearLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsLinearLayout.addRule(RelativeLayout.BELOW, myID);
			paramsLinearLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llPagingLayout.setLayoutParams(paramsLinearLayout);
			
			tblPager = new TableLayout(context);
			RelativeLayout.LayoutParams paramsTableLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsTableLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tblPager.setPadding(0, (int)(11 * Global.densityScale), 0, (int)(11 * Global.densityScale));
			tblPager.setLayoutParams(paramsTableLayout);
			
			trThumbViewPager = new TableRow(context);
			trThumbViewPager.setId(R.id.trThumbViewPager);
			
			tblPager.addView(trThumbViewPager);
			
			llPagingLayout.addView(tblPager);
			
			if ( getParent() instanceof ScrollView)
			{
				(((ScrollView)getParent())).addView(llPagingLayout);
			}
			else if ( getParent() instanceof RelativeLayout)
			{
				(((RelativeLayout)getParent())).addView(llPagingLayout);
			}
			else if ( getParent() instanceof LinearLayout)
			{
				(((LinearLayout)getParent())).addView(llPagingLayout);
			}
			else if ( getParent() instanceof TableRow)
			{
				(((TableRow)getParent())).addView(llPagingLayout);
			}
		}
	}
	
	/**
	 * Throws away the table and builds a new one, then fills the row with a dot for each page
	 * between two empty spacers. The spacer columns stretch and shrink to center the dots: 3 pages
	 * give 5 children, so columns 0 and 4 stretch.
	 */
	private void updatePager()
	{
		if ( tblPager != null)
		{
			// llPagingLayout is non-null here because addPager always creates it together with
			// tblPager.
			llPagingLayout.removeView(tblPager);
			tblPager = new TableLayout(context);
			RelativeLayout.LayoutParams paramsTableLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsTableLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tblPager.setPadding(0, (int)(11 * Global.densityScale), 0, (int)(11 * Global.densityScale));
			tblPager.setLayoutParams(paramsTableLayout);
			
			trThumbViewPager = new TableRow(context);
			trThumbViewPager.setId(R.id.trThumbViewPager);
			
			tblPager.addView(trThumbViewPager);
			
			llPagingLayout.addView(tblPager);
		}
		
		if ( trThumbViewPager != null)
		{
			trThumbViewPager.removeAllViews();
			LinearLayout llTemp = new LinearLayout(context);
			trThumbViewPager.addView(llTemp);
			tblPager.setColumnStretchable(0, true);
			tblPager.setColumnShrinkable(0, true);
			for (int i = 0; i < pageCount; i++)
			{
				ImageView image = new ImageView(context);
				if (i == pagePosition)
					image.setImageDrawable(getResources().getDrawable(R.drawable.paging_selected));
				else
					image.setImageDrawable(getResources().getDrawable(R.drawable.paging_unselected));
				image.setPadding((int)(8 * Global.densityScale), (int)(5 * Global.densityScale), (int)(8 * Global.densityScale), (int)(5 * Global.densityScale));
				image.setTag(i);
				// Copied into a final local so that each dot's listener jumps to its own page
				// rather than the last value of the loop.
				final int position = i;
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showPageIndex(position);						
					}
					
				});
				trThumbViewPager.addView(image);
			}
			LinearLayout llTemp2 = new LinearLayout(context);
			trThumbViewPager.addView(llTemp2);
			tblPager.setColumnStretchable(trThumbViewPager.getChildCount()-1, true);
			tblPager.setColumnShrinkable(trThumbViewPager.getChildCount()-1, true);
			trThumbViewPager.refreshDrawableState();
		}
	}
	
	
	/**
	 * Scrolls straight to the given page and marks its dot, with no range check. The next drag
	 * release then steps from this page.
	 */
	public void showPageIndex(int position)
	{
		if (pagePosition == position)
			return;
		
        // Before the first layout the measured width is 0, so the scroll target is 0.
        int featureWidth = this.getMeasuredWidth();
        // The target page becomes the snapped one, so the next drag release steps from it.
        mActiveFeature = position;
        currentScrollPositionX = position*featureWidth;
        smoothScrollTo(currentScrollPositionX, 0);
        pagePosition = position;
        updatePager();
	}

	 /**
	  * Because onFling returns false, flings are never reported as handled, and every release
	  * falls through to the snapping branch.
	  */
	 class MyGestureDetector extends
	      GestureDetector.SimpleOnGestureListener {
		 
	     
	       @Override
	       public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	          return false;
	         }
	    }
	
}
