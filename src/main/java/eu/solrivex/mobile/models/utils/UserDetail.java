/*
 * The signed-in user's profile, permissions and price level, plus a call that posts the profile to
 * change the mobile number.
 */
package eu.solrivex.mobile.models.utils;

import android.content.Context;
import android.util.Log;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.WebService;

public class UserDetail {
    /**
     * NONE (0) also serves as a PriceLevel in DocumentLine, beside the three price levels below,
     * which reuse the values 1 and 2 of OWN and ALL.
     */
    public static final int NONE = 0;
    public static final int OWN = 1;
    public static final int ALL = 2;

    public static final int SALES_PRICE = 1;
    public static final int INST_PRICE = 2;
    public static final int NETTO_PRICE = 3;

    public int ID;
    public String DefaultAccountNo;
    public int SendDocuments;
    public boolean IsGuest;
    public String VerificationCode;
    public String Name;
    public String Email;
    public int SeeDocuments;
    public String Mobile;
    public boolean AllowedToChangeDeliveryAddress;
    public int SKSVersion;
    public int SKSHwsVersion;
    public int SKSElVersion;
    public boolean WeblinkEnabled;
    public boolean GatewayEnabled;
    public boolean AllowedToChangeProjAcc;
    public boolean HWSAsDefault;
    public int PriceLevel;
    public boolean OptIn;
    public boolean OnlinediscountsIncludedInPrice;

    /**
     * Posts this whole object as the userdetails parameter and returns the raw response; any
     * exception yields an empty string.
     */
    public String updateMobileNumber(Context ctx) {
        try {
            return WebService
                    .Builder("/Mobile/User.aspx", "set", "mobilenumber")
                    .addPostParameter("userdetails", this)
                    .build()
                    .executeWebPost(ctx);
        } catch (Exception e) {
            if (Global.debugLogging) {
                Log.e("Weblink", "" + e);
            }
            e.printStackTrace();
        }
        return "";
    }
}
