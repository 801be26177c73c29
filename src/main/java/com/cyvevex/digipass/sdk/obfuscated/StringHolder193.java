/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 193.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder193
{
  public static String value;
  
  public StringHolder193() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder193.class, 193);
  }
}
