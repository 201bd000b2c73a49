/*
 * Resolves the Country settings for the market stored in the app's default shared preferences and
 * keeps one cached instance. getCountry reads the stored code on every call and reuses the cache
 * while its code still matches. Otherwise it calls one of the private create methods, each of
 * which fills a CountryBuilder with that market's locale, analytics ID, hosts and switches. Codes
 * it does not recognise fall back to the Danish settings.
 */
package eu.solrivex.mobile.utils.countries;

import android.preference.PreferenceManager;

import eu.solrivex.mobile.utils.Global;

import java.util.Locale;

public class CountryFactory {
    /**
     * Shared by all callers; it is replaced whenever the stored preference names a different
     * market than the cached one.
     */
    private static Country mInstance;

    public static Country getCountry() {
        // Read on each call, so a change to the stored country is picked up without a restart.
        // When the key is absent the second argument is returned, and that value matches no case
        // below. Global.getInstance() supplies the Context the preference lookup needs.
        String country = PreferenceManager.getDefaultSharedPreferences(Global.getInstance()).getString("country", "");

        // Rebuilds when nothing is cached yet or the code differs. Example: the cache holds DK and
        // the preference now says SE, so "DK".equals("SE") is false and createSE replaces the
        // cache; a second call with SE still stored reuses it.
        if ((mInstance == null) || !mInstance.getCountryCode().equals(country)) {
            switch (country) {
                case "DK": mInstance = createDK(); break;
                case "NO": mInstance = createNO(); break;
                case "DE": mInstance = createDE(); break;
                case "SE": mInstance = createSE(); break;
                case "NL": mInstance = createNL(); break;
                case "PL": mInstance = createPL(); break;

                // Any code not listed above gets the DK settings. Because the result's code is DK
                // and not the stored value, the check above fails again on each later call, and a
                // fresh DK instance is built every time until the preference changes.
                default:   mInstance = createDK(); break;
            }
        }

        return mInstance;
    }

    /**
     * Each create method lists its switches explicitly, even where false. Any switch it does not
     * name, such as allowBlankDeliveryDate and the driveout switch here, keeps the builder default
     * of false.
     */
    private static Country createDK() {
        return new Country.CountryBuilder("DK", new Locale("da", "DK"), "ANALYTICS_ID_DK")
                .showCustomerLabel(true)
                .showProjectAccount(true)
                .showCustomerMessage(false)
                .showStandardDeliveryAddress(false)
                .showCustomerPurchaseNo(true)
                .showCustomerOrderNo(true)
                .showCustomerStoragePlace(true)
                .showCustomerContact(true)
                .showSendOrderConfirmation(false)
                .showProjects(false)
                .showMetalSurcharges(false)
                .showServiceArticlesDisclaimer(false)
                .showGuestLogin(true)
                .showAlem(false)
                .showDailyDistributionMethod(true)
                .setImageHostProd("media.shop.example")
                .setMobileHostProd("mobileV3.dk.shop.example")
                .setImageHostTest("media.shop.example")
                .setMobileHostTest("mobilev3qa.dk.shop.example")
                .createCountry();
    }

    /**
     * The only market here with showAlem set to true. Unlike DK and NO, it turns off the purchase
     * number, order number and storage place switches.
     */
    private static Country createSE() {
        return new Country.CountryBuilder("SE", new Locale("sv", "SE"), "ANALYTICS_ID_SE")
                .showCustomerLabel(true)
                .showProjectAccount(true)
                .showCustomerMessage(true)
                .showStandardDeliveryAddress(true)
                .showCustomerPurchaseNo(false)
                .showCustomerOrderNo(false)
                .showCustomerStoragePlace(false)
                .showCustomerContact(true)
                .showSendOrderConfirmation(false)
                .showProjects(false)
                .showMetalSurcharges(false)
                .showServiceArticlesDisclaimer(false)
                .showGuestLogin(true)
                .showAlem(true)
                .showDailyDistributionMethod(true)
                .setImageHostProd("media.shop.example")
                .setMobileHostProd("mobileV3.se.shop.example")
                .setImageHostTest("media.shop.example")
                .setMobileHostTest("mobilev3qa.se.shop.example")
                .createCountry();
    }

    private static Country createNO() {
        return new Country.CountryBuilder("NO", new Locale("nb", "NO"), "ANALYTICS_ID_NO")
                .showCustomerLabel(true)
                .showProjectAccount(true)
                .showCustomerMessage(true)
                .showStandardDeliveryAddress(true)
                .showCustomerPurchaseNo(true)
                .showCustomerOrderNo(true)
                .showCustomerStoragePlace(true)
                .showCustomerContact(true)
                .showSendOrderConfirmation(false)
                .showProjects(false)
                .showMetalSurcharges(false)
                .showServiceArticlesDisclaimer(false)
                .showGuestLogin(true)
                .showAlem(false)
                .showDailyDistributionMethod(true)
                .setImageHostProd("media.shop.example")
                .setMobileHostProd("mobileV3.no.shop.example")
                .setImageHostTest("media.shop.example")
                .setMobileHostTest("mobilev3qa.no.shop.example")
                .createCountry();
    }

    /**
     * The only market here that enables projects, metal surcharges, the service articles
     * disclaimer and blank delivery dates. It hides the customer label and project account, which
     * DK, SE and NO show.
     */
    private static Country createDE() {
        return new Country.CountryBuilder("DE", new Locale("de", "DE"), "ANALYTICS_ID_DE")
                .showCustomerLabel(false)
                .showProjectAccount(false)
                .showCustomerMessage(false)
                .showStandardDeliveryAddress(true)
                .showCustomerPurchaseNo(false)
                .showCustomerOrderNo(false)
                .showCustomerStoragePlace(false)
                .showCustomerContact(true)
                .showSendOrderConfirmation(false)
                .showProjects(true)
                .showMetalSurcharges(true)
                .showServiceArticlesDisclaimer(true)
                .showGuestLogin(true)
                .showAlem(false)
                .showDailyDistributionMethod(true)
                .setImageHostProd("media.shop.example")
                .setMobileHostProd("mobileV2-2.de.shop.example")
                .setImageHostTest("media.shop.example")
                .setMobileHostTest("mobiletest.de.shop.example")
                .allowBlankDeliveryDate(true)
                .createCountry();
    }

    private static Country createNL() {
        return new Country.CountryBuilder("NL", new Locale("nl", "NL"), "ANALYTICS_ID_NL")
                .showCustomerLabel(false)
                .showProjectAccount(true)
                .showCustomerMessage(false)
                .showStandardDeliveryAddress(true)
                .showCustomerPurchaseNo(false)
                .showCustomerOrderNo(true)
                .showCustomerStoragePlace(false)
                .showCustomerContact(true)
                .showSendOrderConfirmation(false)
                .showProjects(false)
                .showMetalSurcharges(false)
                .showServiceArticlesDisclaimer(false)
                .showGuestLogin(true)
                .showAlem(false)
                .showDailyDistributionMethod(true)
                .setImageHostProd("media.shop.example")
                .setMobileHostProd("mobileV3.nl.shop.example")
                .setImageHostTest("media.shop.example")
                .setMobileHostTest("mobilev3qa.nl.shop.example")
                .createCountry();
    }

    /**
     * Sets only the guest login switch, so every other switch is false and the hosts keep the
     * builder defaults. The locale is built from empty language and country codes.
     */
    private static Country createPL() {
        return new Country.CountryBuilder("PL", new Locale("", ""), "ANALYTICS_ID_PL")
                .showGuestLogin(true)
                .createCountry();
    }

    /**
     * Builds a Country with an empty code, the Danish locale and every switch and host left at the
     * builder defaults.
     */
    private static Country createDefault() {
        return new Country.CountryBuilder("", new Locale("da", "DK"), "")
                .createCountry();
    }

}
