/*
 * Encrypts and decrypts byte arrays with the 64-bit-nonce ChaCha stream cipher, using a 32-byte
 * key and a random 8-byte IV. encrypt draws a fresh IV, runs the engine and returns the IV
 * followed by the ciphertext. decrypt splits that layout apart and runs the same engine in
 * reverse. A suitable key can be derived from the app's first signing certificate through SHA-256.
 */
package com.sdk.platform.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;

import org.bouncycastle.crypto.engines.ChaChaEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ChaCha20Kit {

    private static final int KEY_LENGTH = 32; // 256-bit key
    private static final int IV_LENGTH = 8; // 64-bit IV

    static {
        // 添加 BouncyCastle Provider
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    // 生成应用签名密钥 (从应用签名获取)
    public static byte[] generateAppSignatureKey(Context context) {
        try {
            byte[] signature = getAppSignature(context);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // SHA-256 output is always 32 bytes, equal to KEY_LENGTH, so this key passes
            // validateKey.
            return md.digest(signature); // 签名哈希作为密钥
        } catch (Exception e) {
            throw new RuntimeException("生成密钥失败", e);
        }
    }

    private static byte[] getAppSignature(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(
                context.getPackageName(),
                PackageManager.GET_SIGNATURES
        );
        Signature[] signatures = pi.signatures;
        if (signatures == null || signatures.length == 0) {
            throw new RuntimeException("未找到应用签名");
        }
        // Only the first signature counts; a NameNotFoundException or digest error is wrapped in a
        // RuntimeException by generateAppSignatureKey.
        return signatures[0].toByteArray();
    }

    // 加密
    public static byte[] encrypt(byte[] key, byte[] plaintext) {
        validateKey(key);
        // A new random IV on each call stops two encryptions of the same plaintext under one key
        // from sharing a keystream.
        byte[] iv = generateIv();
        byte[] ciphertext = process(key, iv, plaintext, true);
        return concatenateIvAndCiphertext(iv, ciphertext);
    }

    // 解密
    public static byte[] decrypt(byte[] key, byte[] ivAndCiphertext) {
        validateKey(key);
        // Input shorter than 8 bytes makes this copy throw an index exception.
        byte[] iv = extractIv(ivAndCiphertext);
        byte[] ciphertext = extractCiphertext(ivAndCiphertext);
        return process(key, iv, ciphertext, false);
    }

    private static byte[] process(byte[] key, byte[] iv, byte[] input, boolean forEncryption) {
        ChaChaEngine cipher = new ChaChaEngine();
        cipher.init(forEncryption, new ParametersWithIV(new KeyParameter(key), iv));
        // A stream cipher needs no padding, so the output matches the input length; e.g. 5
        // plaintext bytes give 5 ciphertext bytes, or 13 once the IV is prepended.
        byte[] output = new byte[input.length];
        cipher.processBytes(input, 0, input.length, output, 0);
        return output;
    }

    private static byte[] generateIv() {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    private static byte[] concatenateIvAndCiphertext(byte[] iv, byte[] ciphertext) {
        byte[] result = new byte[iv.length + ciphertext.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(ciphertext, 0, result, iv.length, ciphertext.length);
        return result;
    }

    private static byte[] extractIv(byte[] ivAndCiphertext) {
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(ivAndCiphertext, 0, iv, 0, IV_LENGTH);
        return iv;
    }

    private static byte[] extractCiphertext(byte[] ivAndCiphertext) {
        byte[] ciphertext = new byte[ivAndCiphertext.length - IV_LENGTH];
        System.arraycopy(ivAndCiphertext, IV_LENGTH, ciphertext, 0, ciphertext.length);
        return ciphertext;
    }

    private static void validateKey(byte[] key) {
        if (key.length != KEY_LENGTH) {
            throw new IllegalArgumentException("Invalid key length. Must be 32 bytes.");
        }
    }
}
