// Stand-in for Google Analytics (SDK v4) StandardExceptionParser: a short description of an exception,
// "Type (@Class:method:line) {thread}", naming the first frame of the given packages (or the first frame).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {
    private final Collection<String> packages;

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        this.packages = additionalPackages;
    }

    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null) cause = cause.getCause();
        StackTraceElement[] stack = cause.getStackTrace();
        StackTraceElement frame = stack.length > 0 ? stack[0] : null;
        search:
        for (StackTraceElement element : stack) {
            if (packages == null) break;
            for (String p : packages) {
                if (element.getClassName().startsWith(p)) {
                    frame = element;
                    break search;
                }
            }
        }
        StringBuilder s = new StringBuilder(cause.getClass().getSimpleName());
        if (frame != null) {
            String className = frame.getClassName();
            s.append(" (@").append(className.substring(className.lastIndexOf('.') + 1)).append(':')
                    .append(frame.getMethodName()).append(':').append(frame.getLineNumber()).append(')');
        }
        if (threadName != null) s.append(" {").append(threadName).append('}');
        return s.toString();
    }
}
