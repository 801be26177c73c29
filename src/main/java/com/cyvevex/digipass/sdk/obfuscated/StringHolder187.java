/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 187.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder187
{
  public static String value;
  
  public StringHolder187() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder187.class, 187);
  }
}
