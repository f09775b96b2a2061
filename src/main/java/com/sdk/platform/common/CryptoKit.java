/*
 * Encrypts and decrypts strings with AES-CBC or with the 12-byte-nonce ChaCha20, and offers key
 * and nonce generators plus Base64 wrappers. encryptAES prepends its own random 16-byte IV, while
 * encryptChaCha20 takes its nonce from the caller. encryptAndEncodeBase64 therefore prepends a
 * fresh nonce for ChaCha20, so both algorithms yield a self-contained blob that
 * decodeBase64AndDecrypt splits the same way. Each encrypt must be paired with a decrypt that uses
 * the same key and algorithm name.
 */
package com.sdk.platform.common;

import android.util.Base64;

import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.ChaCha7539Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CryptoKit {

    static {
        // 注册 BouncyCastle 提供者
        Security.addProvider(new BouncyCastleProvider());
    }

    // 使用AES加密明文
    public static byte[] encryptAES(String plainText, SecretKey key) throws Exception {
        AESEngine aesEngine = new AESEngine(); // AES算法引擎
        CBCBlockCipher cbcCipher = new CBCBlockCipher(aesEngine); // 使用CBC模式
        // PaddedBufferedBlockCipher defaults to PKCS7 padding, so the ciphertext grows to the next
        // full 16-byte block.
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(cbcCipher);

        // 初始化加密，第一个参数为true表示加密，false表示解密；每次使用新的随机IV，放在密文之前
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        cipher.init(true, new ParametersWithIV(new KeyParameter(key.getEncoded()), iv));

        // getBytes uses the default charset, and decryptAES decodes with the default charset too,
        // so both ends need matching defaults.
        byte[] inputBytes = plainText.getBytes();
        // getOutputSize is exact for padded encryption: 5 input bytes give 16 and 16 give 32,
        // because a whole padding block is added, so the results are 32 and 48 bytes with the IV.
        byte[] outputBytes = new byte[iv.length + cipher.getOutputSize(inputBytes.length)];
        System.arraycopy(iv, 0, outputBytes, 0, iv.length);

        int length = cipher.processBytes(inputBytes, 0, inputBytes.length, outputBytes, iv.length);
        // doFinal writes the padding block after the bytes processBytes already emitted; the
        // buffer was sized exactly, so its count is not needed.
        cipher.doFinal(outputBytes, iv.length + length);

        return outputBytes; // 返回IV和密文
    }

    // 使用AES解密密文
    public static String decryptAES(byte[] cipherText, SecretKey key) throws Exception {
        AESEngine aesEngine = new AESEngine(); // AES算法引擎
        CBCBlockCipher cbcCipher = new CBCBlockCipher(aesEngine); // 使用CBC模式
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(cbcCipher);

        // 初始化解密，第一个参数为true表示加密，false表示解密；IV是密文的前16字节
        cipher.init(false, new ParametersWithIV(new KeyParameter(key.getEncoded()), cipherText, 0, 16));

        // During decryption this size is only an upper bound, because the padding length is
        // unknown until doFinal checks it; the true length is summed below.
        byte[] outputBytes = new byte[cipher.getOutputSize(cipherText.length - 16)];

        int length = cipher.processBytes(cipherText, 16, cipherText.length - 16, outputBytes, 0);
        // doFinal removes and checks the padding, so a wrong key or damaged data usually throws
        // here.
        length += cipher.doFinal(outputBytes, length);

        return new String(outputBytes, 0, length); // 返回明文
    }

    // 生成AES密钥
    public static SecretKey generateAESKey(int keySize) throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(keySize); // 密钥大小可以是128、192或256
        return keyGen.generateKey(); // 返回生成的密钥
    }

    // 使用ChaCha20加密明文
    public static byte[] encryptChaCha20(String plainText, SecretKey key, byte[] nonce) throws Exception {
        // ChaCha7539Engine requires a 12-byte nonce and a 32-byte key, so 128- or 192-bit keys
        // from generateAESKey are rejected.
        ChaCha7539Engine chaChaEngine = new ChaCha7539Engine(); // ChaCha20算法引擎
        KeyParameter keyParam = new KeyParameter(key.getEncoded()); // 创建密钥参数
        ParametersWithIV parametersWithIV = new ParametersWithIV(keyParam, nonce); // 结合密钥和Nonce

        // 初始化加密
        chaChaEngine.init(true, parametersWithIV);

        byte[] inputBytes = plainText.getBytes();
        byte[] outputBytes = new byte[inputBytes.length];

        // 加密
        chaChaEngine.processBytes(inputBytes, 0, inputBytes.length, outputBytes, 0);

        return outputBytes; // 返回密文
    }

    // 使用ChaCha20解密密文
    public static String decryptChaCha20(byte[] cipherText, SecretKey key, byte[] nonce) throws Exception {
        ChaCha7539Engine chaChaEngine = new ChaCha7539Engine(); // ChaCha20算法引擎
        KeyParameter keyParam = new KeyParameter(key.getEncoded()); // 创建密钥参数
        ParametersWithIV parametersWithIV = new ParametersWithIV(keyParam, nonce); // 结合密钥和Nonce

        // 初始化解密
        chaChaEngine.init(false, parametersWithIV);

        byte[] outputBytes = new byte[cipherText.length];

        // 解密
        chaChaEngine.processBytes(cipherText, 0, cipherText.length, outputBytes, 0);

        return new String(outputBytes); // 返回明文
    }

    // 生成ChaCha20密钥
    public static SecretKey generateChaCha20Key() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("ChaCha20", "BC"); // 使用Bouncy Castle Provider
        keyGen.init(256); // 设置密钥大小（256位）
        return keyGen.generateKey(); // 返回生成的密钥
    }

    //ChaCha20: 使用随机数作为nonce（不一定需要随机数，但要保证每次加密时唯一）
    public static byte[] generateNonce() {
        byte[] nonce = new byte[12]; // 生成12字节的 nonce
        SecureRandom random = new SecureRandom();
        random.nextBytes(nonce); // 生成随机 nonce
        return nonce;
    }

    // 加密并返回Base64字符串
    public static String encryptAndEncodeBase64(String plainText, SecretKey key, String algorithm) throws Exception {
        byte[] encryptedData;

        // Algorithm names match case-insensitively, so "aes" works; any name other than AES or
        // ChaCha20 throws.
        if ("AES".equalsIgnoreCase(algorithm)) {
            encryptedData = encryptAES(plainText, key);
        } else if ("ChaCha20".equalsIgnoreCase(algorithm)) {
            // ChaCha20: 使用随机数作为nonce（不一定需要随机数，但要保证每次加密时唯一）
            byte[] nonce = generateNonce();
            byte[] cipherText = encryptChaCha20(plainText, key, nonce);
            // nonce放在密文之前，解密时取回
            encryptedData = new byte[nonce.length + cipherText.length];
            System.arraycopy(nonce, 0, encryptedData, 0, nonce.length);
            System.arraycopy(cipherText, 0, encryptedData, nonce.length, cipherText.length);
        } else {
            throw new IllegalArgumentException("Unsupported algorithm");
        }

        // 返回Base64编码的字符串
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
    }

    // 解码Base64并解密
    public static String decodeBase64AndDecrypt(String base64CipherText, SecretKey key, String algorithm) throws Exception {
        // 解码Base64
        byte[] cipherText = Base64.decode(base64CipherText, Base64.NO_WRAP);

        String decryptedText;

        if ("AES".equalsIgnoreCase(algorithm)) {
            decryptedText = decryptAES(cipherText, key);
        } else if ("ChaCha20".equalsIgnoreCase(algorithm)) {
            // For input under 12 bytes, copyOf zero-pads the nonce and then copyOfRange throws
            // IllegalArgumentException, because its start is past the end.
            byte[] nonce = Arrays.copyOf(cipherText, 12);
            decryptedText = decryptChaCha20(Arrays.copyOfRange(cipherText, 12, cipherText.length), key, nonce);
        } else {
            throw new IllegalArgumentException("Unsupported algorithm");
        }

        return decryptedText;
    }
}
