/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 167.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder167
{
  public static String value;
  
  public StringHolder167() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder167.class, 167);
  }
}
