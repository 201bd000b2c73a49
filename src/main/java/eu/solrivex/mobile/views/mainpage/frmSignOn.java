/*
 * Runs the sign-on screen. onCreate wires the views, restores remembered credentials and picks a
 * country through setupCountrySelector. The sign-on button or the Enter key calls doSignOn, which
 * calls signOn; on success signOn writes the credentials and country to the default shared
 * preferences and the activity finishes. The guest row signs on with Global.guestUsername. The
 * apply row opens a country picker whose answer, in onActivityResult, opens a sign-up page in
 * frmWebView. A shake listener is registered in onCreate and onResume and removed in onStop; after
 * a shake, signing on with both fields empty offers a test or production mode instead.
 */
package eu.solrivex.mobile.views.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.actions.ShakeEventListener;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.controllers.CountrySelectorAdapter;
import eu.solrivex.mobile.models.utils.Analytics;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.Settings;
import eu.solrivex.mobile.views.utils.frmWebView;

import java.io.IOException;

/**
 * The listeners below are inner classes of this activity and share its fields, so changing what a
 * field means affects several handlers.
 */
public class frmSignOn extends MasterActivity {
	ProgressDialog dialog = null;
	AuthenticationSummary auth = null;
	EditText txtUsername = null;
	EditText txtPassword = null;
	/**
	 * Empty means no country chosen yet, both for setupCountrySelector and for signOn, which turns
	 * it into DK.
	 */
	private String selectedCountryCode = "";
	/**
	 * Mirrors the RememberMe preference. The checkbox toggles it, and signOn uses it to decide
	 * whether to keep or blank SavedUsername and SavedPassword.
	 */
	private boolean rememberMe = false;
	/**
	 * Set by the shake callback. doSignOn checks it together with two empty fields.
	 */
	private boolean Shaked = false;
	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	SharedPreferences preferences;
	/**
	 * backTwice and backQuit count consecutive Back presses for onKeyDown; any other key clears
	 * both.
	 */
	boolean backTwice = false;
	boolean backQuit = false;
	private ImageView imgRememberMe;
	
	private RelativeLayout rlGuestLogin;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Uses MasterActivity's onCreate overload, which takes the app name as the screen title.
		super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.app_name));
		setContentView(R.layout.signon);
		super.NeedAuthentication = false;
		// Runs before the toolbar hook so the flag button and the guest row match a country from
		// the start.
		setupCountrySelector();
		super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
			@Override public void onLeftActionButtonClick(View aSender) { }
			// The right toolbar button shows the current country's flag; tapping it opens the flag
			// grid.
			@Override public void onRightActionButtonClick(View aSender) {
				openCountrySelector();
			}
		});
		
		txtUsername = (EditText) findViewById(R.id.txtUsername);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		
		rlGuestLogin = (RelativeLayout) findViewById(R.id.rlGuestLogin);
		
		// Loading bitmaps from server in the sign on form
		// ---- GuestLogin
		final Bitmap bitmap = G.getImageBitmap("https://" + Global.downloadHost() + "/gateway/downloads/0/mobile/icons/guest.png");
		// If no icon comes back, the layout's own image stays in place.
		if (bitmap != null) {
			final ImageView imgGuestLogin = (ImageView)findViewById(R.id.icon_imageGuestLogin);
			imgGuestLogin.setImageBitmap(bitmap);
		}
		
		// ---- Apply
		final Bitmap bitmap2 = G.getImageBitmap("https://" + Global.downloadHost() + "/gateway/downloads/0/mobile/icons/newaccount.png");
		if (bitmap2 != null) {
			final ImageView imgApply = (ImageView)findViewById(R.id.icon_imageApply);
			imgApply.setImageBitmap(bitmap2);
		}
		
		overridePendingTransition(R.anim.fade_out, R.anim.slide_down);
		
		Button btnSignOn = (Button) findViewById(R.id.btnSignOn);
		
		btnSignOn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doSignOn();
			}
		});
		
		// Same view as rlGuestLogin, looked up again to attach the click handler.
		RelativeLayout btnGuestLogin = (RelativeLayout) findViewById(R.id.rlGuestLogin);
		btnGuestLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Progress = G.showProgress(frmSignOn.this, getApplicationContext());
				if (Global.debugLogging) {
					Log.d("Weblink", "Event: frmSignOn.btnGuestClick()");
				}
				tracker.trackEvent("Clicks", "Auth", "GuestLogin", 1);
				
				// Unlike doSignOn, a successful guest sign-on finishes without calling
				// Global.initializeApp or loading favourite groups.
				if (signOn(Global.guestUsername, "1234567890")) {
			    	Progress.dismiss();
			    	Global.goingHome = false;
					finish();
					overridePendingTransition(R.anim.mainfadein, R.anim.slide_down);
			    } else {
    				Progress.dismiss();
			    }
			}
		});
		
		// Request code 0. The chosen country comes back through onActivityResult, which opens the
		// matching sign-up page.
		final RelativeLayout rlApply = (RelativeLayout) findViewById(R.id.rlApply);
		rlApply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), frmCountrySelector.class);
			    startActivityForResult(myIntent, 0);
			}
		});
		
		EditText EditTextPassword = (EditText) findViewById(R.id.txtPassword);
		
		EditTextPassword.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter triggers sign-on, so one press runs it once.
				// Returning false lets the key still reach the field's default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
					doSignOn();
				return false;
			}
		});

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		rememberMe = preferences.getBoolean("RememberMe", false);
		
		// The fields are filled only while Remember me is on. The saved values themselves are
		// written by signOn after a successful sign-on.
		if (rememberMe) {
			txtUsername.setText(preferences.getString("SavedUsername", ""));
			EditTextPassword.setText(preferences.getString("SavedPassword", ""));
		}
		
		imgRememberMe = (ImageView) findViewById(R.id.imgRememberMe);		
		imgRememberMe.setBackgroundDrawable(getResources().getDrawable(rememberMe ? R.drawable.iphone_checkbox_checked : R.drawable.iphone_checkbox_unchecked));
		
		imgRememberMe.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The preference is committed at once, but the stored credentials change only on
				// the next successful signOn.
				rememberMe = !rememberMe;
				Editor editor = preferences.edit();
				editor.putBoolean("RememberMe", rememberMe);
				editor.commit();
				
				imgRememberMe.setBackgroundDrawable(getResources().getDrawable(rememberMe ? R.drawable.iphone_checkbox_checked : R.drawable.iphone_checkbox_unchecked));
			}
		});
		
		// Runs the country setup a second time, now starting from the code the first call left in
		// selectedCountryCode.
		setupCountrySelector();

		mSensorListener = new ShakeEventListener();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The listener is registered here and again in onResume; onStop removes it.
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			public void onShake() {
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// A 300 ms buzz confirms the shake. Shaked is then set, which changes what
				// doSignOn does with empty fields.
				v.vibrate(300);
				Shaked = true;
			}
		});
	} // End of onCreate
	
	
	/**
	 * Picks a country, shows its flag, and stores it in preferences and Settings. For example, on
	 * a first run with no saved country and an SE locale, selected becomes SE: the SE flag is
	 * shown and SE is saved. On a later run, selectedCountryCode starts empty and the saved
	 * country is non-empty, so SE is taken from the saved value if companies_values lists it.
	 */
	private void setupCountrySelector() {
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String selected = selectedCountryCode;
		// The device locale is consulted only when no country has been saved.
		if (preferences.getString("country", "").equals("")) {
			selected = getApplicationContext().getResources().getConfiguration().locale.getCountry().toString();
		}
		
		// If the saved value, default DK, is missing from companies_values, selected stays empty.
		if (selected.equals("")) {
			// Only take the saved country if it is a known company
			String saved = preferences.getString("country", "DK");
			String[] items = getResources().getStringArray(R.array.companies_values);
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(saved)) {
					selected = items[i];
				}
			}
		}
		
		
		// NN and NB share the Norwegian flag. Any other code, including an empty one, gets the DK
		// flag. Every branch sets show_GuestLogin to true, so the guest row is shown for all
		// countries.
		if (selected.equals("DK")) {
			super.setTopRightActionButtonDrawable(true, R.drawable.flag_dk);
			Global.show_GuestLogin = true;
		} else if (selected.equals("SE")) {
			super.setTopRightActionButtonDrawable(true, R.drawable.flag_se);
			Global.show_GuestLogin = true;
		} else if (selected.equals("NO")) {
			super.setTopRightActionButtonDrawable(true, R.drawable.flag_no);
			Global.show_GuestLogin = true;
		} else if (selected.equals("NN")) {
			super.setTopRightActionButtonDrawable(true, R.drawable.flag_no);
			Global.show_GuestLogin = true;
		} else if (selected.equals("NB")) {
			super.setTopRightActionButtonDrawable(true, R.drawable.flag_no);
			Global.show_GuestLogin = true;
		}  else if (selected.equals("DE")) {
			super.setTopRightActionButtonDrawable(true, R.drawable.flag_de);
			Global.show_GuestLogin = true;
		} else if (selected.equals("NL")) {
			super.setTopRightActionButtonDrawable(true, R.drawable.flag_nl);
			Global.show_GuestLogin = true;
		} else {
			super.setTopRightActionButtonDrawable(true, R.drawable.flag_dk);
			Global.show_GuestLogin = true;
		}
		
		rlGuestLogin = (RelativeLayout) findViewById(R.id.rlGuestLogin);
		rlGuestLogin.setVisibility(Global.show_GuestLogin ? View.VISIBLE : View.GONE);
		
		
		// The code is stored exactly as chosen, so a US locale shows the DK flag yet saves US.
		Editor editor = preferences.edit();
		editor.putString("country", selected);				
		editor.commit();
		
		Settings.setSetting(getApplicationContext(), "country", selected);
		
		selectedCountryCode = selected;
	}
	
	/**
	 * Fills the grid with CountrySelectorAdapter and makes it visible. A tap on a cell hides the
	 * grid again.
	 */
	private void openCountrySelector() {
		GridView GV = (GridView)findViewById(R.id.GV);
		CountrySelectorAdapter CSA = new CountrySelectorAdapter(getApplicationContext());
		GV.setAdapter(CSA);			
		GV.setVisibility(View.VISIBLE);
		GV.refreshDrawableState();
		GV.invalidate();
		GV.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GridView GV = (GridView)findViewById(R.id.GV);
				// ... hide the picker
				GV.setVisibility(View.GONE);
				
				// Save the selected country
				Editor editor = preferences.edit();
				// The tapped cell's tag holds its country code. The code is saved and then passed
				// to setupCountrySelector, which redraws the flag.
				editor.putString("country", (String)view.getTag());				
				editor.commit();
				
				Settings.setSetting(getApplicationContext(), "country", (String)view.getTag());
				
				selectedCountryCode = (String) view.getTag();
				setupCountrySelector();
			}
		});	
	}
	
	public void onStart() {
		super.onStart();
		// Configure Google Analytics
		tracker.trackPageView("/SignOn");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers the shake listener that onStop removed, so shakes are detected again after
		// the screen returns.
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}
	
	@Override
	protected void onStop() {
		mSensorManager.unregisterListener(mSensorListener);
		super.onStop();
	}
	
	/**
	 * Back is consumed. The third consecutive Back press ends the process: the first sets
	 * backTwice, the second sets backQuit, and the third exits. Any other key resets the count and
	 * goes to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    if (backQuit) {
		    	Global.CloseApplication = true;
		    	// Marks the application as closing before System.exit(0) ends the process.
		    	System.runFinalizersOnExit(true);
		    	System.exit(0);
		    	return true;
		    } else {
		    	if (backTwice)
		    		backQuit = true;
		    	backTwice = true;
		    	// handle backPressed event here
				return true;
		    }
		} else {
			backTwice = false;
			backQuit = false;
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Clears the error icons left by a previous failed attempt and shows progress. It then either
	 * asks for a mode or runs signOn.
	 */
	private void doSignOn() {
		
		// Clear the error icons
		txtUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		txtPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		Progress = G.showProgress(this, getApplicationContext());
		
		// Getting values from text fields
		String username = txtUsername.getText().toString();
		String password = txtPassword.getText().toString();
		
		// Empty fields after a shake: let the user pick test or production mode
		if (username.equals("")
		&& password.equals("")
		&& Shaked) {
			// Reached only when a shake has been seen and both fields are empty. Each button sets
			// Global.productionMode, shows a toast and plays the beep.
			AlertDialog.Builder builder = new AlertDialog.Builder(frmSignOn.this);
			builder.setMessage("Which mode do you want to be working in?")
	        .setCancelable(false)
	        .setPositiveButton("Test-mode", new DialogInterface.OnClickListener() {
	            public void onClick(final DialogInterface dialog, final int id) {
	            	Global.productionMode = false;
	            	Toast.makeText(getApplicationContext(), "You're now running in TEST-mode", Toast.LENGTH_LONG).show();
	            	mediaPlayer = buildMediaPlayer(frmSignOn.this);
	        		mediaPlayer.start();
	            }
	        })
	        .setNegativeButton("Production-mode", new DialogInterface.OnClickListener() {
	            public void onClick(final DialogInterface dialog, final int id) {
	            	Global.productionMode = true;
	            	Toast.makeText(getApplicationContext(), "You're now running in production-mode", Toast.LENGTH_LONG).show();
	            	mediaPlayer = buildMediaPlayer(frmSignOn.this);
	        		mediaPlayer.start();
	            }
	        });
			final AlertDialog askForMode = builder.create();
			askForMode.show();
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        v.vibrate(1000);
	        // The progress indicator closes right away because no sign-on runs on this path.
	        Progress.dismiss();
		} else {
			// On success the app is initialised, the basket is marked as not yet loaded from disk
			// and favourite groups are loaded, all before the screen finishes.
			if (signOn(username, password)) {
				Global.initializeApp(this);
		    	Global.basketLoadedFromDisk = false;
		    	
		    	TB.loadFavouriteGroups();		    	
		    	
		    	Progress.dismiss();
		    	Global.goingHome = false;
				finish();
				overridePendingTransition(R.anim.mainfadein, R.anim.slide_down);
		    } else {
    				Progress.dismiss();
			    }
		}
	}
	
	private MediaPlayer mediaPlayer;
	/**
	 * Left and right volume for the mode-change beep, on the 0.0 to 1.0 scale
	 * MediaPlayer.setVolume uses.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	
	/**
	 * Returns true only when the reply has a non-empty Ticket and a non-null User. Every false
	 * path has already told the user why, through a dialog or the error icons and a toast.
	 */
	private boolean signOn(String Username, String Password) {

		// Getting the country code:
		if (selectedCountryCode.equals("")) {
			selectedCountryCode = "DK";
		}
		
		try {
			// Any exception is printed and not rethrown, so the checks on auth below decide the
			// outcome.
			auth = G.SignOn(getApplicationContext(),Username, Password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// No reply is treated as offline. The dialog's OK returns command close_stack to the
		// caller and finishes this screen.
		if (auth == null) {
			new AlertDialog.Builder(this)
		        .setIcon(R.drawable.icon)
		        .setTitle(getApplicationContext().getResources().getString(R.string.app_name))
		        .setMessage(getApplicationContext().getResources().getString(R.string.offline))
		        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent data = new Intent();
				    	data.putExtra("command", "close_stack");
				    	setResult(Activity.RESULT_OK, data);
				    	finish();
					}
		        }).create().show();
			return false;
		} else {	
			// An empty Ticket means the credentials were refused. A null Ticket is not equal to
			// "", so it moves on to the User check.
			if ("".equals(auth.Ticket)) {
				
				// Mark the fields as wrong
				txtUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.error), null);
				txtPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.error), null);
	    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.incorrect_password), Toast.LENGTH_LONG).show();
				
				return false;
			} else {
				if (auth.User != null) {
					tracker.trackEvent("Clicks", "Auth", "SignOn", Analytics.SignOn);
						
					
					Editor editor = preferences.edit();
					// Guest credentials are never stored, and the country is saved only for named
					// users.
					if (!Username.equals(Global.guestUsername)) {
						editor.putString("username", Username);
						editor.putString("password", Password);
						if (rememberMe) {
							editor.putString("SavedUsername", Username);
							editor.putString("SavedPassword", Password);
						} else {
							editor.putString("SavedUsername", "");
							editor.putString("SavedPassword", "");
						}
						
						getResources().getStringArray(R.array.companies_values);
						editor.putString("country", selectedCountryCode);
						editor.commit();
						
					}
					
					// When the account has no mobile number, the SIM's line number is saved under
					// mobile, if the device reports one.
					if (auth.User.Mobile.length() == 0 && !Username.equals(Global.guestUsername)) {
						TelephonyManager tMgr =(TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
						String phoneNumber = tMgr.getLine1Number();
						if (phoneNumber != null) {
							if (phoneNumber.length() > 0) {
								editor = preferences.edit();
								editor.putString("mobile", phoneNumber);
								editor.commit();
							}
						}
					}
					
					return true;
				} else {
					// Mark the fields as wrong
					txtUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.error), null);
					txtPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.error), null);
		    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.incorrect_password), Toast.LENGTH_LONG).show();
					return false;
				}
			}
		}
	}
	
	/**
	 * Writes the companies_values entry at the chosen position as the country and sets
	 * UpdateNeeded to 1 in Settings.
	 */
	public class ddlCountryItemSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			String[] prefCompanies = getResources().getStringArray(R.array.companies_values);
			Editor editor = preferences.edit();
			// pos indexes companies_values directly, so the list this listens to must have its
			// items in the same order.
			editor.putString("country", prefCompanies[pos]);				
			editor.commit();
			
			Settings.setSetting(getApplicationContext(), "UpdateNeeded", "1");
		}
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);
	    if (data != null) {
		    // Open the sign-up page for the chosen country
		    if (data.hasExtra("command") && data.hasExtra("CountryCode")) {
		    	String countryCode = data.getStringExtra("CountryCode");
		    	String signUpUrl = "";
		    	// Only DK, NO, SE and NL have a sign-up page. Any other code, DE included, is
		    	// logged and ignored.
		    	switch (countryCode) { 
		    	case "DK": 
		    		signUpUrl = "https://shop-dk.example/newaccount";
		    		break; 
		    	case "NO": 
		    		signUpUrl = "https://shop-no.example/newaccount";
		    		break;
		    	case "SE": 
		    		signUpUrl = "https://shop-se.example/newaccount";
		    		break;
		    	case "NL": 
		    		signUpUrl = "https://shop-nl.example/newaccount";
		    		break;
		    	default: 
		    		Log.e("Account creation URL", "Unsupported country code");
		    		return;
		    	} 
		    	Intent myIntent = new Intent(getApplicationContext(), frmWebView.class);
		    	myIntent.putExtra("URL", signUpUrl);
			    myIntent.putExtra(frmWebView.ALLOW_REDIRECT_EXTRA, true);
			    startActivityForResult(myIntent, 0);
		    }
	    }
	}
	
	
	/**
	 * Builds a layout animation that fades each child of panel out over 500 ms while sliding it
	 * down by one parent height over 1500 ms. The set shares one interpolator.
	 */
	public static void setLayoutAnim_slidedownfromtop(ViewGroup panel, Context ctx) {

        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(1500);
        set.addAnimation(animation);

        // A delay of 1 starts each child one full animation duration after the one before it.
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 1f);
        panel.setLayoutAnimation(controller);
        set.hasEnded();

    }
	
	
	/**
	 * Applies the platform fade_out animation to the children of panel, using the controller's
	 * default delay.
	 */
	public static void setLayoutAnimation2(ViewGroup panel, Context ctx) {

        //set layout animation here
        LayoutAnimationController controller =
                new LayoutAnimationController(AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out));
        panel.setLayoutAnimation(controller);

    }

	
	/**
	 * Plays slide_down on view and returns the animation, so the caller can attach a listener or
	 * cancel it.
	 */
	public static Animation runFadeOutAnimationOn(Activity activity, View view) {
	    Animation animFadeOut = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
	    view.startAnimation(animFadeOut);
	    return animFadeOut;
	}

	/**
	 * Builds a prepared player for the raw beep on the music stream. It returns null if the sound
	 * cannot be loaded.
	 */
	private static MediaPlayer buildMediaPlayer(Context activity) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		
		// Use the media volume stream
	    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
	    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {  
	    	public void onCompletion(final MediaPlayer mp) {  
				// Rewinds after each play, so the same player can be started again.
				mp.seekTo(0);
			}
		});
		
		// Load the beep sound from the raw resources
		AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.ex);
	    try {
	        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
	                file.getLength());
	        file.close();
	        mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
	        // Prepared synchronously, so start can be called as soon as this method returns.
	        mediaPlayer.prepare();
	    } catch (IOException ioe) {
	    	Log.w("Weblink", ioe);
	        mediaPlayer = null;
	    }
	    return mediaPlayer;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu has one entry, whatever the user picks.
		menu.add(getResources().getString(R.string.close_application));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu choice sends the user to the home screen. This activity is not finished, so it
		// stays in its task.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(home);
	    return super.onOptionsItemSelected(item);
	}
	
}
