/*
 * Wraps the /Mobile/Fastbox.aspx service for Fastbox ordering: loading a delivery address,
 * searching addresses, finding the branch zone for a zip code and fetching the small order fee.
 * Each method builds a request, posts it with the context given at construction, and parses a
 * non-empty reply with the shared Gson. Every exception is caught and logged when debug logging is
 * on. The address, zone and fee lookups then return null, while the address search returns an
 * empty FastboxAddressList.
 */
package eu.solrivex.mobile.repositories;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.models.fastbox.BranchZone;
import eu.solrivex.mobile.models.fastbox.FastboxAddress;
import eu.solrivex.mobile.models.fastbox.FastboxAddressList;
import eu.solrivex.mobile.models.fastbox.SmallOrderFee;
import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;

public class FastboxRepository {

    private static final String TAG = "FastboxRepository";

    Context mContext;

    /**
     * Chooses the fastbox flag sent by loadSmallOrderFee.
     */
    public enum OrderType {FASTBOX, NORMAL}

    // -- Method implementations
    public FastboxRepository(Context mContext) {
        this.mContext = mContext;
    }

    public FastboxAddress getDefaultDeliveryAddress(String AccountNo) {
        FastboxAddress fastboxAddress = null;

        try {
            // Here the action is given through the builder's constructor rather than through
            // addPostParameter as in the other methods.
            String data = new WebService.Builder("/Mobile/Fastbox.aspx", "action", "getdeliveryaddress")
                    .addPostParameter("accountno", AccountNo)
                    .build().executeWebPost(mContext);

            // An empty reply skips parsing, so null is returned.
            if (data.length() > 0) {
                Type type = new TypeToken<FastboxAddress>() {
                }.getType();
                fastboxAddress = JSON.getGson().fromJson(data, type);
            }
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e(TAG, "" + err);
        }
        return fastboxAddress;
    }

    public FastboxAddress getDeliveryAddress(String accountNo, int erpAddressId, int weblinkAddressId, String projectNo) {
        FastboxAddress fastboxAddress = null;

        try {
            WebService.Builder webServiceBuilder = new WebService.Builder("/Mobile/Fastbox.aspx")
                    .addPostParameter("action", "getdeliveryaddress");
            // Each criterion is sent only when set; for example, an empty accountNo and
            // erpAddressId 0 are left out, so the request may carry only the action.
            if (!TextUtils.isEmpty(accountNo))
                webServiceBuilder.addPostParameter("accountno", accountNo);
            if (erpAddressId > 0)
                webServiceBuilder.addPostParameter("erpaddressid", erpAddressId);
            if (weblinkAddressId > 0)
                webServiceBuilder.addPostParameter("weblinkaddressid", weblinkAddressId);
            if (!TextUtils.isEmpty(projectNo))
                webServiceBuilder.addPostParameter("projectno", projectNo);

            String data = webServiceBuilder.build().executeWebPost(mContext);

            if (data.length() > 0) {
                Type type = new TypeToken<FastboxAddress>() {
                }.getType();
                fastboxAddress = JSON.getGson().fromJson(data, type);
            }
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e(TAG, "" + err);
        }
        return fastboxAddress;
    }

    public FastboxAddressList searchFastboxAddresses(String accountNo, String search) {
        // Starts as an empty list object, so callers get that rather than null when the request
        // fails or the reply is empty.
        FastboxAddressList fastboxAddresses = new FastboxAddressList();

        try {
            String data = new WebService.Builder("/Mobile/Fastbox.aspx")
                    .addPostParameter("action", "searchdeliveryaddress")
                    .addPostParameter("accountno", accountNo)
                    .addPostParameter("search", search)
                    .build().executeWebPost(mContext);

            if (data.length() > 0) {
                Type jsonListType = new TypeToken<FastboxAddressList>() {
                }.getType();
                fastboxAddresses = JSON.getGson().fromJson(data, jsonListType);
            }
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e(TAG, "" + err);
        }
        return fastboxAddresses;
    }

    public BranchZone loadBranchZone(String zipCode) {
        BranchZone branchZone = null;
        try {
            // Sends only the zip code, as a query parameter, with no action key.
            String data = new WebService.Builder("/Mobile/Fastbox.aspx")
                    .addQueryParameter("zipcode", zipCode)
                    .build().executeWebPost(mContext);

            if (data.length() > 0) {
                branchZone = JSON.getGson().fromJson(data, BranchZone.class);
            }
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.d(TAG, "" + err);
        }
        return branchZone;
    }

    public SmallOrderFee loadSmallOrderFee(OrderType orderType, String soldtoAccountNo, int shipToAccountNo, int branchId, int addressId) {

        SmallOrderFee smallOrderFee = null;
        try {
            // "1" for FASTBOX and "0" for NORMAL.
            String isFastbox = orderType == OrderType.FASTBOX ? "1" : "0";
            // Zero ids are sent as empty strings; for example, branchId 0 gives "branchid=" while
            // 12 gives "12". soldto is passed on as given.
            String data = new WebService.Builder("/Mobile/Fastbox.aspx")
                    .addQueryParameter("action", "smallorderfee")
                    .addQueryParameter("soldto", soldtoAccountNo)
                    .addQueryParameter("shipto", shipToAccountNo == 0 ? "" : Integer.toString(shipToAccountNo))
                    .addQueryParameter("branchid", branchId == 0 ? "" : Integer.toString(branchId))
                    .addQueryParameter("addrid", addressId == 0 ? "" : Integer.toString(addressId))
                    .addQueryParameter("fastbox", isFastbox)
                    .build().executeWebPost(mContext);

            if (data.length() > 0) {
                smallOrderFee = JSON.getGson().fromJson(data, SmallOrderFee.class);
            }
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.d(TAG, "" + err);
        }
        return smallOrderFee;
    }
}
