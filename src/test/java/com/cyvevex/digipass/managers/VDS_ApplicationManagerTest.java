/*
 * Tests VDS_ApplicationManager over an in-memory IVDS_Storage. activated() runs DigipassSDK's
 * online activation with TokenData.PIN and puts the returned static and dynamic vectors in storage
 * before the manager is built, so the manager starts from an activated token. The tests then call
 * the manager's run and validate methods and check error codes, attempts left, stored vector bytes
 * and the number of storage writes. The last test checks VDS_PINManager's weak-PIN rule and its
 * constructor checks on their own.
 */
package com.cyvevex.digipass.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.cyvevex.digipass.TokenData;
import com.cyvevex.digipass.managers.excxeption.VDS_PINException;
import com.cyvevex.digipass.sdk.DigipassSDK;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import ofv.r;
import strings.StringTable;

import org.junit.Test;

public class VDS_ApplicationManagerTest {

    /** The caller's storage, in memory; write counts the writes. */
    static class MemoryStorage implements IVDS_Storage {
        /**
         * Keyed by the strings r.a gives; getBytes returns null for any key never set, which is
         * what an empty storage shows the manager.
         */
        final Map<String, byte[]> values = new HashMap<>();
        /**
         * Counts write() calls only; the values themselves go into the map through setBytes.
         */
        int writes;

        /**
         * Does nothing: values are always read straight from the map.
         */
        public void update() {
        }

        public byte[] getBytes(String key) {
            return values.get(key);
        }

        public void setBytes(String key, byte[] value) {
            values.put(key, value);
        }

        /**
         * Only counts, since setBytes has already stored each value.
         */
        public void write() {
            writes++;
        }
    }

    private final byte[] sv = TokenData.staticVector();

    /** A manager over vectors activated with TokenData.PIN; the keys are those its constructor reads. */
    private VDS_ApplicationManager activated(MemoryStorage storage) {
        // The null activation data and null fingerprint make the SDK take the static vector,
        // serial, code and PIN given here.
        ActivationResponse activation = DigipassSDK.activateOnlineWithFingerprint(null, sv, TokenData.SERIAL_SUFFIX,
                TokenData.activationCode(sv), TokenData.PIN, null, null);
        // Stops the test here if activation failed, rather than building a manager over bad
        // vectors.
        assertEquals(0, activation.getReturnCode());
        // Filled directly into the map, so these puts add nothing to writes.
        storage.values.put(r.a(499), activation.getStaticVector());
        storage.values.put(r.a(500), activation.getDynamicVector());
        return new VDS_ApplicationManager(storage);
    }

    @Test
    public void activationEndsOnTheHiddenHexFormatting() {
        MemoryStorage storage = new MemoryStorage();
        // Only a zeroed 56-byte dynamic vector is stored, and no static vector.
        storage.values.put(r.a(500), new byte[56]);
        VDS_ApplicationManager manager = new VDS_ApplicationManager(storage);
        Hashtable fadData = new Hashtable();
        // An empty activation table gives -2034, the same code the SDK returns when it is given no
        // activation data.
        assertEquals(-2034, manager.runActivate(fadData).getErrorCode());
        // Supplies the static vector, serial suffix, activation code and PIN under the keys
        // runActivate looks up.
        fadData.put(r.a(507), sv);
        fadData.put(r.a(511), TokenData.SERIAL_SUFFIX);
        fadData.put(r.a(512), TokenData.activationCode(sv));
        fadData.put(r.a(513), TokenData.PIN);
        // VDS_Utils.BytesToHexString starts with entry 2903, which isSVCorrect cannot parse
        assertThrows(NumberFormatException.class, () -> manager.runActivate(fadData));
    }

    @Test
    public void otpAndSignatureCheckThePinThenEndOnTheHiddenHexFormatting() {
        // Storage with no vectors gives -34 before any PIN is checked.
        assertEquals(-34, new VDS_ApplicationManager(new MemoryStorage()).runAppli1(TokenData.PIN, 0).getErrorCode());
        MemoryStorage storage = new MemoryStorage();
        VDS_ApplicationManager manager = activated(storage);
        // A wrong PIN on the activated token counts down from 3.
        VDS_ApplicationError wrong = manager.runAppli1("9999", 0);
        assertEquals(-101, wrong.getErrorCode());
        assertEquals(2, wrong.getAttemptsLeft());
        // The lowered counter is written back to storage under r.a(505), byte 54 of the stored
        // vector.
        assertEquals(2, storage.values.get(r.a(505))[54]);
        // -101 maps to StringTable entry 48, the same text DigipassSDK gives for -4029.
        assertEquals(StringTable.get(48), manager.getErrorMessage(-101));
        assertThrows(NumberFormatException.class, () -> manager.runAppli1(TokenData.PIN, 0));
        assertThrows(NumberFormatException.class, () -> manager.runAppli2(TokenData.PIN, new byte[]{1, 2, '4', '2'}, 0));
    }

    @Test
    public void pinChangeAndValidation() {
        MemoryStorage storage = new MemoryStorage();
        VDS_ApplicationManager manager = activated(storage);
        // "1234" is rejected as weak with -102, as weakPINControlEx does below.
        assertEquals(-102, manager.runChangePIN(TokenData.PIN, "1234").getErrorCode());
        assertEquals(0, manager.runChangePIN(TokenData.PIN, "7391").getErrorCode());
        // After the change only the new PIN passes and the old one gives -101.
        assertEquals(0, manager.validatePIN("7391").getErrorCode());
        assertEquals(-101, manager.validatePIN(TokenData.PIN).getErrorCode());
        // Counts the writes made by the four manager calls above, since activated() filled the map
        // without calling write().
        assertEquals(3, storage.writes);
    }

    @Test
    public void tokenInfo() {
        // The no-argument runDPInfo on empty storage also gives -34.
        assertEquals(-34, new VDS_ApplicationManager(new MemoryStorage()).runDPInfo().getErrorCode());
        VDS_ApplicationManager manager = activated(new MemoryStorage());
        assertEquals(-101, manager.runDPInfo("9999").getErrorCode());
        VDS_ApplicationError info = manager.runDPInfo(TokenData.PIN);
        assertEquals(0, info.getErrorCode());
        // The info table holds the full serial, "123" plus the suffix, as DP4Java's getDPSerNumb
        // returns it, and three other fixed values.
        Hashtable values = info.getDigipassOutput().getDPInfo();
        assertEquals("123" + TokenData.SERIAL_SUFFIX, values.get(r.a(516)));
        assertEquals(r.a(518), values.get(r.a(517)));
        assertEquals("0", values.get(r.a(503)));
        assertEquals("2000", values.get(r.a(519)));
    }

    @Test
    public void pinManagerRules() throws Exception {
        // With no old PIN, "1234", "8901" and "0000" are refused; in "8901" each digit is one more
        // than the last, modulo 10, as in "1234".
        assertEquals(-102, VDS_PINManager.weakPINControlEx(null, "1234"));
        assertEquals(-102, VDS_PINManager.weakPINControlEx(null, "8901"));
        assertEquals(-102, VDS_PINManager.weakPINControlEx(null, "0000"));
        // "1212" is refused only when it equals the old PIN, and is accepted with none.
        assertEquals(-102, VDS_PINManager.weakPINControlEx("1212", "1212"));
        assertEquals(0, VDS_PINManager.weakPINControlEx(null, "1212"));
        // A three-digit PIN makes the constructor throw, with -114.
        VDS_PINException shortPin = assertThrows(VDS_PINException.class,
                () -> new VDS_PINManager(null, "123", sv, new byte[56]));
        assertEquals(-114, shortPin.getErrorCode());
        byte[] badSv = TokenData.staticVector();
        // A static vector with byte 23 set to 3 makes the constructor throw -24.
        badSv[23] = 3;
        assertEquals(-24, assertThrows(VDS_PINException.class,
                () -> new VDS_PINManager(null, TokenData.PIN, badSv, new byte[56])).getErrorCode());
    }
}
