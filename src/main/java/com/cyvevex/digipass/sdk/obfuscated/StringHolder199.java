/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 199.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder199
{
  public static String value;
  
  public StringHolder199() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder199.class, 199);
  }
}
