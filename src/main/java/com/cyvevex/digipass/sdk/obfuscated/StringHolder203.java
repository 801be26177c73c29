package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder203
{
  /**
   * Reading value first runs the static block below, as class initialization requires.
   */
  public static String value;
  
  /**
   * Creating an instance also runs the static block, and the constructor adds nothing.
   */
  public StringHolder203() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder203.class, 203);
  }
}
