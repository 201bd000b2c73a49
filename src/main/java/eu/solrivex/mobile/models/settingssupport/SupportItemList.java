/*
 * Fetches the support contact list from the server and keeps it in Items for lookup by ID.
 * LoadList replaces Items only when the parse succeeds and is not null, and getItemByID then scans
 * whatever Items currently holds.
 */
package eu.solrivex.mobile.models.settingssupport;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class SupportItemList {
    private Context context;
    public LinkedList<SupportItem> Items;

    public SupportItemList(Context context) {
        this.context = context;
        this.Items = new LinkedList<SupportItem>();
    }

    public int LoadList() {
        try {
            String res = WebService
                    .Builder("/mobile/support.aspx", "get", "list")
                    .build()
                    .executeWebPost(context);
            Type type = new TypeToken<LinkedList<SupportItem>>() {}.getType();
            // An empty response (a failed request) parses to null: 0, and Items keeps its content.
            LinkedList<SupportItem> items = JSON.getGson().fromJson(res, type);
            if (items == null) return 0;
            this.Items = items;
        } catch (Exception e) {
            if (Global.debugLogging) {
                Log.e("Weblink", "" + e);
            }
            e.printStackTrace();
            return 0;
        }

        // Returns the new count; a failed or empty load returns 0 even when earlier items remain
        // in Items.
        return this.Items.size();
    }

    /**
     * Linear search: the first item whose ID matches wins, and null means no match. The Integer
     * argument is unboxed for the comparison.
     */
    public SupportItem getItemByID(Integer id) {
        for (SupportItem item : Items) {
            if (item.ID==id) return item;
        }
        return null;
    }
}
