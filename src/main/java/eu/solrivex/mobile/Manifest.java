/*
 * Exposes the app's custom permission name as a string constant.
 */
package eu.solrivex.mobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="eu.solrivex.mobile.permission.C2D_MESSAGE";
    }
}
