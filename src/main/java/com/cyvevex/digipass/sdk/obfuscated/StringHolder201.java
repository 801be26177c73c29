/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 201.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder201
{
  public static String value;
  
  public StringHolder201() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder201.class, 201);
  }
}
