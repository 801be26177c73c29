/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 172.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder172
{
  public static String value;
  
  public StringHolder172() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder172.class, 172);
  }
}
