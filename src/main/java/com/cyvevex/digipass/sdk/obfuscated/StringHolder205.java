/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 205.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder205
{
  public static String value;
  
  public StringHolder205() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder205.class, 205);
  }
}
