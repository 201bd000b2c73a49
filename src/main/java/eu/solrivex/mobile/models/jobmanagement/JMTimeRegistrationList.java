/*
 * Holds the time registrations of one task, fetched from the JobManagement endpoint, with a lookup
 * by Id. LoadList swaps in the parsed list only when it is non-null, so it never sets Items to
 * null. getItemByID scans whatever list is current.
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

public class JMTimeRegistrationList {
    private Context context;
    public LinkedList<JMTimeRegistration> Items;

    /**
     * Starts empty so getItemByID works before any load.
     */
    public JMTimeRegistrationList(Context context) {
        this.context = context;
        Items = new LinkedList<JMTimeRegistration>();
    }

    /**
     * Returns true once parsing finishes; a null result (an empty reply) returns false and keeps
     * the Items there were.
     */
    public boolean LoadList(int taskId) {
        try
        {
            WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "get", "JMTIMEREGISTRATION")
                    .addQueryParameter("TaskId", Integer.toString(taskId));

            String jsonstring = builder.build().executeWebPost(context);

            Type type = new TypeToken<List<JMTimeRegistration>>(){}.getType();

            LinkedList<JMTimeRegistration> items = JSON.getGson().fromJson(jsonstring, type);
            if (items == null) return false;
            this.Items = items;
            return true;
        } catch (Exception connectionError) {
            if(Global.debugLogging) Log.e("Weblink", connectionError.toString() + "");
            connectionError.printStackTrace();
        }
        return false;
    }

    /**
     * Linear scan returning the first match; a null id throws when it is unboxed for the
     * comparison.
     */
    public JMTimeRegistration getItemByID(Integer id) {
        for (JMTimeRegistration checkItem : this.Items)
        {
            if(checkItem.Id == id) return checkItem;
        }
        return null;
    }
}
