/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 191.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder191
{
  public static String value;
  
  public StringHolder191() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder191.class, 191);
  }
}
