/*
 * Address subtype that adds project and account numbers. Its toString builds a multi-line label
 * for display.
 */
package eu.solrivex.mobile.models.fastbox;

import android.text.TextUtils;

import eu.solrivex.mobile.models.webshop.Address;

public class FastboxAddress extends Address {
private static final String TAG = "FastboxAddress";
public String ProjectAccount; 
public String AccountNo;

@Override
public String toString() {
    // Produces up to four lines. For example, no project account, Name "N", AddressLine1 "Main
    // St", AddressLine2 "5", Zip "1000" and City "C" give "N", "Main St 5" and "1000 C".
    StringBuilder result = new StringBuilder();

    if (!TextUtils.isEmpty(ProjectAccount))
        result.append(ProjectAccount + "\n");
    result.append(Name + "\n");
    if (!TextUtils.isEmpty(AddressLine1))
        result.append(AddressLine1 + " ");
    result.append(AddressLine2 + "\n");
    result.append(Zip + " " + City);
    return result.toString();
}
}
