/*
 * Represents one time entry on a task and sends add, update and remove requests for it to the
 * JobManagement endpoint. Each request posts this whole object plus an action word and logs the
 * raw reply unconditionally. add and update handle the reply the same way: a non-empty reply is
 * parsed, and all eight fields are copied back into this instance, which is then returned. That is
 * how server-assigned values such as Id reach the caller.
 */
package eu.solrivex.mobile.models.jobmanagement;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.Date;

public class JMTimeRegistration {
    public int Id;
    public int TaskId;
    public int UserId;
    public int RegisteredById;
    public int TimeTypeId;
    public Date WorkDate;
    public Date ModifiedDate;
    public float Amount;


    /**
     * Returns this on success and null when the reply is empty or cannot be parsed. Network
     * exceptions from the post are not caught here.
     */
    public JMTimeRegistration add(Context context) {

        if(Global.debugLogging) Log.d("Weblink", "Method: JMTimeRegistration.Save()");

        String jsonstring = "";

        WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "object", "JMTIMEREGISTRATION")
                .addPostParameter("object", this)
                .addPostParameter("action", "ADD");

        jsonstring = builder.build().executeWebPost(context);
        Log.d("Weblink", "JMTimeRegistration result : " + jsonstring);

        try {
            Type type = new TypeToken<JMTimeRegistration>(){}.getType();

            // Checked before parsing, so an empty reply goes straight to the null return.
            if(jsonstring.length() > 0) {
                JMTimeRegistration tmp = JSON.getGson().fromJson(jsonstring, type);
                if (tmp != null) {
                    // Copying into this, instead of returning tmp, keeps the caller's existing
                    // reference up to date.
                    this.Id = tmp.Id;
                    this.TaskId = tmp.TaskId;
                    this.UserId = tmp.UserId;
                    this.TimeTypeId = tmp.TimeTypeId;
                    this.RegisteredById = tmp.RegisteredById;
                    this.ModifiedDate = tmp.ModifiedDate;
                    this.Amount = tmp.Amount;
                    this.WorkDate = tmp.WorkDate;
                    return this;
                }
            }

        } catch (Exception parseError) {
            if(Global.debugLogging) Log.e("Weblink", parseError.toString() + "");
            parseError.printStackTrace();
        }

        return null;
    }


    /**
     * Same flow as add with action UPDATE; the server's copy overwrites local values, including
     * ModifiedDate.
     */
    public JMTimeRegistration update(Context context) {

        if(Global.debugLogging) Log.d("Weblink", "Method: JMTimeRegistration.Save()");

        String jsonstring = "";

        WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "object", "JMTIMEREGISTRATION")
                .addPostParameter("object", this)
                .addPostParameter("action", "UPDATE");

        jsonstring = builder.build().executeWebPost(context);
        Log.d("Weblink", "JMTimeRegistration result : " + jsonstring);

        try {
            Type type = new TypeToken<JMTimeRegistration>(){}.getType();

            if(jsonstring.length() > 0) {
                JMTimeRegistration tmp = JSON.getGson().fromJson(jsonstring, type);
                if (tmp != null) {
                    this.Id = tmp.Id;
                    this.TaskId = tmp.TaskId;
                    this.UserId = tmp.UserId;
                    this.TimeTypeId = tmp.TimeTypeId;
                    this.RegisteredById = tmp.RegisteredById;
                    this.ModifiedDate = tmp.ModifiedDate;
                    this.Amount = tmp.Amount;
                    this.WorkDate = tmp.WorkDate;
                    return this;
                }
            }

        } catch (Exception parseError) {
            if(Global.debugLogging) Log.e("Weblink", parseError.toString() + "");
            parseError.printStackTrace();
        }

        return null;
    }

    /**
     * Posts with action REMOVE and always returns null. The reply is logged but not parsed, so
     * this object is left unchanged.
     */
    public JMTimeRegistration delete(Context context) {

        if(Global.debugLogging) Log.d("Weblink", "Method: JMTimeRegistration.Save()");

        String jsonstring = "";

        WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "object", "JMTIMEREGISTRATION")
                .addPostParameter("object", this)
                .addPostParameter("action", "REMOVE");

        jsonstring = builder.build().executeWebPost(context);
        Log.d("Weblink", "JMTimeRegistration result : " + jsonstring);

        return null;
    }
}
