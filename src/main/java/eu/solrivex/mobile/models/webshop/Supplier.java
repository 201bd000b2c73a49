/*
 * Plain holder for a supplier's ID and Name, filled by Gson or cursor.
 */
package eu.solrivex.mobile.models.webshop;

public class Supplier {
    public int                  ID;
    public String               Name;

    public Supplier() {

    }
}
