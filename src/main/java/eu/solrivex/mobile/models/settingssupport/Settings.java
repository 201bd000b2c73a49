package eu.solrivex.mobile.models.settingssupport;

//Class to store some general settings
public class Settings {
    public String CurrencyMask; //currency format mask
    public int EANLength; //length of EAN
    public String EANMask; //regular expression mask for EAN
    public Boolean EANEnabled; //enable usage EAN
    public int HWSLength; //length of HWS
    public String HWSMask; //regular expression mask for HWS
    public Boolean HWSEnabled; //enable usage HWS
    public int GNOLength; //length of GNO
    public String GNOMask; //regular expression mask for GNO
    public Boolean ProjectAccountsEnabled; //if allowed to use ProjectAccounts

    public Boolean DriveOutEnabled; //enable usage DriveOut

    /**
     * Threshold compared against a line's price total in DocumentLine.ShowHighPriceWarning; a
     * total strictly above it triggers the warning.
     */
    public int HeighPriceWarning;

    /**
     * Lazily created on first call; getInstance is synchronized so concurrent first calls still
     * share one instance.
     */
    private static Settings mInstance= null;
    public static synchronized Settings getInstance(){
        if(mInstance==null){
            mInstance = new Settings();
        }
        return mInstance;
    }
}
