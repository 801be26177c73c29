/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 197.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder197
{
  public static String value;
  
  public StringHolder197() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder197.class, 197);
  }
}
