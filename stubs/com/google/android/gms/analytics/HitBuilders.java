// Stand-in for Google Analytics (SDK v4) HitBuilders: the event, exception and screen view builders
// take their values and keep none of them; build() gives an empty map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setValue(long value) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class ExceptionBuilder {
        public ExceptionBuilder setDescription(String description) {
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
