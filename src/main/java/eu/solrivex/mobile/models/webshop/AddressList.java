package eu.solrivex.mobile.models.webshop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import eu.solrivex.mobile.utils.Global;
import eu.solrivex.mobile.utils.JSON;
import eu.solrivex.mobile.utils.WebService;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * Delivery addresses from the address service. Each load replaces Items, which is never null, and
 * returns its size.
 */
public class AddressList {
    private Context _context;
    public LinkedList<Address> Items = new LinkedList<>();

    public AddressList(Context context) {
        _context = context;
    }

    /**
     * The addresses allowed for the account, project account and distribution code (" ", "C",
     * "A" or "D"); the account's standard address comes first.
     */
    public int loadDeliveryAddressList(String accountNo, String projectNo, String distCode) {
        // distcode is always sent; projectno is sent only when it is not empty.
        WebService.Builder builder = new WebService.Builder("/Mobile/Address.aspx", "get", "deliveryaddresses")
                .addQueryParameter("accountno", accountNo)
                .addQueryParameter("distcode", distCode);
        if (!TextUtils.isEmpty(projectNo))
            builder.addQueryParameter("projectno", projectNo);
        return load(builder);
    }

    public int loadDeliveryAddressList(String accountNo) {
        // This variant sends no distribution code or project filter.
        return load(new WebService.Builder("/Mobile/Address.aspx", "get", "deliveryaddresses")
                .addQueryParameter("accountno", accountNo));
    }

    /**
     * Only the addresses of the user's own address book.
     */
    public int loadAddressBookList() {
        return load(new WebService.Builder("/Mobile/Address.aspx", "get", "addressbook"));
    }

    private int load(WebService.Builder builder) {
        // The list is cleared first, so a failed load leaves it empty rather than holding the
        // previous addresses.
        Items = new LinkedList<>();
        try {
            String data = builder.build().executeWebPost(_context);
            Type type = new TypeToken<LinkedList<Address>>() {}.getType();
            // A reply that parses to null leaves the list empty.
            LinkedList<Address> list = JSON.getGson().fromJson(data, type);
            if (list != null)
                Items = list;
        } catch (Exception err) {
            if (Global.debugLogging)
                Log.e("Weblink", "Error: AddressList.load() -> " + err);
        }
        return Items.size();
    }
}
