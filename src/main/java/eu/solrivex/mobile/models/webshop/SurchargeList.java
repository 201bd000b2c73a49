/*
 * Holds surcharge lines and asks the /Mobile/Surcharge.aspx service to price them. getAmounts
 * posts the whole list, parses the reply into a new SurchargeList and, on success, replaces Items
 * with copies of the returned items. The two-argument overload first appends one item, so that
 * item is sent along with the rest.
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

public class SurchargeList
{
    public LinkedList<SurchargeItem> Items = new LinkedList<>();
    public float TotalAmount;

    /**
     * Returns the first item whose Tag equals tag, or null if there is none.
     */
    public SurchargeItem getItemByTag(String tag){
        if(Items != null){
            for (SurchargeItem item : Items){
                if(item.Tag.equals(tag)){
                    return item;
                }
            }
        }
        return null;
    }

    public boolean getAmounts(Context context)
    {
        if (Global.debugLogging)
            Log.d("Weblink", "Method: SurchargeList.getAmount()");

        try
        {

            String URL_SERVICE = "/Mobile/Surcharge.aspx";
            String data = new WebService.Builder(URL_SERVICE)
                    .addPostParameter("list", this)
                    .build().executeWebPost(context);

            Type type = new TypeToken<SurchargeList>() {}.getType();
            SurchargeList sl = JSON.getGson().fromJson(data, type);

            if (sl != null)
            {
                // Only the items are taken from the reply; TotalAmount keeps its old value. Items
                // is replaced only after a parse that gives a result, so on failure the old list
                // stays, including any item the overload appended.
                this.Items = new LinkedList<SurchargeItem>();
                for (SurchargeItem tmpSI : sl.Items)
                {
                    this.Items.add(tmpSI.copy());
                }
                return true;
            }
        }
        catch (Exception err)
        {
            if (Global.debugLogging)
                Log.e("Weblink", err+"");
            err.printStackTrace();
        }
        // Returns false when the request or parsing failed.
        return false;
    }

    public boolean getAmounts(Context context, SurchargeItem surcharge)
    {
        Items.add(surcharge);
        // The appended item is sent with the request and stays in Items even if the call returns
        // false.
        return getAmounts(context);
    }
}
