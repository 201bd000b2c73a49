/*
 * A base screen that other activities extend. It sets the window to a master layout with a
 * toolbar, a bottom menu, two top action buttons and a hidden panel for adding a product by
 * article number, then places each subclass's own layout inside llBase through the overridden
 * setContentView. A subclass calls one of the onCreate variants, then setContentView, and may
 * register listeners for keyboard, top-button and cart events. On start it can end the process or
 * send an unauthenticated user to sign-on; on resume it restores the bottom-menu selection and
 * refreshes the cart count.
 */
package eu.solrivex.mobile.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

public class MasterMapActivity extends FragmentActivity implements RelativeLayoutThatDetectsSoftKeyboard.Listener {
    // Data
    private Global G = Global.getInstance();
    public ProgressDialog Progress = null;
    public ITracker tracker;

    /**
     * Subclasses set this to false before onStart runs to skip the sign-on check and the G.getAuth
     * call.
     */
    public boolean NeedAuthentication = true;

    /**
     * -1 means no button has been recorded yet; setSelectedMenuButton stores the index so onResume
     * can apply it again.
     */
    private int selectedMenuBottonIndex = -1;
    private int menuType = -1;

    // Views
    private Toolbar TB;
    private BottomMenu BB;
    private LinearLayout llBase;
    private LinearLayout llAddProduct;
    private Button btnMasterLeft;
    private Button btnMasterRight;
    private Button btnAddProductAdd;
    private Button btnAddProductCancel;
    private EditText txtArtNo;
    private EditText txtPCS;

    /**
     * Bottom-menu types passed to setMenuType; both MENU_INVISIBLE and the default -1 fail the
     * check in onSoftKeyboardShown, so the bottom menu is then not toggled by the keyboard.
     */
    public static final int MENU_INVISIBLE = 0;
    public static final int MENU_WEBSHOP = 1;
    public static final int MENU_MYSOLAR = 2;
    public static final int MENU_FINDSOLAR = 3;

    private OnKeyboardVisibillityChanged onKeyboardVisibillityChanged;
    private OnToolbarActionButtonClick onToolbarActionButtonClick;
    private OnCartChanged onCartChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.master);

        initilizeObjects();
    }

    /**
     * Not a lifecycle override: a subclass calls this from its own onCreate instead of
     * super.onCreate. menuType is stored before the views are built because onSoftKeyboardShown
     * reads it later.
     */
    public void onCreate(Bundle savedInstanceState, boolean isSearchVisible, int menuType, String headerText) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.master);

        this.menuType = menuType;

        initilizeObjects();
        setHeaderText(headerText);
        setMenuType(menuType);
        setSearchBarVisible(isSearchVisible);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The static close flag ends the whole process as soon as any screen built on this class
        // starts.
        if (Global.CloseApplication) {
            System.runFinalizersOnExit(true);
            System.exit(0);
            return;
        }

        if (NeedAuthentication) {
            // With no authentication, sign-on is launched with request code 0; G.getAuth is still
            // called afterwards in either case.
            if (!G.Authenticated(getApplicationContext())) {
                Intent i = new Intent(this, frmSignOn.class);
                startActivityForResult(i, 0);
            }

            G.getAuth(getApplicationContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (selectedMenuBottonIndex > (-1))
            setSelectedMenuButton(selectedMenuBottonIndex);

        //// dismiss possible progress...
        if (this.Progress != null) {
            // Any progress dialog still showing when the screen comes back is dismissed here.
            this.Progress.dismiss();
        }

        // keep the soft keyboard hidden when the screen comes up
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        updateCartAmount();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // After the resume, search properties are hidden and focus goes to llBase, so no text
        // field holds focus while the keyboard is kept hidden.
        TB.hideSearchProperties();

        llBase.requestFocus();
    }

    /**
     * Must run after the master layout is set and before a subclass calls setContentView, because
     * setContentView inflates into llBase found here.
     */
    private void initilizeObjects() {
        Progress = G.createProgress(this, getApplicationContext());
        tracker = TrackerFactory.createTracker(G.getAnalyticsID(), this);

        llBase = (LinearLayout) findViewById(R.id.llBase);
        TB = (Toolbar) findViewById(R.id.Toolbar);
        BB = (BottomMenu) findViewById(R.id.BB);

        btnMasterLeft = (Button) findViewById(R.id.btnMasterLeft);
        btnMasterRight = (Button) findViewById(R.id.btnMasterRight);
        // INVISIBLE keeps each button's space in the toolbar until one of the setters below shows
        // it.
        btnMasterLeft.setVisibility(View.INVISIBLE);
        btnMasterRight.setVisibility(View.INVISIBLE);

        btnAddProductAdd = (Button) findViewById(R.id.btnAddProductAdd);
        btnAddProductCancel = (Button) findViewById(R.id.btnAddProductCancel);
        txtArtNo = (EditText) findViewById(R.id.txtArtNo);
        txtPCS = (EditText) findViewById(R.id.txtPCS);

        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onToolbarActionButtonClick != null) {
                    onToolbarActionButtonClick.onLeftActionButtonClick(v);
                }
            }
        });

        btnMasterRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onToolbarActionButtonClick != null) {
                    onToolbarActionButtonClick.onRightActionButtonClick(v);
                }
            }
        });

        btnAddProductAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress is replaced with the dialog returned here, so the dismiss in
                // onPostExecute and in onResume acts on this one.
                Progress = G.showProgress((Activity) view.getContext(), view.getContext());

                new AsyncTask<String, Void, Object>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // Run on UI thread
                        if (txtArtNo != null && txtPCS != null) {
                            // The result may be null when no product is loaded;
                            // addProductNumberToCart shows the not-found toast for that case.
                            addProductNumberToCart((ProductDetail) result);
                        }
                        Progress.dismiss();
                    }

                    @Override
                    protected Object doInBackground(String... terms) {
                        // terms[0] is the article-number text handed to execute below; the lookup
                        // runs off the UI thread.
                        return new ProductDetail(getApplicationContext()).loadProduct(terms[0], false);
                    }

                }.execute(txtArtNo.getText().toString());
            }
        });

        btnAddProductCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAddProductPanel();
            }
        });

        llAddProduct = (LinearLayout) findViewById(R.id.llAddProduct);
        // The add-product panel starts hidden; showAddProductPanel slides it in.
        llAddProduct.setVisibility(View.GONE);

        RelativeLayoutThatDetectsSoftKeyboard rlMaster = (RelativeLayoutThatDetectsSoftKeyboard) findViewById(R.id.rlMaster);
        // Attach to soft keyboard
        rlMaster.setListener(this);

        BB.updateCartAmount(getApplicationContext());
    }

    public void updateCartAmount() {
        BB.updateCartAmount(getApplicationContext());
    }

    /**
     * Runs on the UI thread after the background lookup, and also works as a public entry point
     * taking a loaded ProductDetail.
     */
    public void addProductNumberToCart(ProductDetail detail) {
        if (txtArtNo != null) {
            if (detail != null && detail.isLoaded) {
                // Quantity: "5" in the count field gives 5; an empty or non-numeric field fails to
                // parse, and then Packing is used if above 1 (Packing 10 gives 10, Packing 1 keeps
                // 1). "0" parses and is passed on as 0.
                int quantity = 1;

                try {
                    quantity = Integer.parseInt(txtPCS.getText().toString());
                } catch (Exception e) {
                    if (detail.Packing > 1) quantity = detail.Packing;
                }

                if (G.addProductToActiveDocument(getApplicationContext(), detail, quantity)) {
                    // The listener is told and the keyboard closed only when the add succeeds and
                    // a listener is registered.
                    if (onCartChanged != null) {
                        onCartChanged.OnProductAdded();

                        //// hide keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtArtNo.getWindowToken(), 0);
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.product_not_found), Toast.LENGTH_LONG).show();
            }
            // Found or not, the panel slides away and the bottom-menu cart count is refreshed.
            hideAddProductPanel();
            updateCartAmount();
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Attaches the subclass layout as children of llBase inside the master layout, rather than
        // replacing the window content.
        LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(layoutResId, llBase);
    }

    //// back key closes the search properties panel
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the search properties open only closes them and consumes the key; otherwise
        // the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TB.isSearchPropertiesVisible()) {
                TB.closeSearchProperties();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setHeaderText(String HeaderText) {
        AutoResizeTextView lblHeaderText = (AutoResizeTextView) findViewById(R.id.lblHeaderText);
        lblHeaderText.setText(HeaderText);

        LinearLayout TopBar = (LinearLayout) findViewById(R.id.TopBar);

        // An empty header hides TopBar with INVISIBLE, so its space stays in the layout.
        if (HeaderText.equals("")) {
            if (TopBar != null) TopBar.setVisibility(View.INVISIBLE);
        } else {
            if (TopBar != null) TopBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: "+" has length 1 and gets size 22, "Edit" gets size 14; the button is always shown
     * afterwards.
     */
    public void setTopLeftActionButtonText(String text) {
        if (btnMasterLeft != null) {
            btnMasterLeft.setText(text);

            // smaller font for longer text
            if (text.length() > 1)
                btnMasterLeft.setTextSize(14);
            else
                btnMasterLeft.setTextSize(22);

            btnMasterLeft.setVisibility(View.VISIBLE);
        }
    }

    public void setTopRightActionButtonText(String text) {
        if (btnMasterRight != null) {
            btnMasterRight.setText(text);

            // smaller font for longer text
            if (text.length() > 1)
                btnMasterRight.setTextSize(14);
            else
                btnMasterRight.setTextSize(22);

            btnMasterRight.setVisibility(View.VISIBLE);
        }
    }

    public void setTopLeftActionButtonVisible(boolean visible) {
        if (btnMasterLeft != null) {
            btnMasterLeft.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTopRightActionButtonVisible(boolean visible) {
        if (btnMasterRight != null) {
            btnMasterRight.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTopRightActionButtonDrawable(boolean visible, int resource) {
        // Acts only when visible is true, clearing the text so only the drawable shows; a call
        // with false leaves the button as it was.
        if (visible) {
            if (btnMasterRight != null) {
                btnMasterRight.setText("");
                btnMasterRight.setBackgroundDrawable(getResources().getDrawable(resource));
                btnMasterRight.setVisibility((visible) ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setTopLeftActionButtonDrawable(boolean visible, int resource) {
        if (btnMasterLeft != null) {
            // Padding is cleared before the drawable becomes the background.
            btnMasterLeft.setPadding(0, 0, 0, 0);

            btnMasterLeft.setBackgroundDrawable(getResources().getDrawable(resource));
            btnMasterLeft.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }


    public void setTopLeftActionButtonDrawable(boolean visible, int resource, String text) {
        if (btnMasterLeft != null) {
            // The text setter shows the button first; the drawable call then sets the final
            // visibility, so visible false ends as GONE.
            setTopLeftActionButtonText(text);
            setTopLeftActionButtonDrawable(visible, resource);
        }
    }

    public void setSelectedMenuButton(int index) {
        this.selectedMenuBottonIndex = index;

        BB.setSelectedMenuBotton(index);
    }

    public void setSearchBarVisible(boolean visible) {
        TB.setSearchVisible(visible);
    }

    public void setMenuType(int menuType) {
        BB.setMenuType(menuType);
    }

    @Override
    public void onSoftKeyboardShown(boolean isKeyboardShowing, View focusedView) {
        // The static flag makes the keyboard state readable from other classes.
        Global.isKeyboardShowing = isKeyboardShowing;

        // The bottom menu is hidden while the keyboard is up, but only for menu types above
        // MENU_INVISIBLE.
        if (menuType > MENU_INVISIBLE)
            BB.setVisibility(isKeyboardShowing ? View.GONE : View.VISIBLE);

        if (onKeyboardVisibillityChanged != null) {
            if (isKeyboardShowing)
                onKeyboardVisibillityChanged.OnKeyboardVisible(focusedView);
            else
                onKeyboardVisibillityChanged.OnKeyboardHidden();
        }
    }

    public void showAddProductPanel() {
        if (llAddProduct != null) {
            // The 300 ms duration replaces whatever the animation resource sets; the article field
            // gets focus only once the slide-in ends.
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_in);
            a.setDuration(300);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (txtArtNo != null) txtArtNo.requestFocus();
                }
            });

            // The panel is made visible before the animation starts, so the slide-in can be seen.
            llAddProduct.setVisibility(View.VISIBLE);
            llAddProduct.setAnimation(a);
            a.startNow();
        }
    }

    public void hideAddProductPanel() {
        if (llAddProduct != null) {
            Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_out);
            a.setDuration(300);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only when the slide-out ends; setting it at once would hide the
                    // panel before the animation plays.
                    llAddProduct.setVisibility(View.GONE);
                }
            });

            llAddProduct.setAnimation(a);
            a.startNow();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true here while onPrepareOptionsMenu returns false means the options menu is
        // never shown.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Each setter holds a single listener and replaces the previous one; passing null stops the
     * related callbacks.
     */
    public void setOnKeyboardVisibillityChanged(OnKeyboardVisibillityChanged _onKeyboardVisibillityChanged) {
        onKeyboardVisibillityChanged = _onKeyboardVisibillityChanged;
    }

    public void setOnToolbarActionButtonClick(OnToolbarActionButtonClick _onToolbarActionButtonClick) {
        onToolbarActionButtonClick = _onToolbarActionButtonClick;
    }

    public void setOnCartChanged(OnCartChanged _onCartChanged) {
        onCartChanged = _onCartChanged;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the tracker session opened by TrackerFactory.createTracker in initilizeObjects.
        tracker.stopSession();
    }
}
