package com.cyvevex.digipass.sdk.obfuscated;

import protection.StaticInitializer;

public final class StringHolder193
{
  /**
   * Not final and never assigned in this class, so a read can see null.
   */
  public static String value;
  
  public StringHolder193() {}
  
  static
  {
    // The int argument matches the number in this class's name.
    StaticInitializer.initialize(StringHolder193.class, 193);
  }
}
