/*
 * Fills the result list either from the shared search result Global.currentSearchProductList or
 * from the shared catalog Global.CatalogList. It chooses the search result when the intent carries
 * a "SearchProductList" extra. onCreate calls Thread.run, which executes run() on the calling UI
 * thread. run() posts an empty message to handler, and handleMessage calls processSearchResult,
 * dismisses the loading dialogs and shows a press-and-hold tip to non-guests. searchPerformed
 * limits list filling to once per activity instance. The lifecycle methods dismiss the progress
 * dialogs, and onResume installs a keyboard listener that hides the bottom bar while the keyboard
 * is open.
 */
package eu.solrivex.mobile.views.webshop;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnKeyboardVisibillityChanged;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.AdapterSearchImage;
import eu.solrivex.mobile.models.webshop.CatalogList;
import eu.solrivex.mobile.models.webshop.SearchProductList;
import eu.solrivex.mobile.utils.Global;

public class frmSearchResults extends MasterActivity implements Runnable {

    private CatalogList CL = null;
    private ListView GV = null;
    private AlertDialog ProgressLoad = null;
    private AlertDialog ProgressNext = null;
    /**
     * Local copy of the keyboard state so each keyboard callback acts only on a real change.
     */
    private boolean isKeyboardShowing = false;


    /**
     * Set once processSearchResult has bound the list; later handler messages then return early.
     */
    private boolean searchPerformed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, MENU_WEBSHOP, getResources().getString(R.string.app_name));
        setContentView(R.layout.frmsearchresult);

        super.setSelectedMenuButton(0);

        super.setTopLeftActionButtonDrawable(true, R.drawable.iphone_button_back_selector, getResources().getString(R.string.back));
        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {

            @Override
            public void onLeftActionButtonClick(View view) {
                Global.goingHome = false;
                finish();
            }

            @Override
            public void onRightActionButtonClick(View view) {
            }
        });

        GV = (ListView) findViewById(R.id.GV);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Reset before run() below; because Thread.run is called rather than start, run() executes
        // here on the UI thread and the message is queued before onCreate returns.
        searchPerformed = false;

        (new Thread(this)).run();


    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread after
     * onCreate has returned.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            processSearchResult();

            if (ProgressLoad != null) {
                // Dismiss is repeated until isShowing reports false.
                while (ProgressLoad.isShowing()) {
                    ProgressLoad.dismiss();
                }
            }
            if (ProgressNext != null) {
                while (ProgressNext.isShowing()) {
                    ProgressNext.dismiss();
                }
            }

            // Guests get no press-and-hold tip.
            if (!Global.getStaticAuth().isSignedOnAsGuest()) {
                Toast.makeText(frmSearchResults.this, getResources().getString(R.string.press_and_hold_product_tip), Toast.LENGTH_LONG).show();
            }
        }
    };

    public void onStart() {
        super.onStart();
        if (ProgressLoad != null) {
            while (ProgressLoad.isShowing()) {
                ProgressLoad.dismiss();
            }
        }

        // Records a page view for this screen under the given path on every start.
        tracker.trackPageView("/MainMenu/WebShop/SearchResults");

    }

    public void onResume() {
        super.onResume();

        // Progress is the dialog opened by the adapter's click listeners; it is dismissed when the
        // user comes back to this screen.
        if (Progress != null) {
            Progress.dismiss();
        }

        // Clears the shared searching flag once this screen is in front.
        Global.isSearching = false;

        super.setOnKeyboardVisibillityChanged(new OnKeyboardVisibillityChanged() {

            @Override
            public void OnKeyboardVisible(View v) {
                // Ignores repeated "visible" events so the bottom bar and the Global flag change
                // only on a transition.
                if (isKeyboardShowing)
                    return;

                Log.d("Weblink", "OnKeyboardVisible.isKeyboardShowing:" + Global.isKeyboardShowing);
                Global.isKeyboardShowing = true;
                ((RelativeLayout) findViewById(R.id.rlSearchBottom)).setVisibility(View.GONE);

                isKeyboardShowing = true;
            }

            @Override
            public void OnKeyboardHidden() {
                if (!isKeyboardShowing)
                    return;

                Log.d("Weblink", "OnKeyboardHidden.isKeyboardShowing:" + Global.isKeyboardShowing);
                Global.isKeyboardShowing = false;
                ((RelativeLayout) findViewById(R.id.rlSearchBottom)).setVisibility(View.VISIBLE);

                isKeyboardShowing = false;

            }
        });

    }

    protected void onPause() {
        // Every dialog is dismissed on pause, whichever path created it.
        super.onPause();

        if (ProgressLoad != null) {
            ProgressLoad.dismiss();
        }
        if (ProgressNext != null) {
            ProgressNext.dismiss();
        }

        if (Progress != null) {
            Progress.dismiss();
        }

    }

    public void processSearchResult() {

        // A second handler message does not rebuild the list.
        if (searchPerformed)
            return;

        String searchResultstring = null;

        // If showing the dialog throws, ProgressLoad stays null, and the null checks in the
        // handler and onStart skip it.
        try {
            ProgressLoad = G.showProgress(this, getApplicationContext());
        } catch (Exception ex) {
            ProgressLoad = null;
        }

        CL = new CatalogList(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchResultstring = extras.getString("SearchProductList");
            extras.getString("CatalogList");
            extras.getInt("categoryId", 0);
        }

        // Only the presence of the "SearchProductList" extra matters; the list itself comes from
        // Global.currentSearchProductList.
        if (searchResultstring != null) {
            // processSearchResult is reached from handleMessage on the UI thread, so runOnUiThread
            // runs this block at once.
            this.runOnUiThread(new Runnable() {
                public void run() {
                    G.getAuth(getApplicationContext());

                    TextView nofound = (TextView) findViewById(R.id.lblNoProductsFound);

                    if (Global.currentSearchProductList != null) {

                        if (Global.currentSearchProductList.SearchProducts != null) {

                            if (nofound != null)
                                nofound.setVisibility(Global.currentSearchProductList.SearchProducts.size() > 0 ? View.GONE : View.VISIBLE);

                            AdapterSearchImage adapter = new AdapterSearchImage(getBaseContext(), Global.currentSearchProductList);
                            // The adapter's signed-on state follows G.Authenticated at the time
                            // the list is bound.
                            adapter.isSignedOn = G.Authenticated(getApplicationContext());

                            GV.setAdapter(adapter);
                            GV.refreshDrawableState();
                            // A tap stores the returned dialog in Progress, which onResume,
                            // onPause and run() dismiss.
                            adapter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Progress = G.showProgress(frmSearchResults.this, getApplicationContext());
                                }
                            });
                        } else {
                            if (nofound != null)
                                nofound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (nofound != null)
                            nofound.setVisibility(View.VISIBLE);
                    }
                }


            });
            searchPerformed = true;
        } else {
            // Catalog path: the shared Global.CatalogList replaces the empty CatalogList made
            // above, and its name becomes the header text.
            CL = Global.CatalogList;
            super.setHeaderText(CL.Name);

            this.runOnUiThread(new Runnable() {
                public void run() {
                    TextView nofound = (TextView) findViewById(R.id.lblNoProductsFound);

                    nofound.setVisibility(CL.Products.size() > 0 ? View.GONE : View.VISIBLE);
                    AdapterSearchImage adapter = new AdapterSearchImage(getBaseContext(), CL);
                    adapter.isSignedOn = G.Authenticated(getApplicationContext());

                    GV.setAdapter(adapter);
                    GV.refreshDrawableState();
                    GV.invalidate();

                    adapter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Progress = G.showProgress(frmSearchResults.this, getApplicationContext());
                        }
                    });
                }
            });
            searchPerformed = true;
        }
    }


    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu action is delegated along with the shared current product and image, and the
        // cart amount is refreshed afterwards whether or not it was handled.
        boolean handled = G.onContextItemSelected(this, id, Global.currentProduct, Global.currentImage);
        super.updateCartAmount();
        return handled;
    }

    @Override
    public void run() {
        // Only queues the message; the list is built later in handleMessage.
        handler.sendEmptyMessage(0);

        // Progress is nulled after dismissal so onResume and onPause skip it.
        if (Progress != null) {
            Progress.dismiss();
            Progress = null;
        }
    }

}
