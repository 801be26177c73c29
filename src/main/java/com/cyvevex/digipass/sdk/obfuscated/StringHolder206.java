/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 206.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder206
{
  public static String value;
  
  public StringHolder206() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder206.class, 206);
  }
}
