/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 179.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder179
{
  public static String value;
  
  public StringHolder179() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder179.class, 179);
  }
}
