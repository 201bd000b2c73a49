/*
 * Loads the order history from the history web service as groups of products, each group tied to
 * an order date.
 */
package eu.solrivex.mobile.models.historyfavourites;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class OrderedProductList {
    public LinkedList<OrderedProductListGroup> OrderedProductListGroup;

    Context _context = null;

    public OrderedProductList()
    {

    }

    public OrderedProductList(Context context)
    {
        this._context = context;
    }

    public void setContext(Context context)
    {
        this._context = context;
    }

    /**
     * Does not fill this object: it returns a new OrderedProductList parsed from the reply, or
     * null when parsing throws. The context must be set first, through the constructor or
     * setContext, because the request uses it.
     */
    public OrderedProductList loadList() {
        String json = WebService.Builder("/Mobile/History.aspx","get","products").build().executeWebPost(_context);

        try {
            Type type = new TypeToken<OrderedProductList>(){}.getType();
            return JSON.getGson().fromJson(json,type);
        } catch(Exception ex) {
            if (Global.debugLogging) {
                Log.e("Weblink", "" + ex);
            }
            ex.printStackTrace();
            return null;
        }
    }
}
