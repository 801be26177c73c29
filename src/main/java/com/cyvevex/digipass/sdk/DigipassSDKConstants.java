/*
 * Groups shared codes as interface constants: crypto application slots, hash algorithms, cipher
 * modes and mechanisms, activation status, length limits, jailbreak status, score bounds, and
 * secure-channel protection levels and message types. Interface fields are implicitly public,
 * static and final. An interface cannot have a static block, so the initializer of the
 * `initialized` field calls initialize(). That call hands this interface to StaticInitializer when
 * the interface is initialized.
 */
package com.cyvevex.digipass.sdk;

import protection.StaticInitializer;

public interface DigipassSDKConstants
{
  int CRYPTO_APPLICATION_INDEX_APP_1 = 0;
  int CRYPTO_APPLICATION_INDEX_APP_2 = 0;
  int CRYPTO_APPLICATION_INDEX_APP_3 = 0;
  int CRYPTO_APPLICATION_INDEX_APP_4 = 0;
  int CRYPTO_APPLICATION_INDEX_APP_5 = 0;
  int CRYPTO_APPLICATION_INDEX_APP_6 = 0;
  int CRYPTO_APPLICATION_INDEX_APP_7 = 0;
  int CRYPTO_APPLICATION_INDEX_APP_8 = 0;
  
  byte HASH_MD5 = 0;
  byte HASH_SHA_1 = 0;
  byte HASH_SHA_256 = 0;
  byte HASH_SM3 = 0;
  
  byte CIPHER_MODE_CBC = 0;
  byte CIPHER_MODE_CFB = 0;
  byte CIPHER_MODE_CTR = 0;
  byte CIPHER_MODE_ECB = 0;
  
  byte CIPHER_MECHANISM_AES = 0;
  byte CIPHER_MECHANISM_DES = 0;
  byte CIPHER_MECHANISM_DES3 = 0;
  
  byte STATUS_NOT_ACTIVATED = 0;
  byte STATUS_ACTIVATED = 0;
  byte STATUS_PRE_ACTIVATED = 0;
  byte STATUS_LOCKED = 0;
  byte STATUS_GENERATE_INVALID_OTP = 0;
  
  int LENGTH_DATA_FIELD_MAX = 0;
  int LENGTH_DATA_FIELD_MAX_ENHANCED_SECURITY = 0;
  int LENGTH_ENCRYPTION_KEY = 0;
  int LENGTH_SERVER_PUBLIC_KEY_MAX = 0;
  int LENGTH_SHARED_SECRET_MAX = 0;
  
  byte JAILBREAK_STATUS_NA = 0;
  byte JAILBREAK_STATUS_SAFE = 0;
  byte JAILBREAK_STATUS_UNSAFE = 0;
  
  byte SCORE_MAX = 0;
  byte SCORE_MIN = 0;
  
  byte SECURE_CHANNEL_MESSAGE_PROTECTION_NONE = 0;
  byte SECURE_CHANNEL_MESSAGE_PROTECTION_HMAC = 0;
  byte SECURE_CHANNEL_MESSAGE_PROTECTION_HMAC_AESCTR = 0;
  
  byte SECURE_CHANNEL_MESSAGE_TYPE_REQUEST = 0;
  byte SECURE_CHANNEL_MESSAGE_TYPE_RESPONSE = 0;
  byte SECURE_CHANNEL_MESSAGE_TYPE_INFORMATION_MESSAGE = 0;
  byte SECURE_CHANNEL_MESSAGE_TYPE_LICENSE_ACTIVATION = 0;
  byte SECURE_CHANNEL_MESSAGE_TYPE_INSTANCE_ACTIVATION = 0;
  byte SECURE_CHANNEL_MESSAGE_TYPE_DEACTIVATION = 0;
  
  /**
   * Always returns true. It exists only so that a field initializer can pass this interface and
   * the number 41 to StaticInitializer.
   */
  static boolean initialize()
  {
    StaticInitializer.initialize(DigipassSDKConstants.class, 41);
    return true;
  }
  
  /**
   * Unlike the fields above, this field is not a constant variable, so reading it initializes the
   * interface and runs initialize(). The compiler copies the literal constants into the code that
   * reads them, so those reads do not initialize the interface.
   */
  boolean initialized = initialize();
}
