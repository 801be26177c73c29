/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 171.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder171
{
  public static String value;
  
  public StringHolder171() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder171.class, 171);
  }
}
