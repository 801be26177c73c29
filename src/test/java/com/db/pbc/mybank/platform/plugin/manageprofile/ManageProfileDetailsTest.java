package com.db.pbc.mybank.platform.plugin.manageprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.db.pbc.mybank.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageProfileDetailsTest {

  /**
   * The code matches actions by the hash of their hidden names, so set ({4471}), delete ({4472}) and
   * get ({4473}) go the unknown-action way, whose error texts are resources under hidden names: the
   * lookup throws and Cordova answers with the exception's message. Nothing is stored.
   */
  @Test
  public void everyActionEndsInTheUnknownActionBranch() throws Exception {
    Start start = Start.open();
    String[] actions = {"{4471}", "{4472}", "{4473}", "other"};
    for (int i = 0; i < actions.length; i++) {
      assertEquals(" F09 ManageProfileDetails" + i + " sString resource ID #0x0",
          start.send("ManageProfileDetails " + actions[i] + " [{\"name\":\"A\"}]").replaceFirst("^\\d+", ""));
    }
    assertTrue(start.activity().getSharedPreferences("{4484}", Context.MODE_PRIVATE).getAll().isEmpty());
  }

  @Test
  public void argumentsWithoutAnObjectAreAJsonError() throws Exception {
    assertTrue(Start.open().send("ManageProfileDetails {4471} []").endsWith(" F08 ManageProfileDetails0 sJSON error"));
  }
}
