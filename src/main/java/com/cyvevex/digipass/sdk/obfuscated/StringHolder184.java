/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 184.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder184
{
  public static String value;
  
  public StringHolder184() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder184.class, 184);
  }
}
