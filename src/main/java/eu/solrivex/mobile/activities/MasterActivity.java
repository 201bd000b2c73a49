/*
 * Base activity that other screens extend: it loads a shared master layout with a top toolbar, a
 * bottom menu and a slide-down panel for adding a product by article number, then places each
 * subclass's own layout inside the llBase container through the overridden setContentView.
 * Subclasses must call one of the onCreate variants before setContentView, because llBase and the
 * other views are looked up in initializeObjects. Lifecycle callbacks stop early when the country
 * code is empty, check shared Global flags for closing the app and for authentication, dismiss
 * progress dialogs, refresh the bottom menu's badge and cart amount, and read deep-link query
 * parameters from the current Intent. Subclasses react to keyboard visibility, the two toolbar
 * action buttons and cart additions by registering one listener each through the three setters.
 */
package eu.solrivex.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class MasterActivity extends Activity implements
        RelativeLayoutThatDetectsSoftKeyboard.Listener
{
    /**
     * Holds the Global singleton; its country code, CloseApplication and authentication state
     * decide what onStart and onResume do.
     */
    protected Global G = Global.getInstance();
    /**
     * Created in initializeObjects and replaced each time the add-product button starts a fetch;
     * dismissed in onResume, onPostResume and when the fetch finishes.
     */
    public ProgressDialog Progress = null;

    /**
     * When true, onStart checks authentication and may open the sign-on screen; a subclass sets it
     * to false before onStart to skip that check.
     */
    public boolean NeedAuthentication = true;

    private LinearLayout llAddProduct;
    private Button btnAddProductAdd, btnAddProductCancel;
    private EditText txtArtNo, txtPCS;
    /**
     * Keeps this activity as a context so the remnant AlertDialog is built on the activity rather
     * than on the application context.
     */
    Context _context;

    protected Button btnMasterLeft, btnMasterRight;
    /**
     * Passed to onCreate and BB.setMenuType; any value above MENU_INVISIBLE lets the keyboard hide
     * the bottom menu, and MENU_WEBSHOP also triggers cart amount refreshes.
     */
    public static final int MENU_INVISIBLE = 0;
    public static final int MENU_WEBSHOP = 1;
    public static final int MENU_MYSOLAR = 2;
    public static final int MENU_FINDSOLAR = 3;

    public ITracker tracker;

    public Toolbar TB;
    private BottomMenu BB;
    private LinearLayout llBase;

    /**
     * -1 means no bottom button is selected; otherwise the index is stored so onResume and
     * updateCartAmount can apply it again.
     */
    private int selectedMenuBottonIndex = -1;
    /**
     * Stays -1 when the one-argument onCreate is used, so neither the webshop cart refresh nor
     * keyboard-driven hiding of the bottom menu happens.
     */
    private int menuType = -1;

    private OnKeyboardVisibillityChanged onKeyboardVisibillityChanged;
    private OnToolbarActionButtonClick onToolbarActionButtonClick;
    private OnCartChanged onCartChanged;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // With the default menuType of -1 no header text, menu type or search bar is set here.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.master);
        _context = this;
        initializeObjects(menuType);
    }

    /**
     * Subclasses call this from their own onCreate; menuType is stored before initializeObjects so
     * a webshop screen loads its cart amount at creation, and the header, menu type and search bar
     * are set afterwards because they need the views found there.
     */
    public void onCreate(Bundle savedInstanceState, boolean showSearch,
                         int mType, String headerText)
    {
        super.onCreate(savedInstanceState);
        // The base class's setContentView is called directly because this class's own override
        // inflates into llBase, which does not exist until the master layout is loaded.
        super.setContentView(R.layout.master);
        _context = this;
        menuType = mType;
        initializeObjects(menuType);
        setHeaderText(headerText);
        setMenuType(menuType);
        setSearchBarVisible(showSearch);
    }

    /**
     * Acts only when the Intent's data Uri matches both the scheme and host string resources,
     * ignoring case; each of order_reference, unique_attribution_id and callback_url present in
     * the query overwrites its field on the shared static object, and absent ones leave earlier
     * values untouched. For example, a link carrying only order_reference changes just that one
     * field.
     */
    private void testURLInvoked()
    {
        Log.d("DATA >>>",getIntent().getData() == null ? "NOTHING" : getIntent().getData().toString());

        if (getIntent().getData() != null)
        {
                Uri uri = getIntent().getData();
                String scheme = getString(R.string.scheme_identifier);
                String host = getString(R.string.host_identifier);

                if (uri.getScheme().equalsIgnoreCase(scheme))
                {
                    if (uri.getHost().equalsIgnoreCase(host))
                    {
                        String s = uri.getQueryParameterNames().toString();
                        Log.d("DATA >>>", s == null ? "NOTHING" : s);
                        StringBuilder sb = new StringBuilder();

                        if (uri.getQueryParameter("order_reference") != null)
                        {

                            MinubaData.shareObject.minubaOrderReference = uri.getQueryParameter("order_reference");

                            sb.append("Order Reference: ");
                            sb.append(MinubaData.shareObject.minubaOrderReference);
                        }

                        if (uri.getQueryParameter("unique_attribution_id") != null)
                        {
                            MinubaData.shareObject.minubaUniqueAttributionId = uri.getQueryParameter("unique_attribution_id");

                            if (sb.length() > 0) sb.append("\n");

                            sb.append("Attribution ID: ");
                            sb.append(MinubaData.shareObject.minubaUniqueAttributionId);
                        }

                        if (uri.getQueryParameter("callback_url") != null)
                        {
                            MinubaData.shareObject.minubaCallbackUrl = uri.getQueryParameter("callback_url");

                            if (sb.length() > 0) sb.append("\n");

                            sb.append("Callback URL: ");
                            sb.append(MinubaData.shareObject.minubaCallbackUrl);
                        }

                        // Clearing the data means later onResume calls do not apply the same link
                        // again; a new link reaches a running activity through onNewIntent.
                        getIntent().setData(null);
                    }
                }

        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Replacing the stored intent lets the following onResume see the new data Uri in
        // testURLInvoked; otherwise getIntent would keep returning the launch intent.
        setIntent(intent);
    }

    /**
     * Hides the top bar and toolbar whenever the framework builds the options menu, and returns
     * true so the menu is still displayed.
     */
    public boolean onCreateOptionsMenu(Menu Menu) {
        LinearLayout LL = (LinearLayout) findViewById(R.id.TopBar);
        LL.setVisibility(View.GONE);

        Toolbar T = (Toolbar) findViewById(R.id.Toolbar);
        T.setVisibility(View.GONE);

        return true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // An empty country code skips the close and authentication checks entirely.
        if (G.getCountryCode().equals("")) return;

        // When the shared close flag is set, every screen based on this class ends the whole
        // process as soon as it starts.
        if (G.CloseApplication)
        {
            System.runFinalizersOnExit(true);
            System.exit(0);
            return;
        }

        if (NeedAuthentication)
        {
            // The sign-on screen is started with request code 0 and its result comes back through
            // onActivityResult; G.getAuth is called whether or not sign-on was launched.
            if (!G.Authenticated(getApplicationContext()))
                startActivityForResult(new Intent(this, frmSignOn.class), 0);

            G.getAuth(getApplicationContext());
        }
    }

    @Override
    protected void onResume()
    {

        super.onResume();

        if (G.getCountryCode().equals("")) return;

        // Re-applies the stored bottom button selection each time the screen returns.
        if (selectedMenuBottonIndex > -1)
            setSelectedMenuButton(selectedMenuBottonIndex);

        if (Progress != null) Progress.dismiss();


        // Keeps the soft keyboard from opening when the window regains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Deep-link parameters are read after the progress dialog is dismissed, on every resume
        // that still has data on the intent.
        testURLInvoked();
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();

        // Moving focus to the base container keeps an input field in the content from taking focus
        // and opening the keyboard.
        llBase.requestFocus();

        // Also dismisses a progress dialog left open on the screen held in Global.MainActivity,
        // besides this screen's own.
        if (Global.MainActivity != null)
            if (Global.MainActivity.Progress != null)
                Global.MainActivity.Progress.dismiss();

        BB.updateInboxBadge();
        // The inbox badge is refreshed for every menu type, the cart amount only on webshop
        // screens.
        if (menuType == MasterActivity.MENU_WEBSHOP) updateCartAmount();
        TB.hideSearchProperties();
        if (Progress != null) Progress.dismiss();

    }

    /**
     * Must run after the master layout is set, since every view is looked up here; MType only
     * decides whether the cart amount is loaded at creation.
     */
    private void initializeObjects(int MType)
    {
        Global.goingHome = false;

        Progress = G.createProgress(this, getApplicationContext());

        // The session started with this tracker is stopped in onDestroy.
        tracker = TrackerFactory.createTracker(G.getAnalyticsID(), this);
        if (Global.debugLogging) {
            Log.d("Weblink", "Analytics Tracker Started.");
        }

        // Any failure reading display metrics is ignored, leaving Global.densityScale at its
        // previous value.
        try
        {
            WindowManager window = getWindowManager();
            Display display = window.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            Global.densityScale = metrics.scaledDensity;
        }
        catch (Exception q) {}

        llBase = (LinearLayout) findViewById(R.id.llBase);

        TB = (Toolbar) findViewById(R.id.Toolbar);
        BB = (BottomMenu) findViewById(R.id.BB);

        btnMasterLeft = (Button) findViewById(R.id.btnMasterLeft);
        btnMasterRight = (Button) findViewById(R.id.btnMasterRight);

        // INVISIBLE still reserves the buttons' space in the layout; the drawable setters use GONE
        // instead.
        btnMasterLeft.setVisibility(View.INVISIBLE);
        btnMasterRight.setVisibility(View.INVISIBLE);


        btnAddProductAdd = (Button) findViewById(R.id.btnAddProductAdd);
        btnAddProductCancel = (Button) findViewById(R.id.btnAddProductCancel);
        btnAddProductAdd.setText(getResources().getString(R.string.btnAddProductAdd));
        btnAddProductCancel.setText(getResources().getString(R.string.btnAddProductCancel));
        txtArtNo = (EditText) findViewById(R.id.txtArtNo);
        txtPCS = (EditText) findViewById(R.id.txtPCS);

        // Clicks are passed to the registered toolbar listener and ignored when none is set.
        btnMasterLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (MasterActivity.this.onToolbarActionButtonClick != null)
                    MasterActivity.this.onToolbarActionButtonClick.onLeftActionButtonClick(view);
            }
        });

        btnMasterRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (MasterActivity.this.onToolbarActionButtonClick != null)
                    MasterActivity.this.onToolbarActionButtonClick.onRightActionButtonClick(view);
            }
        });

        // Shows a progress dialog, loads the product for the typed article number on a background
        // thread, then hands the result, possibly null, to addProductNumberToCart on the UI thread
        // and dismisses the dialog.
        btnAddProductAdd.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View theView)
            {
                Progress = G.showProgress((Activity) theView.getContext(), theView.getContext());
                new AsyncTask<String, Void, Object>()
                {
                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Object result)
                    {
                        if (txtArtNo != null && txtPCS != null)
                            addProductNumberToCart((ProductDetail) result);
                        Progress.dismiss();
                    }

                    @Override
                    protected Object doInBackground(final String... args)
                    {
                        // args[0] is the article number text, read on the UI thread when execute
                        // is called.
                        return new ProductDetail(getApplicationContext()).loadProduct(args[0], false);
                    }
                }.execute(txtArtNo.getText().toString());
            }
        });

        btnAddProductCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View theView) {
                        hideAddProductPanel();
            }
        });

        // The panel starts hidden and is only shown through showAddProductPanel.
        llAddProduct = (LinearLayout) findViewById(R.id.llAddProduct);
        llAddProduct.setVisibility(View.GONE);

        // Listen for soft keyboard visibility changes
        RelativeLayoutThatDetectsSoftKeyboard mainLayout = (RelativeLayoutThatDetectsSoftKeyboard) findViewById(R.id.rlMaster);
        mainLayout.setListener(this);

        // Webshop screens load the cart amount into the bottom menu right away.
        if (MType == MENU_WEBSHOP)
        {
            BB.updateCartAmount(getApplicationContext());
        }
    }

    /**
     * Refreshes the cart amount in the bottom menu, then applies the stored selection again so the
     * highlighted button still matches selectedMenuBottonIndex.
     */
    public void updateCartAmount()
    {
        BB.updateCartAmount(getApplicationContext());

        if (selectedMenuBottonIndex > -1)
            setSelectedMenuButton(selectedMenuBottonIndex);
    }

    /**
     * Decides the outcome from the fetch result: null shows the offline message, a product that is
     * not loaded shows a not-found toast, and otherwise a quantity is chosen and the product is
     * added. In every case the panel is hidden and the cart amount refreshed at the end.
     */
    public void addProductNumberToCart(final ProductDetail PD)
    {
        if (txtArtNo == null) return;

        int AMM = 1;

        if (PD == null)
        {
            try
            {
                // If showing the offline message throws, a long toast with the offline text is
                // shown instead.
                G.showOfflineMessage((Activity) getApplicationContext());
            }
            catch (Exception tt)
            {

                Toast.makeText(this, getResources().getString(R.string.offline), Toast.LENGTH_LONG).show();
            }

            hideAddProductPanel();
            updateCartAmount();
            return;
        }

        if (PD.isLoaded == false)
        {
            Toast.makeText(this, getResources().getString(R.string.product_not_found), Toast.LENGTH_LONG).show();
            hideAddProductPanel();
            updateCartAmount();
            return;
        }

        try
        {
            // A value that is not a number, such as an empty field, falls to the catch; with
            // txtPCS empty and Packing 6 the quantity becomes 6, with Packing 1 it stays 1, and a
            // typed 3 gives 3 whatever the packing.
            AMM = Integer.parseInt(txtPCS.getText().toString());
        }
        catch (Exception x)
        {
            if (PD.Packing > 1)
                AMM = PD.Packing;
        }

        // When ShowRemnantMessage approves the quantity, the add waits for the dialog; the panel
        // is hidden and the cart refreshed right after the dialog is shown, not after the user
        // answers.
        if (PD.ShowRemnantMessage(AMM))
        {
            AlertDialog.Builder BLD = new AlertDialog.Builder(_context);

            // A final copy lets the dialog's click listener capture the chosen quantity.
            final int amountToAdd = AMM;


            BLD.setTitle(R.string.cr_title)
                    .setMessage(R.string.cr_message)
                    .setPositiveButton(R.string.cr_back, new DialogInterface.OnClickListener()
                    {
                        // The positive button only closes the dialog, so nothing is added.
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(R.string.cr_cont, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Adds only when the user picks the negative button; the listener is
                            // told and the keyboard hidden only if the add succeeds and a listener
                            // is registered.
                            if (G.addProductToActiveDocument(getApplicationContext(), PD, amountToAdd))
                                if (onCartChanged != null)
                                {
                                    onCartChanged.OnProductAdded();

                                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(txtArtNo.getWindowToken(), 0);
                                }

                        }
                    });

            BLD.create().show();
        }
        else
        if (G.addProductToActiveDocument(getApplicationContext(), PD, AMM))
            if (onCartChanged != null)
            {
                onCartChanged.OnProductAdded();

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtArtNo.getWindowToken(), 0);
            }

        hideAddProductPanel();
        updateCartAmount();
    }

    /**
     * Inflates the subclass layout as a child of llBase, so each screen's content sits inside the
     * master layout between the toolbar and the bottom menu.
     */
    public void setContentView(int layoutResID)
    {
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(layoutResID, llBase);
    }

    /**
     * Back first closes the toolbar's search properties and consumes the key; only when they are
     * closed does the base class handle it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (TB.isSearchPropertiesVisible())
            {
                TB.closeSearchProperties();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean isSearchPropertiesVisible() {
        return TB.isSearchPropertiesVisible();
    }

    /**
     * The label always gets the text, while a null or empty header hides the top bar and any other
     * text shows it.
     */
    public void setHeaderText(String headerText)
    {
        AutoResizeTextView lblHeaderText = (AutoResizeTextView) findViewById(R.id.lblHeaderText);
        lblHeaderText.setText(headerText);

        LinearLayout llTopBar = (LinearLayout) findViewById(R.id.TopBar);

        if (headerText != null)
        {
            if (headerText.equals(""))
            {
                if (llTopBar != null)
                    llTopBar.setVisibility(View.GONE);
            }
            else
            {
                if (llTopBar != null)
                    llTopBar.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (llTopBar != null)
                llTopBar.setVisibility(View.GONE);
        }
    }

    /**
     * Text longer than one character uses size 12 and a single character or an empty string uses
     * 22, so "X" shows at 22 and "OK" at 12; the button is made visible either way.
     */
    public void setTopLeftActionButtonText(String text)
    {
        if (btnMasterLeft == null) return;

        btnMasterLeft.setText(text);

        if (text.length() > 1)
            btnMasterLeft.setTextSize(12);
        else
            btnMasterLeft.setTextSize(22);

        btnMasterLeft.setVisibility(View.VISIBLE);
    }

    public void setTopRightActionButtonText(String text)
    {
        if (btnMasterRight == null) return;

        btnMasterRight.setText(text);

        if (text.length() > 1)
            btnMasterRight.setTextSize(12);
        else
            btnMasterRight.setTextSize(22);

        btnMasterRight.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden with INVISIBLE, so the button keeps its space in the layout.
     */
    public void setTopLeftActionButtonVisible(boolean visibility)
    {
        if (btnMasterLeft != null)
            btnMasterLeft.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTopRightActionButtonVisible(boolean visibility)
    {
        if (btnMasterRight != null)
            btnMasterRight.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing when visibility is false; when true it clears the text and padding so the
     * drawable fills the button.
     */
    public void setTopRightActionButtonDrawable(boolean visibility, int drawableId)
    {
        if (visibility && btnMasterRight != null)
        {
            btnMasterRight.setText("");
            btnMasterRight.setPadding(0, 0, 0, 0);
            btnMasterRight.setBackgroundDrawable(getResources().getDrawable(drawableId));
            btnMasterRight.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike the right-button version, the text is kept and a false visibility hides the button
     * with GONE.
     */
    public void setTopLeftActionButtonDrawable(boolean visibility, int drawableId)
    {
        if (btnMasterLeft != null)
        {
            btnMasterLeft.setPadding(0, 0, 0, 0);
            btnMasterLeft.setBackgroundDrawable(getResources().getDrawable(drawableId));
            btnMasterLeft.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The text setter makes the button visible, then the drawable setter applies the requested
     * visibility.
     */
    public void setTopLeftActionButtonDrawable(boolean visibility, int drawableId, String text)
    {
        if (btnMasterLeft != null) {
            setTopLeftActionButtonText(text);
            setTopLeftActionButtonDrawable(visibility, drawableId);
        }
    }

    /**
     * Resolves the string resource and sets text, drawable and visibility through the String
     * overload.
     */
    public void setTopLeftActionButtonDrawable(boolean visibility, int drawableId, int resourceId)
    {
        setTopLeftActionButtonDrawable(visibility, drawableId, getResources().getString(resourceId));
    }

    /**
     * Stores the index so onResume and updateCartAmount can apply it again later.
     */
    public void setSelectedMenuButton(int index)
    {
        selectedMenuBottonIndex = index;
        BB.setSelectedMenuBotton(selectedMenuBottonIndex);
    }

    public void setSearchBarVisible(boolean visible)
    {
        TB.setSearchVisible(visible);
    }

    public void setMenuType(int type)
    {
        BB.setMenuType(type);
    }

    /**
     * Called by the master layout when the soft keyboard appears or disappears; the shared flag is
     * updated for every screen.
     */
    @Override
    public void onSoftKeyboardShown(boolean isShowing, View v)
    {
        Global.isKeyboardShowing = isShowing;

        // The bottom menu is hidden while the keyboard is shown only for menu types above 0, such
        // as MENU_WEBSHOP (1); -1 and 0 leave it as it is.
        if (menuType > MENU_INVISIBLE)
            BB.setVisibility(isShowing ? View.GONE : View.VISIBLE);

        if (onKeyboardVisibillityChanged != null)
        {
            if (isShowing)
                onKeyboardVisibillityChanged.OnKeyboardVisible(v);
            else
                onKeyboardVisibillityChanged.OnKeyboardHidden();
        }
    }

    public boolean isAddProductPanelVisible()
    {
        if (llAddProduct != null)
            return llAddProduct.getVisibility() == View.VISIBLE;
        else
            return false;
    }

    /**
     * Makes the panel visible and starts a 300 ms slide-down; focus and an implicit keyboard
     * request go to the article number field right away and again when the animation ends.
     */
    public void showAddProductPanel()
    {
        if (llAddProduct != null)
        {
            Animation aniSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_in);

            aniSlideDown.setDuration(300);
            aniSlideDown.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation arg0)
                {
                    EditText et = (EditText) findViewById(R.id.txtArtNo);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                    if (et != null)
                        et.requestFocus();

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationStart(Animation arg0) {}

            });

            llAddProduct.setVisibility(View.VISIBLE);
            llAddProduct.setAnimation(aniSlideDown);
            aniSlideDown.startNow();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(txtArtNo, InputMethodManager.SHOW_IMPLICIT);

            EditText et = (EditText) findViewById(R.id.txtArtNo);

            et.requestFocus();
        }
    }

    /**
     * Starts a 300 ms slide-up, sets the soft input mode to hidden, points the keyboard request at
     * the btnCheckOut view and sets the panel GONE at once; the end listener repeats these steps.
     */
    public void hideAddProductPanel()
    {
        if (llAddProduct != null)
        {
            Animation aniSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_out);

            aniSlideUp.setDuration(300);
            aniSlideUp.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation arg0)
                {
                    llAddProduct.setVisibility(View.GONE);

                    Button btnDummy = (Button) findViewById(R.id.btnCheckOut);
                    MasterActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.showSoftInput(btnDummy, InputMethodManager.SHOW_IMPLICIT);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationStart(Animation arg0) {}
            });

            llAddProduct.setAnimation(aniSlideUp);
            aniSlideUp.startNow();

            Button btnDummy = (Button) findViewById(R.id.btnCheckOut);
            MasterActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(btnDummy, InputMethodManager.SHOW_IMPLICIT);

            llAddProduct.setVisibility(View.GONE);
        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one and null removes it.
     */
    public void setOnKeyboardVisibillityChanged(OnKeyboardVisibillityChanged listener)
    {
        onKeyboardVisibillityChanged = listener;
    }

    public void setOnToolbarActionButtonClick(OnToolbarActionButtonClick listener)
    {
        onToolbarActionButtonClick = listener;
    }

    public void setOnCartChanged(OnCartChanged listener)
    {
        onCartChanged = listener;
    }

    /**
     * Every result, including the sign-on request code 0 from onStart, is forwarded to G.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        G.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Stops the tracker session started in initializeObjects before the base class tears down the
     * activity.
     */
    protected void onDestroy() {
        tracker.stopSession();
        super.onDestroy();

    }

    /**
     * Permission results are ignored here; subclasses override this to handle them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
