/*
 * Holds one special offer and its local read state. Load fills the offer fields from the server by
 * ID. The static helpers read and delete rows in a per-country SpecialOffers table whose name ends
 * in the current country code, and saveSpecialOffer inserts such rows. Product loads the linked
 * product detail by ArtNo on first use and caches it on the instance.
 */
package eu.solrivex.mobile.models.specialoffers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.dao.DataBaseHelper;
import eu.solrivex.mobile.dao.SpecialOfferData;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.Date;

public class SpecialOffer {
    public int ID;
    public String Title;
    public String Text;
    public String ImagePath;
    public String CreatedDate;
    public String ArtNo;
    public String SapMatNo;
    public Date MessageDate;
    public boolean IsRead;

    public boolean Load(Context context, int id) {
        try {
            String jsonSpecialOffer = WebService
                    .Builder("/mobile/specialoffer.aspx")
                    .addQueryParameter("get", Integer.toString(id))
                    .build()
                    .executeWebPost(context);

            Type type = new TypeToken<SpecialOffer>() {
            }.getType();
            // An empty response skips parsing and falls through to false.
            if (jsonSpecialOffer.length() > 0) {
                SpecialOffer so = JSON.getGson().fromJson(jsonSpecialOffer, type);


                // A null parse or an ID of 0 counts as not found and leaves this object untouched.
                // IsRead is never copied here, so the read flag stays as it was.
                if (so != null && so.ID != 0) {
                    this.ID = so.ID;
                    this.Title = so.Title;
                    this.Text = so.Text;
                    this.ImagePath = so.ImagePath;
                    this.CreatedDate = so.CreatedDate;
                    this.MessageDate = so.MessageDate;
                    this.ArtNo = so.ArtNo;
                    this.SapMatNo = so.SapMatNo;

                    return true;
                }
            }
        } catch (Exception e) {
            if (Global.debugLogging) {
                Log.e("Weblink", "" + e);
             }
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Cache for Product; null until a load returns a product.
     */
    private ProductDetail _product = null;

    /**
     * Works on the argument, not on this instance. A row is inserted only when isContained finds
     * the ID absent from the stored rows, so an existing row is not updated and keeps its old
     * IsRead value.
     */
    public void saveSpecialOffer(SpecialOffer specialOffer, Context _context) {
        Global global = Global.getInstance();
        DataBaseHelper myDb = new DataBaseHelper(_context, false);
        SpecialOfferData data = new SpecialOfferData(specialOffer.ID,specialOffer.IsRead);
        if (!data.isContained(SpecialOfferData.selectAll(_context))) {
            ContentValues cv = new ContentValues();
            cv.put("ID", specialOffer.ID);
            cv.put("IsRead", specialOffer.IsRead);
            myDb.InsertValues("SpecialOffers" + global.getCountryCode(), cv);
        }

        myDb.close();
    }

    public static boolean getReadSpecialOffer(int id, Context context) {
        Global global = Global.getInstance();
        boolean isRead = false;

        DataBaseHelper myDb = new DataBaseHelper(context, false);
        Cursor cSpecialOffers = myDb.QueryResult("SELECT * FROM SpecialOffers" + global.getCountryCode() + " WHERE ID=" + id);
        if (cSpecialOffers.getCount() > 0) {
            cSpecialOffers.moveToFirst();

            // The boolean is stored as an integer, so any value above 0 counts as read; when no
            // row exists, isRead stays false.
            if (cSpecialOffers.getInt(cSpecialOffers.getColumnIndex("IsRead"))>0) {
                isRead = true;
            }
        }
        cSpecialOffers.close();
        myDb.close();

        return isRead;

    }

    public static boolean deleteSpecialOffer(int id, Context context) {
        Global global = Global.getInstance();
        DataBaseHelper myDb = new DataBaseHelper(context, false);
        // True only if at least one row with this ID was removed from the current country's table.
        boolean deleted = myDb.getDataBase().delete("SpecialOffers" + global.getCountryCode(), "ID=?", new String[]{Integer.toString(id)}) > 0;
        myDb.close();
        return deleted;
    }
    /**
     * Returns the cached product when present, otherwise loads it by ArtNo. With no ArtNo, or a
     * null load result, nothing is cached and a later call tries again.
     */
    public ProductDetail Product(Context context) {
        if (_product != null) return _product;
        if (this.ArtNo != null) {
            _product = new ProductDetail(context).loadProduct(this.ArtNo, true);
        }
        return _product;

    }
}
