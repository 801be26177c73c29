/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 177.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder177
{
  public static String value;
  
  public StringHolder177() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder177.class, 177);
  }
}
