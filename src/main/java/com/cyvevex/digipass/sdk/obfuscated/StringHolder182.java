/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 182.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder182
{
  public static String value;
  
  public StringHolder182() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder182.class, 182);
  }
}
