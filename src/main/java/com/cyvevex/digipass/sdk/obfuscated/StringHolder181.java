/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 181.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder181
{
  public static String value;
  
  public StringHolder181() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder181.class, 181);
  }
}
