package eu.solrivex.mobile.models.fastbox;

import android.text.TextUtils;

import eu.solrivex.mobile.models.webshop.Address;

public class FastboxAddress extends Address {
private static final String TAG = "FastboxAddress";
public String ProjectAccount; 
public String AccountNo;

@Override
public String toString() {
    // The project account's line, then the address as Address shows it.
    return (TextUtils.isEmpty(ProjectAccount) ? "" : ProjectAccount + "\n") + super.toString();
}
}
