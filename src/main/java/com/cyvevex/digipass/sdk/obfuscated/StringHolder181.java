package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder181
{
  /**
   * Reading value first runs the static block below, as class initialization requires.
   */
  public static String value;
  
  /**
   * Creating an instance also runs the static block, and the constructor adds nothing.
   */
  public StringHolder181() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder181.class, 181);
  }
}
