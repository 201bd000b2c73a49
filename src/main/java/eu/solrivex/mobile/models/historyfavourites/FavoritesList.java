/*
 * Fetches the favourite groups from the web service and parses them into Items with Gson.
 */
package eu.solrivex.mobile.models.historyfavourites;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class FavoritesList {
    private Context _context = null;
    /**
     * Stays null until loadList succeeds.
     */
    public LinkedList<Favorites> Items;

    public FavoritesList(Context context)
    {
        this._context = context;
    }

    /**
     * Throws when the configured host is blank, and rethrows any fetch or parse failure after
     * logging it. Otherwise it returns the group count, or 0 when the reply parses to null, as
     * Gson does for an empty reply.
     */
    public int loadList() throws Exception {
        if (Global.getInstance().Host(_context, false).equals("")) {
            throw new Exception("Hostname is blank.");
        }

        try {
            String json = WebService.Builder("/Mobile/Data.aspx","get","favoritegroups").build().executeWebPost(_context);

            Type collectionType = new TypeToken<LinkedList<Favorites>>(){}.getType();
            Gson gson = new Gson();

            this.Items = gson.fromJson(json,collectionType);
        } catch(Exception ex) {
            if (Global.debugLogging) {
                Log.e("Weblink", "" + ex);
            }
            ex.printStackTrace();
            throw ex;
        }

        if (this.Items != null) {
            return this.Items.size();
        } else {
            return 0;
        }
    }
}
