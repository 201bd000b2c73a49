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

/**
 * Time registrations of one task.
 */
public class JMTimeRegistrationList {
    private Context context;
    public LinkedList<JMTimeRegistration> Items;

    public JMTimeRegistrationList(Context context) {
        this.context = context;
        Items = new LinkedList<JMTimeRegistration>();
    }

    /**
     * Returns true once parsing finishes, even if the result is null and Items ends up null.
     */
    public boolean LoadList(int taskId) {
        try
        {
            WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "get", "JMTIMEREGISTRATION")
                    .addQueryParameter("TaskId", Integer.toString(taskId));

            String jsonstring = builder.build().executeWebPost(context);

            Type type = new TypeToken<List<JMTimeRegistration>>(){}.getType();

            this.Items = JSON.getGson().fromJson(jsonstring, type);
            return true;
        } catch (Exception connectionError) {
            if(Global.extremeButtPlugging) Log.e("Weblink", connectionError.toString() + "");
            connectionError.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first item with a matching id, or null. A null id throws on unboxing.
     */
    public JMTimeRegistration getItemByID(Integer id) {
        for (JMTimeRegistration checkItem : this.Items)
        {
            if(checkItem.Id == id) return checkItem;
        }
        return null;
    }
}
