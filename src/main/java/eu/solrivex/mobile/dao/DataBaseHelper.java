/*
 * Gives the app one read-write SQLite database named solar.db. The constructor first copies a
 * bundled asset of that name into the app's database directory when no file exists there, then
 * opens the file directly, then, if asked, makes sure a set of per-country tables exists. Each
 * table name is a base name plus the current country code from CountryFactory, so every country
 * keeps its own rows in the same file. The remaining methods run raw SQL, inserts, updates and
 * deletes on the opened handle and log their duration when Global.debugLogging is set. close
 * releases that handle before the helper's own.
 */
package eu.solrivex.mobile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.countries.CountryFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Directory of the database file with a trailing slash, filled in by the constructor;
     * copyDataBase and openDataBase append DB_NAME to it.
     */
    private String DB_PATH = "";
    private static String DB_NAME = "solar.db";

    private final Context myContext;
    /**
     * Handle opened by openDataBase, separate from the one SQLiteOpenHelper manages; every query
     * method uses it, so it must be set before they run.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Suffix for every per-country table name; it is protected so classes in this package, such as
     * SpecialOfferData, can build the same names.
     */
    protected String countryCode() {
        return CountryFactory.getCountry().getCountryCode();
    }

    public SQLiteDatabase getDataBase() {
        return myDataBase;
    }

    /**
     * The order matters: the file must exist before openDataBase, which opens by path and fails on
     * a missing file, and tables can be checked only on an open handle. Pass createOrCheck false
     * to skip the table checks.
     */
    public DataBaseHelper(Context context, boolean createOrCheck) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        try {
            createDataBase();
        } catch (IOException e) {
            // Construction aborts with an Error when the file cannot be prepared.
            throw new Error("Unable to create database");
        }
        //open database before checking tables
        try {
            openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        if (createOrCheck)
            checkOrCreateTables();
    }

    /**
     * Copies the bundled database only when no file is found; an existing file, even one with
     * tables added on an earlier run, is left as it is.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Opening and closing through the helper makes the database directory and an empty
            // solar.db exist, so copyDataBase has a file to write over.
            this.getReadableDatabase().close();
            try {
                copyDataBase();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Checks only that the file exists, not its contents or schema.
     */
    private boolean checkDataBase() {
        File database = myContext.getDatabasePath(DB_NAME);
        if (!database.exists()) {
            Log.i("Database", "Not Found");
            return false;
        } else {
            Log.i("Database", "Found");
            return true;
        }
    }

    /**
     * Overwrites DB_PATH + DB_NAME with the asset of the same name, 1024 bytes at a time; read
     * returns -1 at the end of the stream, which ends the loop.
     */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DataBaseHelper.DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Opens read-write without the create flag, so a missing file throws SQLException instead of
     * creating an empty database.
     */
    public void openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase
                .openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Closes the directly opened handle first, then whatever the superclass opened, such as the
     * one from createDataBase.
     */
    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();

    }

    /**
     * The schema comes from the copied asset and from checkOrCreateTables, not from this callback.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

    }

    public void checkOrCreateTables() {
        long millis = System.currentTimeMillis();
        // Settings table
        if (countryCode().equals(""))
            return;
        // Reached only with a non-empty country code; for code AB the names become SettingsAB,
        // FavouritesAB and so on.
        final String settingsTable = "Settings" + countryCode();
        Cursor c = myDataBase.rawQuery("PRAGMA table_info(`" + settingsTable + "`);", null);
        if (c.getCount() == 0) {
            // Create Settings Table
            myDataBase.execSQL("CREATE TABLE " + settingsTable + " ( " +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT,  " +
                    "Name TEXT, " +
                    "Value TEXT);"
            );
            // Create default rows
            myDataBase.execSQL("Insert into " + settingsTable + " Values(null, 'Version', '1.1');");
            myDataBase.execSQL("Insert into " + settingsTable + " Values(null, 'BranchesUpdatedDate', null);");
            myDataBase.execSQL("Insert into " + settingsTable + " Values(null, 'SuppliersUpdatedDate', null);");
            // For code AB this makes an index named SettingsABID on the Name column.
            myDataBase.execSQL("CREATE INDEX " + settingsTable + "ID ON " + settingsTable + "(Name ASC);");
        }
        c.close();

        final String favouritesTable = "Favourites" + countryCode();
        c = myDataBase.rawQuery("PRAGMA table_info(`" + favouritesTable + "`);", null);
        if (c.getCount() == 0) {
            // Create Favourites table
            myDataBase.execSQL("CREATE TABLE " + favouritesTable + " ( " +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT,  " +
                    "UID INTEGER, " +
                    "GNO TEXT, " +
                    "HWSNo TEXT, " +
                    "EAN TEXT, " +
                    "Name TEXT, " +
                    "ImageURL TEXT, " +
                    "SalesPrice REAL,  " +
                    "ListPrice REAL,  " +
                    "NettoPrice REAL,  " +
                    "OnStock INTEGER" +
                    ");"
            );
            // Unique on GNO: inserting a second favourite with the same GNO fails, and
            // InsertValues then returns false.
            myDataBase.execSQL("CREATE UNIQUE INDEX " + favouritesTable + "GNO ON " + favouritesTable + "(GNO ASC);");
        }
        c.close();

        // The table name keeps the spelling InboxSeqments; code that reads this table must use the
        // same string.
        final String InboxSegments = "InboxSeqments" + countryCode();
        c = myDataBase.rawQuery("PRAGMA table_info(`" + InboxSegments + "`);", null);
        if (c.getCount() == 0) {
            // Create InboxSegments table
            myDataBase.execSQL("CREATE TABLE " + InboxSegments + " ( " +
                    "ID INTEGER PRIMARY KEY " +
                    ");"
            );
        }
        c.close();

        final String branches = "Branches" + countryCode();
        c = myDataBase.rawQuery("PRAGMA table_info(`" + branches + "`);", null);
        if (c.getCount() == 0) {
            // Create branches table
            myDataBase.execSQL("CREATE TABLE " + branches + " ( " +
                    "ID INTEGER PRIMARY KEY,  " +
                    "Name TEXT, " +
                    "City TEXT);"
            );
            myDataBase.execSQL("CREATE INDEX " + branches + "ID ON " + branches + "(ID ASC);");
        }
        c.close();

        final String suppliers = "Suppliers" + countryCode();
        c = myDataBase.rawQuery("PRAGMA table_info(`" + suppliers + "`);", null);
        if (c.getCount() == 0) {
            // Create suppliers table
            myDataBase.execSQL("CREATE TABLE " + suppliers + " ( " +
                    "ID INTEGER PRIMARY KEY,  " +
                    "Name TEXT " +
                    ");"
            );
            myDataBase.execSQL("CREATE INDEX " + suppliers + "ID ON " + suppliers + "(ID ASC);");
        }
        c.close();

        final String specialOffers = "SpecialOffers" + countryCode();
        c = myDataBase.rawQuery("PRAGMA table_info(`" + specialOffers + "`);", null);
        if (c.getCount() == 0) {
            // Create SpecialOffers table
            myDataBase.execSQL("CREATE TABLE " + specialOffers + " ( " +
                    "ID INTEGER PRIMARY KEY,  " +
                    "IsRead BOOLEAN " +
                    ");"
            );
            myDataBase.execSQL("CREATE INDEX " + specialOffers + "ID ON " + specialOffers + "(ID ASC);");
        }

        millis = System.currentTimeMillis() - millis;
        if (Global.debugLogging)
            Log.i("Weblink", "SQL Query duration (checkOrCreateFavouritesTable): " + millis + " miliseconds.");
        // Closes the last cursor, the one from the SpecialOffers check.
        c.close();
    }

    /**
     * Returns the cursor still open; the caller owns it and must close it.
     */
    public Cursor QueryResult(String query) {
        if (Global.debugLogging)
            Log.d("Weblink", "SQL: " + query);
        long millis = System.currentTimeMillis();
        Cursor cursor = myDataBase.rawQuery(query, null);
        millis = System.currentTimeMillis() - millis;
        if (Global.debugLogging)
            Log.i("Weblink", "SQL Query duration (QueryResult): " + millis + " miliseconds.");
        return cursor;
    }

    public void execSQL(String query) {
        long millis = System.currentTimeMillis();
        myDataBase.execSQL(query);
        millis = System.currentTimeMillis() - millis;
        if (Global.debugLogging)
            Log.i("Weblink", "SQL Query duration (execSQL): " + millis + " miliseconds.");
    }

    /**
     * insert returns the new row ID, or -1 on failure such as a constraint conflict, so false
     * means no row was added.
     */
    public boolean InsertValues(String table, ContentValues values) {
        long millis = System.currentTimeMillis();
        long insertedRowIndex = myDataBase.insert(table, null, values);
        millis = System.currentTimeMillis() - millis;
        if (Global.debugLogging)
            Log.i("Weblink", "SQL Query duration (InsertValues): " + millis + " miliseconds.");
        return (insertedRowIndex > 0);
    }

    /**
     * where is passed with no arguments, so any values must be written into the string itself.
     */
    public boolean UpdateValues(String table, ContentValues values, String where) {
        long millis = System.currentTimeMillis();
        myDataBase.update(table, values, where, null);
        millis = System.currentTimeMillis() - millis;
        if (Global.debugLogging)
            Log.i("Weblink", "SQL Query duration (UpdateValues): " + millis + " miliseconds.");
        return true;
    }

    public boolean DeleteValues(String table, String where) {
        long millis = System.currentTimeMillis();
        myDataBase.delete(table, where, null);
        millis = System.currentTimeMillis() - millis;
        if (Global.debugLogging)
            Log.i("Weblink", "SQL Query duration (DeleteValues): " + millis + " miliseconds.");
        return true;
    }
}
