/*
 * Fetches the list of concept groups from the mobile data endpoint and parses the JSON into Items
 * with Gson. It also offers lookup by ID, and loadList must run before getItemById.
 */
package eu.solrivex.mobile.models.mainpage;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings("unused")
public class ConceptGroupList {
    public List<ConceptGroup> Items;
    private Context _context;

    public ConceptGroupList(Context context){
        _context = context;
    }

    /**
     * Returns the number of parsed groups, or 0 when parsing throws or yields null; when parsing
     * throws, Items keeps its previous value.
     */
    public int loadList()
    {
        String ReturnData = WebService.Builder("/Mobile/Data.aspx", "get", "conceptgroups").build().executeWebPost(_context);
        try
        {
            Type type = new TypeToken<List<ConceptGroup>>() {}.getType();
            this.Items = new Gson().fromJson(ReturnData, type);
        }
        catch (Exception e) {
            if (Global.debugLogging)
                Log.e("Weblink",e+"");
            e.printStackTrace();
            return 0;
        }
        if (Items != null)
        {
            return Items.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Linear scan that returns the first group with a matching ID, or null if none matches; Items
     * must already be non-null.
     */
    public ConceptGroup getItemById(int id)
    {
        for (ConceptGroup conSeg : this.Items) {
            if (conSeg.ID == id)
            {
                return conSeg;
            }
        }
        return null;
    }
}
