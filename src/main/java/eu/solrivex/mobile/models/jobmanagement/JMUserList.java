/*
 * Holds a list of users loaded from the JobManagement endpoint, either the responsible users of
 * one task or all users of the company. It offers lookups by Id and by Name and a conversion to an
 * array of names. Both loaders replace Items with the parsed result and return true once parsing
 * finishes, and false only on an exception.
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

public class JMUserList {
    private Context context;
    public LinkedList<JMUser> Items;

    public JMUserList(Context context) {
        this.context = context;
        Items = new LinkedList<JMUser>();
    }

    public boolean LoadResponsibleUsers(int task_id) {
        try
        {
            WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "get", "RESPONSIBLEUSERS")
                    .addQueryParameter("TaskId", Integer.toString(task_id));

            String jsonstring = builder.build().executeWebPost(context);

            Type type = new TypeToken<List<JMUser>>(){}.getType();

            // A null parse result is stored as is, leaving Items null for any lookup that follows.
            this.Items = JSON.getGson().fromJson(jsonstring, type);
            return true;
        } catch (Exception connectionError) {
            if(Global.debugLogging) Log.e("Weblink", connectionError.toString() + "");
            connectionError.printStackTrace();
        }
        return false;
    }

    public boolean LoadCompanyUsers() {
        try
        {
            WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "get", "COMPANYUSERS");

            String jsonstring = builder.build().executeWebPost(context);

            Type type = new TypeToken<List<JMUser>>(){}.getType();

            // Replaces the same Items as LoadResponsibleUsers, so the list holds the result of
            // whichever load ran last.
            this.Items = JSON.getGson().fromJson(jsonstring, type);
            return true;
        } catch (Exception connectionError) {
            if(Global.debugLogging) Log.e("Weblink", connectionError.toString() + "");
            connectionError.printStackTrace();
        }
        return false;
    }

    public JMUser getItemByID(Integer id) {
        for (JMUser checkItem : this.Items)
        {
            if(checkItem.Id == id) return checkItem;
        }
        return null;
    }

    /**
     * Compares by value and returns the first match; each user's Name must be non-null, since
     * equals is called on it.
     */
    public JMUser getItemByName(String name) {
        for (JMUser checkItem : this.Items)
        {
            if(checkItem.Name.equals(name)) return checkItem;
        }
        return null;
    }

    /**
     * Uses the passed list rather than Items and keeps its order; an empty list gives an empty
     * array.
     */
    public String[] toArray(LinkedList<JMUser> list) {
        String[] names = new String[list.size()];
        int i = 0;
        for (JMUser checkItem : list)
        {
            names[i] = checkItem.Name;
            i++;
        }
        return names;
    }
}
