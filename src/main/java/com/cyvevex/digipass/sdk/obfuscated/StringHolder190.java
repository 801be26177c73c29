/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 190.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder190
{
  public static String value;
  
  public StringHolder190() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder190.class, 190);
  }
}
