package eu.solrivex.mobile.utils;

import android.util.Patterns;

/**
 * Checks of what the user typed.
 */
public class TextFields {

    // An empty text is valid only where the field is optional (allowEmpty).
    public static boolean isValidEmail(String text, boolean allowEmpty) {
        // Text of only whitespace counts as empty.
        if (text == null || text.trim().length() == 0) {
            return allowEmpty;
        }
        // The text is checked trimmed, so surrounding spaces do not fail it.
        return Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }
}
