/*
 * Keeps the supplier list for the current country, refreshing it from the web service only when
 * the stored date is old and otherwise reading it from SQLite. loadList first reads the
 * SuppliersUpdatedDate row from the country's Settings table to choose a path. A refresh fetches
 * JSON, replaces the rows of the Suppliers table inside a transaction and then stamps the date.
 * The cached path builds Items from that table instead. Table names carry G.getCountryCode() as a
 * suffix, so each country has its own Settings and Suppliers tables.
 */
package eu.solrivex.mobile.models.webshop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.dao.DataBaseHelper;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.MyDate;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SupplierList {
	private Context _context = null;
	private DataBaseHelper db = null;
	private Global G = Global.getInstance();
	
	public LinkedList<Supplier> 		Items;
	
	public SupplierList(Context context) 
	{
		_context = context;
	}

	public int loadList()
	{
		boolean		blUpdateSuppliers	= false;
        // The same pattern both parses the stored stamp and writes the new one, so the two sides
        // always agree.
        SimpleDateFormat	sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
        //--- Determine if SupplierList can be loaded from database
        db = new DataBaseHelper(_context, false);
		Cursor dc = db.QueryResult("SELECT Value FROM Settings" + G.getCountryCode() + " WHERE Name='SuppliersUpdatedDate'");					
		// When the settings row is missing, it is inserted with a null value and a refresh is
		// forced. If that refresh fails, the null value stays, parsing it throws on the next call,
		// and the catch forces another refresh.
		if (dc.getCount() > 0) {
			Date dtUpdatedDate = new Date();
			dc.moveToFirst();
			try {
				dtUpdatedDate =  sdf.parse(dc.getString(dc.getColumnIndex("Value")));
				long days = MyDate.diffInDays(dtUpdatedDate, new Date());  
				// A refresh happens only when MyDate.diffInDays reports more than 5; for example,
				// 6 triggers one, while 5 uses the table.
				if(days > 5){
					blUpdateSuppliers	= true;
				}
			}
			catch (Exception e) {
				if (Global.debugLogging) Log.e("Weblink", e + "");
				blUpdateSuppliers	= true;
			}
			
		} else {
			db.execSQL("Insert into Settings" + G.getCountryCode() + " Values(null, 'SuppliersUpdatedDate', null);" );
			blUpdateSuppliers	= true;
		}
		dc.close();
		db.close();
		
		//--- Get (Static) supplier list from WEBLINK or from DATABASE
		if (blUpdateSuppliers)
		{
			String URL_SERVICE	= "/Mobile/Data.aspx";
			// Asks Data.aspx for suppliers through the builder's get/suppliers pair.
			String data = new WebService.Builder(URL_SERVICE, "get", "suppliers").build().executeWebPost(_context);
	    	
			try {
	        	Type jsonListType = new TypeToken<LinkedList<Supplier>>() { }.getType();
	        	Items = new Gson().fromJson(data, jsonListType);
	
				db = new DataBaseHelper(_context, false);
				
				//--- Insert Supplier Into SQLite DataBase
				SQLiteDatabase SQLliteDB = db.getDataBase();
			    // The delete and all inserts run in one transaction; if any of them fails, as when no
			    // data came, none are committed because success is never marked, and the date is
			    // left as it was.
			    SQLliteDB.beginTransaction();
		        try{
			        //--- Delete old data
			        db.DeleteValues("Suppliers"+G.getCountryCode(), "ID > 0");

			        // Compiled once and rebound for each row, so each insert reuses the same
			        // statement.
			        SQLiteStatement insertSupplier = SQLliteDB.compileStatement("insert into Suppliers"+G.getCountryCode()+"(ID, Name) values(?,?)");
			        
			        for(int i = 0; i < Items.size(); i++ ){
				        //--- Display Counter:
				        if (i % 50 == 0){
				        	if (Global.debugLogging) 
				        		Log.d("Weblink", "Void: SupplierLink.loadList() -> Importing (" + Integer.toString(i) + "/" + Integer.toString(Items.size()) + ")");
				        }

				        insertSupplier.bindLong(1, Items.get(i).ID);
				        insertSupplier.bindString(2, Items.get(i).Name);
				        insertSupplier.executeInsert();
			        }
			        SQLliteDB.setTransactionSuccessful();
		        }catch(Exception err){
		        	if (Global.debugLogging) Log.e("Weblink", err + "");
		        	// Rethrowing sends control to the outer catch, which closes the database and
		        	// returns 0 without stamping the date, so the next call tries the refresh
		        	// again.
		        	throw err;
		        }finally{
		        	SQLliteDB.endTransaction();
		        }	
		        
		        //--- Update UpdateDate
		        String strDate =  sdf.format(new Date());
		        ContentValues updateValues = new ContentValues();
		        updateValues.put("Value", strDate);
		        
		        // The date is written only after the transaction has ended without an error.
		        db.UpdateValues("Settings"+G.getCountryCode(), updateValues, "Name = 'SuppliersUpdatedDate'");
		        
		        db.close();
			} catch(Exception err){
	    		db.close();
	    		return 0;
	    	}
		}
		else
		{
			// Cached path: rebuilds Items from the country's Suppliers table in cursor order.
			db = new DataBaseHelper(_context, false);
			Cursor supplierCursor = db.QueryResult("SELECT * FROM Suppliers" + G.getCountryCode());
			
			Items = new LinkedList<Supplier>();
			Items.clear();
	        if (supplierCursor.getCount() > 0)
	        {
		        supplierCursor.moveToFirst(); 
				for(int i=0; i < supplierCursor.getCount(); i++)
				{
					Supplier itm = new Supplier();
					
					itm.ID			= supplierCursor.getInt(supplierCursor.getColumnIndex("ID"));
					itm.Name		= supplierCursor.getString(supplierCursor.getColumnIndex("Name"));
					
					Items.add(itm);
					supplierCursor.moveToNext();
				}
	
				supplierCursor.close();
		    }

	        db.close();
		}
    	
    	// Number of suppliers loaded, or 0 if Items was never set.
    	return (Items != null ? Items.size() : 0);
	}
	
}
