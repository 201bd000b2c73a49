/*
 * Single no-argument callback signalling that a load has finished.
 */
package eu.solrivex.mobile.actions;

public interface OnLoadCompleteListener {
    public void Completed();
}
