/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 168.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder168
{
  public static String value;
  
  public StringHolder168() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder168.class, 168);
  }
}
