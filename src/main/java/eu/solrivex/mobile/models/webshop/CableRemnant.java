package eu.solrivex.mobile.models.webshop;

/**
 * A cut-off piece of cable on stock: its length in meters and how many such pieces there are.
 */
public class CableRemnant {
    /**
     * The length of each piece in whole meters. ShowRemnantMessage compares it with the ordered
     * amount.
     */
    public int CableRemnantInMeter;
    public int Pieces;
}
