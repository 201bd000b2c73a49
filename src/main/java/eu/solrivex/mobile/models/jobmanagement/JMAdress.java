/*
 * Address record for job management that can be posted to the server for saving, which replies
 * with the stored version.
 */
package eu.solrivex.mobile.models.jobmanagement;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;

public class JMAdress {
	public int CustomerId;
	public int Cid;
	public String Name;
	public String Phone;
	public String Email;
	public String Adress1;
	public String Adress2;
	public String Zip;
	public String City;
	public boolean IsDefaultAddress;
	public int WorkAddressId;

	public JMAdress() {
	};

	/**
	 * Four lines: name, the two address lines, then zip and city; null fields print as the text
	 * "null".
	 */
	public String toString() {
		return Name + "\n" + 
			   Adress1 + "\n" + 
			   Adress2 + "\n" + 
			   Zip + " " + City; 
	}

	/**
	 * Posts this object and returns the server's parsed reply, or null when the call or parse
	 * fails; this instance itself is not updated.
	 */
	public JMAdress Save(Context context) {
		JMAdress retour = null;

		try {
			String json = WebService.Builder("/Mobile/JobManagement.aspx", "object", "JMADRESS").addPostParameter("object", this).build().executeWebPost(context);

			Type collectionType = new TypeToken<JMAdress>() {
			}.getType();

			retour = JSON.getGson().fromJson(json, collectionType);
		} catch (Exception ex) {
			if (Global.debugLogging) {
				Log.e("Weblink", ""+ex);
			}
			ex.printStackTrace();			
		}

		return retour;
	}
}
