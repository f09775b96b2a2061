/*
 * Provides two static lookup tables keyed by two-letter uppercase codes, filled once when the
 * class loads. customValueOne maps each code to a pair of doubles and customValueTwo maps each
 * code to a single double. The key sets differ: RU appears only in the first map, while TH, EE, KW
 * and PK appear only in the second, and both maps carry GB and UK as separate keys. Lookups are
 * case-sensitive and return null for a code absent from a map, so callers must handle null before
 * unboxing.
 */
package com.sdk.platform.model.bean;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members and no instance state.
 */
public class CustomData {
    /**
     * Built with double-brace initialization, which creates an anonymous HashMap subclass and runs
     * the put calls in its instance initializer; the map stays mutable, since final only fixes the
     * reference. Of its 62 entries, the second pair element is 1.6 except for DE, FR, GB, IN and
     * UK, which use 1.5. Example: get("DE") returns a Pair whose first is 0.19 and whose second is
     * 1.5.
     */
    public static final Map<String, Pair<Double, Double>> customValueOne = new HashMap<String, Pair<Double, Double>>() {{
        put("AE", new Pair<>(0.06d, 1.6d));
        put("AR", new Pair<>(0.02d, 1.6d));
        put("AT", new Pair<>(0.18d, 1.6d));
        put("AU", new Pair<>(0.40d, 1.6d));
        put("BE", new Pair<>(0.10d, 1.6d));
        put("BG", new Pair<>(0.04d, 1.6d));
        put("BR", new Pair<>(0.05d, 1.6d));
        put("BY", new Pair<>(0.02d, 1.6d));
        put("CA", new Pair<>(0.28d, 1.6d));
        put("CH", new Pair<>(0.28d, 1.6d));
        put("CL", new Pair<>(0.08d, 1.6d));
        put("CO", new Pair<>(0.02d, 1.6d));
        put("CZ", new Pair<>(0.06d, 1.6d));
        put("DE", new Pair<>(0.19d, 1.5d));
        put("DK", new Pair<>(0.13d, 1.6d));
        put("DZ", new Pair<>(0.005d, 1.6d));
        put("EG", new Pair<>(0.005d, 1.6d));
        put("ES", new Pair<>(0.07d, 1.6d));
        put("FI", new Pair<>(0.08d, 1.6d));
        put("FR", new Pair<>(0.11d, 1.5d));
        put("GB", new Pair<>(0.27d, 1.5d));
        put("GR", new Pair<>(0.05d, 1.6d));
        put("HK", new Pair<>(0.18d, 1.6d));
        put("HR", new Pair<>(0.07d, 1.6d));
        put("HU", new Pair<>(0.05d, 1.6d));
        put("ID", new Pair<>(0.02d, 1.6d));
        put("IE", new Pair<>(0.11d, 1.6d));
        put("IL", new Pair<>(0.06d, 1.6d));
        put("IN", new Pair<>(0.009d, 1.5d));
        put("IT", new Pair<>(0.07d, 1.6d));
        put("JP", new Pair<>(0.33d, 1.6d));
        put("KE", new Pair<>(0.01d, 1.6d));
        put("KR", new Pair<>(0.41d, 1.6d));
        put("LT", new Pair<>(0.07d, 1.6d));
        put("LV", new Pair<>(0.08d, 1.6d));
        put("MA", new Pair<>(0.01d, 1.6d));
        put("MD", new Pair<>(0.03d, 1.6d));
        put("MX", new Pair<>(0.05d, 1.6d));
        put("MY", new Pair<>(0.06d, 1.6d));
        put("NG", new Pair<>(0.01d, 1.6d));
        put("NL", new Pair<>(0.13d, 1.6d));
        put("NO", new Pair<>(0.21d, 1.6d));
        put("NZ", new Pair<>(0.29d, 1.6d));
        put("PE", new Pair<>(0.02d, 1.6d));
        put("PH", new Pair<>(0.03d, 1.6d));
        put("PL", new Pair<>(0.07d, 1.6d));
        put("PT", new Pair<>(0.05d, 1.6d));
        put("RO", new Pair<>(0.06d, 1.6d));
        put("RS", new Pair<>(0.02d, 1.6d));
        put("RU", new Pair<>(0.03d, 1.6d));
        put("SA", new Pair<>(0.06d, 1.6d));
        put("SE", new Pair<>(0.12d, 1.6d));
        put("SG", new Pair<>(0.19d, 1.6d));
        put("SI", new Pair<>(0.07d, 1.6d));
        put("SK", new Pair<>(0.06d, 1.6d));
        put("TR", new Pair<>(0.03d, 1.6d));
        put("TW", new Pair<>(0.23d, 1.6d));
        put("UA", new Pair<>(0.02d, 1.6d));
        put("UK", new Pair<>(0.27d, 1.5d));
        put("US", new Pair<>(0.4d, 1.6d));
        put("VN", new Pair<>(0.02d, 1.6d));
        put("ZA", new Pair<>(0.07d, 1.6d));

    }};

    /**
     * Holds 65 entries, built the same way as customValueOne. Example: get("DE") returns 0.32,
     * while get("RU") returns null, and assigning that result to a primitive double throws
     * NullPointerException.
     */
    public static final Map<String, Double> customValueTwo = new HashMap<String, Double>() {{
        put("US", 0.52d);
        put("BR", 0.06d);
        put("DE", 0.32d);
        put("KR", 0.62d);
        put("UK", 0.38d);
        put("MX", 0.05d);
        put("CA", 0.32d);
        put("FR", 0.17d);
        put("JP", 0.48d);
        put("IT", 0.12d);
        put("IN", 0.12d);
        put("AU", 0.4d);
        put("TW", 0.2d);
        put("CL", 0.05d);
        put("TR", 0.03d);
        put("NL", 0.26d);
        put("ID", 0.04d);
        put("PH", 0.06d);
        put("ES", 0.1d);
        put("TH", 0.08d);
        put("ZA", 0.09d);
        put("UA", 0.05d);
        put("NZ", 0.37d);
        put("PL", 0.12d);
        put("SG", 0.22d);
        put("IL", 0.12d);
        put("MY", 0.11d);
        put("VN", 0.05d);
        put("BE", 0.18d);
        put("HK", 0.21d);
        put("GR", 0.08d);
        put("SK", 0.1d);
        put("FI", 0.3d);
        put("AT", 0.31d);
        put("DK", 0.2d);
        put("SI", 0.09d);
        put("RS", 0.05d);
        put("EE", 0.19d);
        put("BG", 0.07d);
        put("CH", 0.39d);
        put("LT", 0.1d);
        put("CO", 0.06d);
        put("PT", 0.09d);
        put("KW", 0.07d);
        put("AE", 0.07d);
        put("HR", 0.11d);
        put("SE", 0.28d);
        put("LV", 0.12d);
        put("IE", 0.24d);
        put("PE", 0.08d);
        put("EG", 0.03d);
        put("AR", 0.04d);
        put("SA", 0.05d);
        put("PK", 0.01d);
        put("GB", 0.38d);
        put("RO", 0.06d);
        put("CZ", 0.08d);
        put("NO", 0.25d);
        put("HU", 0.06d);
        put("NG", 0.01d);
        put("MA", 0.01d);
        put("BY", 0.02d);
        put("KE", 0.01d);
        put("MD", 0.03d);
        put("DZ", 0.005d);
    }};
}
