/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 209.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder209
{
  public static String value;
  
  public StringHolder209() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder209.class, 209);
  }
}
