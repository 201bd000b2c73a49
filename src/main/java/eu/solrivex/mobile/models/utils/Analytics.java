package eu.solrivex.mobile.models.utils;

public class Analytics {
    /**
     * Identifier for the sign-on statistic.
     */
    public static int SignOn = 1; //Analytics SignOn statistic.
}
