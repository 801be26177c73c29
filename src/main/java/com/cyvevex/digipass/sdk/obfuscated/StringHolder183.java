/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 183.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder183
{
  public static String value;
  
  public StringHolder183() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder183.class, 183);
  }
}
