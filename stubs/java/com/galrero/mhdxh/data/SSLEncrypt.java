package com.galrero.mhdxh.data;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native SSLEncrypt library, which cannot be had: DES-CBC in Java (zero IV, zero
 * padding to 8 bytes), one key per slot. The application white list lives in the library only, so
 * GetPbBarray returns an empty list.
 */
public final class SSLEncrypt {
    private static final byte[][] keys = new byte[4][];

    private SSLEncrypt() {
    }

    public static void DesSetKey(String key, int slot) {
        byte[] k = new byte[8];
        byte[] src = key.getBytes();
        System.arraycopy(src, 0, k, 0, Math.min(8, src.length));
        keys[slot] = k;
    }

    /** Encrypts (enc = 1) or decrypts (enc = 0) len bytes of in into out; returns the bytes written. */
    public static long DesNcbcEncrypt(int slot, byte[] in, byte[] out, int len, int enc) {
        try {
            int padded = (len + 7) / 8 * 8;
            byte[] block = new byte[padded];
            System.arraycopy(in, 0, block, 0, len);
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(enc == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(keys[slot], "DES"), new IvParameterSpec(new byte[8]));
            byte[] result = cipher.doFinal(block);
            System.arraycopy(result, 0, out, 0, result.length);
            return result.length;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String GetPbBarray() {
        return "";
    }
}
