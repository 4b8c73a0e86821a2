// Stand-in for Google Analytics (SDK v4) StandardExceptionParser: describes no exception; the
// description it gives is empty.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable t) {
        return "";
    }
}
