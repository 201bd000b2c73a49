package eu.solrivex.mobile.utils;

/**
 * Connectivity of the device, for code without a Context at hand.
 */
public class Network {

    public static boolean isConnected() {
        // Global.getInstance() is passed as the Context, so callers need none of their own.
        return Authentication.isOnline(Global.getInstance());
    }
}
