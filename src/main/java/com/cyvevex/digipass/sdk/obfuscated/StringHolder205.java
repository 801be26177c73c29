package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder205
{
  /**
   * Not final and never assigned in this class, so a read can see null.
   */
  public static String value;
  
  public StringHolder205() {}
  
  static
  {
    // The int argument matches the number in this class's name.
    StaticInitializer.initialize(StringHolder205.class, 205);
  }
}
