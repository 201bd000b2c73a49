/*
 * Declares constant integer ids: _all as 0, viewModel as 1.
 */
package eu.solrivex.mobile;

public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
