/*
 * Fetches the time types from the JobManagement endpoint into Items and offers a lookup by Id and
 * a conversion to an array of descriptions. LoadList both stores and returns the parsed list, and
 * returns null only when an exception occurs.
 */
package eu.solrivex.mobile.models.jobmanagement;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class JMTimeTypeList {
    private Context context;
    public LinkedList<JMTimeType> Items;

    public JMTimeTypeList(Context context) {
        this.context = context;
        Items = new LinkedList<JMTimeType>();
    }

    public LinkedList<JMTimeType> LoadList() {
        try
        {
            WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "get", "JMTIMETYPE");


            String jsonstring = builder.build().executeWebPost(context);

            Type type = new TypeToken<List<JMTimeType>>(){}.getType();

            // Whatever the parse yields, including null, becomes Items and is returned.
            this.Items = JSON.getGson().fromJson(jsonstring, type);
            return this.Items;
        } catch (Exception connectionError) {
            if(Global.debugLogging) Log.e("Weblink", connectionError.toString() + "");
            connectionError.printStackTrace();
        }
        return null;
    }

    public JMTimeType getItemByID(Integer id) {
        for (JMTimeType checkItem : this.Items)
        {
            if(checkItem.Id == id) return checkItem;
        }
        return null;
    }

    /**
     * Uses the passed list rather than Items and keeps its order; an empty list gives an empty
     * array.
     */
    public String[] toArray(LinkedList<JMTimeType> list) {
        String[] descriptions = new String[list.size()];
        int i = 0;
        for (JMTimeType checkItem : list)
        {
            descriptions[i] = checkItem.Description;
            i++;
        }
        return descriptions;
    }
}
