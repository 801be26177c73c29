package com.db.pbc.mybank.platform.plugin.digipass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.db.pbc.mybank.Start;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DBDigiPass through the bridge as the start drives it. Action names and the keys the plugin reads
 * are hidden strings, so they are sent as their placeholders. The configuration assets the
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

    /** A callback that keeps every message sent to it, for calls made on the plugin directly. */
    private static class Answers extends CallbackContext {
        final List<String> messages = new CopyOnWriteArrayList<>();

        Answers(CordovaWebView webView) {
            super("direct", webView);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            messages.add(result.getStrMessage());
        }
    }

    private CordovaWebView webView() throws Exception {
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return (CordovaWebView) appView.get(start.activity());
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
        // A later call whose registration response cannot be read answers the status alone, not
        // the key the call before left.
        assertEquals("23 S01 DBDigiPass2 s{1668}", send("DBDigiPass {1689} [{\"{1669}\":\"{}\"},{\"{2045}\":\"1\"}]"));
    }

    @Test
    public void activationResponseThatCannotBeProcessedAnswersItsErrorBeforeDerivation() throws Exception {
        send("DBDigiPass {1689} " + REGISTRATION);
        // Malformed, and well-formed but not decryptable (the hidden secret entry 1633 is no hex).
        assertEquals("47 F09 DBDigiPass1 s{1619}{2037}{1620}{2038}{1621}", send("DBDigiPass {1686} [{}]"));
        assertEquals("47 F09 DBDigiPass2 s{1619}{2037}{1620}{2038}{1621}", send("DBDigiPass {1686} [{\"{1629}\":{"
                + "\"{1630}\":{\"{1631}\":{\"{1632}\":\"00\"}},\"{1624}\":\"00\",\"{1623}\":\"00\",\"{1622}\":\"00\"}}]"));
    }

    @Test
    public void backgroundTaskAnswersItsOwnCallerWhenAnotherActionComesFirst() throws Exception {
        CordovaPlugin plugin = webView().getPluginManager().getPlugin("DBDigiPass");
        CompletableFuture<Void> release = new CompletableFuture<>();
        // The registration task waits for its arguments until the second action has been made.
        CordovaArgs held = new CordovaArgs(new JSONArray(REGISTRATION)) {
            @Override
            public JSONObject getJSONObject(int index) throws JSONException {
                release.join();
                return super.getJSONObject(index);
            }
        };
        Answers first = new Answers(webView());
        Answers second = new Answers(webView());
        plugin.execute("{1689}", held, first);
        plugin.execute("anything", new CordovaArgs(new JSONArray()), second);
        release.complete(null);
        for (int i = 0; first.messages.isEmpty() && second.messages.isEmpty() && i < 100; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, first.messages.size());
        assertTrue(first.messages.get(0).contains("{1670}"));
        assertTrue(second.messages.isEmpty());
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
    public void otpAndSignatureErrorsAreTheirOnlyAnswer() throws Exception {
        CordovaPlugin plugin = webView().getPluginManager().getPlugin("DBDigiPass");
        Answers otp = new Answers(webView());
        assertTrue(plugin.execute("{1684}", new CordovaArgs(new JSONArray("[{\"{1693}\":\"1234\"}]")), otp));
        assertEquals(List.of("{1619}{1713}{1620}{1712}{1621}"), otp.messages);
        Answers signature = new Answers(webView());
        assertTrue(plugin.execute("{1687}", new CordovaArgs(new JSONArray("[{\"{1693}\":\"1234\"},{\"{1700}\":[\"100\"]}]")), signature));
        assertEquals(List.of("{1619}{1722}{1620}{1728}{1621}"), signature.messages);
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
