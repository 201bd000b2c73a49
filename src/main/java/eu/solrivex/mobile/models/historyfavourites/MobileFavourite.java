/*
 * Plain data holder for one favourite product: identifiers, codes, image link, list, net and sales
 * prices, and stock state.
 */
package eu.solrivex.mobile.models.historyfavourites;

public class MobileFavourite {
    public int ID;
    public int UID;
    public String Name;
    public String EAN;
    public String GNO;
    public String ImageURL;
    public String HWSNo;
    public float ListPrice;
    public float NettoPrice;
    public float SalesPrice;
    public int StockStatus;
    public boolean OnStock;
}
