/*
 * Sends a call naming an unregistered service through the Start bridge and expects Cordova's
 * class-not-found text somewhere in the reply.
 */
package com.db.pbc.mybank;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void unknownServiceAnswersWithCordovasError() throws Exception {
        String answer = Start.open().send("NoSuchPlugin anything []");
        assertTrue(answer, answer.contains("Class not found"));
    }
}
