/*
 * Identifies a user and adds or removes that user as responsible for a task through the
 * JobManagement endpoint. Both methods post this object with an action word and the task id, log
 * the reply unconditionally and then discard it, so callers get no success signal. Exceptions from
 * the post are not caught.
 */
package eu.solrivex.mobile.models.jobmanagement;

import android.content.Context;
import android.util.Log;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.WebService;

public class JMUser {
    public int Id;
    public String Name;

    public void AddAsResponsible(Context context, int task_id) {
        if(Global.debugLogging) Log.d("Weblink", "Method: JMTimeRegistration.Save()");

        String jsonstring = "";
        WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "object", "RESPONSIBLE")
                .addPostParameter("object", this)
                .addPostParameter("action", "ADD")
                .addPostParameter("taskid", task_id);
        jsonstring = builder.build().executeWebPost(context);
        Log.d("Weblink", "JMTask result : " + jsonstring);
    }

    public void RemoveAsResponsible(Context context, int task_id) {
        if(Global.debugLogging) Log.d("Weblink", "Method: JMTimeRegistration.Save()");

        String jsonstring = "";
        WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "object", "RESPONSIBLE")
                .addPostParameter("object", this)
                .addPostParameter("action", "REMOVE")
                .addPostParameter("taskid", task_id);
        jsonstring = builder.build().executeWebPost(context);
        Log.d("Weblink", "JMTask result : " + jsonstring);
    }
}
