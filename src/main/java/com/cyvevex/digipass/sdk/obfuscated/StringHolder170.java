/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 170.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder170
{
  public static String value;
  
  public StringHolder170() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder170.class, 170);
  }
}
