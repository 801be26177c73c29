/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 188.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder188
{
  public static String value;
  
  public StringHolder188() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder188.class, 188);
  }
}
