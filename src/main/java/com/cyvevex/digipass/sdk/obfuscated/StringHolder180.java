/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 180.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder180
{
  public static String value;
  
  public StringHolder180() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder180.class, 180);
  }
}
