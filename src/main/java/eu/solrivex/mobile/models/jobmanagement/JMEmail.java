/*
 * Collects the fields of an email about a task's documentation and asks the job-management service
 * to send it. Callers fill it through the setters, then call send. send posts each field and reads
 * the reply as a Message to decide whether the request succeeded.
 */
package eu.solrivex.mobile.models.jobmanagement;

import android.content.Context;
import android.util.Log;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.WebService;

public class JMEmail {
	private int taskId;
	private int documentationId;
	private String toEmail;
	private String subject;
	private String description;

	public JMEmail() {}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getDocumentationId() {
		return documentationId;
	}

	public void setDocumentationId(int documentationId) {
		this.documentationId = documentationId;
	}

	public String getToEmail() {
		return toEmail;
	}

	public void setToEmail(String to) {
		this.toEmail = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns true only when the reply is non-empty and parses to a Message with no Text, so a
	 * reply that carries Text counts as failure.
	 */
	public boolean send(Context context) {
		boolean retour = false;

        if (Global.debugLogging) {
            Log.d("Weblink", "Method: JMEmail.send()");
        }
		String jsonmessage = WebService.Builder("/Mobile/JobManagement.aspx", "object", "sendSKS").addPostParameter("taskid", getTaskId()).addPostParameter("documentationId", getDocumentationId()).
				addPostParameter("toEmail", getToEmail()).
				addPostParameter("subject", getSubject()).
				addPostParameter("description", getDescription()).build().executeWebPost(context);
		
		Log.d("Weblink", "JMEmail result : " + jsonmessage);

		try {
			// A null reply or a parse failure lands in the catch and yields false.
			eu.solrivex.mobile.models.utils.Message m = new eu.solrivex.mobile.models.utils.Message(jsonmessage);

			// Is er succesvol data geserialiseerd? (an empty reply is a failed call)
			if (jsonmessage.length() > 0 && m.Text == null) {
				// Gereed want er is succesvol opgeslagen
				retour = true;
			}
		} catch(Exception ex) {
			if (Global.debugLogging) {
				Log.e("Weblink", ""+ex);
			}
			ex.printStackTrace();
		}

		return retour;
	}
}
