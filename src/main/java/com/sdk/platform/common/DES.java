/*
 * Encrypts and decrypts with DES through two Cipher objects built once from a key string, and
 * converts between bytes and lowercase hex. The String overloads chain these steps:
 * encrypt(String) encodes the text, encrypts it and hex-encodes the result, and decrypt(String)
 * reverses that. The no-argument constructor uses a fixed default key.
 */
package com.sdk.platform.common;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES {

    private static final String defaultKey = "abcabc";

    /**
     * 默认构造方法，使用默认密钥 <br>
     */
    public DES() throws Exception {
        this(defaultKey);
    }

    private final Cipher encryptCipher;

    private final Cipher decryptCipher;

    /**
     * 将 byte 数组转换为表示16进制值的字符串， 如：byte[]{8,18} 转换为：0812 <br>
     */
    public static synchronized String byteArr2HexStr(byte[] arrB) throws Exception {
        int iLen = arrB.length;
        StringBuilder sb = new StringBuilder(iLen * 2);
        for (byte b : arrB) {
            // Adding 256 maps a signed byte into 0–255, and the zero pad keeps two digits each:
            // byte -1 gives "ff", byte 8 gives "08".
            int intTmp = b;
            // 把负数转换为正数
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }
            // 小于0F的数需要在前面补0
            if (intTmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }

    /**
     * 将表示16进制值的字符串转换为 byte 数组， 和 byteArr2HexStr(byte[])互为可逆的转换过程 <br>
     */
    public static synchronized byte[] hexStr2ByteArr(String strIn) throws Exception {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;

        // 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
        byte[] arrOut = new byte[iLen / 2];
        for (int i = 0; i < iLen; i = i + 2) {
            // An odd-length string makes the last slice run past the end and throw; a non-hex pair
            // makes parseInt throw.
            String strTmp = new String(arrB, i, 2);
            // The cast wraps values above 127, so "ff" becomes byte -1.
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }

    /**
     * 使用指定密钥构造 <br>
     */
    public DES(String strKey) throws Exception {
        Key key = getKey(strKey.getBytes());
        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    /**
     * 加密字节数组 <br>
     */
    public synchronized byte[] encrypt(byte[] arrB) throws Exception {
        // Both Cipher objects are shared by every caller of this instance and hold state, hence
        // the synchronization.
        return encryptCipher.doFinal(arrB);
    }

    /**
     * 加密字符串 <br>
     */
    public synchronized String encrypt(String strIn) {
        try {
            return byteArr2HexStr(encrypt(strIn.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密字节数组<br>
     */
    public synchronized byte[] decrypt(byte[] arrB) throws Exception {
        return decryptCipher.doFinal(arrB);
    }

    /**
     * 解密字符串 <br>
     */
    public synchronized String decrypt(String strIn) throws Exception {
        return new String(decrypt(hexStr2ByteArr(strIn)));
    }

    /**
     * 从指定字符串生成密钥，密钥所需的字节数组长度为8位 不足8位时后面补0，超出8位只取前8位 <br>
     */
    private Key getKey(byte[] arrBTmp) throws Exception {
        // 创建一个空的8位字节数组（默认值为0）
        byte[] arrB = new byte[8];

        // 将原始字节数组转换为8位
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            // A 10-byte key keeps its first 8 bytes and a 3-byte key gains five zeros; bytes are
            // counted in the default charset.
            arrB[i] = arrBTmp[i];
        }

        // 生成密钥
        return new SecretKeySpec(arrB, "DES");
    }
}
