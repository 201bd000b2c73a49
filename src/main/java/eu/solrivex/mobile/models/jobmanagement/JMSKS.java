/*
 * Holds one SKS record for a task and documentation entry, with its list of answer values, and
 * syncs it with the JobManagement web endpoint. Load fetches the record for a task/documentation
 * pair and copies every field into this instance. Save posts this instance and returns the
 * server's parsed copy, leaving this one unchanged. The value helpers change SKSValues in place:
 * lookups match on QuestionId, updates replace matching entries, and new answers are appended.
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
import java.util.LinkedList;

public class JMSKS {
    /**
     * Used by Load; the no-argument constructor leaves it null.
     */
    private Context context;
    public JMSKS() {}

    public JMSKS(Context context) {
        this.context = context;
        SKSValues = new LinkedList<JMSKSValue>();
    }
    public int Id;
    public int Cid;
    public int TaskId;
    public String Title;
    public int DocumentationId;
    public int Responsible;
    public int SKSVersion;
    public LinkedList<JMSKSValue> SKSValues = new LinkedList<JMSKSValue>();
    public Date SKSDate;

    /**
     * The reply is parsed into a temporary object and copied field by field, so this instance
     * changes only on success. An empty reply, a null parse or any exception, including a null
     * reply failing at length(), returns false.
     */
    public boolean Load(int taskId, int documentationId) {
        try
        {
            String jsonString = WebService.Builder("/Mobile/JobManagement.aspx", "get", "JMSKS")
                    .addQueryParameter("taskId", Integer.toString(taskId))
                    .addQueryParameter("documentationId", Integer.toString(documentationId))
                    .build().executeWebPost(context);

            if(jsonString.length() > 0) {
                JMSKS tmpSKS = JSON.getGson().fromJson(jsonString, JMSKS.class);
                if (tmpSKS != null) {
                    this.Id = tmpSKS.Id;
                    this.Cid = tmpSKS.Cid;
                    this.TaskId = tmpSKS.TaskId;
                    this.Title = tmpSKS.Title;
                    this.DocumentationId = tmpSKS.DocumentationId;
                    this.Responsible = tmpSKS.Responsible;
                    this.SKSVersion = tmpSKS.SKSVersion;
                    this.SKSValues = tmpSKS.SKSValues;
                    this.SKSDate = tmpSKS.SKSDate;
                    return true;
                }
            }

        } catch (Exception connectionError) {
            if(Global.debugLogging) Log.e("Weblink", connectionError.toString() + "");
            connectionError.printStackTrace();
        }

        return false;
    }

    /**
     * Unlike Load, uses the passed context rather than the field, and returns null if the post or
     * the parse fails.
     */
    public JMSKS Save(Context context) {


        JMSKS returned = null;
        String jsonstring = "";
        try {


            WebService.Builder builder = WebService.Builder("/Mobile/JobManagement.aspx", "object", "JMSKS");
            builder.addPostParameter("object", this);

            jsonstring = builder.build().executeWebPost(context);

            Type type = new TypeToken<JMSKS>(){}.getType();

            returned = JSON.getGson().fromJson(jsonstring, type);
        } catch (Exception connectionError) {
            if(Global.debugLogging) Log.e("Weblink", connectionError.toString() + "");
            connectionError.printStackTrace();
        }

        return returned;
    }

    /**
     * Returns the first value whose QuestionId equals id; the Integer is unboxed for the
     * comparison, so a null id throws.
     */
    public JMSKSValue getSKSValueByQuestionID(Integer id) {
        for (JMSKSValue checkItem : SKSValues)
        {
            if(checkItem.QuestionId == id) return checkItem;
        }
        return null;
    }

    /**
     * Replaces each entry matching all three ids with a new value object, and adds nothing when
     * none match. Example: entries (Q5, Id7, T2) and (Q5, Id8, T2) with id 5, template 2 and sks 7
     * replace only index 0. set does not change the list's structure, so the for-each loop keeps
     * running.
     */
    public void setSKSValueByQuestionID(Integer id, String value, Integer template_id, Integer sks_id) {
        int i = 0;
        for (JMSKSValue checkItem : SKSValues)
        {
            if(checkItem.QuestionId == id && checkItem.Id == sks_id && checkItem.TemplateId == template_id) {
                JMSKSValue temp = new JMSKSValue();
                temp.QuestionId = id;
                temp.Value = value;
                temp.Id = sks_id;
                temp.TemplateId = template_id;
                this.SKSValues.set(i, temp);
            }
            i++;
        }
    }
    public void addSKSValue(JMSKSValue value) {
        this.SKSValues.add(value);
    }
}
