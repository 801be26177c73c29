/*
 * Unit tests of DP4Java's activation and PIN routines, using the static vector and codes that
 * TokenData builds. Each test first gets a 56-byte dynamic vector from dvWithPin, which holds the
 * serial suffix and TokenData.PIN. It then calls vdsActivate, vdsPINManagement or vdsCheckPIN on
 * that vector and reads single bytes of it to see the state those calls left. Two tests write into
 * sv, so they rely on JUnit 4 building a new instance, and so a new sv, for each test method.
 */
package com.cyvevex.digipass.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvevex.digipass.TokenData;
import com.cyvevex.digipass.util.VDS_Crypto;
import com.cyvevex.digipass.util.VDS_Utils;

import org.bouncycastle.crypto.params.DESParameters;
import org.junit.Test;

import java.util.Arrays;

public class DP4JavaTest {

    /**
     * One engine per test instance; the vectors it works on are passed into every call, not held
     * by it.
     */
    private final DP4Java digipass = new DP4Java();
    /**
     * Writes by one test to sv[27] or sv[30] never reach another, since the field initializer runs
     * again for each new instance.
     */
    private final byte[] sv = TokenData.staticVector();

    /**
     * setDPSerNumb puts the serial suffix into the empty vector, then vdsSetNewPIN stores
     * TokenData.PIN against deviceKey; any return but 0 fails the test. pinRules later shows that
     * the right PIN gives this same deviceKey back.
     */
    private byte[] dvWithPin(byte[] deviceKey) {
        byte[] dv = new byte[56];
        digipass.setDPSerNumb(TokenData.SERIAL_SUFFIX, dv);
        assertEquals(0, digipass.vdsSetNewPIN(sv, dv, null, VDS_Utils.DigitsToBytesLngIn0(TokenData.PIN), deviceKey));
        return dv;
    }

    @Test
    public void activationCodeIsCheckedAgainstTheSerialAndTheStaticVector() {
        String code = TokenData.SERIAL_SUFFIX + TokenData.activationCode(sv);
        byte[] deviceKey = new byte[16];
        byte[] dv = dvWithPin(deviceKey);
        // Keeps the first 26 characters and puts '0' or '1' at index 26, whichever differs from
        // the real character, so the code no longer matches.
        String wrong = code.substring(0, 26) + (code.charAt(26) == '0' ? '1' : '0');
        assertEquals(-1, digipass.vdsActivate(sv, wrong, deviceKey, dv));
        // A rejected code leaves dv[1] at 0, its value before activation.
        assertEquals(0, dv[1]);
        // Dropping the first character gives -37, a different code from the -1 for a wrong
        // character.
        assertEquals(-37, digipass.vdsActivate(sv, code.substring(1), deviceKey, dv));
        assertEquals(0, digipass.vdsActivate(sv, code, deviceKey, dv));
        // A successful activation sets dv[1] to 1 and dv[9] to 3.
        assertEquals(1, dv[1]);
        assertEquals(3, dv[9]);
        // The serial read back is "123" followed by the suffix that dvWithPin wrote.
        assertEquals("123" + TokenData.SERIAL_SUFFIX, digipass.getDPSerNumb(sv, dv));
    }

    @Test
    public void wrongActivationCodesAreRejected() {
        byte[] deviceKey = new byte[16];
        byte[] dv = dvWithPin(deviceKey);
        // a key whose first byte (0x81) has even parity is no valid key
        byte[] badParity = {1, 2, 3, 4, 5, 6, 7, 8};
        DESParameters.setOddParity(badParity);
        badParity[0] = (byte) 0x81;
        assertEquals(-1, digipass.vdsActivate(sv, TokenData.SERIAL_SUFFIX + TokenData.activationCode(sv, badParity), deviceKey, dv));
        // lock mode 1: once the retries are used up, a wrong code disables the token and is still rejected
        sv[30] = 1;
        String code = TokenData.SERIAL_SUFFIX + TokenData.activationCode(sv);
        assertEquals(0, digipass.vdsActivate(sv, code, deviceKey, dv));
        // Keeps the 16 bytes at 10..25 after the successful activation, to check below that the
        // wrong codes leave them alone.
        byte[] activationKey = Arrays.copyOfRange(dv, 10, 26);
        String wrong = code.substring(0, 26) + (code.charAt(26) == '0' ? '1' : '0');
        // On the now activated vector with lock mode 1, each of four wrong codes returns -7.
        for (int i = 0; i < 4; i++) {
            assertEquals(-7, digipass.vdsActivate(sv, wrong, deviceKey, dv));
        }
        // After those four rejections dv[1] is 5, where a successful activation left 1.
        assertEquals(5, dv[1]);
        assertArrayEquals(activationKey, Arrays.copyOfRange(dv, 10, 26));
    }

    @Test
    public void pinRules() {
        byte[] deviceKey = new byte[16];
        byte[] dv = dvWithPin(deviceKey);
        // shorter than the minimum length of the static vector
        assertEquals(-32, digipass.vdsSetNewPIN(sv, dv, null, VDS_Utils.DigitsToBytesLngIn0("12"), deviceKey));
        // the right PIN gives the same device key and resets the counter; a wrong one counts down
        byte[] key = new byte[16];
        // With the right PIN, key is filled with the device key from dvWithPin.
        assertTrue(digipass.vdsPINManagement(sv, dv, VDS_Utils.DigitsToBytesLngIn0(TokenData.PIN), key));
        assertArrayEquals(deviceKey, key);
        // The right PIN puts the counter in dv[54] at 3, and one wrong PIN below takes it to 2.
        assertEquals(3, dv[54]);
        assertFalse(digipass.vdsPINManagement(sv, dv, VDS_Utils.DigitsToBytesLngIn0("9999"), key));
        assertEquals(2, dv[54]);
        // vdsCheckPIN gives the same check as an int: 1 for a wrong PIN, 0 for the right one.
        assertEquals(1, digipass.vdsCheckPIN(sv, dv, VDS_Utils.DigitsToBytesLngIn0("9999"), key));
        assertEquals(0, digipass.vdsCheckPIN(sv, dv, VDS_Utils.DigitsToBytesLngIn0(TokenData.PIN), key));
    }

    @Test
    public void wrongPinsUseThePinTriesBeforeTheLastChance() {
        // Sets the value that shows up in dv[55] before dvWithPin builds the vector.
        sv[27] = 2;
        byte[] dv = dvWithPin(new byte[16]);
        byte[] key = new byte[16];
        assertTrue(digipass.vdsPINManagement(sv, dv, VDS_Utils.DigitsToBytesLngIn0(TokenData.PIN), key));
        // Three wrong PINs take dv[54] from 3 to 2, 1 and 0, while dv[1] stays 1 and dv[55] stays
        // 2.
        for (int left = 2; left >= 0; left--) {
            assertFalse(digipass.vdsPINManagement(sv, dv, VDS_Utils.DigitsToBytesLngIn0("9999"), key));
            assertEquals(1, dv[1]);
            assertEquals(left, dv[54]);
            assertEquals(2, dv[55]);
        }
        // The fourth wrong PIN, with dv[54] already 0, moves dv[1] to 3 and lowers dv[55] from 2
        // to 1.
        assertFalse(digipass.vdsPINManagement(sv, dv, VDS_Utils.DigitsToBytesLngIn0("9999"), key));
        assertEquals(3, dv[1]);
        assertEquals(1, dv[55]);
    }

    @Test
    public void luhnCheckDigitIsDecimal() {
        // 1*2 + 2 + 3*2 + 4 + (5*2-9) = 15
        assertEquals(5, VDS_Crypto.calcLUHNCheckSum("12345"));
    }
}
