package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder180
{
  /**
   * Not final and never assigned in this class, so a read can see null.
   */
  public static String value;
  
  public StringHolder180() {}
  
  static
  {
    // The int argument matches the number in this class's name.
    StaticInitializer.initialize(StringHolder180.class, 180);
  }
}
