// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services, whose client
// libraries do nothing without the Play services app (no machine here has it): the outcome of a failed
// connection, which the stand-in GoogleApiClient never has.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final String mErrorMessage;

    public ConnectionResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
