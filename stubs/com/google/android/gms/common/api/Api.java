// Stand-in for Google Play services' Api: names an API to add to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
