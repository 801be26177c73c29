/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 189.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder189
{
  public static String value;
  
  public StringHolder189() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder189.class, 189);
  }
}
