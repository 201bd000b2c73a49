package eu.solrivex.mobile.repositories;

import android.content.Context;
import android.util.Log;

import eu.solrivex.mobile.models.findsolar.Branch;
import eu.solrivex.mobile.models.webshop.ProductAttributeList;
import eu.solrivex.mobile.utils.Constants;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;
import eu.solrivex.mobile.views.fastbox.frmFastboxMain;

/**
 * Calls of the product service: the product itself, its stock at a branch and its attributes.
 */
public class ProductRepository {

    private static final String TAG = "ProductRepository";
    private static final String URL_SERVICE = "/Mobile/Product.aspx";

    Context mContext;

    public ProductRepository(Context context) {
        mContext = context;
    }

    /**
     * The raw product JSON for a GNO (exactGno) or for any GNO, EAN or HWS number; "" when the
     * call fails. In fastbox mode the stock is that of the chosen branch.
     */
    public String getProductJson(String number, boolean exactGno) {
        // The number is sent as the gno parameter even when it is an EAN or HWS number. exact=1
        // limits the match to GNO.
        WebService.Builder builder = new WebService.Builder(URL_SERVICE, "gno", number)
                .addQueryParameter("exact", exactGno ? "1" : "0");
        // This is not caught here, and in fastbox mode frmFastboxMain.selectedBranchZone must be
        // set. loadProduct catches the failures.
        if (Constants.actionType == Constants.ActionType.FASTBOX)
            builder.addQueryParameter("branchId", Integer.toString(frmFastboxMain.selectedBranchZone.BranchId));
        return builder.build().executeWebPost(mContext);
    }

    /**
     * The branch with the product's stock there; a blank Branch (stock 0) when the call fails.
     */
    public Branch getAvailability(String gno, int branchId) {
        try {
            String data = new WebService.Builder(URL_SERVICE, "action", "availability")
                    .addQueryParameter("gno", gno)
                    .addQueryParameter("branchid", Integer.toString(branchId))
                    .build().executeWebPost(mContext);
            // A null or empty reply parses to null and falls through to the blank Branch.
            Branch branch = JSON.getGson().fromJson(data, Branch.class);
            if (branch != null)
                return branch;
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e(TAG, "" + err);
        }
        return new Branch();
    }

    /**
     * The product's attributes, or null when the call fails.
     */
    public ProductAttributeList getAttributes(String gno) {
        try {
            String data = new WebService.Builder(URL_SERVICE, "action", "attributes")
                    .addQueryParameter("gno", gno)
                    .build().executeWebPost(mContext);
            // A null or empty reply also parses to null, the same result as a failure.
            return JSON.getGson().fromJson(data, ProductAttributeList.class);
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e(TAG, "" + err);
        }
        return null;
    }
}
