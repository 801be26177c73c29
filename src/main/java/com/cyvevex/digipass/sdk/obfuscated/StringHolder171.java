package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder171
{
  /**
   * Reading value first runs the static block below, as class initialization requires.
   */
  public static String value;
  
  /**
   * Creating an instance also runs the static block, and the constructor adds nothing.
   */
  public StringHolder171() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder171.class, 171);
  }
}
