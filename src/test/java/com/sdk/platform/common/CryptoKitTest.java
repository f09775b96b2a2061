/*
 * Round-trips one text through CryptoKit with a 128-bit AES key and a ChaCha20 key. For each, two
 * encryptions of the same text must differ and decryption must return the text unchanged.
 */
package com.sdk.platform.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.sdk.SdkTestBase;

import org.junit.Test;

import javax.crypto.SecretKey;

public class CryptoKitTest extends SdkTestBase {

    /** Each algorithm gives back the exact text, spaces included, and never the same cipher text twice. */
    @Test
    public void aesAndChaCha20GiveBackTheTextAndDifferEachTime() throws Exception {
        // The leading and trailing spaces make any trimming on the way back fail the equality
        // check.
        String text = "  the same block of sixteen bytes the same block of sixteen bytes ";
        SecretKey aes = CryptoKit.generateAESKey(128);
        SecretKey chacha = CryptoKit.generateChaCha20Key();
        for (String algorithm : new String[]{"AES", "ChaCha20"}) {
            SecretKey key = "AES".equals(algorithm) ? aes : chacha;
            String sealed = CryptoKit.encryptAndEncodeBase64(text, key, algorithm);
            assertNotEquals(algorithm, sealed, CryptoKit.encryptAndEncodeBase64(text, key, algorithm));
            assertEquals(algorithm, text, CryptoKit.decodeBase64AndDecrypt(sealed, key, algorithm));
        }
    }
}
