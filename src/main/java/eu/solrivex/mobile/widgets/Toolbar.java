/*
 * Builds a compound toolbar view around a product search box, a favourite-group drop-down, catalog
 * radio buttons, a barcode scan button and two task-mode buttons. The attribute-set constructor
 * inflates the toolbar layout and then calls initializeToolbar, which binds the views, sets their
 * visibility from Constants.actionType, the hosting activity's class and the signed-in user's
 * settings, and attaches listeners. A search key press starts a thread running performSearch,
 * which reads the drop-down and radio buttons, fills Global.currentSearchProductList and opens
 * either product details or search results. The static Global.isSearching flag is shared state
 * that performSearch sets and checks to stop overlapping searches.
 */
package eu.solrivex.mobile.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.historyfavourites.Favorites;
import eu.solrivex.mobile.models.historyfavourites.FavoritesList;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.models.webshop.SearchProduct;
import eu.solrivex.mobile.models.webshop.SearchProductList;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.barcode.frmBarcodeScannerActivity2;
import eu.solrivex.mobile.views.fastbox.frmFastboxMain;
import eu.solrivex.mobile.views.historyfavourites.frmHistory;
import eu.solrivex.mobile.views.jobmanagement.frmJMNonSolarProduct;
import eu.solrivex.mobile.views.webshop.frmProductDetails;
import eu.solrivex.mobile.views.webshop.frmSearchResults;

public class Toolbar extends TableLayout {

    //--------------------------------------------------------------------------------------------------------------
    private Context mContext;
    /**
     * Search text field; performSearch reads it from the search thread, and a touch on it opens
     * the search-properties panel.
     */
    private EditText txtItem;
    /**
     * Shared Global instance, used here for authentication lookups and the scanner's progress
     * dialog.
     */
    private Global G = Global.getInstance();
    /**
     * Position 0 is always the "not selected" placeholder with value "0"; positions above 0 carry
     * a favourite group ID as their value string.
     */
    private DropDownList ddlFavouriteGroups;

    private RelativeLayout rlSearchMain;
    /**
     * Panel that showSearchProperties and closeSearchProperties slide in and out; the null checks
     * in those methods cover the constructor that does not inflate the layout.
     */
    private TableLayout tlSearchProperties;

    /**
     * Holds the most recently created search thread; each search key press replaces it with a new
     * one.
     */
    private Thread performSearching;
    private ImageButton btnScan;

    private Button btnAddNonSolarProduct;
    private Button btnSearchOrders;


//--------------------------------------------------------------------------------------------------------------

    public Toolbar(Context context) {
        // Stores the context only: no layout is inflated and initializeToolbar is not called, so
        // all view fields stay null.
        super(context);
        mContext = context;
    }

    //--------------------------------------------------------------------------------------------------------------

    public Toolbar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the toolbar layout as children of this view, which must happen before
        // initializeToolbar so its findViewById calls find the widgets.
        inflater.inflate(R.layout.toolbar, this);
        initializeToolbar();
    }

    //--------------------------------------------------------------------------------------------------------------

    public void initializeToolbar() {
        //Search
        btnScan = (ImageButton) findViewById(R.id.btnScan);

        ddlFavouriteGroups = (DropDownList) findViewById(R.id.ddlFavouriteGroups);

        rlSearchMain = (RelativeLayout) findViewById(R.id.rlSearchMain);
        final RadioGroup rgCriteria = (RadioGroup) findViewById(R.id.rgCriteria);
        tlSearchProperties = (TableLayout) findViewById(R.id.tlSearchProperties);
        final RadioButton rbEL = (RadioButton) findViewById(R.id.rbEL);
        final RadioButton rbHWS = (RadioButton) findViewById(R.id.rbHWS);
        final RadioButton rbSolarArt = (RadioButton) findViewById(R.id.rbSolarArt);
        final RadioButton rbOwnArt = (RadioButton) findViewById(R.id.rbOwnArt);

        btnAddNonSolarProduct = (Button) findViewById(R.id.btnAddNonSolarProduct);
        btnSearchOrders = (Button) findViewById(R.id.btnSearchOrders);

        final TextView tvFastboxAssortment = (TextView) findViewById(R.id.tvFastboxAssortment);

        // The assortment header appears only in FASTBOX mode and only when the hosting context's
        // class name is one of the four listed activities; its text is the catalog header string
        // plus the selected branch zone's zip code.
        if (Constants.actionType == Constants.ActionType.FASTBOX) {
            String activeActivityName = mContext.getClass().getName();
            //If Activity is Frontpage, Catalog, Search results or Product details
            if(activeActivityName.equals("eu.solrivex.mobile.views.mainpage.frmFrontpage") || activeActivityName.equals("eu.solrivex.mobile.views.webshop.frmCatalogView")
                    || activeActivityName.equals("eu.solrivex.mobile.views.webshop.frmSearchResults") || activeActivityName.equals("eu.solrivex.mobile.views.webshop.frmProductDetails")) {
                tvFastboxAssortment.setVisibility(VISIBLE);
                tvFastboxAssortment.setText(getResources().getString(R.string.fb_catalog_header) + " " + frmFastboxMain.selectedBranchZone.ZipCode);
            }
            else {
                tvFastboxAssortment.setVisibility(GONE);
            }
        }
        else {
            tvFastboxAssortment.setVisibility(GONE);
        }

        // Preselects the catalog: HWS when the user has HWSAsDefault, otherwise EL. With no auth
        // or no user, neither is changed here.
        AuthenticationSummary a = G.getAuth(getContext());
        if( a!=null ) {
            if( a.User!=null ) {
                rbHWS.setChecked(a.User.HWSAsDefault);
                rbEL.setChecked(!a.User.HWSAsDefault);
            }
        }

        txtItem = (EditText) findViewById(R.id.txtItem);
        txtItem.setText("");

        txtItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                              @Override
                                              public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                  boolean handled = false;
                                                  if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                                                      // Clearing the shared flag when an earlier thread
                                                      // exists lets the new thread's performSearch pass
                                                      // its isSearching check. Without this, the flag set
                                                      // by the previous search would block every later
                                                      // one.
                                                      if( performSearching != null ) {
                                                          Global.isSearching = false;
                                                      }

                                                      // The thread is started from a runOnUiThread
                                                      // callback, but performSearch itself runs on the new
                                                      // thread, not on the UI thread.
                                                      performSearching = new Thread() {
                                                          @Override
                                                          public void run() {
                                                              performSearch();
                                                          }
                                                      };

                                                      ((Activity) getContext()).runOnUiThread(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              performSearching.start();
                                                          }
                                                      });

                                                      // Returning true consumes the IME search action, so
                                                      // the editor does not handle it further.
                                                      handled = true;
                                                  }
                                                  return handled;
                                              }
                                          }
        );

        // Unlike the IME path, this hardware Enter path does not reset Global.isSearching. onKey
        // fires for both key down and key up, so one press creates two threads. A thread that
        // finds the flag already set returns from performSearch without searching.
        txtItem.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    performSearching = new Thread() {
                        @Override
                        public void run() {
                            performSearch();
                        }
                    };

                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            performSearching.start();
                        }
                    });


                    handled = true;
                }
                return handled;
            }
        });


        // Returning false leaves the touch to the EditText itself, so focus and cursor placement
        // still work after the panel opens.
        txtItem.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!isSearchPropertiesVisible()) {

                    showSearchProperties();

                }
                return false;
            }
        });

        btnScan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startBarcodeScanner(v);

            }
        });

        //Drop down listener to show keyboard
        ddlFavouriteGroups.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a group moves focus to the search field and forces the soft keyboard
                // open so the user can type a query straight away.
                txtItem.requestFocus();
                ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Starting state: the search area is hidden and the drop-down stays hidden until
        // loadFavouriteGroups decides whether to show it.
        rlSearchMain.setVisibility(GONE);
        rgCriteria.setVisibility(VISIBLE);
        ddlFavouriteGroups.setVisibility(GONE);

        // Shows the drop-down only for a signed-in non-guest user whose groups load without error.
        loadFavouriteGroups();


        //Search criteria
        if (Constants.actionType == Constants.ActionType.TASK) {
            // In TASK mode, HWSEnabled offers EL, HWS and own articles. Otherwise it offers
            // SolarArt, checked by default, plus own articles.
            rgCriteria.setVisibility(VISIBLE);
            if (Global.getStaticAuth().Settings.HWSEnabled) {
                rbEL.setVisibility(VISIBLE);
                rbHWS.setVisibility(VISIBLE);
                rbSolarArt.setVisibility(GONE);
                rbOwnArt.setVisibility(VISIBLE);
            } else {
                rbEL.setVisibility(GONE);
                rbHWS.setVisibility(GONE);
                rbSolarArt.setVisibility(VISIBLE);
                rbSolarArt.setChecked(true);
                rbOwnArt.setVisibility(VISIBLE);
            }
        } else {
            // In other modes only EL and HWS are offered. The whole group is hidden only when auth
            // and settings both exist and HWSEnabled is false; missing auth or settings keeps it
            // visible.
            rbEL.setVisibility(VISIBLE);
            rbHWS.setVisibility(VISIBLE);
            rbSolarArt.setVisibility(GONE);
            rbOwnArt.setVisibility(GONE);
            if (Global.getStaticAuth() != null ) {
                if( Global.getStaticAuth().Settings!=null ) {
                    if ( !Global.getStaticAuth().Settings.HWSEnabled ) {
                        rgCriteria.setVisibility(GONE);
                    } else {
                        rgCriteria.setVisibility(VISIBLE);
                    }
                } else {
                    rgCriteria.setVisibility(VISIBLE);
                }
            } else {
                rgCriteria.setVisibility(VISIBLE);
            }
        }
        //Add non Solar product and search orders buttons
        if (Constants.actionType == Constants.ActionType.TASK) {
            // Only TASK mode wires these buttons, to the non-solar product form and to order
            // history; other modes hide both.
            btnAddNonSolarProduct.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, frmJMNonSolarProduct.class);
                    mContext.startActivity(i);
                }
            });

            btnSearchOrders.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, frmHistory.class);
                    mContext.startActivity(i);
                }
            });

        } else {
            btnAddNonSolarProduct.setVisibility(GONE);
            btnSearchOrders.setVisibility(GONE);
        }


    }

    //--------------------------------------------------------------------------------------------------------------

    private void performSearch() {
        // Guard against overlapping searches. This method sets the flag but never clears it,
        // including on the early returns below.
        if (!Global.isSearching ) {
            Global.isSearching = true;

            // A fresh list replaces the shared global result list on every search, so earlier
            // results are discarded before the new search runs.
            Global.currentSearchProductList = new SearchProductList(getContext());


            // -1 means no group. Only positions above 0 count, so the placeholder leaves the
            // search unfiltered. For example, an item with value "12" gives FavouriteGroupID 12
            // and sets SEARCHING_FAVOURITES.
            int FavouriteGroupID = -1;
            Constants.SEARCHING_FAVOURITES = false;
            if( ddlFavouriteGroups!=null ) {
                if (ddlFavouriteGroups.getSelectedItemPosition() > 0) {
                    FavouriteGroupID = Integer.parseInt(ddlFavouriteGroups.getSelectedItem().Value);
                    Constants.SEARCHING_FAVOURITES = true;
                }
            }

            // Catalog code: 0 when EL or SolarArt is checked, 1 for HWS, 3 for own articles. For
            // example, with rbHWS checked, SearchCatalog becomes 1.
            int SearchCatalog = 0;

            RadioButton rbHWS = (RadioButton) findViewById(R.id.rbHWS);
            if( rbHWS!=null ) {
                if (rbHWS.isChecked())
                    SearchCatalog = 1;
            }

            final RadioButton rbOwnArt = (RadioButton)findViewById(R.id.rbOwnArt);
            if (rbOwnArt != null) {
                if (rbOwnArt.isChecked())
                    SearchCatalog = 3;
            }

            // Both paging values are passed to doSearch as 0.
            int PageNumber=0;
            int PageSize=0;

            // Both branches send the same text, because an empty field's text is the empty string.
            if( txtItem.getText().toString().length()>0 ) {
                // A -1 result calls getAuth and returns without opening any screen, leaving
                // isSearching true.
                if (Global.currentSearchProductList.doSearch(txtItem.getText().toString(), SearchCatalog, FavouriteGroupID, PageNumber, PageSize) == -1) {
                    G.getAuth(getContext());
                    return;
                }
            } else {
                if (Global.currentSearchProductList.doSearch("", SearchCatalog, FavouriteGroupID, PageNumber, PageSize) == -1) {
                    G.getAuth(getContext());
                    return;
                }
            }

            // Exactly one hit skips the results list and opens product details with its GNO, EAN,
            // the catalog reported by the list and the group. Zero hits, several hits or a null
            // list open frmSearchResults instead.
            if (Global.currentSearchProductList != null && Global.currentSearchProductList.SearchProducts != null
                    && Global.currentSearchProductList.SearchProducts.size() == 1) {
                SearchProduct p = Global.currentSearchProductList.SearchProducts.get(0);

                Intent startAct = new Intent(getContext(), frmProductDetails.class);
                startAct.putExtra("GNO", p.GNO);
                startAct.putExtra("EAN", p.EAN);
                startAct.putExtra("SearchCatalog", Global.currentSearchProductList.SearchCataloug);
                startAct.putExtra("FavouriteGroupID", FavouriteGroupID);

                ((Activity) getContext()).startActivityForResult(startAct,0);
            }
            else {

                Intent startAct = new Intent(getContext(), frmSearchResults.class);
                startAct.putExtra("SearchProductList", "true");
                startAct.putExtra("FavouriteGroupID", FavouriteGroupID);
                ((Activity) getContext()).startActivityForResult(startAct,0);
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------

    public void setSearchVisible(boolean visible) {
        // rlSearchMain is null unless the layout was inflated by the attribute-set constructor.
        if (visible)
            rlSearchMain.setVisibility(VISIBLE);
        else
            rlSearchMain.setVisibility(GONE);

    }

    //--------------------------------------------------------------------------------------------------------------

    public void hideSearchProperties() {
        // Hides the panel at once, with no animation, unlike closeSearchProperties.
        if (tlSearchProperties != null) {
            tlSearchProperties.setVisibility(GONE);
        }
    }

    //--------------------------------------------------------------------------------------------------------------

    public boolean isSearchPropertiesVisible() {
        // A missing panel counts as not visible, so the touch listener would try to open it.
        if (tlSearchProperties != null) {
            return tlSearchProperties.getVisibility() == VISIBLE;
        } else {
            return false;
        }
    }

    //--------------------------------------------------------------------------------------------------------------

    public void setupEnabled() {
    }

    //--------------------------------------------------------------------------------------------------------------

    public void loadFavouriteGroups() {
        // Without auth, or for a guest sign-on, the drop-down is hidden and no groups are loaded.
        if( Global.getStaticAuth() == null ) {
            ddlFavouriteGroups.setVisibility(GONE);
            return;
        }

        if( Global.getStaticAuth().isSignedOnAsGuest() ) {
            ddlFavouriteGroups.setVisibility(GONE);
            return;
        }



        try {
            // The list is rebuilt from scratch on every call, so repeated calls do not duplicate
            // items.
            ddlFavouriteGroups.Items.clear();
            ddlFavouriteGroups.setTitle(getResources().getString(R.string.favourittes_title));



            // All three branches end by calling loadList, so the favourites are reloaded on every
            // call. Any load failure sets Items to null.
            if (Global.favouritesList == null) {
                Global.favouritesList = new FavoritesList(getContext());
                try {
                    Global.favouritesList.loadList();
                } catch (Exception ex) {
                    Global.favouritesList.Items = null;
                }
            } else {
                if (Global.favouritesList.Items == null) {
                    try {
                        Global.favouritesList.loadList();
                    } catch (Exception ex) {
                        Global.favouritesList.Items = null;
                    }
                } else {
                    try {
                        Global.favouritesList.loadList();
                    } catch (Exception ex) {
                        Global.favouritesList.Items = null;
                    }
                }
            }

            // The placeholder is added first and selected. A group flagged IsDefaultFavoriteGroup
            // replaces that selection, and if several are flagged the last one wins.
            ddlFavouriteGroups.addItem(getResources().getString(R.string.favouritegroup_not_selected), "0");
            ddlFavouriteGroups.setSelection(0);

            if( Global.favouritesList!=null ) {
                // If Items is null after a failed load, the for-each throws and the outer catch
                // skips setVisibility, leaving only the placeholder in the list.
                for (Favorites f : Global.favouritesList.Items) {
                    DropDownItem ddlItem = new DropDownItem(f.Name, Integer.toString(f.ID));
                    ddlFavouriteGroups.addItem(ddlItem);

                    if (f.IsDefaultFavoriteGroup) {
                        ddlFavouriteGroups.setSelectedItem(ddlItem);
                    }

                }
            }
            ddlFavouriteGroups.setVisibility(VISIBLE);
        } catch( Exception ex ) {
            // Exceptions are logged only when debug logging is on; otherwise they are dropped
            // silently.
            if( Global.debugLogging)
                Log.d("Weblink",""+ex);
        }
    }

    //--------------------------------------------------------------------------------------------------------------

    public void showSearchProperties() {
        // Opening the panel resets the favourites-search flag until performSearch sets it again.
        Constants.SEARCHING_FAVOURITES = false;

        if ( tlSearchProperties==null )
            return;


        // 300 ms slide-down. The panel is made visible before the animation starts and again in
        // onAnimationStart. That start callback also reloads the favourite groups, so every
        // opening refreshes the drop-down.
        final Animation animBounceSearch = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_in);

        animBounceSearch.setDuration(300);


        animBounceSearch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tlSearchProperties.setVisibility(VISIBLE);

                loadFavouriteGroups();


            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tlSearchProperties.setVisibility(VISIBLE);
        tlSearchProperties.setAnimation(animBounceSearch);
        animBounceSearch.startNow();
    }

    //--------------------------------------------------------------------------------------------------------------

    public void closeSearchProperties() {
        if ( tlSearchProperties==null )
            return;
        // 800 ms slide-up. The panel is set GONE right after the animation starts and again when
        // it ends.
        final Animation animFadeSearch = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_out);

        animFadeSearch.setDuration(800);


        animFadeSearch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tlSearchProperties.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tlSearchProperties.setAnimation(animFadeSearch);
        animFadeSearch.startNow();
        tlSearchProperties.setVisibility(GONE);
    }

    //--------------------------------------------------------------------------------------------------------------

    void startBarcodeScanner(View v) {
        if( Global.MainActivity!=null ) {
            // The progress dialog is shown only when a main activity is registered, and its handle
            // is stored there; nothing in this class dismisses it.
            Global.MainActivity.Progress = G.showProgress((Activity) v.getContext(), v.getContext());
        }
        // The empty-string argument is passed to doInBackground, which does not read it.
        new startBarcodeReader().execute("");

    }

    /**
     * Starts the barcode scanner activity from an AsyncTask worker thread using the stored
     * context.
     */
    private class startBarcodeReader extends AsyncTask<String,Void,Object>{

        @Override
        protected Object doInBackground(String... params) {
            Intent i;
            // Both API-level branches build the same intent to frmBarcodeScannerActivity2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                i = new Intent(mContext, frmBarcodeScannerActivity2.class);
            }
            else {
                i = new Intent(mContext, frmBarcodeScannerActivity2.class);
            }
                mContext.startActivity(i);

            // No result is produced, and onPostExecute does nothing with it.
            return null;
        }

        @Override
        protected void onPostExecute(Object ob) {

        }
    }
}
