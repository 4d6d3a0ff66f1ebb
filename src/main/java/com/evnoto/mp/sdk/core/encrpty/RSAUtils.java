/*
 * Static helpers that turn a Base64 X.509 public key string into an RSA PublicKey and use that key
 * to decrypt PKCS#1-padded data.
 */
package com.evnoto.mp.sdk.core.encrpty;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    /**
     * Decodes the Base64 text with default flags, then builds the key from its X.509 bytes;
     * malformed input ends in an exception.
     */
    public static PublicKey getPublicKey(String publicKeyStr) throws Exception {
        byte[] keyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(spec);
        return publicKey;
    }

    public static byte[] publicDecrypt(byte[] data, PublicKey publicKey) throws Exception {
        byte[] result = null;
        // A null input skips decryption and returns null.
        if (null != data) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 2 is Cipher.DECRYPT_MODE, so data encrypted with the matching private key is
            // recovered here.
            cipher.init(2, publicKey);
            result = cipher.doFinal(data);
        }
        return result;
    }
}
