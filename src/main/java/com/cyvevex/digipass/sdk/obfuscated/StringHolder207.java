/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 207.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder207
{
  public static String value;
  
  public StringHolder207() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder207.class, 207);
  }
}
