/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 196.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder196
{
  public static String value;
  
  public StringHolder196() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder196.class, 196);
  }
}
