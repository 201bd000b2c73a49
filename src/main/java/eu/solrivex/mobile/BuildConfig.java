package eu.solrivex.mobile;

public final class BuildConfig {
    public static final String APPLICATION_ID = "eu.solrivex.mobile";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int ENDPOINT = 0;
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "4.1.6(1023)";
    public static final int VERSION_CODE = 1023;

    public static final String mobileHostDKProd = "alpha-live.example";
    public static final String mobileHostDKTest = "alpha-stage.example";

    public static final String mobileHostSEProd = "bravo-live.example";
    public static final String mobileHostSETest = "bravo-stage.example";

    public static final String mobileHostNOProd = "charlie-live.example";
    public static final String mobileHostNOTest = "charlie-stage.example";

    public static final String mobileHostNLProd = "delta-live.example";
    public static final String mobileHostNLTest = "delta-stage.example";

    public static final String mobileHostDEProd = "echo-live.example";
    public static final String mobileHostDETest = "echo-stage.example";
}
