// Stand-in for Google Analytics (SDK v4) HitBuilders: build the parameter maps of event, exception and
// screen view hits (Measurement Protocol names).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> map = new HashMap<>();

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            if (value != null) map.put(key, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            set("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return set("&exd", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return set("&exf", fatal ? "1" : "0");
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}
