/*
 * Holds the fixed per-market settings of the app: a country code, a locale, an analytics ID,
 * production and test host names, and a set of boolean switches that tell screens which fields or
 * features to show. Instances come only from the nested CountryBuilder. The builder starts with
 * every switch off and every host unset, lets callers turn on what a market needs through chained
 * calls, and hands itself to the private constructor in createCountry. Once built every value is
 * final. Only the host getters decide at call time, reading Global.productionMode so that the same
 * object answers for either environment.
 */
package eu.solrivex.mobile.utils.countries;

import eu.solrivex.mobile.utils.Global;

import java.util.Locale;

public class Country {
    /**
     * Not final and not set by the builder. When it is true, both host getters bypass the
     * production switch: the mobile host goes to a fixed local development server and the image
     * host goes to the test host.
     */
    private boolean debugMode = false;

    private final String countryCode;
    private final Locale locale;
    private final String analyticsId;
    /**
     * Hosts are stored for both environments at once so one instance can serve either.
     * getMobileHost and getImageHost pick between them on each call.
     */
    private final String imageHostProd;
    private final String imageHostTest;
    private final String mobileHostProd;
    private final String mobileHostTest;
    /**
     * Feature switches copied from the builder; each is false unless its builder setter was called
     * with true.
     */
    private final boolean showCustomerLabel;
    private final boolean showProjectAccount;
    private final boolean showCustomerMessage;
    private final boolean showStandardDeliveryAddress;
    private final boolean showCustomerPurchaseNo;
    private final boolean showCustomerOrderNo;
    private final boolean showCustomerStoragePlace;
    private final boolean showCustomerContact;
    private final boolean showSendOrderConfirmation;
    private final boolean showProjects;
    private final boolean showMetalSurcharges;
    private final boolean showServiceArticlesDisclaimer;
    private final boolean showGuestLogin;
    private final boolean showDailyDistributionMethod;
    private final boolean showDriveoutDistributionMetod;
    private final boolean showAlem;
    private final boolean allowBlankDeliveryDate;

    /**
     * Private, so a Country can only come from CountryBuilder.createCountry. It copies every
     * builder field, so reassigning a builder field later does not change this instance.
     */
    private Country(CountryBuilder builder) {
        countryCode                     = builder.countryCode;
        locale                          = builder.locale;
        analyticsId                     = builder.analyticsId;
        imageHostProd                   = builder.imageHostProd;
        imageHostTest                   = builder.imageHostTest;
        mobileHostProd                  = builder.mobileHostProd;
        mobileHostTest                  = builder.mobileHostTest;
        showCustomerLabel               = builder.showCustomerLabel;
        showProjectAccount              = builder.showProjectAccount;
        showCustomerMessage             = builder.showCustomerMessage;
        showStandardDeliveryAddress     = builder.showStandardDeliveryAddress;
        showCustomerPurchaseNo          = builder.showCustomerPurchaseNo;
        showCustomerOrderNo             = builder.showCustomerOrderNo;
        showCustomerStoragePlace        = builder.showCustomerStoragePlace;
        showCustomerContact             = builder.showCustomerContact;
        showSendOrderConfirmation       = builder.showSendOrderConfirmation;
        showProjects                    = builder.showProjects;
        showMetalSurcharges             = builder.showMetalSurcharges;
        showServiceArticlesDisclaimer   = builder.showServiceArticlesDisclaimer;
        showGuestLogin                  = builder.showGuestLogin;
        showDailyDistributionMethod     = builder.showDailyDistributionMethod;
        showDriveoutDistributionMetod   = builder.showDriveoutDistributionMetod;
        showAlem                        = builder.showAlem;
        allowBlankDeliveryDate          = builder.allowBlankDeliveryDate;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getAnalyticsID() {
        return analyticsId;
    }

    /**
     * Chooses the server host at call time rather than at build time, so flipping
     * Global.productionMode takes effect on the next call without rebuilding the Country. The
     * order of the checks matters: debugMode is tested first and overrides production mode.
     */
    public String getMobileHost() {
        if (debugMode) {
            // local development server
            return "192.168.2.87";
        }

        // Global.productionMode is a shared static flag. For example, with it true the DK instance
        // answers its production mobile host, and with it false its test mobile host.
        if (Global.productionMode) {
            return mobileHostProd;
        }

        return mobileHostTest;
    }

    /**
     * Makes the same decision as getMobileHost, except that debug mode has no image server of its
     * own and falls back to the test image host.
     */
    public String getImageHost() {
        if (debugMode) {
            return imageHostTest;
        }

        if (Global.productionMode) {
            return imageHostProd;
        }

        return imageHostTest;
    }

    /**
     * Each boolean getter from here on returns its switch unchanged, which is false whenever the
     * builder never set it.
     */
    public boolean showCustomerLabel() {
        return showCustomerLabel;
    }

    public boolean showProjectAccount() {
        return showProjectAccount;
    }

    public boolean showCustomerMessage() {
        return showCustomerMessage;
    }

    public boolean showStandardDeliveryAddress() {
        return showStandardDeliveryAddress;
    }

    public boolean showCustomerPurchaseNo() {
        return showCustomerPurchaseNo;
    }

    public boolean showCustomerOrderNo() {
        return showCustomerOrderNo;
    }

    public boolean showCustomerStoragePlace() {
        return showCustomerStoragePlace;
    }

    public boolean showCustomerContact() {
        return showCustomerContact;
    }

    public boolean showSendOrderConfirmation() {
        return showSendOrderConfirmation;
    }

    public boolean showProjects() {
        return showProjects;
    }

    public boolean showMetalSurcharges() {
        return showMetalSurcharges;
    }

    public boolean showServiceArticlesDisclaimer() {
        return showServiceArticlesDisclaimer;
    }

    public boolean showGuestLogin() {
        return showGuestLogin;
    }

    public boolean showDailyDistributionMethod() {
        return showDailyDistributionMethod;
    }

    public boolean showDriveoutDistributionMetod() {
        return showDriveoutDistributionMetod;
    }

    public boolean showAlem() {
        return showAlem;
    }

    public boolean allowBlankDeliveryDate() {
        return allowBlankDeliveryDate;
    }

    /**
     * A fluent builder: every setter stores its argument and returns this, so calls chain and may
     * come in any order, and calling a setter twice keeps the last value. createCountry does not
     * reset the builder, so one builder can produce several Country objects.
     */
    public static class CountryBuilder {
        /**
         * Text settings default to empty strings rather than null, so a Country built without a
         * host setter returns that default from the host getters instead of null.
         */
        private String countryCode                      = "";
        private String analyticsId                      = "";
        private String imageHostProd                    = "";
        private String imageHostTest                    = "";
        private String mobileHostProd                   = "";
        private String mobileHostTest                   = "";
        /**
         * No default here; the constructor always assigns it, so it holds whatever locale the
         * caller passed, null included.
         */
        private Locale locale;
        /**
         * All switches start off, so a market only needs to name the features it enables; a switch
         * left out of the chain reads as false.
         */
        private boolean showCustomerLabel               = false;
        private boolean showProjectAccount              = false;
        private boolean showCustomerMessage             = false;
        private boolean showStandardDeliveryAddress     = false;
        private boolean showCustomerPurchaseNo          = false;
        private boolean showCustomerOrderNo             = false;
        private boolean showCustomerStoragePlace        = false;
        private boolean showCustomerContact             = false;
        private boolean showSendOrderConfirmation       = false;
        private boolean showProjects                    = false;
        private boolean showMetalSurcharges             = false;
        private boolean showServiceArticlesDisclaimer   = false;
        private boolean showGuestLogin                  = false;
        private boolean showDailyDistributionMethod     = false;
        private boolean showDriveoutDistributionMetod   = false;
        private boolean showAlem                        = false;
        private boolean allowBlankDeliveryDate          = false;

        /**
         * The three identity values are required up front, while hosts and switches are optional
         * chained settings.
         */
        public CountryBuilder(String countryCode, Locale locale, String analyticsId) {
            this.countryCode = countryCode;
            this.locale      = locale;
            this.analyticsId = analyticsId;
        }

        public CountryBuilder showCustomerLabel(boolean showCustomerLabel) {
            this.showCustomerLabel = showCustomerLabel;
            return this;
        }

        public CountryBuilder showProjectAccount(boolean showProjectAccount) {
            this.showProjectAccount = showProjectAccount;
            return this;
        }

        public CountryBuilder showCustomerMessage(boolean showCustomerMessage) {
            this.showCustomerMessage = showCustomerMessage;
            return this;
        }

        public CountryBuilder showStandardDeliveryAddress(boolean showStandardDeliveryAddress) {
            this.showStandardDeliveryAddress = showStandardDeliveryAddress;
            return this;
        }

        public CountryBuilder showCustomerPurchaseNo(boolean showCustomerPurchaseNo) {
            this.showCustomerPurchaseNo = showCustomerPurchaseNo;
            return this;
        }

        public CountryBuilder showCustomerOrderNo(boolean showCustomerOrderNo) {
            this.showCustomerOrderNo = showCustomerOrderNo;
            return this;
        }

        public CountryBuilder showCustomerStoragePlace(boolean showCustomerStoragePlace) {
            this.showCustomerStoragePlace = showCustomerStoragePlace;
            return this;
        }

        public CountryBuilder showCustomerContact(boolean showCustomerContact) {
            this.showCustomerContact = showCustomerContact;
            return this;
        }

        public CountryBuilder showSendOrderConfirmation(boolean showSendOrderConfirmation) {
            this.showSendOrderConfirmation = showSendOrderConfirmation;
            return this;
        }

        public CountryBuilder showProjects(boolean showProjects) {
            this.showProjects = showProjects;
            return this;
        }

        public CountryBuilder showMetalSurcharges(boolean showMetalSurcharges) {
            this.showMetalSurcharges = showMetalSurcharges;
            return this;
        }

        public CountryBuilder showServiceArticlesDisclaimer(boolean showServiceArticlesDisclaimer) {
            this.showServiceArticlesDisclaimer = showServiceArticlesDisclaimer;
            return this;
        }

        public CountryBuilder showGuestLogin(boolean showGuestLogin) {
            this.showGuestLogin = showGuestLogin;
            return this;
        }

        public CountryBuilder showDailyDistributionMethod(boolean showDailyDistributionMethod) {
            this.showDailyDistributionMethod = showDailyDistributionMethod;
            return this;
        }

        public CountryBuilder showDriveoutDistributionMetod(boolean showDriveoutDistributionMetod) {
            this.showDriveoutDistributionMetod = showDriveoutDistributionMetod;
            return this;
        }

        public CountryBuilder showAlem(boolean showAlem) {
            this.showAlem = showAlem;
            return this;
        }

        public CountryBuilder allowBlankDeliveryDate(boolean allowBlankDeliveryDate) {
            this.allowBlankDeliveryDate = allowBlankDeliveryDate;
            return this;
        }

        /**
         * Host setters store any string unchecked, and the getters later return it exactly as
         * stored.
         */
        public CountryBuilder setImageHostProd(String imageHostProd) {
            this.imageHostProd = imageHostProd;
            return this;
        }

        public CountryBuilder setImageHostTest(String imageHostTest) {
            this.imageHostTest = imageHostTest;
            return this;
        }

        public CountryBuilder setMobileHostProd(String mobileHostProd) {
            this.mobileHostProd = mobileHostProd;
            return this;
        }

        public CountryBuilder setMobileHostTest(String mobileHostTest) {
            this.mobileHostTest = mobileHostTest;
            return this;
        }

        /**
         * Each call makes a new Country from the builder's current values.
         */
        public Country createCountry() {
            return new Country(this);
        }
    }

}
