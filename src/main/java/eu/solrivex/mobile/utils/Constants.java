package eu.solrivex.mobile.utils;

/**
 * App-wide mode flags.
 */
public class Constants {

    // What the shop screens are working for: the web shop, a fastbox order or a job-management task.
    public enum ActionType { WEBSHOP, FASTBOX, TASK }

    /**
     * Every screen reads this shared mode. It starts as WEBSHOP.
     */
    public static ActionType actionType = ActionType.WEBSHOP;

    // Set while the toolbar searches within the favourites.
    public static boolean SEARCHING_FAVOURITES;
}
