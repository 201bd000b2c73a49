// Stand-in for com.google.android.gms.common.api.Api of Google Play services (not usable without the
// Play services app): the type of an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
}
