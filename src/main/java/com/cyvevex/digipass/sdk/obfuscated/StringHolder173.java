/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 173.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder173
{
  public static String value;
  
  public StringHolder173() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder173.class, 173);
  }
}
