/*
 * Products ordered on one date, forming one section of the order history.
 */
package eu.solrivex.mobile.models.historyfavourites;

import eu.solrivex.mobile.models.webshop.ProductDetail;

import java.util.Date;
import java.util.LinkedList;

public class OrderedProductListGroup {
    public Date OrderedDate;
    public LinkedList<ProductDetail> Products;
}
