package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder187
{
  /**
   * Reading value first runs the static block below, as class initialization requires.
   */
  public static String value;
  
  /**
   * Creating an instance also runs the static block, and the constructor adds nothing.
   */
  public StringHolder187() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder187.class, 187);
  }
}
