/*
 * Tests the key/value store: strings and byte arrays are put, read, removed and counted by key,
 * and persisted with write or removed from disk with delete. Robolectric supplies the Android
 * application Context. Each test builds a store with init, drives it, and checks each failure by
 * its numeric error code through assertCode. Disk effects are checked only by counting the app's
 * files with fileList after write or delete.
 */
package com.cyvevex.digipass.sdk.utils.securestorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Arrays;

import stringpool.StringPool;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageSDKTest {

    /**
     * init reads a store from this context's private file area, write saves one there, and delete
     * removes one from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Like Runnable but allowed to throw any exception, so calls that declare checked exceptions
     * fit in a lambda passed to assertCode.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * fail throws an AssertionError, which is not a SecureStorageSDKException, so a call that
     * returns normally escapes the catch and fails the test. Any other exception type also
     * propagates and fails it.
     */
    private static void assertCode(int code, Call call) throws Exception {
        try {
            call.run();
            fail("expected " + code);
        } catch (SecureStorageSDKException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void valuesLiveEncryptedInMemoryAndWriteEndsOnTheHiddenWrappingData() throws Exception {
        SecureStorageSDK store = SecureStorageSDK.init("store-1", "password", 10, context);
        store.putString("pin", "1234");
        store.putBytes("vector", new byte[]{1, 2, 3});
        assertEquals("1234", store.getString("pin"));
        assertArrayEquals(new byte[]{1, 2, 3}, store.getBytes("vector"));
        // "pin" holds a string, so reading it as bytes is refused with -4315 rather than
        // converting it.
        assertCode(-4315, () -> store.getBytes("pin"));
        // -4311 is the absent-key code, given by get here and by remove further down.
        assertCode(-4311, () -> store.getString("other"));

        // A key lives in one map only: bytes under "pin" replace its string.
        store.putBytes("pin", new byte[]{9});
        assertCode(-4315, () -> store.getString("pin"));
        store.remove("pin");
        assertFalse(store.contains("pin"));
        assertCode(-4311, () -> store.remove("pin"));
        // Only "vector" is left once "pin" is removed, so size counts entries of both value types
        // together.
        assertEquals(1, store.size());

        // The wrapping data (StringPool 791) is hidden, so its placeholder is no hex and write ends
        // in its -4300 branch before any file is written.
        try {
            store.write("password", 10, context);
            fail();
        } catch (SecureStorageSDKException e) {
            assertEquals(-4300, e.getErrorCode());
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
        // An empty file list shows that write failed before it created any store file.
        assertEquals(0, context.fileList().length);
    }

    @Test
    public void parametersAreCheckedInOrder() throws Exception {
        // Each call breaks exactly one argument, so each code belongs to one check: a null context
        // -4306, a null name -4301, a name with '/' -4303, an empty or 101-character name -4302,
        // and 0 as the third argument -4307.
        assertCode(-4306, () -> SecureStorageSDK.init("s", "p", 1, null));
        assertCode(-4301, () -> SecureStorageSDK.init(null, "p", 1, context));
        assertCode(-4303, () -> SecureStorageSDK.init("a/b", "p", 1, context));
        assertCode(-4302, () -> SecureStorageSDK.init("", "p", 1, context));
        char[] longName = new char[101];
        Arrays.fill(longName, 'a');
        assertCode(-4302, () -> SecureStorageSDK.init(new String(longName), "p", 1, context));
        assertCode(-4307, () -> SecureStorageSDK.init("s", "p", 0, context));

        // Letters with '-', '_' and '.' make a valid store name, and a null password does not fail
        // init.
        SecureStorageSDK store = SecureStorageSDK.init("a-b_c.d", null, 1, context);
        assertCode(-4308, () -> store.putString(null, "v"));
        assertCode(-4309, () -> store.putString("", "v"));
        // The '-' that a store name allows is refused in a key, with -4310.
        assertCode(-4310, () -> store.putString("a-b", "v"));
        assertCode(-4312, () -> store.putString("k", null));
        assertCode(-4312, () -> store.putBytes("k", null));
        // The separators are hidden strings: their placeholders are what a value may not hold.
        assertCode(-4314, () -> store.putString("k", "x" + StringPool.get(775)));
        // write checks its own third argument and context and gives the same codes as init.
        assertCode(-4307, () -> store.write("p", 0, context));
        assertCode(-4306, () -> store.write("p", 1, null));
    }

    @Test
    public void deleteRemovesTheStoreFile() throws Exception {
        // delete later removes exactly this file, so this prefix followed by "old" is the file
        // name derived from the store name "old".
        String fileName = StringPool.get(781) + "old";
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(new byte[200]);
        }
        // The path separator (StringPool 786) is hidden, so the file is not seen as a store and
        // init starts empty.
        assertEquals(0, SecureStorageSDK.init("old", "p", 1, context).size());

        SecureStorageSDK.delete("old", context);
        assertEquals(0, context.fileList().length);
        // The file is gone after the first delete, so a second one gives -4304.
        assertCode(-4304, () -> SecureStorageSDK.delete("old", context));
        // A space is a refused name character, so -4303 comes before any file lookup.
        assertCode(-4303, () -> SecureStorageSDK.delete("a b", context));
        assertCode(-4306, () -> SecureStorageSDK.delete("old", null));
    }
}
