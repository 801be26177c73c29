/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 198.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder198
{
  public static String value;
  
  public StringHolder198() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder198.class, 198);
  }
}
