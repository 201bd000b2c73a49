package eu.solrivex.mobile.models.webshop;

/**
 * A customer account the user may order on; ID is the account number.
 */
public class Account {
    public String ID;
    public String Name;

    @Override
    public String toString() {
        // The label joins the two fields, for example "1042 - Main store".
        return ID + " - " + Name;
    }
}
