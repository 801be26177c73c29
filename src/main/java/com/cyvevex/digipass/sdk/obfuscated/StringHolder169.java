/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 169.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder169
{
  public static String value;
  
  public StringHolder169() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder169.class, 169);
  }
}
