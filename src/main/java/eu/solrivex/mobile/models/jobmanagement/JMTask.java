/*
 * Models a job task with its lines and dates and syncs it with the JobManagement endpoint. Load
 * fills this instance from the server by id, copying every field from a parsed temporary object.
 * Save posts this instance together with the user's stored email and returns the server's parsed
 * copy.
 */
package eu.solrivex.mobile.models.jobmanagement;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedList;

public class JMTask {
    public int Id;
    public int Cid;
    public String Title;
    public String ErpId;
    public String Description;
    public int State;
    public int CreatedBy;
    public Date CreatedDate;
    public int CustomerId;
    public int WorkAdressId;
    public LinkedList<JMTaskLine> TaskLines;
    public Date StartDate;

    /**
     * Fills this object from the server. Returns false on an empty reply, a null parse result or
     * an exception; the exception is logged only when Global.debugLogging is set.
     */
    public boolean Load(Context context, int id) {
        try
        {
            WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "get", "JMTASK")
                    .addQueryParameter("id", Integer.toString(id));

            String jsonstring = builder.build().executeWebPost(context);

            Type type = new TypeToken<JMTask>(){}.getType();

            if(jsonstring.length() > 0) {
                JMTask tmpTask = JSON.getGson().fromJson(jsonstring, type);
                if (tmpTask != null) {
                    // Fields are copied rather than the object replaced, so callers holding this
                    // instance see the loaded data. TaskLines takes the parsed list reference
                    // itself.
                    this.Id = tmpTask.Id;
                    this.Cid = tmpTask.Cid;
                    this.Title = tmpTask.Title;
                    this.ErpId = tmpTask.ErpId;
                    this.Description = tmpTask.Description;
                    this.State = tmpTask.State;
                    this.CreatedBy = tmpTask.CreatedBy;
                    this.CreatedDate = tmpTask.CreatedDate;
                    this.CustomerId = tmpTask.CustomerId;
                    this.WorkAdressId = tmpTask.WorkAdressId;
                    this.TaskLines = tmpTask.TaskLines;
                    this.StartDate = tmpTask.StartDate;
                    return true;
                }
            }

        } catch (Exception connectionError) {
            if(Global.debugLogging) Log.e("Weblink", connectionError.toString() + "");

        }

        return false;
    }

    public JMTask Save(Context context) {

        if(Global.debugLogging) Log.d("Weblink", "Method: JMTask.Save()");

        JMTask returned = null;
        String jsonstring = "";

        // Reads the email from default shared preferences and sends an empty string when none is
        // stored.
        String email = PreferenceManager.getDefaultSharedPreferences(context).getString("SettingsEmail", "");
        WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "object", "JMTASK")
            .addPostParameter("object", this)
            .addPostParameter("erpemail", email);

        // The post runs outside the try, so network exceptions reach the caller; only parsing is
        // guarded.
        jsonstring = builder.build().executeWebPost(context);
        // Logs the raw reply whether or not Global.debugLogging is set.
        Log.d("Weblink", "JMTask result : " + jsonstring);

        try {

            Type type = new TypeToken<JMTask>() {
            }.getType();

            // returned stays null when parsing throws or yields nothing.
            returned = JSON.getGson().fromJson(jsonstring, type);
        } catch (Exception parseError) {
            if(Global.debugLogging) Log.e("Weblink", parseError.toString() + "");
            parseError.printStackTrace();
        }

        return returned;
    }

}
