/*
 * Callback pair telling listeners a product was added or removed.
 */
package eu.solrivex.mobile.actions;

public interface OnCartChanged {

    public void OnProductAdded();

    public void OnProductRemoved();

}
