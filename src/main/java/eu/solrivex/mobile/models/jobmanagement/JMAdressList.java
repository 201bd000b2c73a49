/*
 * Searches job-management addresses on the server and then finds entries in the result by customer
 * ID or by work-address ID.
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

public class JMAdressList {
	public LinkedList<JMAdress> Items;
	private Context context = null;

	public JMAdressList(Context context) {
		this.context = context;
		this.Items = new LinkedList<JMAdress>();		
	}

	/**
	 * Replaces Items with the search result and returns true; on any exception Items keeps its
	 * previous content and false is returned.
	 */
	public boolean LoadList(String searchterm) {
		boolean retour = false;

		try {
			String json = WebService.Builder("/Mobile/JobManagement.aspx", "get", "JMADRESSSEARCH").addPostParameter("searchterm", searchterm).build().executeWebPost(context);

			Type collectionType = new TypeToken<List<JMAdress>>() {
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

	/**
	 * Returns the first item with that CustomerId, or null; the Integer argument is unboxed for
	 * the comparison, so passing null throws.
	 */
	public JMAdress getItemByID(Integer CustomerID) {
		JMAdress retour = null;

		for (JMAdress item : this.Items) {
			if (item.CustomerId == CustomerID) {
				retour = item;
				break;
			}
		}

		return retour;
	}

	/**
	 * The same first-match scan on WorkAddressId, giving null when no item has that ID.
	 */
	public JMAdress getItemByWorkAdressID(int workID) {
		JMAdress retour = null;

		for (JMAdress item : this.Items) {
			if (item.WorkAddressId == workID) {
				retour = item;
				break;
			}
		}

		return retour;
	}
}
