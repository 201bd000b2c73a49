package eu.solrivex.mobile.models.webshop;

/**
 * One technical attribute of a product; Unit may be null.
 */
public class ProductAttribute {
    public String Name;
    public String Value;
    /**
     * This is null when the value has no unit. Check it before appending it to Value.
     */
    public String Unit;
}
