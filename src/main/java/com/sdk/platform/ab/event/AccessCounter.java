/*
 * Counts access events per key. AccessStats.fromEvents walks a batch once. It keeps the earliest
 * and latest event time and, per key, one AccessCounter for each distinct combination of variation
 * index, version and value. A repeated combination increments that counter instead of adding
 * another.
 */
package com.sdk.platform.ab.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson in EventRecorder serializes these four fields by name, so renaming them changes the field
 * names in the request body.
 */
public class AccessCounter {
    private int index;
    private long version;
    private Object value;
    private int count;

    public AccessCounter(int index, long version, Object value) {
        this.index = index;
        this.version = version;
        this.value = value;
        this.count = 1;
    }

    public void increment() {
        this.count++;
    }

    /**
     * Index and version must match exactly. Values match when they are the same reference, which
     * covers both being null, or when equals holds, so a null stored value never matches a
     * non-null event value.
     */
    public boolean matches(AccessEvent event) {
        if (index != event.getVariationIndex() || version != event.getVersion()) {
            return false;
        }
        if (value == event.getValue()) {
            return true;
        }
        return value != null && value.equals(event.getValue());
    }

    public int getIndex() {
        return index;
    }

    public long getVersion() {
        return version;
    }

    public Object getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public static class AccessStats {
        /**
         * -1 means no event seen yet; an empty list leaves both times at -1 and no counters.
         */
        private long startTime = -1;
        private long endTime = -1;
        private Map<String, List<AccessCounter>> counters = new HashMap<String, List<AccessCounter>>();

        public static AccessStats fromEvents(List<AccessEvent> events) {
            AccessStats stats = new AccessStats();

            for (AccessEvent event : events) {
                // Update time range
                if (stats.startTime < 0 || stats.startTime > event.getTime()) {
                    stats.startTime = event.getTime();
                }
                if (stats.endTime < 0 || stats.endTime < event.getTime()) {
                    stats.endTime = event.getTime();
                }

                String key = event.getKey();
                if (!stats.counters.containsKey(key)) {
                    stats.counters.put(key, new ArrayList<AccessCounter>());
                }

                boolean found = false;
                // First match wins: two events on key k with index 0, version 3, value true give
                // one counter with count 2.
                for (AccessCounter counter : stats.counters.get(key)) {
                    if (counter.matches(event)) {
                        counter.increment();
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    stats.counters.get(key).add(new AccessCounter(
                            event.getVariationIndex(),
                            event.getVersion(),
                            event.getValue()
                    ));
                }
            }

            return stats;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public Map<String, List<AccessCounter>> getCounters() {
            return counters;
        }
    }
}
