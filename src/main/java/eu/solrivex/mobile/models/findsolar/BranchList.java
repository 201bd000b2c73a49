/*
 * Loads the branch list for the current country, either from the server or from a local SQLite
 * cache whose table names end in the country code. loadList reads a 'BranchesUpdatedDate' setting
 * to decide whether the cache is stale. When it is, loadList refreshes both the cache and that
 * timestamp from the web service; otherwise it rebuilds Items from the cached rows. getById then
 * searches whichever list was loaded, and the two comparators let callers sort Items by distance
 * or by name.
 */
package eu.solrivex.mobile.models.findsolar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.dao.DataBaseHelper;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.MyDate;
import eu.solrivex.mobile.utils.WebService;
import eu.solrivex.mobile.utils.countries.CountryFactory;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

public class BranchList {
    private Context _context = null;
    public LinkedList<Branch> Items = null;
    private DataBaseHelper db = null;
	/**
	 * Fixed at construction from CountryFactory, so a later country change needs a new BranchList
	 * to reach the other tables.
	 */
	private String CountryCode; 

    /**
     * Sorts nearest first using Branch.getDistance; with no device location every distance is 0
     * and all branches compare equal.
     */
    public static Comparator<Branch> DistanceComparator = new Comparator<Branch>() {

        public int compare(Branch b1, Branch b2) {

            Float distance1 = b1.getDistance();
            Float distance2 = b2.getDistance();

            /*For ascending order*/
            return distance1.compareTo(distance2);
        }
    };

    public static Comparator<Branch> NameComparator = new Comparator<Branch>() {

        public int compare(Branch b1, Branch b2) {

            String branchName1 = b1.Name;
            String branchName2 = b2.Name;

            /*For ascending order*/
            return branchName1.compareTo(branchName2);
        }
    };

    public BranchList(Context context)
    {
        this._context = context;
        this.Items = new LinkedList<Branch>();
		this.CountryCode = CountryFactory.getCountry().getCountryCode();
    }

    /**
     * Returns the number of branches in Items, or 0 when the fetch, parse or cache write fails;
     * forceReload fetches regardless of the age check. The cache keeps only ID, Name and City, so
     * branches read back from it have every other field at its default.
     */
    public int loadList(boolean forceReload)
    {
        // True here means the cached data must be replaced by a fetch.
        boolean freshData = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        

        // Haal de cache op:
        this.db = new DataBaseHelper(_context, false);
			
        // Query voor de controle op de dates:
        Cursor dbCursorDates = this.db.QueryResult("SELECT Value FROM Settings" + CountryCode + " WHERE Name='BranchesUpdatedDate'");

        if (dbCursorDates.getCount() > 0) {
            Date currentDate = new Date();
            dbCursorDates.moveToFirst();

            String lastUpdate =dbCursorDates.getString(dbCursorDates.getColumnIndex("Value"));
            Date compareDate;
            try {
                // Example: if diffInDays reports 6, then 6 > 5 and a refetch runs, while 5 or less
                // keeps the cache; a null or unparsable Value throws, and the catch also forces a
                // refetch.
                compareDate = formatter.parse(lastUpdate);
                // if the interval is greater than 5 days the data is too old.
                if (MyDate.diffInDays(compareDate, currentDate) > 5) {
                    freshData = true;
                }
            } catch (Exception ex) {
                // er was iets mis met de datum, dus nieuw ophalen:
                freshData = true;
            }
        } else {
            // No settings row means the cache was never filled, so a row with a null Value is
            // created for the later UPDATE to change, and a fetch is forced.
            this.db.execSQL("Insert into Settings" + CountryCode + " Values(null, 'BranchesUpdatedDate', null);");
            freshData = true;
        }

        // The cursor and helper are closed before the network call; both later branches open their
        // own helper.
        dbCursorDates.close();
        this.db.close();

        /* Data is needed to be refreshed? */
        if (forceReload == true || freshData == true) {
            try {
                String json = WebService.Builder("/Mobile/Data.aspx","get","branches").build().executeWebPost(_context);

                Type collectionType = new TypeToken<LinkedList<Branch>>(){}.getType();
                Gson gson = new Gson();

                this.Items = gson.fromJson(json,collectionType);
                Date currentDate = new Date();

                this.db = new DataBaseHelper(_context, false);
                // Old rows are removed before the new list is written, so the table holds exactly
                // the server reply.
                this.db.DeleteValues("Branches" + CountryCode, "ID > 0");

				for (int i=0;i<Items.size();i++) {
                    ContentValues values = new ContentValues();
                    values.put("ID", Items.get(i).ID);
                    values.put("Name",  Items.get(i).Name);
                    values.put("City",  Items.get(i).City);
                    this.db.InsertValues("Branches" + CountryCode,  values);
                }

                ContentValues newSettings = new ContentValues();
                // Written in the same pattern the staleness check parses, so the next call can
                // read it back.
                newSettings.put("Value", formatter.format(currentDate));

                this.db.UpdateValues("Settings" + CountryCode, newSettings, "Name = 'BranchesUpdatedDate'");
                this.db.close();
            } catch (Exception ex) {
                // Communicatie is mislukt: meld een lege lijst.
                if (Global.debugLogging) {
                    Log.d("Weblink", "Error: BranchList.loadList() -> " + ex);
                }
                return 0;
            }
        } else {
            this.db = new DataBaseHelper(_context, false);

            Cursor cursor = this.db.QueryResult("SELECT * FROM Branches" + CountryCode);
            this.Items = new LinkedList<Branch>();
            this.Items.clear();

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                for (int i=0;i< cursor.getCount();i++) {
                    Branch branch = new Branch();

                    branch.ID =  cursor.getInt(cursor.getColumnIndex("ID"));
                    branch.Name = cursor.getString(cursor.getColumnIndex("Name"));
                    branch.City = cursor.getString(cursor.getColumnIndex("City"));

                    Items.add(branch);
                    cursor.moveToNext();
                }

                cursor.close();

            }

            this.db.close();
        }

        return this.Items.size();
    }

    /**
     * Linear scan returning the first branch with a matching ID, or null when Items is null, empty
     * or has no match.
     */
    public Branch getById(int id)
    {
        Branch returnitem = null;
        if (Items == null) {
            return null;
        }

        if (Items.size() == 0) {
            return null;
        }

        for (Branch item : this.Items)
        {
            if (item.ID == id)
            {
                returnitem = item;
                break;
            }
        }

        return returnitem;
    }
}
