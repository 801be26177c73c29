/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 203.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder203
{
  public static String value;
  
  public StringHolder203() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder203.class, 203);
  }
}
