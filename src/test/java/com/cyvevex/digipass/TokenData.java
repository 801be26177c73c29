package com.cyvevex.digipass;

import com.cyvevex.digipass.util.VDS_Crypto;

import org.bouncycastle.crypto.params.DESParameters;

import java.util.Locale;

/**
 * Token data the engine tests build: a static vector that passes the engine's checks and an
 * activation code made for it the way DP4Java.vdsActivate reads one back.
 */
public final class TokenData {

    public static final String SERIAL_SUFFIX = "4567890";
    public static final String PIN = "2580";

    /** Serial prefix "123", PIN type 2 (MD5 check value), minimum length 4, weak-PIN check, 3 attempts,
     * no last chance, wipe on lock; application 1 event based, its counter shown in the token info. */
    public static byte[] staticVector() {
        byte[] sv = new byte[56];
        sv[0] = 0x38;
        sv[2] = '1';
        sv[3] = '2';
        sv[4] = '3';
        for (int i = 5; i < 21; i++) {
            sv[i] = (byte) (i * 17);
        }
        sv[21] = 0x2f;
        sv[22] = (byte) 0xD2;
        sv[23] = 2;
        sv[24] = 4;
        sv[25] = 2;
        sv[26] = 3;
        sv[27] = 0x0F;
        sv[33] = 0x20;
        sv[36] = 0x06;
        sv[38] = 1;
        sv[45] = 0x08;
        sv[50] = 3;
        return sv;
    }

    /** The 20-digit first response for the serial prefix of the vector and SERIAL_SUFFIX. */
    public static String activationCode(byte[] sv) {
        byte[] activationKey = {1, 2, 3, 4, 5, 6, 7, 8};
        DESParameters.setOddParity(activationKey);
        return activationCode(sv, activationKey);
    }

    /** The 20-digit first response that carries the given 8-byte activation key. */
    public static String activationCode(byte[] sv, byte[] activationKey) {
        byte[] serial = ("" + (char) sv[2] + (char) sv[3] + (char) sv[4] + SERIAL_SUFFIX).getBytes();
        byte[] iv = {serial[0], serial[1], serial[2], (byte) (serial[3] + serial[4]),
                (byte) (serial[5] + serial[6]), (byte) (serial[7] + serial[8]), serial[8], serial[9]};
        byte[] key = new byte[16];
        System.arraycopy(sv, 5, key, 0, 16);
        byte[] code = VDS_Crypto.vdsDESCipher((byte) 8, key, activationKey, iv);
        return String.format(Locale.ROOT, "%010d%010d", half(code, 0), half(code, 4));
    }

    private static long half(byte[] b, int off) {
        return ((b[off] & 0xffL) << 24) | ((b[off + 1] & 0xffL) << 16) | ((b[off + 2] & 0xffL) << 8) | (b[off + 3] & 0xffL);
    }
}
