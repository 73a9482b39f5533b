// Stand-in for Google Play services: an API a GoogleApiClient is built with (the stand-in client needs no
// service for it).
package com.google.android.gms.common.api;

public final class Api {
}
