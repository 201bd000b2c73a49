/*
 * Settings screen built from the settings preference XML inside a custom layout. onCreate starts
 * an analytics tracker for the current country. onStart then logs a page view, and onDestroy stops
 * the session, so the tracker must exist before either runs. Click listeners on preferences open
 * the about screen and the segments screen, or sign the user off. The shared-preference change
 * listener is active only between onResume and onPause.
 */
package eu.solrivex.mobile.views.settingssupport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.trackers.ITracker;
import eu.solrivex.mobile.trackers.TrackerFactory;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.countries.Country;
import eu.solrivex.mobile.utils.countries.CountryFactory;
import eu.solrivex.mobile.views.mysolar.frmSeqments;

public class frmSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Holds Global.getInstance(), through which sign-off and going home are called.
     */
    private Global G = Global.getInstance();
    SharedPreferences preferences;
    private Country country;
    /**
     * Set in onCreate. onStart and onDestroy dereference it, so they depend on onCreate having
     * completed.
     */
    public ITracker tracker; // to track screens visited

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load the XML-defined preferences from the XML resource
        addPreferencesFromResource(R.xml.settings);
        // The custom layout replaces the default one. PreferenceActivity still needs it to hold a
        // list with the id android.R.id.list, and it must also contain btnMasterLeft, used below.
        setContentView(R.layout.frmsettings);

        // Get country
        country = CountryFactory.getCountry();

        // Start analytics tracker
        tracker = TrackerFactory.createTracker(country.getAnalyticsID(), this);
        if (Global.debugLogging)
            Log.d("Weblink", "Analytics Tracker Started.");

        // Load setting file
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // findPreference returns null when the key is not in the settings XML, so each key looked
        // up here must exist or onCreate throws a NullPointerException.
        Preference aboutButtonPref = findPreference("about");
        aboutButtonPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getApplicationContext(), frmAbout.class);
                startActivityForResult(intent, 0);
                // Returning false leaves the click unhandled, so the preference's default click
                // handling still runs after the screen is started.
                return false;
            }
        });


        Preference signoutPref = findPreference("signout");
        signoutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                G.signOff(frmSettings.this);

                return false;
            }
        });


        Preference inboxSeqmentsPref = findPreference("inboxseqments");
        inboxSeqmentsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getApplicationContext(), frmSeqments.class);
                startActivityForResult(intent, 0);
                return false;
            }
        });

        Preference hideServiceArticleDisclaimer = findPreference("hideservicearticledislaimer");
        // The enabled state is read once at creation, so a later change to the flag shows only
        // when the screen is created again.
        hideServiceArticleDisclaimer.setEnabled(Global.show_ServiceArticlesDisclaimer);

        findPreference("fb_skip_always");

        Button btnMasterLeft = (Button) findViewById(R.id.btnMasterLeft);
        btnMasterLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's left button leaves settings by going home rather than by finishing
                // this screen.
                G.goHome(frmSettings.this);
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every return to the foreground, so coming back from the about screen logs
        // another page view.
        tracker.trackPageView("/MainMenu/Settings");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps changes from reaching this screen
        // while it is not in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void setPreferenceScreen(
            PreferenceScreen preferenceScreen) {
        super.setPreferenceScreen(preferenceScreen);
    }

    @SuppressWarnings("deprecation")
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change to the "about" key opens the about screen. If starting it throws a
        // RuntimeException, the preference with that key is treated as an EditTextPreference and
        // its text is cleared.
        if ("about".equals(key)) {
            try {
                Intent intent = new Intent(getApplicationContext(), frmAbout.class);
                startActivityForResult(intent, 0);
            } catch (RuntimeException ex)
            {
                EditTextPreference p = (EditTextPreference) findPreference(key);
                p.setText("");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stop analytics tracker
        tracker.stopSession();
    }
}
