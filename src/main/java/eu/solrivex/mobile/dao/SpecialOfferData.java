/*
 * Holds a special offer's ID and read flag, and loads all offers for the current country.
 * selectAll opens a new DataBaseHelper with table checking on, so the table SpecialOffers plus the
 * country code exists before the query. It reads every row into a list, then closes the cursor and
 * the helper. isContained then compares one instance against such a list.
 */
package eu.solrivex.mobile.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SpecialOfferData {

    public SpecialOfferData(int id, boolean isRead) {
        this.ID = id;
        this.isRead = isRead;
    }

    public SpecialOfferData() {
    }

    int ID;
    boolean isRead;

    public static ArrayList<SpecialOfferData> selectAll(Context context) {
        ArrayList<SpecialOfferData> result = new ArrayList<SpecialOfferData>();
        DataBaseHelper dbHelper = new DataBaseHelper(context, true);
        SQLiteDatabase db = dbHelper.getDataBase();
        Cursor c = db.query("SpecialOffers" + dbHelper.countryCode(), new String[]{"ID, isRead"}, null, null, null, null, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                // The BOOLEAN column is read as an integer; any value above 0 counts as read.
                result.add(new SpecialOfferData(c.getInt(0), c.getInt(1) > 0));
            } while (c.moveToNext());
        }
        // making sure that cursor is closed
        if (c != null && !c.isClosed()) {
            c.close();
        }
        dbHelper.close();
        return result;
    }

    public boolean isContained(ArrayList<SpecialOfferData> list) {
        boolean result = false;
        for (SpecialOfferData offerData : list) {
            if (offerData.ID == this.ID && offerData.isRead == this.isRead)
                result = true;
        }

        return result;
    }
}
