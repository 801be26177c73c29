/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 210.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder210
{
  public static String value;
  
  public StringHolder210() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder210.class, 210);
  }
}
