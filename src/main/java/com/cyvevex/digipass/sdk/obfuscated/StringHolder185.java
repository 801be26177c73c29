/*
 * Holds one mutable static String that this class never assigns. The first use of the class runs
 * StaticInitializer with the class and 185.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder185
{
  public static String value;
  
  public StringHolder185() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder185.class, 185);
  }
}
