/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 174.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder174
{
  public static String value;
  
  public StringHolder174() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder174.class, 174);
  }
}
