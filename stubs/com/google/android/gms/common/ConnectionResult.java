// Stand-in for Google Play services' ConnectionResult: the outcome of a connection; here only SUCCESS is used.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
