/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 208.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder208
{
  public static String value;
  
  public StringHolder208() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder208.class, 208);
  }
}
