package eu.solrivex.mobile.models.webshop;

import android.content.Context;
import android.util.Log;

import eu.solrivex.mobile.models.findsolar.Branch;
import eu.solrivex.mobile.repositories.ProductRepository;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;

import java.util.LinkedList;

/**
 * A product with its texts, prices and stock as the product service sends them. JSON (the raw
 * answer) and isLoaded are set on the client. ConceptCode below 0 marks a rebate article (see
 * ConceptArtNo), above 0 the concept group ID, 0 a normal article.
 */
public class ProductDetail {
    /**
     * Gson skips transient fields. loadProduct sets the context again after parsing.
     */
    private transient Context context;
    private transient ProductAttributeList attributes;

    public String GNO;
    public String EAN;
    public String HWSNO;
    public String Name;
    public String TypeDesc;
    public String MediumDesc;
    public String LongDesc;
    public String BulletText;
    public String Unit;
    public String SupplierName;
    public String Unspsc;
    public String ALEM;
    public LinkedList<String> ImageURLs;
    public int StockAmount;
    public boolean OnStock;
    public int StockStatus;
    public boolean IsMaxi;
    public int Packing;
    public float PriceQuantityCode;
    public boolean CableCutting;
    public LinkedList<CableRemnant> CableRemnantList;
    public int ConceptCode;
    public String ConceptArtNo;
    public float ListPrice;
    public float SalesPrice;
    public float NettoPrice;
    public float Discount;
    public float OnlineDiscount;
    public float Duties;
    public float Surcharge;

    public String JSON;
    public boolean isLoaded;

    public ProductDetail() {
    }

    public ProductDetail(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Looks the product up by GNO (exactGno) or by any GNO, EAN or HWS number. The result is
     * loaded when the service knew the product; null means the service could not be reached.
     */
    public ProductDetail loadProduct(String number, boolean exactGno) {
        try {
            String data = new ProductRepository(context).getProductJson(number, exactGno);
            // An empty answer is reported as null, not as an unloaded product. A null answer
            // throws here and also ends in null.
            if (data.length() == 0)
                return null;
            // The class name is fully qualified because inside this class the simple name JSON
            // would refer to the field JSON.
            ProductDetail product = eu.solrivex.mobile.utils.JSON.getGson().fromJson(data, ProductDetail.class);
            product.context = context;
            product.JSON = data;
            // A parsed answer without a GNO means the service did not know the number.
            product.isLoaded = product.GNO != null && product.GNO.length() > 0;
            return product;
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e("Weblink", "Error: ProductDetail.loadProduct() -> " + err);
        }
        return null;
    }

    /**
     * The branch with this product's stock there; never null.
     */
    public Branch checkAvailability(String gno, int branchId) {
        return new ProductRepository(context).getAvailability(gno, branchId);
    }

    /**
     * The product's attributes, fetched once and then kept.
     */
    public ProductAttributeList getProductAttributes(Context context) {
        // Only a non-null result is kept, so after a failed call the next call asks again. The
        // context passed in is used, not this object's.
        if (attributes == null)
            attributes = new ProductRepository(context).getAttributes(GNO);
        return attributes;
    }

    /**
     * True when cable remnants of this product are offered (cut-to-length, outside fastbox) and
     * the amount is none of their lengths, so the user may go back and pick one.
     */
    public boolean ShowRemnantMessage(int amount) {
        // Fastbox orders never get the hint. Example: with remnants of 25 and 50 m, an amount of
        // 30 gives true and an amount of 25 gives false.
        if (!CableCutting || Constants.actionType == Constants.ActionType.FASTBOX
                || CableRemnantList == null || CableRemnantList.size() == 0)
            return false;
        for (CableRemnant remnant : CableRemnantList) {
            if (remnant.CableRemnantInMeter == amount)
                return false;
        }
        return true;
    }
}
