/*
 * Single no-argument callback fired when a product is added.
 */
package eu.solrivex.mobile.actions;

public interface OnProductAddedToCartListener {

    void OnProductAdded();
}
