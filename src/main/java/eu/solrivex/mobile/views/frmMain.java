/*
 * Builds the main menu screen and routes taps to the app's other screens. onCreate picks the
 * layout and opens sign-on when G.getCountryCode() is empty. onStart, unless offline or without a
 * country code, initialises the app, registers for push messages, loads inbox and offer lists,
 * writes unread counts onto menu items as badges, and attaches the menu adapter, welcome line and
 * favourites; onResume prefills inbox segments and may show the opt-in dialog. Location-based
 * entries first request ACCESS_FINE_LOCATION and continue in onRequestPermissionsResult. A
 * progress dialog shown before each child screen is dismissed in onPostResume.
 */
package eu.solrivex.mobile.views;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnThumbViewTouchListener;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.app.OptInDialog;
import eu.solrivex.mobile.controllers.AdapterMainMenu;
import eu.solrivex.mobile.dao.DataBaseHelper;
import eu.solrivex.mobile.gcm.Register;
import eu.solrivex.mobile.models.historyfavourites.MobileFavourite;
import eu.solrivex.mobile.models.jobmanagement.JMTaskHeaderList;
import eu.solrivex.mobile.models.mainpage.MobileFrontpage;
import eu.solrivex.mobile.models.mysolar.InboxMessageSegmentList;
import eu.solrivex.mobile.repositories.FrontpageRepository;
import eu.solrivex.mobile.repositories.MobileFavouriteRepository;
import eu.solrivex.mobile.repositories.PersonalFavouriteRepository;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.Network;
import eu.solrivex.mobile.utils.PermissionUtil;
import eu.solrivex.mobile.utils.countries.CountryFactory;
import eu.solrivex.mobile.views.fastbox.frmFastboxAddresses;
import eu.solrivex.mobile.views.fastbox.frmFastboxMain;
import eu.solrivex.mobile.views.findsolar.frmBranchList;
import eu.solrivex.mobile.views.jobmanagement.frmJobMgmt;
import eu.solrivex.mobile.views.mainpage.frmConcept;
import eu.solrivex.mobile.views.mainpage.frmFrontpage;
import eu.solrivex.mobile.views.mainpage.frmSignOn;
import eu.solrivex.mobile.views.mysolar.frmMyContacts;
import eu.solrivex.mobile.views.settingssupport.frmSettings;
import eu.solrivex.mobile.views.settingssupport.frmSupport;
import eu.solrivex.mobile.views.specialoffers.frmSpecialOfferList;
import eu.solrivex.mobile.widgets.SlideMenu;

import java.util.LinkedList;
import java.util.List;

public class frmMain extends MasterActivity {

    /**
     * This activity, kept so the anonymous menu listener can check permissions and read
     * preferences with it.
     */
    Context mContext;
    /**
     * Chooses both the layout in onCreate and the view the adapter goes to in onStart, so the two
     * stay paired; false means frmmain_2 with its GridView.
     */
    boolean useSlideMenu = false;

    /**
     * Request codes for the two location permission requests, matched again in
     * onRequestPermissionsResult.
     */
    private static final int FIND_SOLAR = 1234;
    private static final int FASTBOX = 1235;
    /**
     * Request code for google services.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, true, MENU_INVISIBLE, getResources().getString(R.string.app_name));

        this.mContext = this;

        if (useSlideMenu) setContentView(R.layout.frmmain);
        else setContentView(R.layout.frmmain_2);


        Constants.actionType = Constants.ActionType.WEBSHOP; //Default value

        Global.MainActivity = this; //Handle multiple activitys
        // Each call builds and shows a new dialog when the country code is "DE"; it is called
        // again in onStart and onResume.
        handleGermany();

        try {
            // An empty country code opens the sign-on screen on top; any exception is logged only
            // when debug logging is on.
            if (G.getCountryCode().equals("")) {
                startActivity(new Intent(getApplicationContext(), frmSignOn.class));
            }
        } catch (Exception e) {
            if (Global.debugLogging) {
                Log.e("Weblink", "Error: frmMain.OnCreate ->" + e);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Constants.actionType = Constants.ActionType.WEBSHOP; //Reset default value.
        // When offline, onStart stops here, so no menu adapter, badges or welcome text are set up.
        if (!Network.isConnected()) {
            G.showOfflineMessage(this);
            return;
        }

        handleGermany();

        handleMobileFavourites();

        TB.initializeToolbar();
        TB.setSearchVisible(true);

        initializeApp();

        tracker.trackPageView("/MainMenu");

        Global.closingWebShop = false;

        // Without a country code nothing below runs: no registration, list loading or menu.
        if (G.getCountryCode().equals(""))
            return;

        gcmRegistration();

        try {
            // A failed load is only logged; the unread counts below are read either way.
            Global.getInboxMessageList(getApplicationContext()).LoadList();
            Global.getSpecialOfferList(getApplicationContext()).LoadList();
        } catch (Exception e) {
            if (Global.debugLogging) {
                Log.e("Weblink", "Error: frmMain.OnCreate ->" + e);
            }
        }

        int InboxCounter = Global.getInboxMessageList(getApplicationContext()).getUnreadCount();
        int SpecialOfferCounter = Global.getSpecialOfferList(getApplicationContext()).getUnreadCount();

        FrontpageRepository mr = new FrontpageRepository(this);
        LinkedList<MobileFrontpage> mobFP = mr.getMobileFrontpageList();

        // Badges are written by ActionID: 3 gets the inbox count, 7 the special offer count and 8
        // the number of new job tasks when LoadList succeeds; other items keep their own value.
        for (MobileFrontpage m : mobFP) {
            if (m.ActionID == 3) {
                m.BadgeCount = InboxCounter;
            }
            if (m.ActionID == 7) {
                m.BadgeCount = SpecialOfferCounter;
            }
            if (m.ActionID == 8) {
                if (JMTaskHeaderList.getInstance(getApplicationContext()).LoadList("2")) { //we do want to show the # of open tasks
                    m.BadgeCount = JMTaskHeaderList.getInstance(getApplicationContext()).getNumberOfNewTasks();
                }
            }
        }

        AdapterMainMenu fpa = new AdapterMainMenu(
                getApplicationContext(),
                mobFP,
                new OnThumbViewTouchListener() {
                    @Override
                    public void OnSwipeLeft(float x, int position) {

                    }

                    @Override
                    public void OnSwipeRight(float x, int position) {

                    }

                    @Override
                    public void OnClick(View v, int position, int tag) {
                        Intent intent=null;
                        tracker.trackEvent("Clicks", "MainForm", "ActionID", position);
                        // The switch uses position, not tag; tag is only passed on in the default
                        // branch, so position 6, or any position not listed, opens frmConcept with
                        // "ActionID" set to tag.
                        switch (position) {
                            case 1: // New webshop order
                                intent = new Intent(getApplicationContext(), frmFrontpage.class);
                                break;

                            case 2: // Customer service
                                intent = new Intent(getApplicationContext(), frmSupport.class);
                                break;

                            case 3: // Inbox
                                intent = new Intent(getApplicationContext(), frmMyContacts.class);
                                break;

                            case 4: // Find a solar branch.
                                // Without the permission the request is made and intent stays
                                // null, so nothing opens here; onRequestPermissionsResult opens
                                // the branch list once it is granted.
                                String[] permissions1 = {Manifest.permission.ACCESS_FINE_LOCATION};

                                if (PermissionUtil.checkPermissions(mContext, permissions1)) {
                                    intent = new Intent(getApplicationContext(), frmBranchList.class);
                                } else {
                                    requestPermissions2(permissions1, FIND_SOLAR);
                                }
                                break;

                            case 5: // Settings
                                intent = new Intent(getApplicationContext(), frmSettings.class);
                                break;

                            case 7: // Special offers
                                intent = new Intent(getApplicationContext(), frmSpecialOfferList.class);
                                break;

                            case 8: // My Files (Job management)
                                intent = new Intent(getApplicationContext(), frmJobMgmt.class);
                                break;

                            case 9: // fastbox
                                // Reads the "fb_skip_always" preference, false when never set.
                                boolean checkSkip = PreferenceManager.getDefaultSharedPreferences(mContext)
                                        .getBoolean("fb_skip_always", false);

                                // The address screen is skipped when the skip preference is set or
                                // the user may not change either the delivery address or the
                                // project account; skip false with both rights true leads to
                                // frmFastboxAddresses, while either right false leads to
                                // frmFastboxMain.
                                if (checkSkip || (!Global.getStaticAuth().User.AllowedToChangeDeliveryAddress || !Global.getStaticAuth().User.AllowedToChangeProjAcc)) {
                                    intent = new Intent(getApplicationContext(), frmFastboxMain.class);
                                } else {
                                    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                                    if (PermissionUtil.checkPermissions(mContext, permissions)) {
                                        intent = new Intent(getApplicationContext(), frmFastboxAddresses.class);
                                    } else {
                                        requestPermissions2(permissions, FASTBOX);
                                    }
                                }
                                break;

                            default:
                                intent = new Intent(getApplicationContext(), frmConcept.class);
                                intent.putExtra("ActionID", tag);
                                break;
                        }

                        // A null intent means a permission request is pending, so no progress
                        // dialog is shown.
                        if(intent!=null)
                        {
                            // The dialog stored in Progress is dismissed in onPostResume when this
                            // screen comes back.
                            Progress = G.showProgress(frmMain.this, getApplicationContext());
                            startActivityForResult(intent, 0);
                        }
                    }

                    @Override
                    public void OnLongPress(View v, int position) {

                    }
                });

        // Must match the layout chosen in onCreate by the same flag.
        if (useSlideMenu) {
            SlideMenu grMainMenu = (SlideMenu) findViewById(R.id.TV);
            grMainMenu.setAdapter(fpa, 1);
        } else {
            GridView grMainMenu = (GridView) findViewById(R.id.gridView1);
            grMainMenu.setAdapter(fpa);
        }

        try {
            TextView tvWelcome = (TextView) findViewById(R.id.lblWelcome);

            //try get mobile number, this needs permission android.permission.READ_PHONE_STATE otherwise it will give a SecurityException
            TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String mobile = tMgr.getLine1Number();
            // An empty or null number from the telephony service falls back to the user's stored
            // mobile.
            if (TextUtils.isEmpty(mobile))
                mobile = (Global.getStaticAuth().User.Mobile); //it is allowed to have null

            if (Global.getStaticAuth().User != null) {
                // With no number the welcome line shows the name alone, otherwise "name | number".
                if (mobile == null) tvWelcome.setText(getResources().getString(R.string.welcome) + ": " + Global.getStaticAuth().User.Name);
                else {

                    tvWelcome.setText(getResources().getString(R.string.welcome) + ": " + G.getAuth(getApplicationContext()).User.Name + " | " + mobile);
                }
                if (!Global.productionMode) {

                    // Outside production the line is tagged with "TEST" and the country code.
                    tvWelcome.append("[TEST|" + CountryFactory.getCountry().getCountryCode() + "]");
                }
            }
        } catch (Exception e) {
            // Any failure in the welcome block, including a SecurityException from getLine1Number,
            // is only printed, and the rest of onStart still runs.
            e.printStackTrace();
        }

        // Favourite groups are loaded when either the list or its Items is null, and only when TB
        // is not null.
        if (Global.favouritesList == null) {
            if (TB != null) TB.loadFavouriteGroups(); //we dont have a list loaded, get it.
        } else {
            if (Global.favouritesList.Items == null) {
                if (TB != null) TB.loadFavouriteGroups(); //we dont have any favourites loaded, get it.
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Constants.actionType = Constants.ActionType.WEBSHOP; //Reset default value.
        handleGermany();
        
        Global.closingWebShop = false;

        // Without a country code the segment prefill and opt-in check are skipped.
        if (G.getCountryCode().equals(""))
            return;

        checkAndPrefillInboxSegments();

        if (OptInDialog.isTimeToshowing(this,Global.getStaticAuth().User))
        {
            new OptInDialog(this).show();
        }
    }

    public void initializeApp() {
        G.getAuth(getApplicationContext());

        Global.densityScale = G.detectScreenDensity(this);
        // The helper is opened before Global.initializeApp and closed in finally, so it is
        // released even when initialisation throws.
        DataBaseHelper db = new DataBaseHelper(getApplicationContext(), true);

        try {
            Global.initializeApp(this);
        } catch (Exception e) {
            Log.e("Weblink", "" + e);
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();


        // Progress is set only when a child screen was started from the menu; dismissing here
        // closes it once this screen is resumed again.
        if (Progress != null) Progress.dismiss();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A resolvable error shows the Play services
     * dialog with request code 9000; any other error logs and finishes this activity. Both return
     * false, which skips registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.e("GCM", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void gcmRegistration() {
        try {
            if (checkPlayServices()) {
                if (Network.isConnected()) {

                        Register r = new Register(this);
                        // An empty id means the device has no registration yet, so one is made in
                        // the background; otherwise the existing id is sent to the backend again.
                        String regId = r.getRegistrationId();

                        //Not registered yet.
                        if ("".equals(regId))
                            r.registerInBackground2();
                        else {
                            r.sendRegistrationIdToBackend(regId);
                            Log.e("GCM", "Device already registered in GCM");
                        }
                }
                else G.showOfflineMessage(this);

            } else Log.e("GCM", "No valid Google Play Services APK found.");

        } catch (Exception e) {
            // Any failure in registration is logged and does not stop onStart.
            Log.e("GCM", "" + e);
            e.printStackTrace();
        }
    }

    /**
     * Both overrides only delegate to the superclass.
     */
    @Override
    public void startActivity(Intent intent, Bundle opt)
    {
        super.startActivity(intent, opt);
    }

    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
    }

    /**
     * Request specific permissions.
     *
     * @param permissions An array of Strings defining all the permissions that are wanted.
     * @param requestCode A request code that will be returned in onRequestPermissionsResult.
     */
    protected void requestPermissions2(String[] permissions, int requestCode)
    {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each case opens its screen only when PermissionUtil.verifyPermissions accepts the grant
        // results; a refusal opens nothing.
        switch (requestCode) {
            case FIND_SOLAR:
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    gotoMap();
                }
                break;
            case FASTBOX:
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    gotoFastbox();
                }
        }
    }

    /**
     * Opened directly after a grant, without the progress dialog used by the menu path.
     */
    private void gotoMap() {
        Intent i = new Intent(getApplicationContext(), frmBranchList.class);
        startActivityForResult(i, 0);
    }

    private void gotoFastbox() {
        Intent i = new Intent(getApplicationContext(), frmFastboxAddresses.class);
        startActivityForResult(i, 0);
    }

    /**
     * Only the country code "DE" triggers anything. If the German package is installed, the dialog
     * offers to uninstall this app. Otherwise production builds link to the German app's store
     * page and other builds show a download link. No dialog can be cancelled, and each OK button
     * starts its intent and finishes this activity.
     */
    void handleGermany() {
        if (G.getCountryCode().equals("DE")) {
            if (isPackageInstalled("de.solar.mobile")) { //If the German app exists on this device.

                AlertDialog alert =
                        new AlertDialog.Builder(frmMain.this)
                                .setTitle(R.string.deprecated_title)
                                .setCancelable(false)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // ACTION_DELETE with a package: URI asks the system to
                                            // uninstall that package, here this app's own.
                                            Uri packageURI = Uri.parse("package:eu.solrivex.mobile");
                                            Intent uninstallIntent =
                                                    new Intent(Intent.ACTION_DELETE, packageURI);
                                            startActivity(uninstallIntent);
                                            frmMain.this.finish();
                                        } catch (Exception e) {
                                            // A failure is only logged, and this activity stays
                                            // open because finish is never reached.
                                            Log.e("TAG", "" + e);
                                        }
                                    }
                                })
                                .setMessage(R.string.deprecated_delete)
                                .create();
                alert.show();
            } else {
                if (Global.productionMode) {
                    AlertDialog alert =
                            new AlertDialog.Builder(frmMain.this)
                                    .setTitle(R.string.deprecated_title)
                                    .setCancelable(false)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                // The market: scheme opens the store app's page for
                                                // the package.
                                                Intent goToMarket =
                                                        new Intent(Intent.ACTION_VIEW)
                                                                .setData(Uri.parse("market://details?id=de.solar.mobile"));
                                                startActivity(goToMarket);
                                                frmMain.this.finish();
                                            } catch (Exception e) {
                                                Log.e("TAG", "" + e);
                                            }
                                        }
                                    })
                                    .setMessage(R.string.deprecated_download)
                                    .create();
                    alert.show();
                } else {
                    TextView message;
                    message = new TextView(frmMain.this);
                    SpannableString s = new SpannableString("Download and install the German version from here http://files.vendor.example/gateway/downloads/0/Android/germany/mobile.apk");
                    // Linkify turns the URL in the text into a link span, and LinkMovementMethod
                    // is needed for a tap on it to open it.
                    Linkify.addLinks(s, Linkify.WEB_URLS);
                    message.setText(s);
                    message.setMovementMethod(LinkMovementMethod.getInstance());

                    AlertDialog alert =
                            new AlertDialog.Builder(frmMain.this)
                                    .setTitle("QA")
                                    .setCancelable(false)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://files.vendor.example/gateway/downloads/0/Android/germany/mobile.apk"));
                                            startActivity(browserIntent);
                                            frmMain.this.finish();
                                        }
                                    }).setView(message)
                                    .create();
                    alert.show();
                }
            }
        }
    }

    /**
     * Linear scan of all installed applications comparing package names; 0 requests no extra
     * flags.
     */
    boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> allApps = pm.getInstalledApplications(0);
        for (ApplicationInfo ai : allApps) {
            if (ai.packageName.equals(packagename))
                return true;
        }
        return false;
    }

    private void handleMobileFavourites() {
        // Favourites stored for the current country code.
        final MobileFavouriteRepository mfRepo = new MobileFavouriteRepository(this, G.getCountryCode());
        final List<MobileFavourite> mobileFavourites = mfRepo.getAll();

        // Nothing happens with an empty list. Otherwise a dialog that cannot be cancelled asks
        // once: the positive button copies each favourite's GNO into personal favourites and then
        // deletes it, the negative button only deletes, so either way each listed favourite is
        // deleted.
        if (mobileFavourites.size() > 0) {
            final PersonalFavouriteRepository pfRepo = new PersonalFavouriteRepository(this);
            AlertDialog ad = new AlertDialog.Builder(this)
                    .setTitle(R.string.merge_fav_title)
                    .setMessage(R.string.merge_fav_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.merge_fav_pos_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (MobileFavourite mf : mobileFavourites) {
                                pfRepo.addToPersonalFavourites(mf.GNO);
                                mfRepo.delete(mf);
                            }
                        }
                    })
                    .setNegativeButton(R.string.merge_fav_neg_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (MobileFavourite mf : mobileFavourites) {
                                mfRepo.delete(mf);
                            }
                        }
                    })
                    .create();
            ad.show();

        }
    }

    /**
     * If the segment-prefill is required - do it!
     * Loads the segments and saves the selected ones once.
     */
    void checkAndPrefillInboxSegments() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String key = "solar.mobile.prefill.inboxsegments";
        // Defaults to true, so the prefill runs until it once succeeds.
        boolean mustPrefill = sp.getBoolean(key, true);
        if (mustPrefill) {
            InboxMessageSegmentList segs = new InboxMessageSegmentList(this);
            int result = segs.LoadList();
            // The flag is cleared only when LoadList returns a positive value; with 0 or less
            // nothing is saved and the prefill is tried again on the next onResume.
            if (result > 0) {
                // store seleted segments
                segs.saveSelectedSeqments();
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(key, false);
                // commit writes the preference synchronously before returning.
                editor.commit();
            }
        }
    }
}
