package eu.solrivex.mobile.repositories;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.models.historyfavourites.PersonalFavourite;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * The signed-on user's favourites, kept on the server. The list is loaded once per ticket and
 * replaced by the list each add or delete returns, so exists needs no call.
 */
public class PersonalFavouriteRepository {

    private static final String TAG = "PersonalFavouriteRepo";
    private static final String URL_SERVICE = "/Mobile/PersonalFavourites.aspx";

    /**
     * These fields are static, so all instances share one list. cacheTicket ties that list to the
     * session that loaded it.
     */
    private static LinkedList<PersonalFavourite> cache = null;
    private static String cacheTicket = null;

    Context mContext;

    public PersonalFavouriteRepository(Context context) {
        mContext = context;
    }

    private static String ticket() {
        AuthenticationSummary auth = Global.getStaticAuth();
        // With no session the ticket is "", so a list cached under a real ticket is reloaded after
        // sign-off or a new sign-on.
        return (auth != null && auth.Ticket != null) ? auth.Ticket : "";
    }

    /**
     * Runs the call and caches the list it returns; false when it returns none.
     */
    private boolean call(WebService.Builder builder) {
        try {
            String data = builder.build().executeWebPost(mContext);
            Type type = new TypeToken<LinkedList<PersonalFavourite>>() {}.getType();
            LinkedList<PersonalFavourite> list = JSON.getGson().fromJson(data, type);
            // Every call type returns the full list, so add and delete refresh the cache as well.
            if (list != null) {
                cache = list;
                cacheTicket = ticket();
                return true;
            }
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e(TAG, "" + err);
        }
        return false;
    }

    /**
     * Never null; empty when the list could not be loaded.
     */
    public List<PersonalFavourite> getAll() {
        // The list is reloaded when nothing is cached or the session has changed. A failed reload
        // returns an empty list and leaves the old cache as it was.
        if (cache == null || !ticket().equals(cacheTicket)) {
            if (!call(new WebService.Builder(URL_SERVICE, "get", "list")))
                return new LinkedList<>();
        }
        return cache;
    }

    public boolean exists(String gno) {
        if (gno == null)
            return false;
        for (PersonalFavourite favourite : getAll()) {
            // The comparison trims both sides and ignores case, so " ab12" matches "AB12".
            if (favourite.ArtNo != null && favourite.ArtNo.trim().equalsIgnoreCase(gno.trim()))
                return true;
        }
        return false;
    }

    public boolean addToPersonalFavourites(String gno) {
        // On success the returned list replaces the cache. On false the cache stays as it was.
        return call(new WebService.Builder(URL_SERVICE, "action", "add").addQueryParameter("artno", gno));
    }

    public boolean delete(String gno) {
        return call(new WebService.Builder(URL_SERVICE, "action", "delete").addQueryParameter("artno", gno));
    }
}
