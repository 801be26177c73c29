/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 176.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder176
{
  public static String value;
  
  public StringHolder176() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder176.class, 176);
  }
}
