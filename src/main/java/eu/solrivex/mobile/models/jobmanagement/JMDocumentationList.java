/*
 * Loads the documentation entries of one task from the job-management service into Items.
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

public class JMDocumentationList {
	public LinkedList<JMDocumentation> Items;

	public JMDocumentationList() {
		this.Items = new LinkedList<JMDocumentation>();		
	};

	/**
	 * Sends get=JMDOCUMENTATION with the task ID as query parameters. Items is replaced and true
	 * returned when parsing completes; any failure is logged, leaves Items as it was and returns
	 * false.
	 */
	public boolean LoadList(Context context, int taskid) {
		boolean retour = false;

		// aanmaken en uitvoeren HTTP-request:
		try {
			String json = WebService.Builder("/Mobile/JobManagement.aspx").addQueryParameter("get", "JMDOCUMENTATION").addQueryParameter("TaskId", Integer.toString(taskid)).build().executeWebPost(context);            

			Type collectionType = new TypeToken<List<JMDocumentation>>() {
			}.getType();

			this.Items = JSON.getGson().fromJson(json, collectionType);

			retour = true;
		} catch (Exception ex) {
			if (Global.debugLogging) {
				Log.e("Weblink", ""+ex);
			}
			ex.printStackTrace();
		}

		return retour;
	}


}
