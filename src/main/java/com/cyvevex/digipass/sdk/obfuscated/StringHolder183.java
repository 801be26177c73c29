package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder183
{
  /**
   * Reading value first runs the static block below, as class initialization requires.
   */
  public static String value;
  
  /**
   * Creating an instance also runs the static block, and the constructor adds nothing.
   */
  public StringHolder183() {}
  
  static
  {
    StaticInitializer.initialize(StringHolder183.class, 183);
  }
}
