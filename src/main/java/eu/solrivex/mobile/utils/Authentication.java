package eu.solrivex.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import eu.solrivex.mobile.BuildConfig;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.utils.countries.CountryFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The session with the server and the host names to reach it. Global.Auth holds the same session
 * as Auth and is kept in step here.
 */
public class Authentication {

    /**
     * Change this through setAuth so that Global.Auth keeps pointing to the same object.
     */
    public static AuthenticationSummary Auth;

    public static Boolean Authenticated(Context context) {
        AuthenticationSummary auth = getAuth(context);
        // A session without a user, or with an empty ticket, counts as signed off.
        return auth != null && auth.User != null && auth.Ticket != null && auth.Ticket.length() > 0;
    }

    /**
     * The current session. Without one, it signs on again silently with the user name and
     * password the last successful sign-on stored; when that is not possible, a session with no
     * ticket and no user.
     */
    public static AuthenticationSummary getAuth(Context context) {
        // Only a null ticket triggers a new sign-on. The empty ticket left by a wrong password
        // does not.
        if (Auth == null || Auth.Ticket == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String username = preferences.getString("username", "");
            String password = preferences.getString("password", "");
            if (username.length() > 0 && password.length() > 0) {
                // SignOn stores the session itself through setAuth, so its return value is not
                // needed here.
                SignOn(context, username, password);
            }
        }
        // This is reached when the server could not be reached, since SignOn then leaves Auth
        // null. It makes sure the result is never null.
        if (Auth == null) setAuth(context, new AuthenticationSummary());
        return Auth;
    }

    public static void setAuth(Context context, AuthenticationSummary auth) {
        Auth = auth;
        Global.Auth = auth;
    }

    /**
     * Returns null when the server cannot be reached, a summary with an empty Ticket (and no
     * User) for a wrong user name or password, and the signed-on session otherwise.
     */
    public static AuthenticationSummary SignOn(Context context, String username, String password) {
        String reply = new WebService.Builder("/Mobile/SignOn.aspx")
                .addPostParameter("username", username)
                .addPostParameter("password", password)
                .addPostParameter("country", CountryFactory.getCountry().getCountryCode())
                .addPostParameter("deviceid", Settings.getUniqueIdentifier(context))
                .addPostParameter("appversion", BuildConfig.VERSION_NAME)
                .build().executeWebPost(context);

        AuthenticationSummary auth = null;
        try {
            auth = JSON.getGson().fromJson(reply, AuthenticationSummary.class);
        } catch (Exception e) {
            if (Global.debugLogging) Log.e("Weblink", "SignOn: " + e);
        }
        // When the server is unreachable or the reply is unreadable, Auth is left as it was.
        if (auth == null) return null;

        // The summary is stored even for a wrong password, so Auth then holds the summary with the
        // empty ticket.
        setAuth(context, auth);
        if (auth.User != null && auth.Ticket != null && auth.Ticket.length() > 0) {
            // Only a successful sign-on keeps the password in memory.
            Global.currentPassword = password;
        }
        return auth;
    }

    /**
     * Ends the session on the server and here, forgets the stored password so the next start
     * asks for a sign-on, and goes back to the main screen, which then asks for it.
     */
    public static void SignOff(Activity activity) {
        // The reply is ignored, so the local sign-off goes ahead whatever the server answers.
        new WebService.Builder("/Mobile/SignOn.aspx", "action", "signoff").build().executeWebPost(activity);
        setAuth(activity, null);
        // commit() writes at once, so getAuth cannot sign on again with the old values.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .remove("username")
                .remove("password")
                .commit();
        Global.getInstance().goHome(activity);
    }

    /**
     * The service host, without scheme (the caller puts http:// or https:// in front): the "host"
     * setting (the "securehost" setting for https) when there is one, else the country's host
     * ("" for a country without one).
     */
    public static String Host(Context context, boolean useSecureConnection) {
        // securehost and host are separate settings, and an empty value counts as unset.
        String host = Settings.getSetting(context, useSecureConnection ? "securehost" : "host");
        if (host != null && host.length() > 0) {
            return host;
        }
        return CountryFactory.getCountry().getMobileHost();
    }

    // Host of the downloadable icons and banners (fetched over https).
    public static String downloadHost() {
        // This always reads securehost, since downloads use https. It falls back to the country's
        // image host, not its mobile host.
        String host = Settings.getSetting(Global.getInstance(), "securehost");
        if (host != null && host.length() > 0) {
            return host;
        }
        return CountryFactory.getCountry().getImageHost();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the device counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // The device's first IPv4 address that is not the loopback, or null.
    public static String getLocalIpAddress() {
        try {
            // The first matching address in the order the platform lists the interfaces is
            // returned. IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            if (Global.debugLogging) Log.e("Weblink", "getLocalIpAddress: " + e);
        }
        return null;
    }
}
