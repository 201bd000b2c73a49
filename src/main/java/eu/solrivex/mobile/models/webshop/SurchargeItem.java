/*
 * Holds one surcharge line; the two-argument constructor leaves Amount and Tag unset.
 */
package eu.solrivex.mobile.models.webshop;

public class SurchargeItem
{
    public String GNO;
    public int PCS;
    public float Amount;
    public String Tag;

    public SurchargeItem()
    {

    }

    public SurchargeItem(String strGNO, int intPCS)
    {
        GNO = strGNO;
        PCS = intPCS;
    }

    /**
     * Field-by-field copy, so SurchargeList holds its own item objects.
     */
    public SurchargeItem copy()
    {
        SurchargeItem item = new SurchargeItem();
        item.Amount = this.Amount;
        item.GNO = this.GNO;
        item.PCS = this.PCS;
        item.Tag = this.Tag;
        return item;
    }
}
