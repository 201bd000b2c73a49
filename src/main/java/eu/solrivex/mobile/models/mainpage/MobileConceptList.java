/*
 * Loads one concept by action ID from the concept endpoint and copies the parsed result into the
 * calling instance, including its list of links.
 */
package eu.solrivex.mobile.models.mainpage;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedList;

@SuppressWarnings("unused")
public class MobileConceptList {
    public int ID;
    public int BID;
    public int CreatedById;
    public Date TS;
    public String Title;
    public String ImageURL;
    public String ImageClickURL;
    public int ActionID;
    public boolean IsLoaded;

    public LinkedList<MobileConceptLinks> MobileConceptLinksList;
    
    /**
     * Fills this object in place rather than returning a new one. Returns true only when the
     * response parses to a non-null object, and false on null or any exception.
     */
    public boolean load(Context context, int ActionID)
    {
        MobileConceptList mcl = new MobileConceptList();
        String url = "/Mobile/Concept.aspx";
        String result = "";

        WebService.Builder builder = WebService.Builder(url)
                .addQueryParameter("actionid", Integer.toString(ActionID));

        // The ActionID parameter is sent as the query value, while the ActionID field is later set
        // from the response.
        result = builder.build().executeWebPost(context);
        try{
            Type type = new TypeToken<MobileConceptList>() {}.getType();
            mcl = JSON.getGson().fromJson(result,type);
            if (mcl != null)
            {
                // IsLoaded is not copied, so it keeps whatever value this instance already had.
                this.ID = mcl.ID;
                this.BID = mcl.BID;
                this.CreatedById = mcl.CreatedById;
                this.ImageClickURL = mcl.ImageClickURL;
                this.ImageURL = mcl.ImageURL;
                this.MobileConceptLinksList = mcl.MobileConceptLinksList;
                this.Title = mcl.Title;
                this.TS = mcl.TS;
                this.ActionID = mcl.ActionID;
                return true;
            }
            else
            {
                return false;
            }
        } catch (Exception e) {
            if (Global.debugLogging)
                Log.e("Weblink",e+"");
            e.printStackTrace();
            return false;
        }
    }
}
