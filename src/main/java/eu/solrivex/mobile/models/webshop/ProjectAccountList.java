/*
 * Fetches the project accounts of one customer account from the data service, passing the account
 * number as a query parameter, and keeps them in Items.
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
 * The project accounts of one customer account.
 */
public class ProjectAccountList {
    private Context _context;
    public LinkedList<ProjectAccount> Items = new LinkedList<>();

    public ProjectAccountList(Context context) {
        _context = context;
    }

    /**
     * Returns how many accounts Items holds. When the call fails, the parse throws or Gson returns
     * null (as for an empty answer), Items keeps its previous list, which is empty on a new
     * object. So 0 can mean there are no accounts or that the call failed.
     */
    public int loadList(String accountNo) {
        try {
            String data = new WebService.Builder("/Mobile/Data.aspx", "get", "projectaccounts")
                    .addQueryParameter("accountno", accountNo)
                    .build().executeWebPost(_context);
            // The TypeToken keeps the element type, which a plain LinkedList.class would lose to
            // erasure.
            Type type = new TypeToken<LinkedList<ProjectAccount>>() {}.getType();
            LinkedList<ProjectAccount> list = JSON.getGson().fromJson(data, type);
            if (list != null)
                Items = list;
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e("Weblink", "Error: ProjectAccountList.loadList() -> " + err);
        }
        return Items.size();
    }
}
