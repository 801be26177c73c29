package com.db.pbc.mybank.platform.plugin.digipass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.db.pbc.mybank.Start;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * DBDigiPass through the bridge as the start drives it. Action names and the keys the plugin reads
 * are hidden strings (D1), so they are sent as their placeholders. The configuration assets the
 * plugin opens are named by hidden strings too, and none is shipped: each action ends there.
 */
@RunWith(RobolectricTestRunner.class)
public class DBDigiPassTest {

    private static final String REGISTRATION = "[{\"{1648}\":{\"{1649}\":\"1234\"},\"{1669}\":\"{}\"},{\"{2045}\":\"1234\"}]";

    private Start start;

    @Before
    public void open() {
        start = Start.open();
    }

    /** Sends a line, then waits for the thread-pool actions to answer. */
    private String send(String line) throws Exception {
        String answer = start.send(line);
        for (int i = 0; answer.isEmpty() && i < 20; i++) {
            answer = start.poll();
        }
        return answer;
    }

    @Test
    public void registerEndsOnTheHiddenConfigAssetWithItsStatus() throws Exception {
        assertEquals("23 S01 DBDigiPass0 s{1658}", send("DBDigiPass {1685} [{\"{1659}\":\"{}\"}]"));
    }

    @Test
    public void activationRequestAddsTheClientKeyAndIvFromDsappRegistration() throws Exception {
        // Without a registration response to read, there is no client key to add: only the status.
        assertEquals("23 S01 DBDigiPass0 s{1668}", send("DBDigiPass {1689} [{\"{1669}\":\"{}\"},{\"{2045}\":\"1\"}]"));
        String answer = send("DBDigiPass {1689} " + REGISTRATION);
        assertTrue(answer, answer.matches("\\d+ S01 DBDigiPass1 s\\{.*\\}"));
        JSONObject settings = new JSONObject(answer.substring(answer.indexOf(" s") + 2));
        // The encrypted client public key (compressed P-256 point) and nonce, and the client IV.
        assertTrue(settings.getString("{1670}").matches("[0-9A-F]{74}"));
        assertTrue(settings.getString("{1671}").matches("[0-9A-F]{32}"));
        assertEquals("{1668}", settings.getString("{1672}"));
    }

    @Test
    public void activationResponseEndsOnTheDerivationStepsHiddenConfigAsset() throws Exception {
        send("DBDigiPass {1689} " + REGISTRATION);
        assertEquals("47 F09 DBDigiPass1 s{1619}{1614}{1620}{1613}{1621}", send("DBDigiPass {1686} [{}]"));
    }

    @Test
    public void otpEndsOnTheHiddenConfigAsset() throws Exception {
        assertEquals("47 F09 DBDigiPass0 s{1619}{1713}{1620}{1712}{1621}", send("DBDigiPass {1684} [{\"{1693}\":\"1234\"}]"));
    }

    @Test
    public void signatureEndsOnTheHiddenConfigAsset() throws Exception {
        assertEquals("47 F09 DBDigiPass0 s{1619}{1722}{1620}{1728}{1621}",
                send("DBDigiPass {1687} [{\"{1693}\":\"1234\"},{\"{1700}\":[\"100\"]}]"));
    }

    @Test
    public void tokenRemovalEndsOnTheHiddenConfigAsset() throws Exception {
        assertEquals("47 F09 DBDigiPass0 s{1619}{1694}{1620}{1683}{1621}", send("DBDigiPass {1688} []"));
    }

    @Test
    public void unknownActionGetsNoResult() throws Exception {
        assertEquals("", start.send("DBDigiPass anything []"));
    }
}
