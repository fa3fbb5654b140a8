/*
 * Encrypts bytes with a JCE cipher and returns text produced by HashEnc.encryptBASE64, and
 * reverses that with HashEnc.decryptBASE64 followed by decryption. The short overloads use
 * AES/CBC/PKCS5Padding and the built-in IV array, so a round trip needs the same password, IV and
 * mode on both sides. Any exception is printed and turned into a null return.
 */
package com.github.sydefen.sbunitity.encrypt;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEnc {
    public static String encrypt(byte[] msg, String password) {
        return encrypt(msg, password, null, "AES/CBC/PKCS5Padding");
    }

    public static String encrypt(byte[] plaintext, String password, String iv, String mode) {
        try {
            // The password's bytes in the platform default charset become the AES key as they are,
            // so init accepts them only when they are 16, 24 or 32 bytes long; any other length
            // ends in null.
            byte[] raw = password.getBytes();
            SecretKeySpec skey = new SecretKeySpec(raw, "AES");
            byte[] iv2;
            // A caller-supplied iv is used as its raw bytes, and init rejects an IV that is not 16
            // bytes in CBC mode.
            if (iv == null) {
                iv2 = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
                        12, 13, 14, 15};
            } else {
                iv2 = iv.getBytes();
            }
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv2);

            Cipher ecipher = Cipher.getInstance(mode);
            ecipher.init(Cipher.ENCRYPT_MODE, skey, paramSpec);

            byte[] result = ecipher.doFinal(plaintext, 0, plaintext.length);
            return HashEnc.encryptBASE64(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decrypt(String msg, String password) {
        return decrypt(msg, password, null, "AES/CBC/PKCS5Padding");
    }

    public static byte[] decrypt(String msg, String password, String iv, String mode) {
        try {
            byte[] raw = password.getBytes();
            SecretKeySpec skey = new SecretKeySpec(raw, "AES");
            byte[] iv2;
            if (iv == null) {
                iv2 = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
                        12, 13, 14, 15};
            } else {
                iv2 = iv.getBytes();
            }
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv2);

            Cipher dcipher = Cipher.getInstance(mode);
            dcipher.init(Cipher.DECRYPT_MODE, skey, paramSpec);

            // Decoding sits inside the try, so malformed text, like a wrong key or bad padding,
            // also ends in null.
            byte[] encrypted = HashEnc.decryptBASE64(msg);
            return dcipher.doFinal(encrypted, 0, encrypted.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
