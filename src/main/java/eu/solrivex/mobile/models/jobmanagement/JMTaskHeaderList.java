/*
 * Keeps the filtered list of task headers fetched from the JobManagement endpoint, reachable
 * through a lazily created shared instance. LoadList replaces Items only on a non-null result, and
 * the lookups scan Items by Id. getTaskByID goes one step further and loads the full JMTask from
 * the server once its header is found. getNumberOfNewTasks counts the headers in state 1.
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

public class JMTaskHeaderList {
    private static JMTaskHeaderList instance = null;

    /**
     * Creates the instance on the first call using that call's context; later calls return the
     * same instance and ignore their context.
     */
    public static JMTaskHeaderList getInstance(Context context){

        if(instance == null){
            instance = new JMTaskHeaderList(context);
        }

        return instance;
    }

    public LinkedList<JMTaskHeader> Items;
    public LinkedList<JMTask> taskItems;
    private Context context;

    public JMTaskHeaderList(Context context) {
        this.context = context;
        Items = new LinkedList<JMTaskHeader>();
        taskItems = new LinkedList<JMTask>();
    }

    /**
     * Replaces Items with the filtered server list. A null parse result (an empty reply) returns
     * false and keeps the Items there were.
     */
    public boolean LoadList(String filter) {
        try
        {
            WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "get", "JMTASKHEADER")
                    .addQueryParameter("filter", filter);

            String jsonstring = builder.build().executeWebPost(context);

            Type type = new TypeToken<List<JMTaskHeader>>(){}.getType();

            LinkedList<JMTaskHeader> items = JSON.getGson().fromJson(jsonstring, type);
            if (items == null) return false;
            this.Items = items;
            return true;
        } catch (Exception connectionError) {
            if(Global.debugLogging) Log.e("Weblink", connectionError.toString() + "");
            connectionError.printStackTrace();
        }
        return false;
    }

    public JMTaskHeader getItemByID(Integer id) {
        for (JMTaskHeader checkItem : Items)
        {
            if(checkItem.Id == id) return checkItem;
        }
        return null;
    }

    /**
     * Returns null when no header has the id. Otherwise it returns a new JMTask whose Load result
     * is not checked, so a failed load yields a task with default field values.
     */
    public JMTask getTaskByID(Integer id) {
        for (JMTaskHeader checkItem : Items)
        {
            if(checkItem.Id == id) {
                JMTask task = new JMTask();
                task.Load(this.context, id.intValue());
                return task;
            }
        }
        return null;
    }

    /**
     * Counts headers whose State is 1; for example, states 1, 2, 1 give 2.
     */
    public int getNumberOfNewTasks() {
        int counter = 0;
        for (JMTaskHeader checkItem : Items) {
            if (checkItem.State == 1) counter++;
        }
        return counter;
    }
}
