package eu.solrivex.mobile.models.webshop;

import android.content.Context;
import android.util.Log;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

/**
 * The user's own sales contact; ImageURL is an absolute picture address.
 */
public class Salesman {
    public String Name;
    public String JobTitle;
    public String Email;
    public String Phone;
    public String ImageURL;

    /**
     * Returns the signed-on user's salesman, or null when there is none or the call fails.
     */
    public static Salesman Load(Context context) {
        try {
            String data = new WebService.Builder("/Mobile/Data.aspx", "get", "salesman")
                    .build().executeWebPost(context);
            // An empty reply means there is no salesman. A null reply throws here and also ends in
            // null.
            if (data.length() > 0)
                return JSON.getGson().fromJson(data, Salesman.class);
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e("Weblink", "Error: Salesman.Load() -> " + err);
        }
        return null;
    }
}
