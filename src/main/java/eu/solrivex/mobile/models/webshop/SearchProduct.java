package eu.solrivex.mobile.models.webshop;

/**
 * One search hit; Image is a path under /media/pics.
 */
public class SearchProduct {
    public String GNO;
    public String EAN;
    public String Name;
    public String HWSNO;
    /**
     * Unlike Product, the picture field is named Image, not ImageURL.
     */
    public String Image;
    public float Price;
    public int StockAmount;
    public boolean OnStock;
    public int StockStatus;
}
