package eu.solrivex.mobile.utils;

import eu.solrivex.mobile.models.settingssupport.Settings;
import eu.solrivex.mobile.utils.countries.CountryFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Display formats. Amounts use the country's locale and the currency mask the server sends with
 * the sign-on; article numbers use the server's length and mask for GNO, HWS and EAN.
 */
public class Format {

    public static String formatCurrency(float value) {
        Settings settings = settings();
        // Falls back to "#,##0.00" when there is no session, settings or mask. Symbols follow the
        // country's locale, so 1234.5 gives "1.234,50" under a German locale.
        String mask = (settings != null && settings.CurrencyMask != null && settings.CurrencyMask.length() > 0)
                ? settings.CurrencyMask : "#,##0.00";
        return new DecimalFormat(mask, DecimalFormatSymbols.getInstance(locale())).format(value);
    }

    public static String formatNumber(float value) {
        return formatNumber(value, 2);
    }

    public static String formatNumber(float value, int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance(locale());
        // The minimum and maximum are equal, so with 2 decimals the value 3 gives "3.00" in an
        // English locale.
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    public static String formatGNO(String gno) {
        Settings settings = settings();
        // Without a session the value is only trimmed.
        return settings == null ? number(gno, 0, null) : number(gno, settings.GNOLength, settings.GNOMask);
    }

    public static String formatHWS(String hws) {
        Settings settings = settings();
        return settings == null ? number(hws, 0, null) : number(hws, settings.HWSLength, settings.HWSMask);
    }

    public static String formatEAN(String ean) {
        Settings settings = settings();
        return settings == null ? number(ean, 0, null) : number(ean, settings.EANLength, settings.EANMask);
    }

    /**
     * A numeric value shorter than length gets leading zeros. When the mask (a regular
     * expression) matches the whole value, its groups are shown apart, separated by spaces.
     */
    private static String number(String value, int length, String mask) {
        if (value == null) return "";
        String text = value.trim();
        // Only all-digit values are padded, so "123" with length 6 gives "000123". Longer values
        // are kept as they are.
        if (text.matches("\\d+")) {
            while (text.length() < length) text = "0" + text;
        }
        if (mask == null || mask.length() == 0) return text;
        // An invalid mask throws PatternSyntaxException to the caller.
        Matcher m = Pattern.compile(mask).matcher(text);
        // A mask that does not match, or has no groups, leaves the padded text unchanged.
        if (!m.matches() || m.groupCount() == 0) return text;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= m.groupCount(); i++) {
            // Empty or unmatched groups are skipped, so no double spaces appear. For example, the
            // mask (\d{3})(\d{3}) on "123456" gives "123 456".
            if (m.group(i) == null || m.group(i).length() == 0) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(m.group(i));
        }
        return sb.toString();
    }

    private static Settings settings() {
        return Authentication.Auth == null ? null : Authentication.Auth.Settings;
    }

    private static Locale locale() {
        return CountryFactory.getCountry().getLocale();
    }
}
