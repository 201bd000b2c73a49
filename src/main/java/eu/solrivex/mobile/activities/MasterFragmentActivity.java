/*
 * Base activity that places each screen's layout inside a shared master layout with a toolbar, two
 * top action buttons, a bottom menu and a slide-in panel for adding products to the cart by
 * article number. A subclass calls one of the onCreate variants first. Both load the master layout
 * and wire its views in initilizeObjects, and the overridden setContentView then inflates the
 * subclass layout into the llBase container. The start and resume callbacks check the stored
 * country preference, may end the process or open sign-on, dismiss progress dialogs and refresh
 * the cart badge and selected menu button. Screens receive toolbar clicks, keyboard visibility
 * changes and cart additions through three callbacks they register with the setters.
 */
package eu.solrivex.mobile.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

public class MasterFragmentActivity extends FragmentActivity implements
		RelativeLayoutThatDetectsSoftKeyboard.Listener {

    /**
     * Passed on to BB.setMenuType by the four-argument onCreate. Here only MENU_INVISIBLE is
     * compared: onSoftKeyboardShown toggles the bottom menu only for types greater than it.
     */
    public static final int MENU_INVISIBLE = 0,
							MENU_WEBSHOP   = 1,
							MENU_MYSOLAR   = 2,
							MENU_FINDSOLAR = 3,
							MENU_JMTASKMAIN = 4;

    /**
     * When true, onStart checks G.Authenticated and opens frmSignOn if that fails. Setting it to
     * false before onStart skips both the sign-on screen and G.getAuth.
     */
    public boolean NeedAuthentication = true;
	private LinearLayout llBase;
	protected Global G = Global.getInstance();
	public Toolbar TB;
	/**
	 * Created in initilizeObjects and replaced by the dialog shown during a product lookup. It is
	 * dismissed on resume, on post-resume and when the lookup finishes.
	 */
	public ProgressDialog Progress = null;

	private LinearLayout llAddProduct;
	private Button btnAddProductAdd;
	private Button btnAddProductCancel;
	private EditText txtArtNo;
	private EditText txtPCS;
	private BottomMenu BB;
	private Button btnMasterLeft, btnMasterRight;
	private OnToolbarActionButtonClick onToolbarActionButtonClick;
	private OnKeyboardVisibillityChanged onKeyboardVisibillityChanged;
	private OnCartChanged onCartChanged;

	public ITracker tracker;
    /**
     * A value of -1 means no selection has been made. Otherwise the index is reapplied on resume
     * and after every cart amount update, so the highlight set through setSelectedMenuButton is
     * restored.
     */
    private int selectedMenuBottonIndex = -1;
    /**
     * Stays -1 unless the four-argument onCreate is used. Since -1 is not greater than
     * MENU_INVISIBLE, the keyboard handler then leaves the bottom menu alone.
     */
    private int menuType = -1;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the superclass version because the override below inflates into llBase, which is
		// only looked up afterwards in initilizeObjects.
		super.setContentView(R.layout.master);
        initilizeObjects();
	}

    /**
     * This overload is not a framework callback, so a subclass must call it from its own onCreate.
     * The header, menu type and search bar are applied only after initilizeObjects, because those
     * setters use the views it finds.
     */
    public void onCreate(Bundle savedInstanceState, boolean searchBar, int menuType, String header) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.master);
        this.menuType = menuType;
        initilizeObjects();
        setHeaderText(header);
        setMenuType(menuType);
        setSearchBarVisible(searchBar);
    }

	@Override
	protected void onStart() {
		super.onStart();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String country = preferences.getString("country", "");
		// A missing country preference defaults to the empty string, and onStart then returns
		// before the exit and authentication checks.
		if(country.equals("")) {
            return;
		}
        // A global flag ends the whole process here, not just this activity.
        if(Global.CloseApplication) {
            System.runFinalizersOnExit(true);
            System.exit(0);
        }

        if(this.NeedAuthentication) {
            if (!G.Authenticated(getApplicationContext())) {
                Intent intent = new Intent(this, frmSignOn.class);
                // The sign-on result arrives under request code 0 through onActivityResult.
                // startActivityForResult does not wait, so G.getAuth below runs straight away,
                // before sign-on completes.
                startActivityForResult(intent, 0);
            }
            G.getAuth(getApplicationContext());
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String country = preferences.getString("country", "");
		if(country.equals("")) {
            return;
		}
        // Reapplies the stored bottom-menu highlight, because the menu may have been redrawn while
        // the activity was in the background.
        if(selectedMenuBottonIndex > -1) setSelectedMenuButton(selectedMenuBottonIndex);
		if (Progress != null) {
			Progress.dismiss();
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Moves focus to the base container so that no text field grabs focus (and the keyboard)
		// when the screen appears.
		llBase.requestFocus();
		// Also dismisses any progress dialog still open on the shared main activity held in
		// Global.
		if (Global.MainActivity != null) {
			if (Global.MainActivity.Progress != null)
				Global.MainActivity.Progress.dismiss();
		}
		BB.updateInboxBadge();
		updateCartAmount();
		TB.hideSearchProperties();
        if (Progress != null) {
            Progress.dismiss();
        }

	}

	/**
	 * Must run after the master layout is set, because every view lookup below depends on it. It
	 * also resets Global.goingHome and creates the analytics tracker that onDestroy stops.
	 */
	private void initilizeObjects() {
		Global.goingHome = false;
		Progress = G.createProgress(this, getApplicationContext());
		tracker = TrackerFactory.createTracker(G.getAnalyticsID(), this);
        if (Global.debugLogging) Log.d("Weblink", "Analytics Tracker Started.");

        try {
            // Store the display's scaled density.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // If the display metrics cannot be read, the exception is swallowed and
            // Global.densityScale keeps its previous value.
            Global.densityScale = metrics.scaledDensity;
        } catch (Exception ex) { }

		llBase = (LinearLayout) findViewById(R.id.llBase);
		TB = (Toolbar) findViewById(R.id.Toolbar);
		BB = (BottomMenu) findViewById(R.id.BB);

		btnMasterLeft = (Button) findViewById(R.id.btnMasterLeft);
		btnMasterRight = (Button) findViewById(R.id.btnMasterRight);
		// INVISIBLE keeps the buttons' space in the toolbar. They appear once a screen sets their
		// text, drawable or visibility.
		btnMasterLeft.setVisibility(View.INVISIBLE);
		btnMasterRight.setVisibility(View.INVISIBLE);
		btnAddProductAdd = (Button) findViewById(R.id.btnAddProductAdd);
		btnAddProductCancel = (Button) findViewById(R.id.btnAddProductCancel);
		btnAddProductAdd.setText(getResources().getString(
				R.string.btnAddProductAdd));
		btnAddProductCancel.setText(getResources().getString(
				R.string.btnAddProductCancel));
		txtArtNo = (EditText) findViewById(R.id.txtArtNo);
		txtPCS = (EditText) findViewById(R.id.txtPCS);

		btnMasterLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onToolbarActionButtonClick != null)
					onToolbarActionButtonClick.onLeftActionButtonClick(v);
			}
		});

		btnMasterRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onToolbarActionButtonClick != null)
					onToolbarActionButtonClick.onRightActionButtonClick(v);
			}
		});

		btnAddProductAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Progress is replaced by the dialog shown here and dismissed in onPostExecute.
				Progress = G.showProgress((Activity) v.getContext(),
						v.getContext());
				// The product lookup runs off the UI thread. The article number is read once, at
				// click time (see the execute call), and passed as params[0].
				AsyncTask<String, Void, Object> task = new AsyncTask<String, Void, Object>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(Object result) {
						// The cart update reads the EditTexts and shows toasts, so it runs here on
						// the UI thread once the lookup is done.
						if (txtArtNo != null && txtPCS != null) {
							addProductNumberToCart((ProductDetail) result);
						}
						// This always runs after the lookup, whatever its outcome, so the dialog
						// never stays open.
						Progress.dismiss();
					}

					@Override
					protected Object doInBackground(String... params) {
						return new ProductDetail( getApplicationContext() ).loadProduct(params[0],false);
					}
				};
				task.execute(txtArtNo.getText().toString());
			}
		});

		btnAddProductCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideAddProductPanel();
			}
		});
		llAddProduct = (LinearLayout) findViewById(R.id.llAddProduct);
		// The panel starts hidden and is only revealed through showAddProductPanel.
		llAddProduct.setVisibility(View.GONE);

		RelativeLayoutThatDetectsSoftKeyboard view = (RelativeLayoutThatDetectsSoftKeyboard) findViewById(R.id.rlMaster);
		// Registers this activity so that onSoftKeyboardShown receives keyboard show and hide
		// events from the root layout.
		view.setListener(this);

		BB.updateCartAmount(getApplicationContext());
	}

	public void updateCartAmount() {
		BB.updateCartAmount(getApplicationContext());
        if (selectedMenuBottonIndex>-1) setSelectedMenuButton(selectedMenuBottonIndex);
	}

	/**
	 * The method has three outcomes: a loaded product is added, a product that is not loaded shows
	 * a not-found toast, and a null result is treated as offline. Every path then hides the panel
	 * and refreshes the cart badge.
	 */
	public void addProductNumberToCart(ProductDetail newProduct) {
		if( txtArtNo==null  ) return;

        if(newProduct!=null) {
            if(newProduct.isLoaded) {
                int AmountToAdd = 1;
                try {
                    // If the quantity text does not parse, for example when it is empty or reads
                    // "abc", the amount stays 1 unless Packing is above 1. With Packing 6, the
                    // amount becomes 6. A parsed 0 or negative value is passed on unchanged.
                    AmountToAdd = Integer.parseInt(txtPCS.getText().toString());
                } catch (Exception ex) {
                    if(newProduct.Packing > 1){
                        AmountToAdd = newProduct.Packing;
                    }
                }

                // The keyboard is hidden only when the add succeeds and a cart callback is
                // registered.
                if(G.addProductToActiveDocument(getApplicationContext(), newProduct, AmountToAdd)) {
                    if (onCartChanged != null) {
                        onCartChanged.OnProductAdded();
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txtArtNo.getWindowToken(), 0);
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.product_not_found), Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                // If showing the offline message throws, a plain offline toast is shown instead.
                G.showOfflineMessage((Activity) getApplicationContext());
            } catch(Exception ex) {
                Toast.makeText(this, getResources().getString(R.string.offline), Toast.LENGTH_LONG).show();
            }
        }
        hideAddProductPanel();
        updateCartAmount();
	}

	// Inflates the given layout into the base container instead of replacing the master layout.
	@Override
	public void setContentView(int contentView) {
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing llBase as the root attaches the inflated views to it. Each call appends more
		// children rather than replacing earlier content.
		inflater.inflate(contentView, llBase);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open search-properties pane, and only otherwise falls through to
		// the default behaviour.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && TB.isSearchPropertiesVisible()) {
			TB.closeSearchProperties();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean isSearchPropertiesVisible(){
		return TB.isSearchPropertiesVisible();
	}

	/**
	 * The text is always set on the label. The top bar is hidden for null or empty text and shown
	 * for anything else.
	 */
	public void setHeaderText(String Text) {
		((AutoResizeTextView)findViewById(R.id.lblHeaderText)).setText(Text);
        LinearLayout ll = (LinearLayout) findViewById(R.id.TopBar);
        if (Text != null) {
            if (Text.equals("")) {
                if(ll!=null) ll.setVisibility(View.GONE);
            } else {
                if (ll != null) ll.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll != null) ll.setVisibility(View.GONE);
        }

	}

	public void setTopLeftActionButtonText(String Text) {
		if (btnMasterLeft != null) {
			btnMasterLeft.setText(Text);
            // A single character, such as "+", is drawn at size 22. Longer text, such as "Edit",
            // is drawn at size 12 so it fits. Setting text also makes the button visible.
            if(Text.length() > 1){
                btnMasterLeft.setTextSize(12);
            } else {
                btnMasterLeft.setTextSize(22);
            }
			btnMasterLeft.setVisibility(View.VISIBLE);
		}
	}
	public void setTopRightActionButtonText(String Text) {
		if (btnMasterRight != null) {
			btnMasterRight.setText(Text);
            if (Text.length() > 1) {
                btnMasterRight.setTextSize(12);
            } else {
                btnMasterRight.setTextSize(22);
            }
			btnMasterRight.setVisibility(View.VISIBLE);
		}
	}

	public void setTopLeftActionButtonVisible(boolean Visibility) {
		if (btnMasterLeft != null) {
			// INVISIBLE rather than GONE, so hiding a button does not shift the toolbar layout.
			btnMasterLeft.setVisibility(Visibility ? Button.VISIBLE
					: Button.INVISIBLE);
		}
	}

	public void setTopRightActionButtonVisible(boolean Visibility) {
		if (btnMasterRight != null) {
			btnMasterRight.setVisibility(Visibility ? Button.VISIBLE
					: Button.INVISIBLE);
		}
	}

	public void setTopRightActionButtonDrawable(boolean Visible, int Drawable) {
		// Unlike the left-hand version, passing Visible as false leaves the right button entirely
		// unchanged. When it proceeds, the text is cleared so that only the drawable shows.
		if (!Visible || btnMasterRight == null) {
			return;
		}
		btnMasterRight.setText("");
		btnMasterRight.setPadding(0, 0, 0, 0);
		btnMasterRight.setBackgroundDrawable(getResources().getDrawable(
				Drawable));
		// Visible is true here, so this always sets VISIBLE.
		btnMasterRight.setVisibility(!Visible ? Button.GONE : Button.VISIBLE);
	}

	public void setTopLeftActionButtonDrawable(boolean Visible, int Drawable) {
		if (btnMasterLeft == null) {
			return;
		}
		btnMasterLeft.setPadding(0, 0, 0, 0);
		btnMasterLeft.setBackgroundDrawable(getResources().getDrawable(Drawable));
		// When Visible is false, GONE is used, so the button's space is removed from the toolbar.
		btnMasterLeft.setVisibility(!Visible ? Button.GONE : Button.VISIBLE);
	}

    public void setTopLeftActionButtonDrawable(boolean Visible, int Drawable, final String Text) {
        if (btnMasterLeft == null) {
            return;
        }
        // The text is set first, which makes the button visible. The drawable call that follows
        // may then hide it with GONE.
        setTopLeftActionButtonText(Text);
        setTopLeftActionButtonDrawable(Visible, Drawable);
    }

	public void setSelectedMenuButton(int Index) {
        // The index is stored so that onResume and updateCartAmount can reapply it.
        selectedMenuBottonIndex = Index;
        BB.setSelectedMenuBotton(selectedMenuBottonIndex);
	}

	public void setSearchBarVisible(boolean value) {
		TB.setSearchVisible(value);
	}

    public void setMenuType(int mainMenuResource) {
        BB.setMenuType(mainMenuResource);
    }

	@Override
	public void onSoftKeyboardShown(boolean isShowing, View view) {
		// The shared flag lets other code check the keyboard state without a listener.
		Global.isKeyboardShowing = isShowing;

        // Hide the bottom menu while the keyboard is shown
        if(menuType>MENU_INVISIBLE){
            // The bottom menu is hidden while the keyboard is up, but only on screens created with
            // a visible menu type.
            BB.setVisibility(isShowing ? View.GONE : View.VISIBLE);
        }

		if (onKeyboardVisibillityChanged != null) {
			if (isShowing)
				onKeyboardVisibillityChanged.OnKeyboardVisible(view);
			else {
				onKeyboardVisibillityChanged.OnKeyboardHidden();
			}
		}
	}

	public boolean isAddProductPanelVisible() {
		if (llAddProduct != null)
			return (llAddProduct.getVisibility() == View.VISIBLE);
		else
			return false;
	}

	/**
	 * The panel is made visible before sliding down over 300 ms. The keyboard and focus are
	 * requested at once and again when the animation ends, once the field is in place.
	 */
	public void showAddProductPanel() {
		if (llAddProduct != null) {
			final Animation slideDown = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_down_in);
			slideDown.setDuration(300);
			slideDown.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					EditText txtArtNo = (EditText)findViewById(R.id.txtArtNo);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(txtArtNo, InputMethodManager.SHOW_IMPLICIT);
					if(txtArtNo!=null) txtArtNo.requestFocus();
				}
			});
			llAddProduct.setVisibility(View.VISIBLE);
			llAddProduct.setAnimation(slideDown);
			slideDown.startNow();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(txtArtNo, InputMethodManager.SHOW_IMPLICIT);
			((EditText) findViewById(R.id.txtArtNo)).requestFocus();
		}
	}

	/**
	 * The panel slides up over 300 ms. Its visibility becomes GONE only when the animation ends,
	 * so it stays visible while it slides out.
	 */
	public void hideAddProductPanel() {
		if (llAddProduct != null) {
			Animation slideUp = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_up_out);
			slideUp.setDuration(300);
			slideUp.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					llAddProduct.setVisibility(View.GONE);
					// Ensure that the bottom button is visible
					Button btnCheckOut = (Button) findViewById(R.id.btnCheckOut);
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(btnCheckOut, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			llAddProduct.setAnimation(slideUp);
			slideUp.startNow();
			Button btnCheckOut = (Button) findViewById(R.id.btnCheckOut);
			// The keyboard mode is set both now and at the end of the animation, with the checkout
			// button as the input target, so the article field no longer keeps the keyboard.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(btnCheckOut, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void setOnKeyboardVisibillityChanged(
			OnKeyboardVisibillityChanged callback) {
		onKeyboardVisibillityChanged = callback;
	}

	public void setOnToolbarActionButtonClick(OnToolbarActionButtonClick callback) {
		onToolbarActionButtonClick = callback;
	}

	public void setOnCartChanged(OnCartChanged callback) {
		onCartChanged = callback;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result, including the sign-on result with request code 0, to the shared G
		// handler.
		G.onActivityResult(this, requestCode, resultCode, data);
    }

	@Override
	protected void onDestroy() {
		// Stops the tracker session that initilizeObjects started.
		tracker.stopSession();
		super.onDestroy();
	}
}
