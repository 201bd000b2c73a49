package eu.solrivex.mobile.models.webshop;

import java.util.LinkedList;

/**
 * The attributes of one product as the product service sends them.
 */
public class ProductAttributeList {
    /**
     * This is null when the answer has no Item array, because the field has no initializer.
     */
    public LinkedList<ProductAttribute> Item;
}
