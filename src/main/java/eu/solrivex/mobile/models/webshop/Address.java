package eu.solrivex.mobile.models.webshop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

/**
 * A delivery address. DeliveryAddressType 0 is an alternative address of the account (its ID goes
 * to Document.Account_AlternativeDeliveryAddressLBNR), 1 an address of the user's address book
 * (its ID goes to Document.Addr_ID).
 */
public class Address {
    public int ID;
    public int DeliveryAddressType;
    public String Name;
    public String AddressLine1;
    public String AddressLine2;
    public String Zip;
    public String City;
    public String Country;

    /**
     * Stores the address in the user's address book and returns the stored copy (ID above 0). On
     * failure this address is returned unchanged, so its ID stays 0.
     */
    public Address Save(Context context) {
        try {
            // The whole address is sent as the post parameter "address".
            String data = new WebService.Builder("/Mobile/Address.aspx", "set", "save")
                    .addPostParameter("address", this)
                    .build().executeWebPost(context);
            Address saved = JSON.getGson().fromJson(data, Address.class);
            // A reply with no ID above 0 counts as not saved.
            if (saved != null && saved.ID > 0)
                return saved;
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e("Weblink", "Error: Address.Save() -> " + err);
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(Name + "\n");
        // An empty AddressLine1 is skipped together with its space, while AddressLine2 is always
        // added. For example, Name "A", line2 "Main 2", Zip "8000" and City "X" give "A\nMain
        // 2\n8000 X".
        if (!TextUtils.isEmpty(AddressLine1))
            result.append(AddressLine1 + " ");
        result.append(AddressLine2 + "\n");
        result.append(Zip + " " + City);
        return result.toString();
    }
}
