/*
 * Keeps inbox segments in Items, filled either with the full list from the inbox endpoint or with
 * the user's selection read from a local SQLite table named per country code. Which of the two
 * Items holds depends on the last load call. saveSelectedSeqments writes whatever Items currently
 * contains back to that table.
 */
package eu.solrivex.mobile.models.mysolar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.dao.DataBaseHelper;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.LinkedList;

@SuppressWarnings({"WeakerAccess", "unused"})
public class InboxMessageSegmentList {
    public LinkedList<InboxMessageSegment> Items;
    private Context context;

    // Sorts by Name in descending order, because the second name is compared to the first; a null
    // Name throws.
    public static Comparator<InboxMessageSegment> MakeComparator = new Comparator<InboxMessageSegment>() {
        @Override
        public int compare(InboxMessageSegment i1, InboxMessageSegment i2) {
            String name1 = i1.Name;
            String name2 = i2.Name;
            return name2.compareTo(name1);
        }
    };

    public InboxMessageSegmentList(Context context)
    {
        this.context = context;
        Items = new LinkedList<>();
    }

    // Replaces Items with all segments from the server and returns their count. On an exception,
    // Items is left as it was and 0 is returned.
    public int LoadList()
    {
        String ReturnData = "";

        try
        {
            ReturnData = WebService.Builder("/mobile/inbox.aspx", "get", "SEGMENTS")
                    .build().executeWebPost(context);
            Type type = new TypeToken<LinkedList<InboxMessageSegment>>() {}.getType();
            this.Items = JSON.getGson().fromJson(ReturnData, type);

        }
        catch (Exception e) {
            if (Global.debugLogging)
                Log.e("Weblink",e+"");
            e.printStackTrace();
            return 0;
        }

        if (Items != null)
        {
        return this.Items.size();
        }
        else
        {
            return 0;
        }
    }

    // Linear search by ID; a null argument throws when unboxed.
    public InboxMessageSegment getItemByID(Integer id)
    {
        for (InboxMessageSegment IMS : this.Items) {
            if (IMS.ID == id) {
                return IMS;
            }
        }
        return null;
    }

    public int loadSelectedSeqments()
    {
        Global g = Global.getInstance();
        DataBaseHelper SQLiteHelper = new DataBaseHelper(this.context,false);
        // The table name is the fixed prefix followed by the current country code, so each country
        // keeps its own selection.
        String selectQuery = "SELECT * FROM InboxSeqments" + g.getCountryCode();
        Cursor cursor = SQLiteHelper.QueryResult(selectQuery);

        this.Items = new LinkedList<>();
        this.Items.clear();
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            for(int i=0; i<cursor.getCount(); i++)
            {
                // Only the ID column is read, so Name stays null on segments loaded this way.
                InboxMessageSegment IMS = new InboxMessageSegment();
                IMS.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                Items.add(IMS);
                cursor.moveToNext();
            }
        }
        cursor.close();
        SQLiteHelper.close();
        return this.Items.size();
    }
    public void saveSelectedSeqments()
    {
        Global g = Global.getInstance();
        DataBaseHelper SQLiteHelper = new DataBaseHelper(this.context, false);
        // Deletes every row with a positive ID before inserting, so the saved selection replaces
        // the previous one rather than adding to it.
        SQLiteHelper.DeleteValues("InboxSeqments" + g.getCountryCode(), "ID > 0");
        for (int i = 0; i < this.Items.size(); i++) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("ID", this.Items.get(i).ID);
            SQLiteHelper.InsertValues("InboxSeqments" + g.getCountryCode(), initialValues);
        }
        SQLiteHelper.close();
    }
}
