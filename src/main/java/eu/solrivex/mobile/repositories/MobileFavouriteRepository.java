/*
 * Reads and deletes favourites stored in a device table whose name ends in the country code. Each
 * call opens its own DataBaseHelper and closes it afterwards. getAll turns every row into a
 * MobileFavourite, and delete removes one row by its ID.
 */
package eu.solrivex.mobile.repositories;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import eu.solrivex.mobile.dao.DataBaseHelper;
import eu.solrivex.mobile.models.historyfavourites.MobileFavourite;
import eu.solrivex.mobile.utils.Global;

import java.util.LinkedList;
import java.util.List;

/**
 * The favourites older versions kept on the device (table Favourites<country>), read so they can
 * be moved to the personal favourites. A missing table means there are none.
 */
public class MobileFavouriteRepository {

    private static final String TAG = "MobileFavouriteRepo";

    Context mContext;
    String table;

    public MobileFavouriteRepository(Context context, String countryCode) {
        mContext = context;
        // The country code is appended unchanged to form the table name, which getAll also puts
        // directly into its SQL text.
        table = "Favourites" + countryCode;
    }

    public boolean delete(MobileFavourite item) {
        try {
            DataBaseHelper db = new DataBaseHelper(mContext, false);
            int rows = db.getDataBase().delete(table, "ID=?", new String[]{Integer.toString(item.ID)});
            db.close();
            // True only when a row with that ID was removed; an unknown ID gives false, as does
            // any exception.
            return rows > 0;
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e(TAG, "" + err);
        }
        return false;
    }

    public List<MobileFavourite> getAll() {
        LinkedList<MobileFavourite> list = new LinkedList<>();
        DataBaseHelper db = null;
        try {
            db = new DataBaseHelper(mContext, false);
            Cursor c = db.QueryResult("SELECT * FROM " + table);
            while (c.moveToNext()) {
                MobileFavourite mf = new MobileFavourite();
                // Each column index is looked up by name for every row, so the table's column
                // order does not matter.
                mf.ID = c.getInt(c.getColumnIndex("ID"));
                mf.UID = c.getInt(c.getColumnIndex("UID"));
                mf.GNO = c.getString(c.getColumnIndex("GNO"));
                mf.HWSNo = c.getString(c.getColumnIndex("HWSNo"));
                mf.EAN = c.getString(c.getColumnIndex("EAN"));
                mf.Name = c.getString(c.getColumnIndex("Name"));
                mf.ImageURL = c.getString(c.getColumnIndex("ImageURL"));
                mf.SalesPrice = c.getFloat(c.getColumnIndex("SalesPrice"));
                mf.ListPrice = c.getFloat(c.getColumnIndex("ListPrice"));
                mf.NettoPrice = c.getFloat(c.getColumnIndex("NettoPrice"));
                // OnStock is stored as an integer, and any value above 0 counts as in stock.
                mf.OnStock = c.getInt(c.getColumnIndex("OnStock")) > 0;
                list.add(mf);
            }
            c.close();
        } catch (Exception err) {
            // No table yet (tables are made at app start, after this runs) or no country: none.
            if (Global.debugLogging)
                Log.e(TAG, "" + err);
        } finally {
            // Runs even when the query throws, so a missing table still closes the database.
            if (db != null) db.close();
        }
        // Never null; rows read before an exception stay in the list, so it may be partial.
        return list;
    }
}
