package eu.solrivex.mobile.models.webshop;

/**
 * A product row of a catalog leaf; ImageURL is a path under /media/pics.
 */
public class Product {
    public String GNO;
    public String Name;
    public String HWSNO;
    public String ImageURL;
    public float Price;
    public int StockAmount;
    /**
     * The service sends both fields. This class derives neither one from the other.
     */
    public boolean OnStock;
    public int StockStatus;
}
