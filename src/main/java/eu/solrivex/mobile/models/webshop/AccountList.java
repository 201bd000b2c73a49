/*
 * Fetches the user's accounts as JSON from the data service and parses them into Items with Gson.
 * loadList returns the count. If the call fails or the reply cannot be parsed, it logs the error
 * when debug logging is on and keeps the previous Items.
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
 * The accounts the signed-on user may order on, the default account first.
 */
public class AccountList {
    private Context _context;
    public LinkedList<Account> Items = new LinkedList<>();

    public AccountList(Context context) {
        _context = context;
    }

    public int loadList() {
        try {
            String data = new WebService.Builder("/Mobile/Data.aspx", "get", "accounts")
                    .build().executeWebPost(_context);
            // The TypeToken keeps the element type at runtime, so Gson builds Account objects
            // rather than maps.
            Type type = new TypeToken<LinkedList<Account>>() {}.getType();
            LinkedList<Account> list = JSON.getGson().fromJson(data, type);
            // A reply of JSON null parses to null and leaves Items as they were.
            if (list != null)
                Items = list;
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e("Weblink", "Error: AccountList.loadList() -> " + err);
        }
        return Items.size();
    }
}
