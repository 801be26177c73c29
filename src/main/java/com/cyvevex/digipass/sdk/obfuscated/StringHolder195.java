/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 195.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder195
{
  public static String value;
  
  public StringHolder195() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder195.class, 195);
  }
}
