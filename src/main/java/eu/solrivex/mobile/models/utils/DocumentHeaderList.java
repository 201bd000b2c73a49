/*
 * Fetches document headers filtered by state from the server into Items. Items stays null until a
 * load and can still be null afterwards if the response parses to nothing.
 */
package eu.solrivex.mobile.models.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.List;

public class DocumentHeaderList {
    public List<DocumentHeader> Items;

    private Context _context = null;

    public DocumentHeaderList(Context context) {
        this._context = context;
    }

    /**
     * Load list of documents
     * @param status document state to filter by
     * @return count of documents or 0
     */
    public int loadList(int status) {
        // The request sits outside the try, so only parsing errors are caught here and turned into
        // 0.
        String jsonOrders = WebService
                .Builder("/Mobile/DocumentList.aspx")
                .addQueryParameter("state", Integer.toString(status))
                .build()
                .executeWebPost(_context);

        try {
            Type type = new TypeToken<List<DocumentHeader>>() {
            }.getType();
            this.Items = JSON.getGson().fromJson(jsonOrders, type);

        } catch (Exception e) {
            if (Global.debugLogging) {
                Log.e("Weblink", "" + e);
            }
            e.printStackTrace();
            return 0;
        }
        // A null parse, such as one from an empty response, reports 0.
        if (Items != null) return  Items.size();
        return 0;
    }
}
