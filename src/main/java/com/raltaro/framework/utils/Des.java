/*
 * Runs DES in ECB mode without padding through javax.crypto, using the key that an index selects
 * from KEYS.
 */
package com.raltaro.framework.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 协议数据的DES加解密（ECB，不足8字节补0）。密钥按编号取自KEYS，编号随报文传送
 */
public class Des {

    private static final byte[][] KEYS = {"dfnd@key".getBytes()};

    /**
     * 加密in写入out（out长度为in补齐到8的倍数），返回所用密钥编号，失败返回-1（即不加密）
     */
    public static int encrypt(byte[] in, byte[] out) {
        // Zero-filled buffer the length of out, with in copied to its start. out must therefore be
        // in's length rounded up to a multiple of 8; for example, 13 bytes need 16.
        byte[] padded = new byte[out.length];
        System.arraycopy(in, 0, padded, 0, in.length);
        // Encryption always uses key index 0, so that is the id to send alongside the data.
        return run(Cipher.ENCRYPT_MODE, 0, padded, out) ? 0 : -1;
    }

    /**
     * 用编号为keyId的密钥解密in写入out，返回解密得到的字节数，失败返回0
     */
    public static int decrypt(byte[] in, byte[] out, short keyId) {
        // An out-of-range keyId is rejected before KEYS is indexed. On success the count returned
        // is in.length, so any zero padding added at encryption stays in out.
        return keyId >= 0 && keyId < KEYS.length && run(Cipher.DECRYPT_MODE, keyId, in, out) ? in.length : 0;
    }

    private static boolean run(int mode, int keyId, byte[] in, byte[] out) {
        try {
            // With NoPadding, doFinal fails on input that is not a multiple of 8 bytes, and run
            // reports that as false.
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEYS[keyId])));
            cipher.doFinal(in, 0, in.length, out, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
