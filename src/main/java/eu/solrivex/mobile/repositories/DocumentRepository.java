/*
 * Sends order-related requests to the web service: an availability (ATP) check of a whole order
 * and a lookup of the nearest delivery date. Each method posts its input and parses the JSON reply
 * with the shared Gson. On failure it shows the error message as a long toast when debug logging
 * is on, and otherwise says nothing.
 */
package eu.solrivex.mobile.repositories;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.models.webshop.DeliveryDate;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.utils.Document;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DocumentRepository {

    private static final String TAG = "DocumentRepository";

    Context mContext;

    public DocumentRepository(Context mContext) {
        this.mContext = mContext;
    }

    public List<ProductDetail> AtpCheck(Document order) {

        // An empty list is returned if the request throws; an empty reply makes Gson yield null,
        // which is returned as is.
        List<ProductDetail> resultOrder = new LinkedList<>();
        if (Global.debugLogging) //Log all httpWs results
            Log.i(TAG, "Start ATP-Check");

        try {
            // The whole order is passed as the "order" post parameter, together with the atpcheck
            // action.
            String data = new WebService.Builder("/Mobile/AtpCheck.aspx", "action", "atpcheck")
                    .addPostParameter("order", order)
                    .build().executeWebPost(mContext);

            Type type = new TypeToken<List<ProductDetail>>() {
            }.getType();
            resultOrder = JSON.getGson().fromJson(data, type);
        } catch (Exception err) {
            if (Global.debugLogging)
                Toast.makeText(mContext, err.getMessage(), Toast.LENGTH_LONG).show();
        }

        if (Global.debugLogging) //Log all httpWs results
            Log.i(TAG, "End of ATP-Check");

        return resultOrder;
    }

    public Date GetNearestDeliveryDate(int deliveryType, int branchId) {

        Date deliveryDate;
        try {
            // Delivery type 2 without a branch is requested as type 1
            int webServiceDeliveryType = deliveryType;
            // For example, type 2 with branch 0 is sent as type 1, while branchId is still sent as
            // 0.
            if (deliveryType == 2 && branchId == 0)
                webServiceDeliveryType = 1;

            String data = new WebService.Builder("/Mobile/DeliveryDate.aspx", "action", "nearestavailabledate")
                    .addPostParameter("deliverytype", webServiceDeliveryType)
                    .addPostParameter("branchId", branchId)
                    .build().executeWebPost(mContext);

            // An empty reply makes Gson return null, so the next line throws and the method
            // returns null.
            DeliveryDate date = JSON.getGson().fromJson(data, DeliveryDate.class);
            deliveryDate = date.getNearestPossibleDate();

        } catch (Exception err) {
            // Null tells the caller that no date could be found.
            deliveryDate = null;
            if (Global.debugLogging)
                Toast.makeText(mContext, err.getMessage(), Toast.LENGTH_LONG).show();
        }
        return deliveryDate;
    }
}
