/*
 * Keeps a list of special offers. It is loaded either from the server, with read flags merged in
 * from local storage, or from the local table alone as bare IDs. LoadList needs a country host
 * and, to fetch anything, a non-empty auth ticket; getUnreadCount then counts from the merged
 * flags. Both loaders replace Items, so the last call wins.
 */
package eu.solrivex.mobile.models.specialoffers;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.dao.DataBaseHelper;
import eu.solrivex.mobile.models.utils.AuthenticationSummary;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class SpecialOfferList {
    private Context context;
    public LinkedList<SpecialOffer> Items;

    public SpecialOfferList(Context context) {
        this.context = context;
        this.Items = new LinkedList<SpecialOffer>();
    }

    /**
     * Without an auth object or a non-empty ticket, no request is made and the size of the current
     * Items is returned unchanged.
     */
    public int LoadList() throws Exception {
        Global global = Global.getInstance();
        String hostName = global.Host(context, false);
        // Fails before any request when no country host is known.
        if (hostName.equals("")) throw new Exception("Hostname is empty. Country not yet set.");

        AuthenticationSummary authSum = global.getAuth(context);
        if (authSum != null) {
            if (authSum.Ticket != null) {
                if (authSum.Ticket.length() > 0) {
                    try {
                        String res = WebService
                                .Builder("/mobile/specialoffer.aspx", "get", "list")
                                .build()
                                .executeWebPost(context);

                        Type type = new TypeToken<LinkedList<SpecialOffer>>() {
                        }.getType();
                        // Replaces Items with the server list; the stored read state is then
                        // looked up for each ID.
                        this.Items = JSON.getGson().fromJson(res, type);

                        // Each offer gets IsRead from its local row, or false when no row exists,
                        // overriding whatever value the server sent.
                        for (int i = 0; i < Items.size(); i++) {
                            boolean isRead = SpecialOffer.getReadSpecialOffer(Items.get(i).ID, context);
                            if(isRead){
                                Items.get(i).IsRead = isRead;
                            }else{
                                Items.get(i).IsRead = false;
                            }
                        }
                    } catch (Exception e) {
                        // Rethrows, so request and parse failures reach the caller; nothing is
                        // logged here.
                        throw e;
                    }
                }
            }
        }
        return this.Items.size();
    }

    public SpecialOffer getItemByID(Integer id) {
        for (SpecialOffer item : Items) {
            if (item.ID == id) return item;
            // Runs for every item before the match, refreshing its read flag from its own row.
            item.IsRead = SpecialOffer.getReadSpecialOffer(item.ID, context);
        }
        return null;
    }

    /**
     * Counts the loaded items not marked read (LoadList set their flags from the stored rows).
     */
    public int getUnreadCount() {
        int unread = 0;
        if (this.Items != null) {
            for (SpecialOffer item : Items) {
                if (!item.IsRead) unread++;
            }
        }
        return unread;
    }

    /**
     * Rebuilds Items from the current country's local table. Each entry carries only its ID, and
     * title, text and read flag stay at their defaults, so getUnreadCount counts every entry after
     * this call.
     */
    public int loadSpecialOfferList() {

        Global global = Global.getInstance();
        DataBaseHelper myDB = new DataBaseHelper(context, false);
        Cursor SpecialOffers = myDB.QueryResult("SELECT * FROM SpecialOffers" + global.getCountryCode());
        this.Items = new LinkedList<>();
        this.Items.clear();
        if (SpecialOffers.getCount() > 0) {
            SpecialOffers.moveToFirst();


            // Walks the cursor row by row in query order, adding one offer per row.
            for (int i = 0; i < SpecialOffers.getCount(); i++) {
                SpecialOffer specialOfferData = new SpecialOffer();

                specialOfferData.ID = SpecialOffers.getInt(SpecialOffers.getColumnIndex("ID"));
                this.Items.add(specialOfferData);
                SpecialOffers.moveToNext();
            }
        }

        SpecialOffers.close();
        myDB.close();


        return Items.size();
    }
}
