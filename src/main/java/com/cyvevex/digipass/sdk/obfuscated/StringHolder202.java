/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 202.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder202
{
  public static String value;
  
  public StringHolder202() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder202.class, 202);
  }
}
