package com.sdk.platform.ab.evaluate;

import com.sdk.platform.ab.FPUser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * 按比例分組：用戶落入 10000 個桶之一，distribution[i] 的區間 [lo, hi) 含該桶則分到第 i 組
 */
public class Split {
    private static final int BUCKET_SIZE = 10000;

    private final List<List<int[]>> distribution;
    private final String salt;
    private final String bucketBy;

    /**
     * The first list has no JSON key of its own and is not used.
     */
    public Split(List<?> variations, List<List<int[]>> distribution, String salt, String bucketBy) {
        this.distribution = distribution;
        this.salt = salt;
        this.bucketBy = bucketBy;
    }

    public IHitResult findIndex(FPUser user, String toggleKey) {
        String hashKey = user.getKey();
        if (bucketBy != null && !bucketBy.isEmpty()) {
            hashKey = user.getAttr(bucketBy);
            if (hashKey == null) {
                return Serve.result(false, null, String.format("Warning: User with key '%s' does not have attribute name '%s'", user.getKey(), bucketBy));
            }
        }
        int bucket = bucket(hashKey + (salt != null && !salt.isEmpty() ? salt : toggleKey));
        for (int i = 0; i < distribution.size(); i++) {
            for (int[] range : distribution.get(i)) {
                if (bucket >= range[0] && bucket < range[1]) {
                    return Serve.result(true, i, "selected " + i + " percentage group");
                }
            }
        }
        return Serve.result(false, Defaults.Split.invalidIndex, "not find hash bucket " + bucket);
    }

    /**
     * SHA-1 of the UTF-8 text; its last 4 bytes as an unsigned big-endian number, modulo 10000.
     */
    private static int bucket(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            long value = 0;
            for (int i = hash.length - 4; i < hash.length; i++) {
                value = (value << 8) | (hash[i] & 0xFF);
            }
            return (int) (value % BUCKET_SIZE);
        } catch (Exception e) {
            return Defaults.Split.invalidIndex;
        }
    }
}
