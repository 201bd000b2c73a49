/*
 * Base tab activity that gives every screen the same master layout: a toolbar with left and right
 * action buttons, a bottom menu, and a slide-in panel for adding a product to the cart by article
 * number and quantity. Either onCreate overload inflates the tabmaster layout with the superclass
 * setContentView and wires all views in initilizeObjects; later setContentView calls from
 * subclasses inflate child layouts into the llBase container. Callbacks for action buttons, cart
 * changes, keyboard visibility and tab changes sit in fields and are called only when set. On
 * start it checks host, close flag and authentication; on resume it refreshes the cart amount and
 * inbox badge, then restores the selected bottom menu button.
 */
package eu.solrivex.mobile.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnCartChanged;
import eu.solrivex.mobile.actions.OnKeyboardVisibillityChanged;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.trackers.ITracker;
import eu.solrivex.mobile.trackers.TrackerFactory;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.views.mainpage.frmSignOn;
import eu.solrivex.mobile.widgets.AutoResizeTextView;
import eu.solrivex.mobile.widgets.BottomMenu;
import eu.solrivex.mobile.widgets.RelativeLayoutThatDetectsSoftKeyboard;
import eu.solrivex.mobile.widgets.Toolbar;

/**
 * Implementing the layout's Listener lets the rlMaster layout report keyboard show and hide
 * through onSoftKeyboardShown.
 */
public class MasterTabActivity extends TabActivity implements
        RelativeLayoutThatDetectsSoftKeyboard.Listener {

    /**
     * Shared singleton used for host, authentication, progress dialogs, analytics ID and adding
     * products to the active document.
     */
    protected Global G = Global.getInstance();
    /**
     * onStart checks authentication and may open sign-on only while this is true, so a subclass
     * must clear it before onStart runs to skip that.
     */
    public boolean NeedAuthentication = true;

    /**
     * Static, so one dialog reference is shared by all instances; each initilizeObjects and each
     * add-product click replaces it, and onResume dismisses whichever one it holds.
     */
    public static ProgressDialog Progress;

    private LinearLayout llBase;
    private LinearLayout llAddProduct;
    private Toolbar TB;
    private BottomMenu BB;
    private Button btnMasterLeft;
    public Button btnMasterRight;
    private Button btnAddProductAdd;
    private Button btnAddProductCancel;
    private TabHost tabhost;
    private OnToolbarActionButtonClick onToolbarActionButtonClick;
    private OnCartChanged onCartChanged;
    private OnKeyboardVisibillityChanged onKeyboardVisibillityChanged;
    private OnTabChangeListener onTabChangeListener;

    private EditText txtArtNo;
    private EditText txtPCS;

    /**
     * -1 means no button chosen; a non-negative value is reapplied to the bottom menu in every
     * onPostResume.
     */
    private int selectedMenuBottonIndex = -1;
    public ITracker tracker;

    /**
     * Stays -1 with the one-argument onCreate, and since -1 is not above MENU_INVISIBLE the bottom
     * menu is then never hidden for the keyboard.
     */
    private int menuType = -1;

    /**
     * Menu type values passed on to the bottom menu; only MENU_INVISIBLE is compared in this
     * class.
     */
    public static final int MENU_INVISIBLE = 0;
    public static final int MENU_WEBSHOP = 1;
    public static final int MENU_MYSOLAR = 2;
    public static final int MENU_FINDSOLAR = 3;

    /**
     * This four-argument overload is not a lifecycle override, so it must be called explicitly.
     * initilizeObjects has to run before setMenuType and setSearchBarVisible because those use BB
     * and TB, which it looks up.
     */
    public void onCreate(Bundle savedInstanceState, boolean SearchbarVisible,
            int menutype, String HeaderText) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.tabmaster);
        menuType = menutype;

        initilizeObjects();
        setHeaderText(HeaderText);
        setMenuType(menuType);
        setSearchBarVisible(SearchbarVisible);

    }

    /**
     * Leaves menuType at -1 and the header text as the layout defines it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.tabmaster);
        initilizeObjects();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // An empty host returns early, skipping the close check and authentication.
        if (G.Host(getApplicationContext(), false).equals(""))
            return;

        // The close flag ends the whole process rather than only this activity.
        if (Global.CloseApplication) {
            System.runFinalizersOnExit(true);
            System.exit(0);
            return;
        }

        // Sign-on is started for result with request code 0, and the result is passed on to G in
        // onActivityResult; getAuth is called whether or not sign-on was started.
        if (NeedAuthentication) {
            if (!G.Authenticated(this.getApplicationContext())) {
                Intent in = new Intent(this, frmSignOn.class);
                startActivityForResult(in, 0);
            }
            G.getAuth(getApplicationContext());
        }

    }

    protected void onResume() {
        super.onResume();
        SharedPreferences mPrefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // Without a stored country the rest is skipped, so the progress dialog stays up and the
        // cart amount and badge are not refreshed.
        String country = mPrefs.getString("country", "");
        if (country.equals(""))
            return;

        if (Progress != null)
            Progress.dismiss();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        updateCartAmount();

        BB.updateInboxBadge();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Focus moves to the base container after the search properties are hidden.
        TB.hideSearchProperties();
        this.llBase.requestFocus();
        if (Global.MainActivity != null) {
            if (Global.MainActivity.Progress != null)
                Global.MainActivity.Progress.dismiss();
        }
        if (this.selectedMenuBottonIndex > -1)
            this.setSelectedMenuButton(selectedMenuBottonIndex);
    }

    private void initilizeObjects() {

        // Progress is created once per instance here and replaces the shared static reference.
        Progress = G.createProgress(this, getApplicationContext());

        tracker = TrackerFactory.createTracker(G.getAnalyticsID(), this);

        tabhost = (TabHost) findViewById(android.R.id.tabhost);
        llBase = (LinearLayout) findViewById(R.id.llTabHost);

        TB = (Toolbar) this.findViewById(R.id.Toolbar);

        BB = (BottomMenu) this.findViewById(R.id.BB);

        btnMasterLeft = (Button) this.findViewById(R.id.btnMasterLeft);
        btnMasterRight = (Button) this.findViewById(R.id.btnMasterRight);
        btnMasterLeft.setVisibility(View.INVISIBLE);
        btnMasterRight.setVisibility(View.INVISIBLE);

        btnAddProductAdd = (Button) this.findViewById(R.id.btnAddProductAdd);
        btnAddProductCancel = (Button) this
                .findViewById(R.id.btnAddProductCancel);

        txtArtNo = (EditText) this.findViewById(R.id.txtArtNo);
        txtPCS = (EditText) this.findViewById(R.id.txtPCS);

        // The tab host gets one fixed wrapper that reads the field on each change, so
        // setOnTabChanged can be called at any time afterward.
        tabhost.setOnTabChangedListener(new OnTabChangeListener() {
            public void onTabChanged(String tabid) {
                if (onTabChangeListener != null)
                    onTabChangeListener.onTabChanged(tabid);
            }
        });

        // Like the tab wrapper, both action buttons read onToolbarActionButtonClick on each click,
        // so clicks before a listener is set do nothing.
        btnMasterLeft.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                if (onToolbarActionButtonClick != null)
                    onToolbarActionButtonClick.onLeftActionButtonClick(view);
            }
        });

        btnMasterRight.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                if (onToolbarActionButtonClick != null)
                    onToolbarActionButtonClick.onRightActionButtonClick(view);
            }
        });
        // The typed article number is passed to the task as parameters[0]; the task's result is
        // null or a ProductDetail handed to addProductNumberToCart.
        btnAddProductAdd.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                // Progress now points to the dialog shown for this lookup, which onPostExecute
                // dismisses.
                Progress = G.showProgress((Activity) view.getContext(),
                        view.getContext());
                new AsyncTask<String, Void, Object>() {

                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    // The cart update touches views, so it runs here on the UI thread once the
                    // product is loaded.
                    @Override
                    protected void onPostExecute(final Object result) {
                        if (txtArtNo != null && txtPCS != null) {
                            addProductNumberToCart((ProductDetail) result);
                        }
                        Progress.dismiss();

                    }

                    // Only the product lookup runs in the background.
                    protected Object doInBackground(final String... parameters) {
                        return (new ProductDetail(getApplicationContext()))
                                .loadProduct(parameters[0], false);
                    }
                }.execute(txtArtNo.getText().toString());
            }
        });
        btnAddProductCancel.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                hideAddProductPanel();
            }
        });

        // The add-product panel starts hidden and is shown only through showAddProductPanel.
        this.llAddProduct = (LinearLayout) findViewById(R.id.llAddProduct);
        this.llAddProduct.setVisibility(View.GONE);

        ((RelativeLayoutThatDetectsSoftKeyboard) findViewById(R.id.rlMaster))
                .setListener(this);

        // Shows the current cart amount as soon as the views are wired.
        updateCartAmount();
    }

    public void updateCartAmount() {
        BB.updateCartAmount(getApplicationContext());
    }

    /**
     * Quantity comes from txtPCS; when it does not parse (for example empty or "abc") it falls
     * back to 1, or to the product's packing when that is above 1. Example: empty field with
     * Packing 6 gives 6, while "3" gives 3 whatever the packing; a parsed 0 or negative number is
     * passed on as is. The panel is hidden and the cart amount refreshed both when the product is
     * added and when it is not found.
     */
    public void addProductNumberToCart(ProductDetail pd) {
        if (txtArtNo == null) {
            return;
        }

        if (pd != null && pd.isLoaded) {
            int qty = 1;
            try {
                qty = Integer.parseInt(txtPCS.getText().toString());
            } catch (Exception e) {
                if (pd.Packing > 1) {
                    qty = pd.Packing;
                }
            }
            // The keyboard is hidden only when the add succeeds and a cart listener is set.
            if (G.addProductToActiveDocument(getApplicationContext(), pd, qty)) {
                if (onCartChanged != null) {
                    onCartChanged.OnProductAdded();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtArtNo.getWindowToken(), 0);
                }
            }
        } else {
            // A null product or one with isLoaded false both show the not-found toast.
            Toast.makeText(
                    MasterTabActivity.this,
                    getResources().getString(
                            eu.solrivex.mobile.R.string.product_not_found),
                    Toast.LENGTH_LONG).show();
        }

        this.hideAddProductPanel();
        updateCartAmount();

    }

    // Child layouts are inflated into the tab host container instead of replacing the master layout
    public void setContentView(int layoutResID) {
        LayoutInflater inflator = (LayoutInflater) this.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with llBase as root attaches the views to it, so repeated calls add layouts
        // after the earlier ones instead of replacing them.
        inflator.inflate(layoutResID, llBase);
    }

    /**
     * An empty header hides the top bar entirely; any other text shows it.
     */
    public void setHeaderText(String HeaderText) {

        AutoResizeTextView lblHeaderText = (AutoResizeTextView) findViewById(R.id.lblHeaderText);
        lblHeaderText.setText(HeaderText);
        LinearLayout TopBar = (LinearLayout) findViewById(R.id.TopBar);
        if (HeaderText.equals("")) {
            if (TopBar != null)
                TopBar.setVisibility(View.GONE);
        } else {
            if (TopBar != null)
                TopBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text longer than one character gets size 12, a single character gets 22; for example "<"
     * shows at 22 and "Back" at 12. Setting text always makes the button visible.
     */
    public void setTopLeftActionButtonText(String text) {

        if (btnMasterLeft != null) {
            btnMasterLeft.setText(text);
            if (text.length() > 1) {
                btnMasterLeft.setTextSize(12);
            } else {
                btnMasterLeft.setTextSize(22);
            }
            btnMasterLeft.setVisibility(View.VISIBLE);
        }
    }

    public void setTopRightActionButtonText(String text) {
        if (btnMasterRight != null) {
            btnMasterRight.setText(text);
            if (text.length() > 1) {
                btnMasterRight.setTextSize(12);
            } else {
                btnMasterRight.setTextSize(22);
            }
            btnMasterRight.setVisibility(View.VISIBLE);
        }
    }

    public void setTopLeftActionButtonVisible(boolean visible) {
        if (btnMasterLeft != null) {
            btnMasterLeft.setVisibility(visible ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    public void setTopRightActionButtonVisible(boolean visible) {
        if (btnMasterRight != null) {
            btnMasterRight.setVisibility(visible ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    /**
     * With visible false nothing changes, so the button keeps its current look and visibility. The
     * text is cleared so only the drawable shows.
     */
    public void setTopRightActionButtonDrawable(boolean visible,
            int drawableId) {
        if (visible) {
            if (btnMasterRight != null) {
                btnMasterRight.setText("");
                btnMasterRight.setPadding(0, 0, 0, 0);
                btnMasterRight.setBackgroundDrawable(getResources()
                        .getDrawable(drawableId));
                btnMasterRight.setVisibility(visible ? View.VISIBLE
                        : View.GONE);
            }
        }
    }

    /**
     * Unlike the right variant, the drawable is applied even when hiding, the text is kept, and
     * hiding uses GONE, which frees the space, where setTopLeftActionButtonVisible uses INVISIBLE.
     */
    public void setTopLeftActionButtonDrawable(boolean visible,
            int drawableId) {

        if (btnMasterLeft != null) {
            btnMasterLeft.setPadding(0, 0, 0, 0);
            btnMasterLeft.setBackgroundDrawable(getResources().getDrawable(
                    drawableId));
            btnMasterLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The text setter makes the button visible first, then the drawable setter decides the final
     * visibility from the flag.
     */
    public void setTopLeftActionButtonDrawable(boolean visible,
            int drawableId, String Text) {
        if (btnMasterLeft != null) {
            this.setTopLeftActionButtonText(Text);
            this.setTopLeftActionButtonDrawable(visible, drawableId);
        }
    }

    /**
     * Negative indexes are ignored and leave the previous selection in place.
     */
    public void setSelectedMenuButton(int MenuIndex) {
        if (MenuIndex < 0) {
            return;
        }
        this.selectedMenuBottonIndex = MenuIndex;
        BB.setSelectedMenuBotton(selectedMenuBottonIndex);
    }

    public void setSearchBarVisible(boolean visible) {
        TB.setSearchVisible(visible);
    }

    public void setMenuType(int menuType) {
        BB.setMenuType(menuType);
    }

    /**
     * The global keyboard flag is updated for every screen, but the bottom menu is hidden only
     * when menuType is above MENU_INVISIBLE.
     */
    public void onSoftKeyboardShown(boolean isKeyboardShowing, View view) {
        Global.isKeyboardShowing = isKeyboardShowing;
        if (this.menuType > MENU_INVISIBLE) {
            BB.setVisibility(isKeyboardShowing ? View.GONE : View.VISIBLE);
        }
        if (onKeyboardVisibillityChanged != null) {
            if (isKeyboardShowing) {
                onKeyboardVisibillityChanged.OnKeyboardVisible(view);
            } else {
                onKeyboardVisibillityChanged.OnKeyboardHidden();
            }
        }
    }

    /**
     * The panel becomes visible at once and slides down over 300 ms; the article field gets focus
     * only after the animation ends.
     */
    public void showAddProductPanel() {
        if (llAddProduct != null) {
            Animation slideDown = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_down_in);
            slideDown.setDuration(300);
            slideDown.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (txtArtNo != null) {
                        txtArtNo.requestFocus();
                    }
                }
            });
            llAddProduct.setVisibility(View.VISIBLE);
            llAddProduct.setAnimation(slideDown);
            slideDown.startNow();
        }

    }

    /**
     * The panel stays visible while sliding up and is set to GONE only when the 300 ms animation
     * ends.
     */
    public void hideAddProductPanel() {
        if (llAddProduct != null) {
            Animation slideUp = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up_out);
            slideUp.setDuration(300);
            slideUp.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llAddProduct.setVisibility(View.GONE);
                }
            });
            llAddProduct.setAnimation(slideUp);
            slideUp.startNow();
        }
    }

    /**
     * Each setter holds one listener; a later call replaces the earlier one, and null turns the
     * callback off.
     */
    public void setOnKeyboardVisibillityChanged(
            OnKeyboardVisibillityChanged onKeyboardVisibillityChanged) {
        this.onKeyboardVisibillityChanged = onKeyboardVisibillityChanged;
    }

    public void setOnToolbarActionButtonClick(
            OnToolbarActionButtonClick onToolbarActionButtonClick) {
        this.onToolbarActionButtonClick = onToolbarActionButtonClick;
    }

    public void setOnCartChanged(OnCartChanged onCartChanged) {
        this.onCartChanged = onCartChanged;
    }

    public void setOnTabChanged(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    /**
     * Returning false from onPrepareOptionsMenu keeps the options menu from ever being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * All results, including the sign-on request started in onStart, are forwarded to G after the
     * superclass handles them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        G.onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the tracker session that initilizeObjects started through the factory.
        tracker.stopSession();
    }

}
