package com.cyvevex.digipass.api;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.DESParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import com.cyvevex.digipass.util.VDS_Crypto;
import com.cyvevex.digipass.util.VDS_Utils;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

import strings.StringTable;

public class DP4Java {
    public static final String VERSION = null;
    private static final int[] substitutionTable;


    static {
        StringTable.init(DP4Java.class, 70);
        substitutionTable = new int[]{146, 130, 85, 35, 144, 113, 34, 99, 55, 37, 254, 255, 250, 251, 252, 253, 89, 83, 6,
                68, 121, 117, 136, 19, 100, 54, 239, 234, 235, 236, 237, 238, 52, 70, 53, 33, 87, 39, 32, 101, 119, 3, 218,
                219, 220, 221, 222, 223, 16, 120, 129, 73, 132, 1, 50, 150, 17, 2, 203, 204, 205, 206, 207, 202, 4, 36, 0,
                84, 69, 114, 135, 9, 115, 131, 188, 189, 190, 191, 186, 187, 118, 152, 18, 66, 56, 51, 148, 5, 145, 134,
                173, 174, 175, 170, 171, 172, 40, 57, 104, 71, 21, 86, 96, 23, 153, 7, 158, 159, 154, 155, 156, 157, 38,
                24, 80, 116, 147, 137, 112, 97, 49, 88, 143, 138, 139, 140, 141, 142, 22, 105, 48, 8, 67, 133, 103, 98,
                149, 72, 122, 123, 124, 125, 126, 127, 82, 102, 20, 41, 25, 151, 81, 64, 128, 65, 107, 108, 109, 110, 111,
                106, 229, 244, 163, 178, 193, 208, 233, 248, 167, 182, 92, 93, 94, 95, 90, 91, 245, 164, 179, 194, 209,
                224, 249, 168, 183, 198, 77, 78, 79, 74, 75, 76, 165, 180, 195, 210, 225, 240, 169, 184, 199, 214, 62,
                63, 58, 59, 60, 61, 181, 196, 211, 226, 241, 160, 185, 200, 215, 230, 47, 42, 43, 44, 45, 46, 197, 212,
                227, 242, 161, 176, 201, 216, 231, 246, 26, 27, 28, 29, 30, 31, 213, 228, 243, 162, 177, 192, 217, 232,
                247, 166, 11, 12, 13, 14, 15, 10};
    }

    /**
     * Computes a password (mode 1) or a signature (mode 2) from the static data, the key/password data, the
     * master key and the optional challenge.
     */
    private static DigipassOutput computeOutput(byte mode, byte[] dpData, byte[] kpData, byte[] masterKey,
                                                byte[] challenge, long serverTimeShift) {
        byte[] challengeData = challenge;
        String initialText = StringTable.get(8);
        int ret;
        if (dpData == null) {
            ret = -34;
        } else if (kpData == null) {
            ret = -35;
        } else if (masterKey == null) {
            ret = -36;
        } else {
            ret = VDS_Utils.isSVCorrect(VDS_Utils.BytesToHexString(dpData));
        }
        if (ret != 0) {
            return new DigipassOutput(ret);
        }
        try {
            byte[] block = new byte[16];
            long codeword = VDS_Utils.getCodewordAppi(dpData, mode);
            long challengeFormat = (0xc0000L & codeword) >> 18;
            long padNibble = (0xf0L & codeword) >> 4;
            long timeStep = 0xfL & codeword;
            long highChallengeBit = codeword & 0x20000L;
            long lowChallengeBit = codeword & 0x10000L;
            long foldBit = codeword & 0x800L;
            boolean copyDateLow = (codeword & 0x1000L) == 4096L;
            boolean copyDateHigh = (codeword & 0x4000L) == 16384L;
            long timeBit = codeword & 0x8000L;
            boolean useTime = timeBit == 32768L;
            boolean timeDigitInSignature = (codeword & 0x8000000L) == 134217728L;
            boolean useEvent = (codeword & 0x2000L) == 8192L;
            boolean eventDigitInSignature = (codeword & 0x40000000L) == 1073741824L;
            boolean useAes = (codeword & 0x800000L) == 8388608L;
            boolean useHmac = (codeword & 0x4000000L) == 67108864L;
            boolean useDate = (codeword & 0x200L) == 512L;
            boolean encryptTwice = (codeword & 0x100L) == 256L;
            boolean repeatHour = timeBit == 32768L;
            boolean alphaNumChallenge = (codeword & 0x400000L) == 4194304L;
            clearBytes(block);
            int dpOffset;
            int kpOffset;
            int formatOffset;
            if (mode == 2) {
                dpOffset = 9;
                kpOffset = 8;
                formatOffset = 10;
            } else {
                dpOffset = 0;
                kpOffset = 0;
                formatOffset = 0;
            }
            BlockCipher engine = useAes ? new AESEngine() : new DESEngine();
            BufferedBlockCipher cipher1 = new BufferedBlockCipher(new CBCBlockCipher(engine));
            BufferedBlockCipher cipher2 = new BufferedBlockCipher(new CBCBlockCipher(engine));
            byte[] iv = useAes ? new byte[16] : new byte[20];
            clearBytes(iv);
            byte[] aesInput = new byte[20];
            clearBytes(aesInput);
            byte[] hmacInput = new byte[8];
            clearBytes(hmacInput);
            byte[] encryptedKey = new byte[16];
            byte[] secondKey = new byte[8];
            System.arraycopy(kpData, 10, encryptedKey, 0, 16);
            byte[] keyMaterial = VDS_Crypto.vdsDESCipher((byte) 1, masterKey, encryptedKey, null);
            byte[] key;
            if (!useAes && !useHmac) {
                key = new byte[8];
                System.arraycopy(keyMaterial, 0, key, 0, 8);
                System.arraycopy(keyMaterial, 8, secondKey, 0, 8);
            } else {
                key = new byte[16];
                System.arraycopy(keyMaterial, 0, key, 0, 16);
            }
            int lengthIndex = dpOffset + 36;
            byte lengths = dpData[lengthIndex];
            short totalLength = (short) ((lengths & 0xf) + ((lengths & 0xf0) >> 4));
            short outputLength = totalLength == 0 ? (short) 16 : totalLength;
            short counterHighOffset = (short) (kpOffset + 34);
            int counterHigh = readShort(kpData, counterHighOffset);
            short counterLowOffset = (short) (kpOffset + 36);
            int counterLow = readShort(kpData, counterLowOffset);
            byte outputFormat = dpData[formatOffset + 39];
            boolean tripleDes = dpData[dpOffset + 35] == 1;
            boolean appendCheckDigit = dpData[dpOffset + 37] == 1 && !useHmac;
            byte[] dateBytes = new byte[8];
            clearBytes(dateBytes);
            byte hourByte;
            long timeCounter;
            if (useDate) {
                Calendar calendar = Calendar.getInstance();
                long serverTime = VDS_Utils.getCSTimeShiftFromServerTime(serverTimeShift);
                calendar.setTime(new Date(serverTime * 1000L));
                int hour;
                if (calendar.get(Calendar.AM_PM) == 1) {
                    hour = calendar.get(Calendar.HOUR) + 12;
                } else {
                    hour = calendar.get(Calendar.HOUR);
                }
                int year = calendar.get(Calendar.YEAR) - 1900;
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                int hourFraction = (calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)) / 36;
                // BCD encoded date and time
                dateBytes[3] = (byte) ((year / 10 << 4) + year % 10);
                dateBytes[4] = (byte) ((month / 10 << 4) + month % 10);
                dateBytes[5] = (byte) ((day / 10 << 4) + day % 10);
                dateBytes[6] = (byte) ((hour / 10 << 4) + hour % 10);
                dateBytes[7] = (byte) ((hourFraction / 10 << 4) + hourFraction % 10);
                if (copyDateHigh) {
                    System.arraycopy(dateBytes, 0, block, 0, 4);
                }
                if (copyDateLow) {
                    System.arraycopy(dateBytes, 4, block, 4, 4);
                }
                if (repeatHour) {
                    block[7] = block[6];
                }
                hourByte = block[7];
                timeCounter = 0L;
            } else {
                if (useEvent) {
                    if (counterLow == -1) {
                        counterHigh++;
                        counterHigh = (short) counterHigh;
                    }
                    counterLow++;
                    counterLow = (short) counterLow;
                    writeShort(block, (short) 0, (short) counterHigh);
                    writeShort(block, (short) 2, (short) counterLow);
                }
                if (useTime) {
                    long elapsed = System.currentTimeMillis() / 1000L - serverTimeShift;
                    if (useHmac) {
                        long shift;
                        if (timeStep > 7L) {
                            elapsed /= 15L;
                            shift = timeStep % 8L;
                        } else {
                            shift = timeStep % 8L + 3L;
                        }
                        timeCounter = elapsed >> (int) shift;
                        block[0] ^= (byte) (timeCounter >> 24 & 0xffL);
                        block[1] ^= (byte) (timeCounter >> 16 & 0xffL);
                        block[2] ^= (byte) (timeCounter >> 8 & 0xffL);
                        block[3] ^= (byte) (timeCounter & 0xffL);
                    } else {
                        timeCounter = elapsed >> (int) (timeStep + 3L);
                        block[4] ^= (byte) (timeCounter >> 24 & 0xffL);
                        block[5] ^= (byte) (timeCounter >> 16 & 0xffL);
                        block[6] ^= (byte) (timeCounter >> 8 & 0xffL);
                        block[7] ^= (byte) (timeCounter & 0xffL);
                    }
                } else {
                    timeCounter = 0L;
                }
                hourByte = 0;
            }
            if (((highChallengeBit > 0L ? 1 : 0) | (lowChallengeBit > 0L ? 1 : 0)) != 0) {
                byte[] fieldBlock = new byte[16];
                if (challenge == null) {
                    challengeData = new byte[138];
                    for (int i = 0; i < 138; i++) {
                        challengeData[i] = 0;
                    }
                } else {
                    int check = validateInputChars(challengeData,
                            alphaNumChallenge || challengeFormat == 1L || challengeFormat == 2L);
                    if (check != 0) {
                        return new DigipassOutput(check);
                    }
                }
                int fieldCount;
                if (mode == 2) {
                    fieldCount = countChallengeFields(challengeData);
                } else {
                    fieldCount = 1;
                }
                if (challengeData[0] == 0) {
                    if (useAes) {
                        int pos = 0;
                        while (pos < 8) {
                            for (int k = 0; k < 16; k++) {
                                aesInput[k] = block[k % 8 + pos];
                            }
                            byte[] out;
                            if (pos == 0) {
                                cipher1.init(true, new ParametersWithIV(new KeyParameter(key), iv));
                                out = new byte[cipher1.getOutputSize(16)];
                            } else {
                                cipher2.init(true, new ParametersWithIV(new KeyParameter(key), iv));
                                out = new byte[cipher2.getOutputSize(16)];
                            }
                            int processed = cipher1.processBytes(aesInput, 0, 16, out, 0);
                            try {
                                cipher1.doFinal(out, processed);
                            } catch (CryptoException e) {
                                return new DigipassOutput(-199);
                            }
                            clearBytes(iv);
                            for (int k = 0; k < 8; k++) {
                                iv[k + 8] = iv[k] = (byte) (out[k] ^ out[k + 8]);
                            }
                            pos += 8;
                        }
                        System.arraycopy(iv, 0, block, 0, 8);
                    } else {
                        cipher1.init(true, new KeyParameter(key));
                        byte[] out = new byte[cipher1.getOutputSize(8)];
                        int processed = cipher1.processBytes(block, 0, 8, out, 0);
                        try {
                            cipher1.doFinal(out, processed);
                        } catch (CryptoException e) {
                            return new DigipassOutput(-199);
                        }
                        System.arraycopy(out, 0, block, 0, 8);
                    }
                } else {
                    short fieldOffset = 1;
                    for (short field = 0; field < fieldCount; field++) {
                        for (int k = 0; k < 16; k++) {
                            fieldBlock[k] = 0;
                        }
                        int format = (int) challengeFormat;
                        if (format == 0) {
                            // hex digits, right padded with the pad nibble
                            int pos = 0;
                            byte fieldLength;
                            while (true) {
                                fieldLength = challengeData[fieldOffset];
                                if (pos >= fieldLength) {
                                    break;
                                }
                                int ch = challengeData[fieldOffset + pos + 1];
                                int digit = ch > 57 ? ch - 55 : ch - 48;
                                if ((pos & 1) > 0) {
                                    fieldBlock[pos >> 1] = (byte) (digit ^ fieldBlock[pos >> 1]);
                                } else {
                                    fieldBlock[pos >> 1] = (byte) ((byte) (digit << 4) ^ fieldBlock[pos >> 1]);
                                }
                                pos++;
                            }
                            for (int k = fieldLength; k < 16; k++) {
                                if ((k & 1) > 0) {
                                    fieldBlock[k >> 1] = (byte) (fieldBlock[k >> 1] ^ padNibble);
                                } else {
                                    fieldBlock[k >> 1] ^= (byte) (padNibble << 4);
                                }
                            }
                        } else if (format == 1) {
                            for (int k = 0; k < challengeData[fieldOffset]; k++) {
                                fieldBlock[k] ^= (byte) (challengeData[fieldOffset + k + 1] & 0x3f);
                                if (k == 7) {
                                    break;
                                }
                            }
                            for (int k = challengeData[fieldOffset]; k < 8; k++) {
                                fieldBlock[k] ^= (byte) (padNibble | (byte) (padNibble << 4));
                            }
                        } else if (format == 2) {
                            for (int k = 0; k < challengeData[fieldOffset]; k++) {
                                fieldBlock[k] ^= (byte) (challengeData[fieldOffset + k + 1] & 0x3f);
                                if (k == 7) {
                                    break;
                                }
                            }
                            for (int k = challengeData[fieldOffset]; k < 8; k++) {
                                fieldBlock[k] ^= (byte) (padNibble | 0x30L);
                            }
                        } else if (format == 3) {
                            // hex digits, left padded with the pad nibble
                            int pos = 0;
                            byte fieldLength;
                            while (true) {
                                fieldLength = challengeData[fieldOffset];
                                if (pos >= 16 - fieldLength) {
                                    break;
                                }
                                if ((pos & 1) > 0) {
                                    fieldBlock[pos >> 1] = (byte) (fieldBlock[pos >> 1] ^ padNibble);
                                } else {
                                    fieldBlock[pos >> 1] = (byte) (padNibble << 4);
                                }
                                pos++;
                            }
                            for (int k = 16 - fieldLength; k < 16; k++) {
                                int dataStart = fieldOffset + 1;
                                byte length = challengeData[fieldOffset];
                                int ch = challengeData[dataStart + (length + k - 16)];
                                int digit = ch > 57 ? ch - 55 : ch - 48;
                                if ((k & 1) > 0) {
                                    fieldBlock[k >> 1] = (byte) (digit ^ fieldBlock[k >> 1]);
                                } else {
                                    fieldBlock[k >> 1] = (byte) (digit << 4);
                                }
                            }
                        }
                        if (highChallengeBit == 131072L) {
                            block[0] ^= fieldBlock[0];
                            block[1] ^= fieldBlock[1];
                            block[2] ^= fieldBlock[2];
                            block[3] ^= fieldBlock[3];
                        }
                        if (lowChallengeBit == 65536L) {
                            block[4] ^= fieldBlock[4];
                            block[5] ^= fieldBlock[5];
                            block[6] ^= fieldBlock[6];
                            block[7] ^= fieldBlock[7];
                        }
                        if (useAes) {
                            for (int pos = 0; pos < 8; pos += 8) {
                                for (int k = 0; k < 16; k++) {
                                    aesInput[k] = block[k % 8 + pos];
                                }
                                byte[] out;
                                if (field == 0) {
                                    cipher1.init(true, new ParametersWithIV(new KeyParameter(key), iv));
                                    out = new byte[cipher1.getOutputSize(16)];
                                } else {
                                    cipher2.init(true, new ParametersWithIV(new KeyParameter(key), iv));
                                    out = new byte[cipher2.getOutputSize(16)];
                                }
                                BufferedBlockCipher cipher = field == 0 ? cipher1 : cipher2;
                                int processed = cipher.processBytes(aesInput, 0, 16, out, 0);
                                try {
                                    cipher.doFinal(out, processed);
                                } catch (CryptoException e) {
                                    return new DigipassOutput(-199);
                                }
                                for (int k = 0; k < 8; k++) {
                                    iv[k + 8] = iv[k] = (byte) (out[k] ^ out[k + 8]);
                                }
                            }
                            System.arraycopy(iv, 0, block, 0, 8);
                            fieldOffset += (short) (challengeData[fieldOffset] + 1);
                        } else {
                            cipher1.init(true, new KeyParameter(key));
                            byte[] out = new byte[cipher1.getOutputSize(8)];
                            int processed = cipher1.processBytes(block, 0, 8, out, 0);
                            try {
                                cipher1.doFinal(out, processed);
                            } catch (CryptoException e) {
                                return new DigipassOutput(-199);
                            }
                            System.arraycopy(out, 0, block, 0, 8);
                            fieldOffset += (short) (challengeData[fieldOffset] + 1);
                        }
                    }
                }
            } else if (useAes) {
                for (int pos = 0; pos < 8; pos += 8) {
                    for (int k = 0; k < 16; k++) {
                        aesInput[k] = block[k % 8 + pos];
                    }
                    byte[] out;
                    if (pos == 0) {
                        cipher1.init(true, new ParametersWithIV(new KeyParameter(key), iv));
                        out = new byte[cipher1.getOutputSize(16)];
                    } else {
                        cipher2.init(true, new ParametersWithIV(new KeyParameter(key), iv));
                        out = new byte[cipher2.getOutputSize(16)];
                    }
                    int processed = cipher1.processBytes(aesInput, 0, 16, out, 0);
                    try {
                        cipher1.doFinal(out, processed);
                    } catch (CryptoException e) {
                        return new DigipassOutput(-199);
                    }
                    clearBytes(iv);
                    for (int k = 0; k < 8; k++) {
                        iv[k + 8] = iv[k] = (byte) (out[k] ^ out[k + 8]);
                    }
                }
                System.arraycopy(iv, 0, block, 0, 8);
            } else if (useHmac) {
                System.arraycopy(block, 0, hmacInput, 4, 4);
                System.arraycopy(block, 4, iv, 0, 4);
                System.arraycopy(key, 0, iv, 4, 16);
                byte[] truncated = new byte[10];
                byte[] mac = new byte[20];
                SHA1Digest digest = new SHA1Digest();
                HMac hmac = new HMac(digest);
                hmac.init(new KeyParameter(iv));
                hmac.update(hmacInput, 0, 8);
                hmac.doFinal(mac, 0);
                // dynamic truncation of the HMAC value
                int offset = mac[19] & 0xf;
                clearBytes(truncated);
                System.arraycopy(mac, offset, truncated, 4, 4);
                truncated[4] &= 0x7f;
                System.arraycopy(truncated, 0, block, 0, 10);
            } else {
                cipher1.init(true, new KeyParameter(key));
                byte[] out = new byte[cipher1.getOutputSize(8)];
                int processed = cipher1.processBytes(block, 0, 8, out, 0);
                try {
                    cipher1.doFinal(out, processed);
                } catch (CryptoException e) {
                    return new DigipassOutput(-199);
                }
                System.arraycopy(out, 0, block, 0, 8);
            }
            if (tripleDes && !useAes && !useHmac) {
                cipher2.init(false, new KeyParameter(secondKey));
                byte[] out = new byte[cipher2.getOutputSize(8)];
                int processed = cipher2.processBytes(block, 0, 8, out, 0);
                try {
                    cipher1.doFinal(out, processed);
                } catch (CryptoException e) {
                    return new DigipassOutput(-199);
                }
                System.arraycopy(out, 0, block, 0, 8);
                cipher1.init(true, new KeyParameter(key));
                byte[] out2 = new byte[cipher1.getOutputSize(8)];
                int processed2 = cipher1.processBytes(block, 0, 8, out2, 0);
                try {
                    cipher1.doFinal(out2, processed2);
                } catch (CryptoException e) {
                    return new DigipassOutput(-199);
                }
                System.arraycopy(out2, 0, block, 0, 8);
            }
            if (!tripleDes && !useAes && !useHmac && encryptTwice) {
                cipher1.init(true, new KeyParameter(key));
                byte[] out = new byte[cipher1.getOutputSize(8)];
                int processed = cipher1.processBytes(block, 0, 8, out, 0);
                try {
                    cipher1.doFinal(out, processed);
                } catch (CryptoException e) {
                    return new DigipassOutput(-199);
                }
                System.arraycopy(out, 0, block, 0, 8);
            }
            if (foldBit > 0L) {
                block[0] ^= block[4];
                block[1] ^= block[5];
                block[2] ^= block[6];
                block[3] ^= block[7];
            }
            if (useDate) {
                block[2] ^= block[0];
                block[3] ^= block[1];
                block[4] ^= block[6];
                block[5] ^= block[7];
            }
            byte[] digits = new byte[16];
            String hostCode = initialText;
            StringBuffer buffer = new StringBuffer(hostCode);
            if (outputFormat == 0) {
                int reduction;
                if (useDate) {
                    reduction = 6;
                } else {
                    reduction = 10;
                }
                // turn every nibble into a decimal digit
                for (int k = 0; k < 8; k++) {
                    byte value = block[k];
                    if ((value & 0xff) >= 160) {
                        block[k] = (byte) (value - (reduction << 4));
                    }
                    byte adjusted = block[k];
                    if ((adjusted & 0xf) >= 10) {
                        block[k] = (byte) (adjusted - reduction);
                    }
                    if (!useDate) {
                        int index = k << 1;
                        digits[index] = (byte) ((block[k] >> 4 & 0xf) + 48);
                        digits[index + 1] = (byte) ((block[k] & 0xf) + 48);
                    }
                }
            } else {
                System.arraycopy(block, 0, digits, 0, 8);
                if (outputFormat == 2) {
                    buffer.append(VDS_Utils.from8BytesToDEC2(digits));
                    buffer.delete(0, 4);
                }
            }
            if (useDate) {
                if (outputFormat == 2) {
                    System.arraycopy(block, 2, block, 0, 8);
                }
                block[6] = hourByte;
                applySubstitution(block);
                if (outputFormat == 1) {
                    for (int k = 0; k < 8; k++) {
                        int index = k << 1;
                        digits[index] = (byte) (block[k] >> 4 & 0xf);
                        digits[index + 1] = (byte) (block[k] & 0xf);
                    }
                }
                if (outputFormat == 0) {
                    for (int k = 0; k < 8; k++) {
                        int index = k << 1;
                        digits[index] = (byte) ((block[k] >> 4 & 0xf) + 48);
                        digits[index + 1] = (byte) ((block[k] & 0xf) + 48);
                    }
                }
            }
            if (useEvent) {
                // event counter modulo 10, computed byte by byte
                short remainder = (short) ((short) (counterHigh >> 8) & 0xff);
                remainder = (short) (remainder % 10);
                remainder = (short) (((remainder & 0xf) << 8) + (short) (counterHigh & 0xff));
                remainder = (short) (remainder % 10);
                remainder = (short) (((remainder & 0xf) << 8) + (short) ((short) (counterLow >> 8) & 0xff));
                remainder = (short) (remainder % 10);
                remainder = (short) (((remainder & 0xf) << 8) + (short) (counterLow & 0xff));
                remainder = (short) (remainder % 10);
                byte eventDigit = (byte) (remainder & 0xf);
                if (outputFormat == 1) {
                    digits[0] = (byte) ((digits[0] & 0xf0) + eventDigit);
                }
                if (outputFormat == 0) {
                    digits[1] = (byte) (eventDigit + 48);
                }
                if (outputFormat == 2 && eventDigitInSignature) {
                    buffer.setCharAt(1, Integer.toString(eventDigit).charAt(0));
                }
                writeShort(kpData, counterHighOffset, (short) counterHigh);
                writeShort(kpData, counterLowOffset, (short) counterLow);
            }
            if (useTime) {
                if (outputFormat == 1) {
                    digits[0] = (byte) ((byte) (digits[0] & 0xf) + ((byte) (timeCounter % 10L) << 4));
                }
                if (outputFormat == 0) {
                    digits[0] = (byte) ((byte) (timeCounter % 10L) + 48);
                }
                if (outputFormat == 2 && timeDigitInSignature) {
                    buffer.setCharAt(0, Long.toString(timeCounter % 10L).charAt(0));
                }
            }
            if (appendCheckDigit) {
                byte[] checkInput = new byte[outputLength << 1];
                if (outputFormat == 1) {
                    checkInput = VDS_Utils.BytesToAscii(digits, 8);
                }
                if (outputFormat == 0) {
                    checkInput = new byte[16];
                    System.arraycopy(digits, 0, checkInput, 0, 16);
                }
                byte checkDigit = computeCheckDigit(outputFormat == 0, checkInput, outputLength);
                if (checkDigit != -1) {
                    if (outputFormat == 1) {
                        checkDigit = VDS_Utils.AsciiToHex_F(checkDigit);
                        if (outputLength % 2 == 0) {
                            digits[outputLength / 2] = (byte) (digits[outputLength / 2] & 0xf | checkDigit << 4);
                        } else {
                            digits[outputLength / 2] = (byte) (digits[outputLength / 2] & 0xf0 | checkDigit);
                        }
                    }
                    if (outputFormat == 0) {
                        digits[outputLength] = checkDigit;
                    }
                    outputLength++;
                }
            }
            byte outputLengths = dpData[lengthIndex];
            int responseLength = outputLengths & 0xf;
            if (responseLength == 0) {
                responseLength = 16;
            }
            int hostCodeLength = (outputLengths & 0xf0) >> 4;
            String text = hostCode;
            if (outputFormat == 1) {
                for (int k = 0; k < 16; k++) {
                    String hex = Integer.toHexString(digits[k] & 0xff);
                    if (!useDate && hex.length() == 1) {
                        hex = StringTable.get(9) + hex;
                    }
                    text = text + hex.toUpperCase();
                }
                if (useDate) {
                    if (responseLength + hostCodeLength < 14) {
                        text = text.substring(14 - outputLength, 14);
                    }
                } else {
                    text = text.substring(0, outputLength);
                }
            }
            if (outputFormat == 0) {
                if (useDate) {
                    if (responseLength + hostCodeLength < 14) {
                        text = new String(digits, 14 - outputLength, outputLength);
                    }
                } else {
                    text = new String(digits, 0, outputLength);
                }
            }
            String password;
            if (outputFormat == 2) {
                if (!eventDigitInSignature && !timeDigitInSignature) {
                    int length = buffer.length();
                    int total = responseLength + hostCodeLength;
                    buffer.delete(0, length - total);
                    String digitsText = buffer.toString();
                    if (responseLength > 0) {
                        password = digitsText.substring(hostCodeLength, total);
                    } else {
                        password = digitsText;
                    }
                    if (hostCodeLength > 0) {
                        hostCode = digitsText.substring(0, hostCodeLength);
                    }
                } else {
                    int total = responseLength + hostCodeLength;
                    buffer.delete(total, buffer.length());
                    String digitsText = buffer.toString();
                    if (useDate) {
                        if (responseLength > 0) {
                            password = digitsText.substring(hostCodeLength, total);
                        } else {
                            password = digitsText;
                        }
                        if (hostCodeLength > 0) {
                            hostCode = digitsText.substring(0, hostCodeLength);
                        }
                    } else {
                        password = responseLength > 0 ? digitsText.substring(0, responseLength) : digitsText;
                        hostCode = hostCodeLength > 0 ? digitsText.substring(responseLength, total) : hostCode;
                    }
                }
                if (appendCheckDigit) {
                    byte[] bytes = password.getBytes();
                    password = password + (computeCheckDigit(true, bytes, (short) bytes.length) - 48);
                }
            } else if (useDate) {
                if (responseLength > 0) {
                    password = text.substring(hostCodeLength,
                            responseLength + hostCodeLength + (appendCheckDigit ? 1 : 0));
                } else {
                    password = text;
                }
                if (hostCodeLength > 0) {
                    hostCode = text.substring(0, hostCodeLength);
                }
            } else {
                if (responseLength > 0) {
                    password = text.substring(0, (appendCheckDigit ? 1 : 0) + responseLength);
                } else {
                    password = text;
                }
                if (hostCodeLength > 0) {
                    hostCode = text.substring(responseLength, hostCodeLength + responseLength);
                }
            }
            return new DigipassOutput(password, hostCode);
        } catch (Exception e) {
            return new DigipassOutput(-199);
        }
    }

    /**
     * Computes a check character over the given digits (mod 11/10 for decimal, mod 17/16 for hexadecimal input).
     * Returns -1 if a character is not a hexadecimal digit.
     */
    private static byte computeCheckDigit(boolean decimal, byte[] data, short length) {
        int modulus;
        int base;
        if (decimal) {
            modulus = 11;
            base = 10;
        } else {
            base = 16;
            modulus = 17;
        }
        byte check = 0;
        byte state = (byte) base;
        for (int i = 0; i < length; i++) {
            int ch = data[i];
            byte value;
            if (ch >= 48 && ch <= 57) {
                value = (byte) (ch - 48);
            } else if (ch >= 97 && ch <= 102) {
                value = (byte) (ch + 10 - 97);
            } else if (ch < 65 || ch > 70) {
                value = -1;
            } else {
                value = (byte) (ch + 10 - 65);
            }
            if (value < 0) {
                return -1;
            }
            byte sum = (byte) (state + value);
            if (sum > base) {
                sum -= base;
            }
            state = (byte) (sum << 1);
            if (state > modulus) {
                state -= modulus;
            }
        }
        byte result = (byte) (modulus - state);
        if (result != base) {
            check = result;
        }
        return (byte) (check < 10 ? check + 48 : check + 65 - 10);
    }

    /**
     * Scrambles bytes 4 to 6 of the block through the substitution table and a nibble rotation, six rounds.
     */
    private static int applySubstitution(byte[] block) {
        for (int round = 0; round < 6; round++) {
            for (int i = 0; i < 3; i++) {
                int index = i + 4;
                byte high = (byte) ((block[index] & 0xf0) >> 4);
                byte low = (byte) (block[index] & 0xf);
                block[index] = (byte) substitutionTable[(high << 4) + low];
            }
            byte b6 = block[6];
            byte b5 = block[5];
            block[6] = (byte) (((b5 & 0xf) << 4) + ((b6 & 0xf0) >> 4));
            byte b4 = block[4];
            block[5] = (byte) (((b4 & 0xf) << 4) + ((b5 & 0xf0) >> 4));
            block[4] = (byte) (((byte) (b6 & 0xf) << 4) + ((b4 & 0xf0) >> 4));
        }
        return 0;
    }

    /**
     * Resets the state, key and PIN related fields of the secret area.
     */
    private static void clearSecretArea(byte[] secretArea) {
        for (int i = 0; i < 2; i++) {
            secretArea[i] = 0;
        }
        for (int i = 10; i < 26; i++) {
            secretArea[i] = 0;
        }
        for (int i = 38; i < 42; i++) {
            secretArea[i] = 0;
        }
        for (int i = 46; i < secretArea.length; i++) {
            secretArea[i] = 0;
        }
    }

    /**
     * Counts the non-empty length-prefixed fields of the challenge, at most challenge[0].
     */
    private static int countChallengeFields(byte[] challenge) {
        int count = 0;
        int offset = 0;
        byte length = 0;
        while (true) {
            offset = offset + length + 1;
            length = challenge[offset];
            if (length > 0) {
                count++;
            }
            if (!(length > 0 && count < challenge[0])) {
                return count;
            }
        }
    }

    private static short readShort(byte[] data, short offset) {
        int high = data[offset] & 0xff;
        return (short) (data[offset + 1] & 0xff | high << 8);
    }

    private static void writeShort(byte[] data, short offset, short value) {
        data[offset] = (byte) (value >>> 8);
        data[offset + 1] = (byte) value;
    }

    private static void clearBytes(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[(byte) i] = 0;
        }
    }

    public boolean isHighSecurity(byte[] dpData) {
        return dpData[22] == 0 ? dpData[21] == 47 : (dpData[22] & 0x20) == 0x20;
    }

    /**
     * Checks the last character of the ERC code against the check character computed over the rest.
     */
    public boolean isERCValid(String ercCode) {
        String code = ercCode.substring(0, ercCode.length() - 1);
        char checkChar = ercCode.charAt(ercCode.length() - 1);
        byte[] bytes = code.getBytes();
        return checkChar == (char) computeCheckDigit(false, bytes, (short) bytes.length);
    }

    public String vdsGetErrorText(int errorCode) {
        switch (errorCode) {
            case -2037:
            case -37:
                return StringTable.get(11);
            case -2034:
            case -34:
                return StringTable.get(51);
            case -2009:
                return StringTable.get(50);
            case -2001:
            case -1:
                return StringTable.get(12);
            case -114:
                return StringTable.get(49);
            case -101:
                return StringTable.get(48);
            case -43:
                return StringTable.get(47);
            case -40:
                return StringTable.get(46);
            case -32:
                return StringTable.get(45);
            case -20:
            case -23:
                return StringTable.get(13);
            case -109:
                return StringTable.get(44);
            case -108:
                return StringTable.get(43);
            case -212:
                return StringTable.get(42);
            case -211:
                return StringTable.get(41);
            case -210:
                return StringTable.get(40);
            case -209:
                return StringTable.get(39);
            case -208:
                return StringTable.get(38);
            case -207:
                return StringTable.get(37);
            case -206:
                return StringTable.get(36);
            case -205:
                return StringTable.get(35);
            case -51:
                return StringTable.get(34);
            case -50:
                return StringTable.get(33);
            case -49:
                return StringTable.get(32);
            case -48:
                return StringTable.get(31);
            case -47:
                return StringTable.get(30);
            case -46:
                return StringTable.get(29);
            case -45:
                return StringTable.get(28);
            case -36:
                return StringTable.get(27);
            case -35:
                return StringTable.get(26);
            case -26:
                return StringTable.get(25);
            case -25:
                return StringTable.get(24);
            case -24:
                return StringTable.get(23);
            case -22:
                return StringTable.get(22);
            case -7:
                return StringTable.get(21);
            case -6:
                return StringTable.get(20);
            case -5:
                return StringTable.get(19);
            case -4:
                return StringTable.get(18);
            case -3:
                return StringTable.get(17);
            case -2:
                return StringTable.get(16);
            case 0:
                return StringTable.get(15);
            default:
                return StringTable.get(14);
        }
    }

    /**
     * Initializes the Digipass to be ready to generate password/signature.
     * <p>
     * This method must be called at the end of the registration/activation process to compute the cryptographic keys
     * that will be used to generate passwords and signatures.
     * </p>
     * @param dpData                            Digipass static data.
     * @param activationCode                    The activation code.
     * @param deviceKey                         The Device Key used to encrypt the activation key.
     * @param secretArea                        Digipass secret area (i.e. {@code dp5SecretArea}).
     *
     * @return 0 (zero), means no error, non zero value otherwise.
     *
     * @category Activation.
     */
    public int vdsActivate(
            byte[] dpData,
            String activationCode,
            byte[] deviceKey,
            byte[] secretArea)
    {
        return vdsActivate(dpData, activationCode, deviceKey, secretArea, null);
    }

    /**
     * Initializes the Digipass to be ready to generate password/signature.
     * <p>
     * This method must be called at the end of the registration/activation process to compute the cryptographic keys
     * that will be used to generate passwords and signatures.
     * </p>
     * @param dpData                            Digipass static data.
     * @param activationCode                    The activation code.
     * @param deviceKey                         The Device Key used to encrypt the activation key.
     * @param secretArea                        Digipass secret area (i.e. {@code dp5SecretArea}).
     * @param ercCode                           Error Correction Code
     *
     * @return 0 (zero), means no error, non zero value otherwise.
     *
     * @category Activation.
     */
    public int vdsActivate(
            byte[] dpData,
            String activationCode,
            byte[] deviceKey,
            byte[] secretArea,
            String ercCode)

    {
        //API variables
        byte[] encActCode = new byte[16];        //Encrypted Activation Code
        byte[] activationKey = new byte[16];    //Internal AK (Activation Key)
        byte[] deviceSerNumber = null;            //Digipass Device Serial Number
        if (activationCode.length() != 27 && activationCode.length() != 47) {
            return -37;
        }

        //Compute the Digipass Device Serial Number
        String dpserialNumber = getDPSerNumb(dpData, secretArea);
        if (dpserialNumber.length() != 10) return -3;
        deviceSerNumber = dpserialNumber.getBytes();

        //First response of the activation code
        String userActCode = activationCode.substring(7, 27);

        //Compute Encrypted Activation Code
        System.arraycopy(dpData, 5, encActCode, 0, 16);
        byte[] response = computeDesResponse(userActCode, deviceSerNumber, encActCode, false);
        if (response[0] == 0) {
            int piCounter = readPinCounter(dpData);
            int ret = -7;
            if (secretArea[1] == 0) ret = -1;
            if (piCounter == 0 || secretArea[1] == 0) return ret;
            if ( secretArea[9] > 0 ) {
                secretArea[9]--;
                return ret;
            }
            if (dpData[30] != 0) {
                secretArea[1] = 5;
                return ret;
            } else {
                clearSecretArea(secretArea);
                secretArea[1] = 6;
                return -106;
            }
        }
        System.arraycopy(response, 1, activationKey, 0, 8);

        if (dpData[35] == 1 || dpData[44] == 1)
        {
            boolean rollcodemodel=true;
            if(isHighSecurity(dpData)){//high security: the second response follows the first one
                userActCode = activationCode.substring(27, 47);
                rollcodemodel=false;
            }
            else{
                userActCode = activationCode.substring(7, 27);
            }

            response = computeDesResponse(userActCode, deviceSerNumber, encActCode, rollcodemodel);
            if (response[0] == 0)
            {
                int piCounter = readPinCounter(dpData);
                int ret = -8;
                if (secretArea[1] == 0) ret = -2;
                if (piCounter == 0 || secretArea[1] == 0) return ret;
                if ( secretArea[9] > 0 ) {
                    secretArea[9]--;
                    return ret;
                }
                if (dpData[30] != 0) {
                    secretArea[1] = 5;
                    return ret;
                } else {
                    clearSecretArea(secretArea);
                    secretArea[1] = 2;
                    return -106;
                }
            }
            System.arraycopy(response, 1, activationKey, 8, 8);
        }
        if (ercCode != null && ercCode.length() != 0) {
            try {
                if (isERCValid(ercCode)) {
                    //Drop the check character
                    ercCode = ercCode.substring(0, ercCode.length() - 1);
                    //Extract parity digits
                    int parityLen = ercCode.length();
                    for (int i = 0; (i < parityLen); i++)
                        parityLen -= Integer.parseInt("" + ercCode.charAt(i));
                    String parityCode = ercCode.substring(0, parityLen);
                    String codeWords = ercCode.substring(parityLen);
                    boolean isCodePad = (VDS_Utils.getCodewordAppi(dpData, 1) & 0x2000L) == 0x2000L;
                    int startPos = 0;

                    for (int i = 0; (i < parityCode.length()); i++) {
                        int codeWordLength = Integer.parseInt("" + parityCode.charAt(i), 16);

                        String codeWordPair = codeWords.substring(startPos, startPos + codeWordLength);
                        int offset = ((i == 0 && !isCodePad) || i == 1) ? 8 : 0;
                        // adjust length
                        while (codeWordPair.length() < 8) {
                            codeWordPair = StringTable.get(10) + codeWordPair;
                        }
                        byte[] pinBlock = VDS_Utils.HexStringToBytes(codeWordPair);
                        System.arraycopy(pinBlock, 0, secretArea, 34 + offset, pinBlock.length);
                        //update start of next codeword pin
                        startPos += codeWordLength;
                    }
                }
            } catch (Exception ex) {
            }
        }
        //activation OK: Set true the activation state
        byte[] deviceKeyGeneratedByServer = VDS_Crypto.vdsDESCipher(((byte) 0), deviceKey, activationKey, null);
        System.arraycopy(deviceKeyGeneratedByServer, 0, secretArea, 10, 16);
        secretArea[0] = 0;
        secretArea[1] = 1;
        secretArea[9] = readPinCounter(dpData);
        return 0;
    }

    /**
     * Manages the generation of passwords based on counter, timestamp or challenge/response.
     * <p>
     * Before calling this method, the Digipass Device must be initialized by a first call to
     * {@link #vdsActivate(byte[], String, byte[], byte[]) vdsActivate()} method.
     * </p>
     * @param dpData                            Digipass static data.
     * @param kpData                            Password specific data (dp5KeyPasswordData format).
     * @param challenge                         The challenge parameters: byte 0 holds the number of entries, followed
     *                                          by the entries, each one prefixed by its length.
     * @param masterKey                         The Master Key.
     * @param serverTimeShift                   Synchronized time offset of the current date (in seconds).
     *
     * @return Digipass output data object.
     *
     * @category Password.
     */
    public DigipassOutput vdsGenPassword(
            byte[] dpData,
            byte[] kpData,
            byte[] challenge,
            byte[] masterKey,
            long serverTimeShift)
    {
        boolean responseOnly = false;
        if (dpData != null){
            long codeword = VDS_Utils.getCodewordAppi(dpData, 1);
            responseOnly = (((codeword & 0x20000L) == 0x20000L) ||
                    ((codeword & 0x10000L) == 0x10000L));
        }

        if (!responseOnly)
        {
            if( (challenge != null) && (challenge.length != 0) )
                // Response + Challenge mode
                return computeOutput(((byte)2), dpData, kpData, masterKey, challenge, serverTimeShift);
            // Standard mode
            return computeOutput(((byte)1), dpData, kpData, masterKey, null, serverTimeShift);
        }

        if( (challenge != null) && (challenge.length != 0) )
            // Response + Challenge mode
            return computeOutput(((byte)1), dpData, kpData, masterKey, challenge, serverTimeShift);
        return new DigipassOutput(-110);
    }

    /**
     * Manages the generation of passwords based on counter, timestamp or challenge/response.
     * <p>
     * The same as <code>vdsGenPassword()</code>, but with {@code serverTimeShift} set to 0 (zero).
     * </p>
     * @param dpData                            Digipass static data.
     * @param kpData                            Password specific data (dp5KeyPasswordData format).
     * @param challenge                         The challenge parameters: byte 0 holds the number of entries, followed
     *                                          by the entries, each one prefixed by its length.
     * @param masterKey                         The Master Key.
     *
     * @return Digipass output data object, containing the generated password and the host code.
     *
     * @category Password.
     */
    public DigipassOutput vdsGenPassword(
            byte[] dpData,
            byte[] kpData,
            byte[] challenge,
            byte[] masterKey)
    {
        return vdsGenPassword(dpData,
                kpData,
                challenge,
                masterKey,
                0);
    }

    /**
     * Manages the generation of Signatures based on counter, timestamp or challenge.
     * <p>
     * Before calling this method, the Digipass Device must be initialized by a first call to
     * {@link #vdsActivate(byte[], String, byte[], byte[]) vdsActivate()} method.
     * </p>
     * @param dpData                            Digipass static data.
     * @param kpData                            Password specific data (dp5KeyPasswordData format).
     * @param challenge                         The challenge parameters: byte 0 holds the number of entries, followed
     *                                          by the entries, each one prefixed by its length.
     * @param masterKey                         The Master Key.
     * @param serverTimeShift                   Synchronized time offset of the current date (in seconds).
     *
     * @return Digipass output data object, containing the generated signature and the host code.
     *
     * @see DigipassOutput
     *
     * @category Signature.
     */
    public DigipassOutput vdsGenSignature(
            byte[] dpData,
            byte[] kpData,
            byte[] challenge,
            byte[] masterKey,
            long serverTimeShift)
    {
        // Val + Challenge mode
        return computeOutput(((byte)2), dpData, kpData, masterKey, challenge, serverTimeShift);
    }

    /**
     * Manages the generation of Signatures based on counter, timestamp or challenge.
     * <p>
     * The same as <code>vdsGenSignature()</code>, but with {@code serverTimeShift} set to 0 (zero).
     * </p>
     * @param dpData                            Digipass static data.
     * @param kpData                            Password specific data (dp5KeyPasswordData format).
     * @param challenge                         The challenge parameters: byte 0 holds the number of entries, followed
     *                                          by the entries, each one prefixed by its length.
     * @param masterKey                         The Master Key.
     *
     * @return Digipass output data object, containing the generated signature and the host code.
     *
     * @see DigipassOutput
     *
     * @category Signature.
     */
    public DigipassOutput vdsGenSignature(
            byte[] dpData,
            byte[] kpData,
            byte[] challenge,
            byte[] masterKey)
    {
        return vdsGenSignature(dpData,
                kpData,
                challenge,
                masterKey,
                0);
    }

    /**
     * Manages the PIN creation.
     * <p>
     * The device must be initialized by a first call to {@link #vdsActivate(byte[], String, byte[], byte[]) vdsActivate()}
     * method.
     * </p>
     * @param dpData                            Digipass static data.
     * @param secretArea                        Digipass secret area (i.e. {@code dp5SecretArea}).
     * @param oldPinData                        Current PIN data (length prefixed), or null.
     * @param pinData                           The new PIN data: byte 0 holds the length, followed by the characters.
     * @param newDeviceKey                      Receives the new Device Key (16 bytes).
     *
     * @return 0 (zero), means no error, non zero value otherwise.
     *
     * @category Setting personal parameters.
     */
    public int vdsSetNewPIN(
            byte[] dpData,
            byte[] secretArea,
            byte[] oldPinData,
            byte[] pinData,
            byte[] newDeviceKey)
    {
        int ret = 0;

        if( (pinData == null) || (pinData.length < (dpData[24] + 1)) )
            return -32;

        System.arraycopy(deriveActivationKey(pinData, dpData, secretArea), 0, newDeviceKey, 0, 16);

        // update local DK
        if( (secretArea[1] == 1) && (oldPinData != null) )
        {
            byte[] oldAK = deriveActivationKey(oldPinData, dpData, secretArea);
            vdsChangeDVKey(secretArea, oldAK, newDeviceKey);
        }
        else if( (secretArea[1] == 0) && (oldPinData != null) )
            return -5;

        // calculate and store PIN check digit -----------------------------------
        byte[] checkValue = new byte[4];
        ret = computeCheckValue(pinData,  dpData[23], checkValue);
        if (ret != 0)
            return ret;
        System.arraycopy(checkValue, 0, secretArea, 50, 4);

        // store default type
        secretArea[54] = dpData[26];
        // store default field length
        secretArea[55] = dpData[27];

        return ret;
    }

    /**
     * Checks PIN values
     * <p>
     * The device must be initialized by a first call to {@link #vdsActivate(byte[], String, byte[], byte[]) vdsActivate()}
     * method.
     * </p>
     * @param dpData                            Digipass static data.
     * @param secretArea                        Digipass secret area (i.e. {@code dp5SecretArea}).
     * @param pinData                           The PIN data: byte 0 holds the length, followed by the characters.
     * @param newDeviceKey                      Receives the Device Key (16 bytes) if the PIN matches.
     *
     * @return                                  0 (zero), means no error, non zero value otherwise.
     *
     * @category Setting personal parameters.
     */
    public int vdsCheckPIN(
            byte[] dpData,
            byte[] secretArea,
            byte[] pinData,
            byte[] newDeviceKey)
    {
        int ret = 0;      // the return code
        int pinMatched = 0;

        // calculate pin cv
        byte[] checkValue = new byte[4];
        computeCheckValue(pinData, dpData[23], checkValue);

        // check if PIN is correct
        pinMatched = 1;
        for (int i = 0; i < 4 && (pinMatched != 0); i++)
            if (checkValue[i] != secretArea[50+i])
                pinMatched = 0;

        if (pinMatched != 0) {
            ret = 0;
        } else {
            // limit exceeded if already disabled, PIN failed otherwise
            ret = 5;
            if (secretArea[1] != 5)
                ret = 1;
        }

        // convert Challenge Data to Device Key
        if (pinMatched != 0)
        {
            System.arraycopy(deriveActivationKey(pinData, dpData, secretArea), 0, newDeviceKey, 0, 16);
        }

        return ret;
    }

    /**
     * Protects the PIN process using a pseudo counter mechanism.
     * <p>
     * The device must be initialized by a first call to
     * {@link #vdsActivate(byte[], String, byte[], byte[]) vdsActivate()} method.
     * </p>
     * @param dpData                            Digipass static data.
     * @param secretArea                        Digipass secret area (i.e. {@code dp5SecretArea}).
     * @param pinData                           The PIN data: byte 0 holds the length, followed by the characters.
     * @param newDeviceKey                      Receives the Device Key (16 bytes) if the PIN is accepted.
     *
     * @return                                  true if the PIN matches or the secret area is disabled.
     *
     * @category Setting personal parameters.
     */
    public boolean vdsPINManagement(
            byte[] dpData,
            byte[] secretArea,
            byte[] pinData,
            byte[] newDeviceKey)
    {
        int pinMatched = 0;

        // calculate pin cv
        byte[] checkValue = new byte[4];
        computeCheckValue(pinData, dpData[23], checkValue);

        // check if PIN is correct
        pinMatched = 1;
        for (int i = 0; i < 4 && (pinMatched != 0); i++)
        {
            if (checkValue[i] != secretArea[50+i])
                pinMatched = 0;
        }
        if (pinMatched != 0)
        {
            secretArea[1] = 1;
            // reset counter to default value
            secretArea[54] = dpData[26];
            // store default field length
            secretArea[55] = dpData[27];
        }
        else
        {
            if(secretArea[1] == 1)
            {
                // last chance, once the PIN counter is used up?
                if( (secretArea[54] == 0) && (dpData[27] != 15) && (secretArea[55] > 0) )
                {
                    --secretArea[55]; // decrement last chance counter
                    // PIN is locked
                    secretArea[1] = 3;
                }
                else
                {
                    // decrement PIN counter
                    --secretArea[54];
                    if (secretArea[54] < 0)
                    {
                        secretArea[54] = 0;
                        switch(dpData[30])
                        {
                            case 0:
                                // reset whole secret area
                                clearSecretArea(secretArea);
                                // set waiting for activation
                                secretArea[1] = 2;
                                break;
                            case 1:
                                // set limit exceeded
                                secretArea[1] = 5;
                                break;
                            case 2:
                            default:
                                break;
                        }
                    }
                }
            }
        }

        if ((pinMatched != 0) || (secretArea[1] == 5))
        {
            System.arraycopy(deriveActivationKey(pinData, dpData, secretArea), 0, newDeviceKey, 0, 16);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Protects the PIN process using a pseudo counter mechanism.
     * <p>
     * The device must be initialized by a first call to
     * {@link #vdsActivate(byte[], String, byte[], byte[]) vdsActivate()} method.
     * </p>
     * @param dpData                            Digipass static data.
     * @param secretArea                        Digipass secret area (i.e. {@code dp5SecretArea}).
     * @param errCode                           The error condition
     */
    public void vdsPINErrorMgt(
            byte[] dpData,
            byte[] secretArea,
            byte errCode)
    {
        switch(errCode)
        {
            case 0:
                secretArea[1] = 1;
                // reset counter to default value
                secretArea[54] = dpData[26];
                // store default field length
                secretArea[55] = dpData[27];
                break;

            case 1:
                if( secretArea[54] > 0 )
                {
                    // decrement pin failed counter
                    secretArea[54]--;
                    // Pin failed
                    secretArea[1] = 2;
                }
                else
                {
                    // check resynchronization CV if available
                    if( (secretArea[55] != 15) &&
                            (secretArea[55] > 0) )
                    {
                        // decrement pin resynchronisation counter
                        secretArea[55]--;
                        // PIN is locked
                        secretArea[1] = 3;
                    }
                }
                if( (secretArea[54] == 0) &
                        ((secretArea[55] == 0) |
                                ((secretArea[54] == 0) &
                                        (secretArea[55] == 15))) )
                {
                    // reset whole secret area
                    if (dpData[30] == 0) {

                        clearSecretArea(secretArea);
                    }
                    // set limit exceeded
                    if (dpData[30] == 1){
                        secretArea[54]=0;
                        if( secretArea[55] != 15 )
                            secretArea[55] = 0;
                        // set disabled
                        secretArea[1] = 5;
                    }
                }
                break;

            case 5:
                // reset whole secret area
                if (dpData[30] == 0) clearSecretArea(secretArea);
                // set limit exceeded
                if (dpData[30] == 1){
                    secretArea[54] = 0;
                    if( secretArea[55] != 15 )
                        secretArea[55] = 0;
                    // set disabled
                    secretArea[1] = 5;
                }
                break;
        }
    }

    /**
     *
     * Updates the Digipass serial number.
     * <p>
     * The first 7 characters of the given serial number are written into the secret area at offset 2;
     * {@code dpData} is not changed.
     * </p>
     *
     * @param dpData                        Digipass static data.
     * @param newDeviceSerialNumber         The new DigipassDevice Serial Number.
     * @param secretArea                    Digipass Secret Area (i.e. {@code dp5SecretArea}).
     *
     * @category Personal parameters.
     */
    public void setDPSerNumb(byte[] dpData, String newDeviceSerialNumber, byte[] secretArea){
        setDPSerNumb( newDeviceSerialNumber, secretArea);
    }

    public void setDPSerNumb(String dpserialNumber, byte[] secretArea){
        System.arraycopy(dpserialNumber.substring(0, 7).getBytes(), 0, secretArea, 2, 7);
    }


    /**
     *
     * Retrieves the 10 digit Digipass Serial Number.
     * <p>
     * The first 3 characters come from {@code dpData}, the following 7 from the secret area.
     * </p>
     *
     * @param dpData                          Digipass static data.
     * @param secretArea                      Digipass Secret Area (i.e. {@code dp5SecretArea}).
     *
     * @return Returns the 10 digit Digipass Device Serial Number.
     *
     * @category Personal parameters.
     */
    public String getDPSerNumb(byte[] dpData, byte[] secretArea){
        byte[] dpSerialNumb = new byte[10];
        System.arraycopy(dpData, 2, dpSerialNumb, 0, 3);
        System.arraycopy(secretArea, 2, dpSerialNumb, 3, 7);
        return new String(dpSerialNumb, 0, 10);
    }




    /**
     * Re-encrypts the key stored in the secret area from the old Device Key to the new one.
     *
     * @param secretArea Digipass secret area, must be activated.
     * @param oldDK current Device Key.
     * @param newDK new Device Key.
     *
     */
    public int vdsChangeDVKey(byte[] secretArea, byte[] oldDK,  byte[] newDK) {
        if(secretArea == null) 	return -35;
        if(oldDK == null) 	return -36;
        if(newDK == null) 	return -36;

        if(secretArea[1] != 1)	return -6;

        // update DK
        byte[] oldAK = new byte[16];
        System.arraycopy(secretArea, 10, oldAK, 0, 16);
        byte[] newAK1 = VDS_Crypto.vdsDESCipher(((byte)1), oldDK, oldAK, null);
        byte[] newAK2 = VDS_Crypto.vdsDESCipher(((byte)0), newDK, newAK1, null);
        System.arraycopy(newAK2, 0, secretArea, 10, 16);
        return 0;
    }


    /**
     * Reads the PIN counter (low nibble of byte 50) from the static data.
     */
    private static byte readPinCounter(byte[] dpData) {
        return (byte) (dpData[50] & 15);
    }


    /**
     * Compute DES response.
     * Returns 9 bytes: byte 0 is 8 when the decrypted key has odd parity, followed by the key.
     */
    private static byte[] computeDesResponse(String activationCode, byte[] dpSerialNumber, byte[] encActCode, boolean isChallengeResponse){

        byte[] result = new byte[9];
        byte[] oddParityKey = new byte[8];
        result[0] = 0;

        // derivation of DES parameters
        byte[] iv = new byte[8];
        for (int i = 0; i < 3; i++) {
            iv[i] = dpSerialNumber[i];
        }
        iv[3] = (byte)(dpSerialNumber[3] + dpSerialNumber[4]);
        iv[4] = (byte)(dpSerialNumber[5] + dpSerialNumber[6]);
        iv[5] = (byte)(dpSerialNumber[7] + dpSerialNumber[8]);
        iv[6] = dpSerialNumber[8];
        iv[7] = dpSerialNumber[9];
        // make AC manageable
        byte[] toEnc = VDS_Utils.from_20DEC_2_To_8Bytes(activationCode);
        byte[] key;

        // decrypt AC
        if( (isChallengeResponse) )
        {
            key = VDS_Crypto.vdsDESCipher(((byte)8), encActCode, toEnc, iv);
            // Challenge Response: set odd parity to input data
            DESParameters.setOddParity(key);
        }
        else
        {
            key = VDS_Crypto.vdsDESCipher(((byte)9), encActCode, toEnc, iv);
        }


        System.arraycopy(key, 0, oddParityKey, 0, 8);
        // the key is valid only if it already has odd parity
        DESParameters.setOddParity(oddParityKey);


        String oddParityText = new String(oddParityKey, 0, 8, StandardCharsets.ISO_8859_1);
        String keyText = new String(key, 0, 8, StandardCharsets.ISO_8859_1);


        if ((oddParityText.compareTo(keyText)) == 0) {
            result[0] = (byte)8;
            System.arraycopy(key, 0, result, 1, 8);
        }
        return result;
    }



    /**
     * Calculate PIN check value.
     * <p>
     * type 0: no check value
     * type 1: digit sum check digit (every other digit doubled)
     * type 2: first 4 bytes of the MD5 hash of the PIN
     * </p>
     */
    private static int computeCheckValue(
            byte[] pinData,
            byte checkType,
            byte[] checkValue ) {					// generated Check Value

        int ret = 0;								// the return code


        // clear all check values
        for (int i = 0; i < 4; i++)
            checkValue[i] = 0;


        switch (checkType) {

            case 0: // PIN is left raw
                break;
            case 1:
            {
                // calculate the Check on the pin
                int sumOfDigits = 0;
                boolean doubleDigit = true;

                // For each digit
                for (int i = 1; i <= pinData[0]; ++i) {
                    // Get it
                    int digit = pinData[i] - 48;
                    if (doubleDigit) {
                        // Multiply it by 2
                        digit *= 2;
                        if (digit > 9) {
                            digit = digit - 9;
                        }
                    }
                    sumOfDigits += digit;
                    doubleDigit = !doubleDigit;
                }

                if (sumOfDigits <= 0) {
                    ret = -4;
                }
                checkValue[0] = (byte) (sumOfDigits % 10);
                break;
            }
            case 2:
            {
                // calculate the Check on the pin

                byte[] input = new byte[pinData.length - 1];
                System.arraycopy(pinData, 1, input, 0, input.length);

                MD5Digest md5 = new MD5Digest();
                byte[] digest = new byte[md5.getDigestSize()];

                md5.update(input,  0, input.length );
                md5.doFinal(digest, 0);

                // just take the first 4 bytes
                System.arraycopy(digest, 0, checkValue, 0, 4);

                break;
            }
        }

        return ret;
    }

    /**
     * Derive Activation Key from the PIN data, the serial number parts and a mix code.
     * <p>
     * When byte 0 of {@code secretArea} is 56, the stored Device Key is re-encrypted under the derived key.
     * </p>
     */
    private static byte[] deriveActivationKey(byte[] pinData, byte[] dpData, byte[] secretArea) {
        // initialize
        byte[] initMixCode = {
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

        int pinLength = pinData[0];

        byte[] tempBuffer = new byte[10 + pinLength + 16];
        System.arraycopy(pinData, 1, tempBuffer, 0, pinLength);
        System.arraycopy(dpData, 2, tempBuffer, pinLength, 3);
        System.arraycopy(secretArea, 2, tempBuffer, pinLength + 3, 7);

        System.arraycopy(initMixCode, 0, tempBuffer, pinLength + 3 + 7, initMixCode.length);

        int rounds = dpData[29] & 0x0f; /*lower 4 bits*/
        for (int i = 0; i <= rounds; i++) {
            tempBuffer = VDS_Crypto.VDS_bHash(tempBuffer, 5, 32);
        }

        byte[] ak = new byte[16];
        System.arraycopy(tempBuffer, 0, ak, 0, 16);

        // Re-encrypt the stored Device Key under the derived key
        if (secretArea[0] == 56) {
            byte[] tmpDesKey = new byte[16];
            String pinText = new String(pinData, 1, pinData[0]);

            for (int i = 1; i < 8; i++) {
                pinText += pinText;
                if (pinText.length() > 10) break;
            }

            System.arraycopy(pinText.getBytes(), 0, tmpDesKey, 0, 10);

            System.arraycopy(secretArea, 3, tmpDesKey, 10, 6);

            byte[] dvk = new byte[16];
            System.arraycopy(dpData, 5, dvk, 0, 16);


            for (int i = 0; i <= rounds; i++) {
                tmpDesKey = VDS_Crypto.vdsDESCipher((byte) 8, dvk, tmpDesKey, null);
            }


            byte[] deviceKeyTOEncrypt = new byte[16];
            System.arraycopy(secretArea, 10, deviceKeyTOEncrypt, 0, 16);


            byte[] encryptedDeviceKey = VDS_Crypto.vdsDESCipher(
                    (byte) 0, ak, VDS_Crypto.vdsDESCipher((byte) 1, tmpDesKey, deviceKeyTOEncrypt, null), null);

            System.arraycopy(encryptedDeviceKey, 0, secretArea, 10, encryptedDeviceKey.length);
            secretArea[0] = 0;
        }

        return ak;
    }

    // ==========================================================
    // Static OTP input data check
    private static int validateInputChars( byte[] challenge, boolean alphaNumeric )
    {
        if ( challenge == null || challenge.length == 0 )
            return 0;

        int fieldStart = 1;

        // field loop
        for( int field = 0;field< challenge[0] && fieldStart<challenge.length;field++)
        {
            int ch;
            int fieldLength = challenge[fieldStart];
            if (fieldLength > 16 ){
                return -109;
            }

            // upper-case and check each character of the field
            for( int pos = 0;pos < fieldLength;pos++ )
            {
                if ( fieldStart + 1 + pos >= challenge.length)
                    break;

                ch = challenge[fieldStart + 1 + pos];

                if ( ch >= 'a' && ch <= 'z' )
                {
                    ch += 'A'-'a';
                    challenge[fieldStart + 1 + pos] = (byte)ch;
                }

                if ( alphaNumeric )
                {	// digits and alphas
                    if ( !( ( ch >= '0' && ch <= '9' ) ||
                            ( ch >= 'A' && ch <= 'Z' ) ) )
                        return -108;
                }
                else
                {	// digits and hex
                    if ( !( ( ch >= '0' && ch <= '9' ) ||
                            ( ch >= 'A' && ch <= 'F' ) ) )
                        return -108;
                }

            }
            // next field
            fieldStart += fieldLength + 1;
        }

        return 0;

    }
}
