/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 194.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder194
{
  public static String value;
  
  public StringHolder194() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder194.class, 194);
  }
}
