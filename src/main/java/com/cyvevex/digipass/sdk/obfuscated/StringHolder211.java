/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 211.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder211
{
  public static String value;
  
  public StringHolder211() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder211.class, 211);
  }
}
