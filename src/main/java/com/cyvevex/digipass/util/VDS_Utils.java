/*
 * Converts between text, hexadecimal text, digit strings and byte arrays, formats the current
 * date, derives a clock shift against a server, validates a hexadecimal settings string field by
 * field and reads big-endian fields from a byte buffer. Length-prefixed arrays keep a count in
 * byte 0, and a writer and its reader must agree on whether that count includes the prefix byte
 * itself. The two validators decode each two-character pair through HexFF_2_Int and stop at the
 * first failing field with a negative code. The hash helpers fold the output of
 * VDS_Crypto.VDS_bHash to 8 bytes and then turn it into hexadecimal text. No method writes shared
 * state, so calls need no particular order.
 */
package com.cyvevex.digipass.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import ofv.r;

public class VDS_Utils {
    
    static {
        r.a(VDS_Utils.class, 40);
    }
    
    public VDS_Utils() {
    
    }
    
    /**
     * Wait n seconds
     * @param nbsec nb seconds to wait
     */
    public static void manySec(long nbsec) {
        // nbsec * 1000 converts to milliseconds; a negative count makes Thread.sleep throw
        // IllegalArgumentException, which is not caught here.
        try {
            // An interrupt ends the wait early and its status is set again for the caller.
            Thread.sleep(nbsec * 1000);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Builds a length-prefixed array whose byte 0 counts the whole array including itself, e.g.
     * "123" gives {4, '1', '2', '3'}; null input returns null.
     */
    public static byte[] DigitsToBytesArrayLngIn0(String s) {
        if (s == null)
            return null;
        
        // getBytes uses the platform default charset, and only the first s.length() bytes are
        // copied, so a character that encodes to several bytes pushes later characters out.
        byte[] temp = s.getBytes();
        byte[] b = new byte[s.length() + 1];
        // The (short) cast turns lengths above 32767 negative, and arraycopy then throws.
        System.arraycopy(temp, 0, b, 1, (short) s.length());
        // The byte cast keeps only the low 8 bits, so totals above 127 read back as negative
        // signed values and 256 wraps to 0.
        b[0] = (byte) (s.length() + 1);
        return b;
    }
    
    /**
     * Same layout, but byte 0 counts only the payload: "123" gives {3, '1', '2', '3'}, the form
     * BytesLngIn0ToDigitsNoLng reads back.
     */
    public static byte[] DigitsToBytesLngIn0(String s) {
        if (s == null)
            return null;
        
        byte[] temp = s.getBytes();
        byte[] b = new byte[s.length() + 1];
        System.arraycopy(temp, 0, b, 1, (short) s.length());
        b[0] = (byte) (s.length());
        return b;
    }
    
    /**
     * Accepts hexadecimal digits in either case: "1aF" is true and "1G" is false.
     */
    public static boolean isHexa(String entry) {
        byte[] buffer;
        int len;
        
        // A null entry, or one equal to r.a(2966), is accepted before any character is examined.
        if (entry == null || r.a(2966).compareTo(entry) == 0) {
            return true;
        }
        buffer = entry.getBytes();
        len = buffer.length;
        
        // An empty entry that did not match r.a(2966) is rejected.
        if (len == 0) {
            return false;
        }
        
        // The non-short-circuit & and | evaluate every comparison; a byte fails only when it lies
        // outside all three ranges, and the negative bytes of multi-byte characters always fail.
        for (int i = 0; i < len; i++) {
            // if not '0' to '9' or 'A' to 'F' or 'a' to 'f'
            if (((buffer[i] < '0' | buffer[i] > '9')) &
                (((buffer[i] < 'A' | buffer[i] > 'F')) &
                 ((buffer[i] > 'f' | buffer[i] < 'a')))) { return false; }
            
        }
        return true;
    }
    
    /**
     * Accepts only ASCII decimal digits: "007" is true, "-1" and "1.5" are false, with the same
     * null and r.a(2965) shortcut as isHexa.
     */
    public static boolean isDec(String entry) {
        byte[] buffer;
        int len;
        
        if (entry == null || r.a(2965).compareTo(entry) == 0) {
            return true;
        }
        buffer = entry.getBytes();
        len = buffer.length;
        
        if (len == 0) {
            return false;
        }
        
        for (int i = 0; i < len; i++) {
            if (buffer[i] > '9' | buffer[i] < '0') { return false; }
            
        }
        return true;
    }
    
    /**
     * Parses the first two characters as hexadecimal, so "9E45" gives 158. Fewer than two
     * characters throws StringIndexOutOfBoundsException, a non-hex pair throws
     * NumberFormatException, and Integer.parseInt also accepts a sign, so "-F" gives -15.
     */
    public static int HexFF_2_Int(String sT) {
        return Integer.parseInt(sT.substring(0, 2), 16);
    }
    
    public static String BytesToDigits(byte[] b) {
        // Masking the length with 0xff decodes b.length modulo 256 bytes, so a 300-byte array
        // decodes only its first 44; trim() then strips leading and trailing characters up to
        // space, zero bytes included.
        int indexHigh = b.length & 0xff;
        return new String(b, 0, indexHigh).trim();
    }
    
    public static String BytesLngIn0ToDigitsNoLng(byte[] b) {
        // Byte 0 is read as an unsigned count and b[1..count] is decoded, so b needs count + 1
        // bytes; a prefix written by DigitsToBytesArrayLngIn0 is one larger and reads past the
        // end.
        int indexHigh = b[0] & 0xff;
        return new String(b, 1, indexHigh).trim();
    }
    
    public static byte[] HexStringToBytes(String sT) {
        // Two characters make one byte and an odd final character is ignored: "0AFF" gives {0x0A,
        // (byte) 0xFF} and "0AF" gives {0x0A}.
        int iNbBytes = sT.length() / 2;
        byte[] bRet = new byte[iNbBytes];
        for (int i = 0; i <= iNbBytes - 1; i++) {
            bRet[i] = (byte) (Long.parseLong(sT.substring(i * 2, i * 2 + 2), 16) & 0xFF);
        }
        return bRet;
    }
    
    public static String BytesToHexString_LngIn0(byte[] b) {
        String sTF;
        String sT;
        
        int iValue;
        
        // The result starts from r.a(2905) and gets one uppercase group per converted byte.
        sTF = r.a(2905);
        // b[0] is read signed and counts itself, so b[1]..b[b[0]-1] are converted: b[0] = 5 covers
        // four bytes, and a b[0] above 127 is negative and converts none.
        for (int i = 1; i < b[0]; i++) {
            iValue = b[i] & 0xff;
            sT = Integer.toHexString(iValue);
            // Integer.toHexString gives one digit for values below 16, and those get r.a(2906) in
            // front.
            if (sT.length() == 1)
                sT = r.a(2906) + sT;
            
            sTF += sT.toUpperCase();
        }
        return sTF;
    }
    
    public static String BytesToHexString(byte[] b) {
        String sTF;
        String sT;
        
        int iValue, len;
        
        len = b.length;
        // Every byte of b is converted after the text of r.a(2903), with the same padding and
        // uppercasing as BytesToHexString_LngIn0; b must not be null.
        sTF = r.a(2903);
        for (int i = 0; i < len; i++) {
            iValue = b[i] & 0xff;
            sT = Integer.toHexString(iValue);
            if (sT.length() == 1)
                sT = r.a(2904) + sT;
            
            sTF += sT.toUpperCase();
        }
        return sTF;
    }
    
    public static String from1To2Digits(String sT) {
        // Only a one-character value is widened; myFormatDate applies it to hour, minute and
        // second but not to the day.
        if (sT.length() == 1)
            return r.a(2953) + sT;
        return sT;
    }
    
    public static String myFormatDate(Calendar calend, String sTName) {
        // Calendar.MONTH runs 0..11, so each month selects a three-character window of r.a(2972):
        // March (2) takes characters 6..8, and that string must hold at least 36 characters.
        int monthStart = calend.get(Calendar.MONTH) * 3;
        int monthEnd = calend.get(Calendar.MONTH) * 3 + 3;
        String monthF = r.a(2972).substring(monthStart, monthEnd);
        
        String AMPM = r.a(2974);
        // AM_PM is 0 for Calendar.AM, which picks r.a(2973); PM keeps r.a(2974).
        if (calend.get(Calendar.AM_PM) == 0)
            AMPM = r.a(2973);
        
        // Parts follow the order name, day of month, month text, year, hour, minute, second,
        // marker; Calendar.HOUR is the 12-hour field 0..11, so noon and midnight both give hour 0
        // before padding.
        return sTName + r.a(2975) + calend.get(Calendar.DATE) + r.a(2976) +
                monthF + r.a(2976) + calend.get(Calendar.YEAR) + r.a(2976) +
                from1To2Digits("" + (calend.get(Calendar.HOUR))) + r.a(2977) +
                from1To2Digits("" + (calend.get(Calendar.MINUTE))) +
                r.a(2977) +
                from1To2Digits("" + (calend.get(Calendar.SECOND))) + AMPM;
    }
    
    /**
     * Returns the current instant moved back by timeref seconds in the zone named by r.a(2951).
     * With timeref from getCSTimeShiftFromServerTime, a local clock 60 s ahead gives 60, and
     * subtracting it lands on the server clock.
     */
    public static Calendar calculatedServerGMTDateTime(long timeref) {
        Calendar calendG = Calendar.getInstance(TimeZone.getTimeZone(r.a(2951)));
        
        Date Dg = new Date();
        calendG.setTime(Dg);
        
        // timeref * 1000 turns seconds into milliseconds; a negative timeref moves the time
        // forward.
        Dg.setTime(Dg.getTime() - timeref * 1000);
        
        calendG.setTime(Dg);
        
        return calendG;
    }
    
    
    public static String getFormattedGMTDateTime() {
        String DateRet;
        Date Datum = new Date(System.currentTimeMillis());
        
        // Formats the current time in the zone named by r.a(2955) under the label r.a(2956),
        // opened by the marker r.a(2957).
        Calendar dateGMT = Calendar.getInstance(TimeZone.getTimeZone(r.a(2955)));
        DateRet = myFormatDate(dateGMT, r.a(2956));
        
        Calendar dateLocal = Calendar.getInstance();
        dateLocal.setTime(Datum);
        
        TimeZone tz = TimeZone.getDefault();
        String timeZoneId = tz.getID();
        String sMarker = r.a(2957);
        // When the default zone id matches neither r.a(2955) nor r.a(2958), the closing marker is
        // replaced by the raw offset, the daylight-saving flag and the zone id.
        if (timeZoneId.compareTo(r.a(2955)) != 0 && timeZoneId.compareTo(r.a(2958)) != 0) {
            // the local formatted date is computed but not part of the result
            myFormatDate(dateLocal, r.a(2959));
            // getRawOffset is in milliseconds and the integer division truncates toward zero, so
            // -18000000 prints -5 and a 5.5-hour offset of 19800000 prints 5.
            return sMarker + DateRet + r.a(2960) + (tz.getRawOffset() / 3600000) +
                    r.a(2961) + tz.useDaylightTime() + r.a(2962) + tz.getID();
        }
        
        return sMarker + DateRet + sMarker;
    }
    
    public static String getGMTDateTime() {
        // The Calendar holds the current time in the zone named by r.a(2963) and is labelled with
        // r.a(2964).
        Calendar BD = Calendar.getInstance(TimeZone.getTimeZone(r.a(2963)));
        
        return myFormatDate(BD, r.a(2964));
    }
    
    public static String getCounterDECValFromDV(byte[] DV, int serial) {
        long lCounter = 0;
        // The counter starts at byte 34 for serial 1 and at byte 42 for any other serial, so DV
        // needs 38 or 46 bytes.
        int iIndex = (serial == 1 ? 34 : 42);
        for (int iY = 3; iY >= 0; iY--) {
            // iY = 3 shifts by 0 and iY = 0 by 24, so byte iIndex is most significant: bytes 00 00
            // 01 02 give 258, and the long keeps values above 0x7FFFFFFF positive.
            lCounter += ((long) (DV[iY + iIndex] & 0xFF) << ((3 - iY) << 3));
        }
        
        return Long.toString(lCounter);
    }
    
    /**
     * DecValue needs at least digitCount characters or arraycopy throws. With an odd size the
     * last digit is dropped. "1A2B" with 4 gives {0x1A, 0x2B}.
     */
    public static byte[] DigitsToBytesVC(String DecValue, int digitCount) {
        int i;
        int tmp;
        
        char[] value = DecValue.toCharArray();
        char[] code = new char[digitCount];
        byte[] result = new byte[digitCount / 2];
        System.arraycopy(value, 0, code, 0, digitCount);
        for (i = 0; i < digitCount; i++) {
            if (code[i] <= 0x39) {                  // 0x39 is '9':
                // MAX digit
                tmp = code[i];
                tmp -= 0x30;
                code[i] = (char) tmp;            // 0x30 is '0'
            }
            else {                                          // Over 0x39
                tmp = code[i];
                tmp -= 0x37;
                code[i] = (char) tmp;            // 0x37 is 'A' -
                // 0x0A
            }
        }
        
        for (i = 0; i < (digitCount / 2); i++) {
            // The masks keep 4 bits per digit, so lowercase letters also work: 'a' becomes 0x61 -
            // 0x37 = 0x2A, whose low nibble 0xA is the value used.
            result[i] = (byte) (((code[(i << 1)] << 4) &
                    0xf0)
                    + ((code[(i << 1) + 1]) & 0x0f));
        }
        
        return result;
    }
    
    public static byte[] BytesToAscii(byte[] byStringBytes, int len) {
        // Output is twice len: each of the first len bytes becomes two ASCII hex digits, high
        // nibble first, so {(byte) 0x1A} gives '1', 'A'; a len larger than the array throws.
        int hexLength = len << 1;
        byte[] result = new byte[hexLength];
        int i;
        
        for (i = 0; i < (len); i++) {
            result[(i << 1) + 1] = (byte) (byStringBytes[i] &
                    0x0f);
            // The signed shift sign-extends negative bytes and the 0x0f mask keeps only bits 4..7,
            // so 0xF0 still yields 15.
            result[i << 1] = (byte) ((byStringBytes[i] >> 4) &
                    0x0f);
        }
        for (i = 0; i < (hexLength); i++) {
            if (result[i] > 9) {
                result[i] += 0x37;                    // 'A' - 0x0A
            }
            else {
                result[i] += 0x30;                    // '0'
            }
        }
        return result;
    }
    
    /**
     * replace part of a string.
     * @param sT String source
     * @param sTRemove String to replace
     * @param sTSubs String used to replace
     * @return String modified
     */
    public static String replace(String sT, String sTRemove, String sTSubs) {
        // Each pass searches again from the start of the rewritten string, so sTRemove must be
        // non-empty and sTSubs must not contain it, or the loop never ends; "a-b-c" with "-" and
        // "+" gives "a+b+c".
        int index = sT.indexOf(sTRemove);
        while (index >= 0) {
            sT = sT.substring(0, index) + sTSubs +
                    sT.substring(index + sTRemove.length());
            index = sT.indexOf(sTRemove);
        }
        return sT;
    }
    
    public static final String DGP_NEW_TRANSF_TABLE = null;
    
    // Checks the hexadecimal fields of sVT; returns 0 if valid, else a negative error code
    public static int isSVCorrect(String sVT) {
        // Byte k of the decoded data lives at characters 2k..2k+1, so substring(42, 44) is byte
        // 21; sVT needs at least 108 characters or a check past its end throws
        // StringIndexOutOfBoundsException.
        int iData, jA, jB;
        
        // A null sVT, or one equal to r.a(2967), returns -34 before any parsing.
        if (sVT == null || r.a(2967).compareTo(sVT) == 0) {
            return -34;
        }
        if (VDS_Utils.HexFF_2_Int(sVT.substring(0, 2)) != 0x38)
            //beginning of SN must be 0x38
            return -22;
        VDS_Utils.HexFF_2_Int(sVT.substring(2, 4));
        // Byte 21 must be one of the twelve listed values, otherwise -23.
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(42, 44));
        if ((jA != 0x9e)
                & (jA != 0x1b)
                & (jA != 0x2f)
                & (jA != 0x8b)
                & (jA != 0x9f)
                & (jA != 0x22)
                & (jA != 0x36)
                & (jA != 0x92)
                & (jA != 0xa6)
                & (jA != 0x1e)
                & (jA != 0x2e)
                & (jA != 0x8e))
            return -23;
        
        // Bytes 23 to 28 each have an allowed set or range, and the first failing one returns its
        // code from -24 to -29.
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(46, 48));
        if (jA != 0x02 && jA != 0x00 && jA != 0x01 && jA != 0x0F)
            return -24;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(48, 50));
        if (jA < 2 | jA > 16)
            return -25;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(50, 52));
        if (jA < 0 | jA > 2)
            return -26;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(52, 54));
        if (jA < 0 | jA > 9)
            return -27;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(54, 56));
        if (jA < 0 | (jA > 9 & jA != 0x0F))
            return -28;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(56, 58));
        if (jA < 0 | jA > 200)
            return -29;
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(58, 60));
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(58, 60));
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(60, 62));
        // Byte 30 must be 0..2, otherwise -31.
        if (jA < 0 | jA > 2)
            return -31;
        // ok but not tested :
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(70, 72));
        // Byte 36 packs two nibbles: the low one is a challenge size where 0 stands for 16, and
        // the high one, iData, is checked below.
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(72, 74));
        //Size of challenge
        jA = jA & 0x0F;                                           // low bits
        if (jA == 0)
            jA = 0x10;
        jB = 20;
        // When characters 78..79 equal r.a(2968), sizes 1 to 4 are read as 17 to 20 and the limit
        // is 20; otherwise the limit is 16. Low nibble 2 thus becomes 18 and passes with the flag
        // but fails with -40 without it, since 2 is below 4.
        boolean bDGP_New_Transf_Table = sVT.substring(78, 80).equals(r.a(2968));
        if (bDGP_New_Transf_Table) {
            jA = (jA == 1) ? 17 : (jA == 2) ? 18 : (jA == 3) ? 19 : (jA
                    == 4) ? 20 : jA;
            jB = 20;
        } else {
            jB = 16;
        }
        
        if (jA < 4 | jA > jB) {
            return -40;                                   //4 is minimum of
            // size of challenge
        }
        
        // Masking with 0xF0 and shifting gives 0..15, so only the upper bound of 10 can fail here.
        iData = (VDS_Utils.HexFF_2_Int(sVT.substring(72, 74)) & 0xF0) >> 4;
        if (iData < 0 | iData > 10)
            return -45;
        
        // Size plus iData must fit the limit: size 12 with iData 5 gives 17, which returns -43
        // when the limit is 16.
        if (jA + iData > jB)
            return -43;
        // Byte 37 equal to 1 allows no iData, so any nonzero high nibble returns -44.
        if (VDS_Utils.HexFF_2_Int(sVT.substring(74, 76)) == 0x01 & iData > 0)
            return -44;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(76, 78));
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(78, 80));
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(88, 90));
        
        // Bytes 45 and 46 repeat the challenge rules for a second block, with the flag at
        // characters 98..99 and codes -50 to -55.
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(90, 92));
        jA = jA & 0x0F;
        if (jA == 0)
            jA = 0x10;
        // jB stays 20 when the flag matches, the same limit as in the first block.
        jB = 20;
        bDGP_New_Transf_Table = sVT.substring(98, 100).equals(r.a(2969));
        
        if (bDGP_New_Transf_Table) {
            jA = (jA == 1) ? 17 : (jA == 2) ? 18 : (jA == 3) ? 19 : (jA
                    == 4) ? 20 : jA;
        } else
            jB = 16;
        
        if (jA < 4 | jA > jB)
            return -50;
        
        iData = (VDS_Utils.HexFF_2_Int(sVT.substring(90, 92)) & 0xF0) >> 4;
        if (iData < 0 | iData > 10)
            return -55;
        
        if (jA + iData > jB)
            return -53;
        if (VDS_Utils.HexFF_2_Int(sVT.substring(92, 94)) == 0x01 & iData > 0)
            return -54;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(94, 96));
        if (jA < 0x00 | jA > 0x03)
            return -56;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(96, 98));
        if (jA < 0x00 | jA > 0x08)
            return -57;
        
        // Characters 98..99 serve both as the flag compared with r.a(2969) above and as byte 49,
        // which must be 0..2.
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(98, 100));
        if (jA < 0x00 | jA > 0x02)
            return -58;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(100, 102));
        // Byte 50 needs a low nibble 0..9 or 0xF (-59) and a high nibble 0 or 1 (-60).
        jB = jA & 0x0F;
        if ((jB < 0x00 | jB > 0x09) & (jB != 0x0F))
            return -59;
        jB = (jA >> 4);
        if (jB < 0x00 | jB > 0x01)
            return -60;
        
        // Bytes 51 and 52 allow a low nibble 0..7 and a high nibble 0..3, with codes -61 to -64.
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(102, 104));
        jB = jA & 0x0F;
        if (jB < 0x00 | jB > 0x07)
            return -61;
        jB = (jA >> 4);
        if (jB < 0x00 | jB > 0x03)
            return -62;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(104, 106));
        jB = jA & 0x0F;
        if (jB < 0x00 | jB > 0x07)
            return -63;
        jB = (jA >> 4);
        if (jB < 0x00 | jB > 0x03)
            return -64;
        
        // For byte 53 only the low nibble is checked, and it must be 0 or 1.
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(106, 108));
        jB = jA & 0x0F;
        if (jB < 0x00 | jB > 0x01)
            return -65;
        
        // Zero means every checked field passed.
        return 0;
    }
    
    // Checks the hexadecimal fields of sVT for DP110; returns 0 if valid, else a negative error code
    public static int isSVForDP110Correct(String sVT) {
        // Needs at least 100 characters; after the null and serial-start checks it applies the
        // second-block challenge rules of isSVCorrect, with the flag compared against r.a(2971),
        // plus a few ranges.
        int iData, jA, jB;
        
        if (sVT == null || r.a(2970).compareTo(sVT) == 0) {
            return -34;
        }
        if (VDS_Utils.HexFF_2_Int(sVT.substring(0, 2)) != 0x38)
            //beginning of SN must be 0x38
            return -22;
        VDS_Utils.HexFF_2_Int(sVT.substring(2, 4));
        VDS_Utils.HexFF_2_Int(sVT.substring(42, 44));
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(46, 48));
        // Byte 23 allows only 0 or 0x0F here, narrower than in isSVCorrect.
        if (jA != 0x00 && jA != 0x0F)
            return -24;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(48, 50));
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(50, 52));
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(52, 54));
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(54, 56));
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(56, 58));
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(58, 60));
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(58, 60));
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(60, 62));
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(88, 90));
        // Byte 45's low nibble is the challenge size, 0 meaning 16, and its high nibble is iData.
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(90, 92));
        jA = jA & 0x0F;
        if (jA == 0)
            jA = 0x10;
        jB = 20;
        boolean bDGP_New_Transf_Table = sVT.substring(98, 100).equals(r.a(2971));
        
        if (bDGP_New_Transf_Table) {
            jA = (jA == 1) ? 17 : (jA == 2) ? 18 : (jA == 3) ? 19 : (jA
                    == 4) ? 20 : jA;
        } else
            jB = 16;
        
        if (jA < 4 | jA > jB)
            return -50;
        
        iData = (VDS_Utils.HexFF_2_Int(sVT.substring(90, 92)) & 0xF0) >> 4;
        if (iData < 0 | iData > 10)
            return -55;
        
        if (jA + iData > jB)
            return -53;
        if (VDS_Utils.HexFF_2_Int(sVT.substring(92, 94)) == 0x01 & iData > 0)
            return -54;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(94, 96));
        if (jA < 0x00 | jA > 0x03)
            return -56;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(96, 98));
        // Unlike isSVCorrect, byte 48 must be at least 1, so 0 returns -57.
        if (jA <= 0x00 | jA > 0x08)
            return -57;
        
        jA = VDS_Utils.HexFF_2_Int(sVT.substring(98, 100));
        if (jA < 0x00 | jA > 0x02)
            return -58;
        
        return 0;
    }
    
    
    /**
     * Log a message (logging is disabled, nothing is stored)
     * @param level log level
     * @param sMsg String to log
     */
    public static void VDS_log(short level, String sMsg) {
    }
    
    /**
     * Narrowing to short keeps the low 16 bits, so level 0x10002 arrives as 2; the other int
     * overloads narrow the same way.
     */
    public static void VDS_log(int level, String sMsg) {
        VDS_log((short) level, sMsg);
    }
    
    /**
     * Log a message+Hexa value (logging is disabled, nothing is stored)
     * @param level log level
     * @param sMsg String to log
     * @param data data to log
     */
    public static void VDS_log(short level, String sMsg, byte[] data) {
    }
    
    /**
     * Log a message+Hexa value (logging is disabled, nothing is stored)
     * @param level log level
     * @param sMsg String to log
     * @param data data to log
     */
    public static void VDS_log(int level, String sMsg, byte[] data) {
        
        VDS_log((short) level, sMsg, data);
        
    }
    
    /**
     * Log two messages (logging is disabled, nothing is stored)
     * @param level log level
     * @param s1 first String to log
     * @param s2 second String to log
     */
    public static void VDS_log(short level, String s1, String s2) {
    }
    
    /**
     * Log two messages (logging is disabled, nothing is stored)
     * @param level log level
     * @param s1 first String to log
     * @param s2 second String to log
     */
    public static void VDS_log(int level, String s1, String s2) {
        
        VDS_log((short) level, s1, s2);
        
    }
    
    /**
     * Convert 8 bytes to 2 blocks of DEC2
     * @param FT bytes to convert
     * @return String 2 blocks of digits (of 10)
     */
    public static String from8BytesToDEC2(byte[] FT) {
        
        // The buffer starts from r.a(2954), and that text alone is returned for null input or
        // fewer than 8 bytes; bytes past the eighth are ignored.
        StringBuffer sTF = new StringBuffer(r.a(2954));
        
        if (FT == null)
            return sTF.toString();
        
        if (FT.length < 8) {
            return sTF.toString();
        }
        // The halves are bytes 0..3 and 4..7, each read as an unsigned big-endian 32-bit number.
        byte[] H1 = new byte[4];
        System.arraycopy(FT, 0, H1, 0, 4);
        byte[] H2 = new byte[4];
        System.arraycopy(FT, 4, H2, 0, 4);
        
        return sTF.append(unsignedIntToPaddedDecimal(H1)).append(
                unsignedIntToPaddedDecimal(H2)).toString();
    }
    
    /**
     * Reads b[0..3] with b[0] most significant and pads the decimal text on the left with
     * r.a(2948) while the buffer, which starts with r.a(2947), is shorter than 10 characters; the
     * largest value, 4294967295, already has 10 digits.
     */
    private static String unsignedIntToPaddedDecimal(byte[] b) {
        StringBuffer sT = new StringBuffer(r.a(2947));
        
        long lV = 0;
        int k;
        for (k = 0; k < 4; k++) {
            // The shift runs in int, so byte 0x80 at k = 0 gives the negative 0x80000000; &
            // 0xffffffffL widens it to the long 2147483648 before the sum.
            lV += (b[k] & 0xff) << (24 - (k << 3)) & 0xffffffffL;
        }
        sT.append(Long.toString(lV));
        while (sT.length() < 10) {
            sT.insert(0, r.a(2948));       // padding decimal value to 10 characters
        }
        return sT.toString();
    }
    
    /**
     * Needs at least 20 characters: the first and second groups of 10 are parsed as decimal and
     * written big-endian into bytes 0..3 and 4..7, so "0000000256" as the first group gives 00 00
     * 01 00.
     */
    public static byte[] from_20DEC_2_To_8Bytes(String sDEC2) {
        byte[] fullBytes = new byte[8];
        
        String sH1 = sDEC2.substring(0, 10);
        String sH2 = sDEC2.substring(10, 20);
        int i;
        long lH1 = 0;
        long lH2 = 0;
        // A group that fails to parse stays 0 and yields four zero bytes.
        try {
            lH1 = Long.parseLong(sH1, 10);
        }
        catch (NumberFormatException e) {
        }
        try {
            lH2 = Long.parseLong(sH2, 10);
        }
        catch (NumberFormatException e) {
        }
        
        for (i = 0; i < 4; i++) {
            // Only the low 32 bits of each group are kept, so 4294967296 writes 00 00 00 00.
            fullBytes[i] = (byte) ((lH1 >> (24 - (i << 3))) & 0xff);
            fullBytes[i + 4] = (byte) ((lH2 >> (24 - (i << 3))) & 0xff);
            
        }
        return fullBytes;
        
    }
    
    
    /**
     * Replaces matches in one left-to-right pass that resumes after the inserted text, so the
     * replacement is never rescanned: "a-b" with "-" and "--" gives "a--b". search must be
     * non-empty, since an empty match at 0 never shortens sT.
     */
    public static String strReplaceAll(String sT, String search,
                                       String replace) {
        StringBuffer sBF = new StringBuffer();
        
        int iPos;
        do {
            iPos = sT.indexOf(search);
            if (iPos != -1) {
                sBF.append(sT.substring(0, iPos));
                try {
                    sBF.append(replace);
                    sT = sT.substring(iPos + search.length());
                }
                catch (StringIndexOutOfBoundsException e) {
                    break;
                }
            }
            else {
                // Once no match remains, the rest of sT is appended and the loop ends.
                sBF.append(sT);
            }
        } while (iPos != -1);
        
        return sBF.toString();
    }
    
    /**
     * Empty pieces are kept: "a,,b" with "," gives "a", "", "b". Null input returns null, and text
     * without delim returns a one-element array.
     */
    public static String[] strSplit(String sL, String delim) {
        if (sL == null)
            return null;
        
        int i = sL.indexOf(delim);
        if (i == -1) {
            String[] sVT = new String[1];
            sVT[0] = sL;
            return sVT;
        }
        
        Vector v = new Vector();
        do {
            v.addElement(sL.substring(0, i));
            // The cut skips one character past the match, so delim is expected to be one character
            // long; when the delimiter ends the text, sL becomes r.a(2978).
            sL = (sL.length() > i + 1) ? sL.substring(i + 1) : r.a(2978);
            i = sL.indexOf(delim);
        } while (i != -1);
        
        // The remainder is left out when it equals r.a(2978), the value set when a delimiter ended
        // the text.
        if (sL != null && !r.a(2978).equals(sL)) {
            v.addElement(sL);
        }
        
        i = v.size();
        String[] sVT = new String[i];
        for (int j = 0; j < i; j++) {
            sVT[j] = (String) v.elementAt(j);
        }
        return sVT;
    }
    
    // compute time shift between local time and server time
    public static long getCSTimeShiftFromServerTime(String servertime) {
        // servertime is parsed as decimal seconds since the epoch; text that does not parse gives
        // 0, the same as no shift.
        try {
            return getCSTimeShiftFromServerTime(Long.parseLong(servertime));
        }
        catch (NumberFormatException e) {
        }
        return 0;
    }
    
    // compute time shift between local time and server time, in seconds
    public static long getCSTimeShiftFromServerTime(long servertime) {
        long lshift = 0;
        try {
            // Local seconds minus server seconds: local 1000 and server 940 give 60, meaning the
            // local clock is ahead, and calculatedServerGMTDateTime subtracts this value.
            lshift = (System.currentTimeMillis() / 1000) - (servertime);
        }
        catch (NumberFormatException e) {
        }
        return lshift;
    }
    
    public static long getCodewordAppi(byte[] transfDataFile, int serial) {
        // The codeword starts at byte 31 for serial 1 and at byte 40 otherwise, so the buffer
        // needs 35 or 44 bytes; the four bytes are big-endian.
        int iIndex = (serial == 1 ? 0 : 9) + 31;
        // to prevent from Sign bit in for byte to long conversion => & 0xFF
        return ((transfDataFile[iIndex] & 0xFFL) << 24) +
                ((transfDataFile[iIndex + 1] & 0xFFL) << 16) +
                ((transfDataFile[iIndex + 2] & 0xFFL) << 8) +
                (transfDataFile[iIndex + 3] & 0xFFL);
    }
    
    // return true if bit 15 of the codeword of one of the applications is set
    public static boolean isTimeBased(byte[] transfFile) {
        long apli1 = getCodewordAppi(transfFile, 1);
        long apli2 = getCodewordAppi(transfFile, 2);
        
        // Mask 0x8000 is bit 15 of the codeword, the top bit of its third byte, which is byte 33
        // or 42 of transfFile.
        return ((apli1 & 0x8000L) == 0x8000L) ||
                ((apli2 & 0x8000L) == 0x8000L);
    }
    
    /**
     * Convert byte[] to a string representing its hexadecimal value
     */
    public static String bytesToHexaString(byte[] bytes) {
        // Starts from r.a(2949), and null input returns just that; Integer.toHexString gives
        // lowercase digits, which callers such as allDTF_To_8Bytes uppercase, and values below 16
        // get r.a(2950) in front.
        String bytesToHexaString = r.a(2949);
        
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                String temp = Integer.toHexString(bytes[i] & 0x000000ff);
                if (temp.length() == 1)
                    temp = r.a(2950) + temp;
                
                bytesToHexaString += temp;
            }
        }
        return bytesToHexaString;
    }
    
    /**Hash the DTF value and fold it to 8 bytes, returned as hexadecimal
     * @param sDTFValue value to hash
     * @return String 16 hexadecimal digits
     */
    public static String szFormatDTF_To_8Bytes(String sDTFValue) {
        byte bInt;
        
        // temp2 is indexed up to 19, so the hash must return at least 20 bytes.
        byte[] temp2 = VDS_Crypto.VDS_bHash(sDTFValue, 5, 20);
        
        byte[] FTB = new byte[8];
        int iI, iK;
        
        for (iI = 0; iI < 8; iI++) {
            FTB[iI] = temp2[iI];
        }
        // Bytes 0..7 are XORed with bytes 8..15.
        for (iI = 0; iI < 8; iI++) {
            FTB[iI] ^= temp2[iI + 8];
        }
        
        // nibbles of bytes 16..19 are folded into FTB[0..4]
        for (iI = 0; iI < 4; iI++)
        {
            iK = iI + 16;
            // The shift sign-extends negative bytes and & 0x0F keeps only the high nibble: 0xA5
            // puts 0x0A into FTB[iI] and 0x05 into FTB[iI + 1], so FTB[1..3] each take two
            // nibbles.
            bInt = (byte) ((temp2[iK] >> 4) & 0x0F);
            FTB[iI] ^= bInt;
            bInt = (byte) (temp2[iK] & 0x0F);
            FTB[iI + 1] ^= bInt;
        }
        
        return VDS_Utils.bytesToHexaString(FTB);
    }
    
    public static String allDTF_To_8Bytes(String sOTP) {
        // Folds the first 32 bytes of the hash to 8 with bStack32BytesOn8Bytes and uppercases the
        // hex text; no nibble folding is done, unlike szFormatDTF_To_8Bytes.
        byte[] hash32 = VDS_Crypto.VDS_bHash(sOTP, 5,
                32);
        return bytesToHexaString(bStack32BytesOn8Bytes(hash32)).toUpperCase();
    }
    
    public static byte[] bStack32BytesOn8Bytes(byte[] temp) {
        // res8B[q] ends as temp[q] ^ temp[8 + q] ^ temp[16 + q] ^ temp[24 + q]; the new array
        // starts at zero, so the first row is copied in. temp needs 32 bytes and later bytes are
        // ignored.
        byte[] res8B = new byte[8];
        int p, q;
        for (p = 0; p < 4; p++) {
            for (q = 0; q < 8; q++) {
                res8B[q] ^= temp[(p << 3) + q];
            }
        }
        return res8B;
    }
    
    /**
     * Repeats challenge to fill nbDigits characters after the text of r.a(2952): "123" with 7 adds
     * "1231231". An empty challenge returns before the division by its length; nbDigits below the
     * length keeps only a prefix, and a negative one throws.
     */
    public static String extendString(String challenge, int nbDigits) {
        String result = r.a(2952);
        
        int initSize = challenge.length();
        if (initSize == 0)
            return result;
        int repeats = nbDigits / initSize;
        
        for (int i = 1; i <= repeats; i++) {
            result += challenge;
        }
        result += challenge.substring(0, nbDigits - (initSize * repeats));
        
        return result;
    }
    
    private static byte[] xorOperandsBytes(String sFirstOpe,
                                           String sSecOpe) {
        // The longer operand becomes sFirstOpe and the shorter is repeated by extendString to
        // cover it; equal lengths swap with no effect on the result.
        if (sFirstOpe.length() <= sSecOpe.length()) {
            String sTemp = sFirstOpe;
            sFirstOpe = sSecOpe;
            sSecOpe = sTemp;
        }
        byte[] byOperand1 = extendString(sSecOpe, sFirstOpe.length()).getBytes();
        byte[] byOperand2 = sFirstOpe.getBytes();
        
        byte[] result = new byte[byOperand1.length];
        // Indexing follows byOperand1, so both byte arrays must have equal length; characters that
        // encode to several bytes can make byOperand2 shorter and throw.
        for (int iY = 0; iY < byOperand1.length; iY++) {
            result[iY] = (byte) (byOperand1[iY] ^ byOperand2[iY]);
        }
        return result;
    }
    
    public static String strXORstrASCII(String sFirstOpe, String sSecOpe) {
        // The XOR bytes are decoded with the platform default charset, and equal characters give
        // 0; strXORstrHexa returns the same bytes as uppercase hex.
        return new String(xorOperandsBytes(sFirstOpe, sSecOpe));
    }
    
    public static String strXORstrHexa(String sFirstOpe, String sSecOpe) {
        return BytesToHexString(xorOperandsBytes(sFirstOpe, sSecOpe));
    }
    
    public static String applyMITMAProtection(String sOTP, String sChall) {
        // Both inputs are uppercased and the challenge comes before the OTP in the hashed text, so
        // the result ignores case but depends on that order.
        sOTP = sOTP.toUpperCase();
        byte[] Data = bStack32BytesOn8Bytes(VDS_Crypto.VDS_bHash(sChall.toUpperCase() +
                sOTP, 5, 32));
        return bytesToHexaString(Data).toUpperCase();
    }
    
    public static void SDV_Analyzer(byte[] transfFile, boolean bforbidden,
                                    boolean bval, boolean bvalideEntry) {
        int i;
        byte[] bStrgVDS = new byte[18];
        
        // Nothing happens unless both bforbidden and bvalideEntry are true; then fields at fixed
        // offsets 0..55 go to VDS_log at level 0x02, so transfFile needs at least 56 bytes.
        if (bforbidden && bvalideEntry) {
            VDS_log((short) 0x02, r.a(2907));
            byte inos = transfFile[0];
            byte deux = transfFile[1];
            VDS_log((short) 0x02, r.a(2908));
            VDS_log((short) 0x02,
                    r.a(2909) + inos);
            VDS_log((short) 0x02,
                    r.a(2910) + deux);
            
            // Serial bytes 2..4 go to slots 1..3 with count 4, so the decode also reads slot 4,
            // still 0, which trim() then removes.
            System.arraycopy(transfFile, 2, bStrgVDS, 1, 3);
            //SerialNumber
            bStrgVDS[0] = (byte) (0x04);
            String strgSerialNumberHex = BytesLngIn0ToDigitsNoLng(
                    bStrgVDS);
            VDS_log((short) 0x02,
                    r.a(2911) + strgSerialNumberHex);
            
            bStrgVDS = new byte[18];
            // BytesToHexString_LngIn0 converts slots 1..count-1, so count 17 covers slots 1..16,
            // which are transfFile[5..20].
            System.arraycopy(transfFile, 5, bStrgVDS, 1, 17);
            bStrgVDS[0] = (byte) 17;
            String strgCheckPinPart1 = BytesToHexString_LngIn0(
                    bStrgVDS);
            VDS_log((short) 0x02,
                    r.a(2912) + strgCheckPinPart1);
            
            bStrgVDS = new byte[18];
            VDS_log((short) 0x02,
                    r.a(2913) + Byte2Hex(transfFile[21]));
            VDS_log((short) 0x02,
                    r.a(2914) + Byte2Hex(transfFile[22]));
            
            VDS_log((short) 0x02, r.a(2915));
            // Bytes are concatenated as signed values, so 0x80 and above print negative.
            VDS_log((short) 0x02, r.a(2916) + transfFile[23]);
            VDS_log((short) 0x02, r.a(2917) + transfFile[24]);
            VDS_log((short) 0x02, r.a(2918) + transfFile[25]);
            VDS_log((short) 0x02, r.a(2919) + transfFile[26]);
            VDS_log((short) 0x02, r.a(2920) + transfFile[27]);
            VDS_log((short) 0x02, r.a(2921) + transfFile[28]);
            
            //Application description h[29]
            byte x = transfFile[29];
            VDS_log((short) 0x02, r.a(2922) + (byte) ((x & 0xf0)
                    >> 4));       //high nibble
            VDS_log((short) 0x02, r.a(2923) + (byte) (x & 0x0F));        // low nibble
            VDS_log((short) 0x02, r.a(2924) + transfFile[30]);
            VDS_log((short) 0x02, r.a(2925));
            
            // Count 5 converts slots 1..4, transfFile[31..34], the four bytes getCodewordAppi
            // reads for serial 1.
            System.arraycopy(transfFile, 31, bStrgVDS, 1, 5);
            bStrgVDS[0] = (byte) 5;
            String strgStaticAD = BytesToHexString_LngIn0(bStrgVDS);
            VDS_log((short) 0x02, r.a(2926) + strgStaticAD);
            
            bStrgVDS = new byte[18];
            VDS_log((short) 0x02,
                    r.a(2927) + transfFile[35]);
            
            i = transfFile[36];
            // A zero in byte 36 is shown as 16, the same substitution the validators make for a
            // zero challenge size.
            if (i == 0)
                i = 0x10;
            VDS_log((short) 0x02, r.a(2928) + i);
            
            VDS_log((short) 0x02,
                    r.a(2929) + transfFile[37]);
            VDS_log((short) 0x02,
                    r.a(2930) + transfFile[38]);
            VDS_log((short) 0x02,
                    r.a(2931) + transfFile[39]);
            
            VDS_log((short) 0x02, r.a(2932));
            // Slots 1..4 here are transfFile[40..43], the codeword getCodewordAppi reads for any
            // serial other than 1.
            System.arraycopy(transfFile, 40, bStrgVDS, 1, 5);
            bStrgVDS[0] = (byte) 5;
            strgStaticAD = BytesToHexString_LngIn0(bStrgVDS);
            VDS_log((short) 0x02, r.a(2933) + strgStaticAD);
            VDS_log((short) 0x02,
                    r.a(2934)
                            + transfFile[44]);
            
            byte ui= transfFile[45];
            i = ui == 0 ? 16 : ui;
            VDS_log((short) 0x02,
                    r.a(2935) + i);
            VDS_log((short) 0x02,
                    r.a(2936) + transfFile[46]);
            VDS_log((short) 0x02,
                    r.a(2937) + transfFile[47]);
            VDS_log((short) 0x02,
                    r.a(2938) + transfFile[48]);
            VDS_log((short) 0x02,
                    r.a(2939) + transfFile[49]);
            
            VDS_log((short) 0x02, r.a(2940));
            VDS_log((short) 0x02,
                    r.a(2941) + transfFile[50]);
            VDS_log((short) 0x02,
                    r.a(2942) + transfFile[51]);
            VDS_log((short) 0x02,
                    r.a(2943) + transfFile[52]);
            VDS_log((short) 0x02,
                    r.a(2944) + transfFile[53]);
            VDS_log((short) 0x02,
                    r.a(2945) + transfFile[54]);
            VDS_log((short) 0x02,
                    r.a(2946) + transfFile[55]);
        }
    }
    
    /**
     * Appends the uppercase hex to r.a(2902) without padding, so 0x05 adds one digit and 0xAB two.
     */
    public static String Byte2Hex(byte pByte) {
        int iValue = pByte & 0xff;
        String sT = Integer.toHexString(iValue);
        
        return (r.a(2902) + sT.toUpperCase());
    }
    
    public static byte AsciiToHex_F(byte pInByte) {
        // pInByte must be an ASCII value
        byte Result;
        
        // '0'..'9' give 0..9 and 'A'..'F' give 10..15, since 'A' - 0x30 = 0x11 and subtracting 7
        // leaves 0x0A; lowercase 'a' gives 0x2A, and bytes below '0' give negative values.
        Result = (byte) (pInByte - 0x30);    // pInByte - '0'
        if (Result > 0x09)                    // not [0-9]
            Result -= 0x07;
        return Result;
    }
}
