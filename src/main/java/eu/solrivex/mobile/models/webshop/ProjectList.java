/*
 * Fetches the signed-on user's projects from the data service into Items, and tells the caller
 * whether a list actually arrived.
 */
package eu.solrivex.mobile.models.webshop;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * The user's projects (used where the country shows projects); load is true when the list came.
 */
public class ProjectList {
    public LinkedList<Project> Items = new LinkedList<>();

    /**
     * Returns true only when Gson produced a list. On any error Items keeps whatever it held
     * before, so callers should check the result rather than trust Items.
     */
    public boolean load(Context context) {
        try {
            String data = new WebService.Builder("/Mobile/Data.aspx", "get", "projects")
                    .build().executeWebPost(context);
            Type type = new TypeToken<LinkedList<Project>>() {}.getType();
            LinkedList<Project> list = JSON.getGson().fromJson(data, type);
            // Gson returns null for an empty answer, so an offline reply ends here as false.
            if (list != null) {
                Items = list;
                return true;
            }
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e("Weblink", "Error: ProjectList.load() -> " + err);
        }
        return false;
    }
}
