/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 200.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder200
{
  public static String value;
  
  public StringHolder200() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder200.class, 200);
  }
}
