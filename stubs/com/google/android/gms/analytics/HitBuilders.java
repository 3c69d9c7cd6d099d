// Plain stand-in for the Google Analytics hit builders, which can't be had here: hits would go to
// a service this host can't reach. A built hit is a plain map of its parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder gathers a hit's values in a map under plain names, and build returns a copy; the
 * real builders use Measurement Protocol keys, such as &t for the hit type.
 */
public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            params.put(key, value);
            return (T) this;
        }

        /**
         * The url is stored whole here, while the real builder reads its campaign parameters out
         * of it.
         */
        public T setCampaignParamsFromUrl(String url) {
            return set("campaign", url);
        }

        public T setNonInteraction(boolean nonInteraction) {
            return set("nonInteraction", String.valueOf(nonInteraction));
        }

        public T setCustomDimension(int index, String dimension) {
            return set("dimension" + index, dimension);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("type", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("type", "screenview");
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            set("type", "timing");
        }

        public TimingBuilder setCategory(String category) {
            return set("category", category);
        }

        public TimingBuilder setValue(long value) {
            return set("value", String.valueOf(value));
        }

        public TimingBuilder setVariable(String variable) {
            return set("variable", variable);
        }

        public TimingBuilder setLabel(String label) {
            return set("label", label);
        }
    }
}
