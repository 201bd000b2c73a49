package eu.solrivex.mobile.utils;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.models.utils.DocumentLine;
import eu.solrivex.mobile.models.webshop.Product;
import eu.solrivex.mobile.models.webshop.ProductDetail;
import eu.solrivex.mobile.models.webshop.SearchProduct;

/**
 * The stock icon of a product: green when on stock; yellow when not on stock but the stock status
 * says it can be had (a status above 0); red otherwise.
 */
public class StockIconFactory {

    /**
     * There is one overload per model because the four share these fields but no common type.
     */
    public static int getStockIconResource(ProductDetail product) {
        return icon(product.OnStock, product.StockStatus);
    }

    public static int getStockIconResource(SearchProduct product) {
        return icon(product.OnStock, product.StockStatus);
    }

    public static int getStockIconResource(Product product) {
        return icon(product.OnStock, product.StockStatus);
    }

    public static int getStockIconResource(DocumentLine line) {
        return icon(line.OnStock, line.StockStatus);
    }

    private static int icon(boolean onStock, int stockStatus) {
        // Being on stock wins whatever the status says.
        if (onStock) return R.drawable.stock_green;
        // For example, status 2 gives yellow, while 0 or a negative status gives red.
        return stockStatus > 0 ? R.drawable.stock_yellow : R.drawable.stock_red;
    }
}
