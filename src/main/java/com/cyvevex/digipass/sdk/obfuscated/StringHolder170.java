package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder170
{
  /**
   * Not final and never assigned in this class, so a read can see null.
   */
  public static String value;
  
  public StringHolder170() {}
  
  static
  {
    // The int argument matches the number in this class's name.
    StaticInitializer.initialize(StringHolder170.class, 170);
  }
}
