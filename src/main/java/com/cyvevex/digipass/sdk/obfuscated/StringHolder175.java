/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 175.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder175
{
  public static String value;
  
  public StringHolder175() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder175.class, 175);
  }
}
