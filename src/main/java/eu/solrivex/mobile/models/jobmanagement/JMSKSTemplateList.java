/*
 * Loads the SKS templates for a version from the web endpoint into a static list that all
 * instances share, so the static lookups see whatever the last LoadList or constructor stored.
 * getQuestionByTitle builds on getItemByID: it finds the template first, then a question by its
 * text.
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

public class JMSKSTemplateList {
    private Context context;
    public static LinkedList<JMSKSTemplate> Items;

    public JMSKSTemplateList(Context context) {
        this.context = context;
        // Resets the shared static list, so creating an instance discards templates loaded
        // earlier.
        this.Items = new LinkedList<JMSKSTemplate>();
    }

    public boolean LoadList(int sksVersion) {
        try
        {
            WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "get", "JMSKSTEMPLATE");
            builder.addQueryParameter("SKSVersion", Integer.toString(sksVersion));

            String jsonstring = builder.build().executeWebPost(context);

            Type type = new TypeToken<List<JMSKSTemplate>>(){}.getType();

            // A null parse result is stored as is, and the method still returns true.
            this.Items = JSON.getGson().fromJson(jsonstring, type);
            return true;
        } catch (Exception connectionError) {
            if(Global.debugLogging) Log.e("Weblink", connectionError.toString() + "");
            connectionError.printStackTrace();
        }
        return false;
    }

    public static JMSKSTemplate getItemByID(Integer id) {
        for (JMSKSTemplate checkItem : JMSKSTemplateList.Items)
        {
            if(checkItem.Id == id) return checkItem;
        }
        return null;
    }

    /**
     * Expects the template id to be in Items, since its question list is read directly. Text is
     * compared by value, with null matching null.
     */
    public static JMSKSQuestion getQuestionByTitle(String text, Integer id) {

        JMSKSTemplate template = getItemByID(id);
        for (JMSKSQuestion checkItem : template.Questions)
        {
            if(checkItem.Text == null ? text == null : checkItem.Text.equals(text)) return checkItem;
        }
        return null;
    }
}
