/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 192.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder192
{
  public static String value;
  
  public StringHolder192() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder192.class, 192);
  }
}
