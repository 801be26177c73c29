/*
 * Shared static crypto values: one SecureRandom, two strings taken from Storage through
 * UtilitiesSDK.xsVUhL4q6C, and the SRP generator and prime, all fixed when the class is
 * initialized.
 */
package com.cyvevex.dsapp.client.constants;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;

import java.math.BigInteger;
import java.security.SecureRandom;

import protection.Storage;

public class CryptoConstants {

    public static final SecureRandom secureRandom = new SecureRandom();
    public static final String firstDecodedString = UtilitiesSDK.xsVUhL4q6C(Storage.get(53));
    public static final String secondDecodedString = UtilitiesSDK.xsVUhL4q6C(Storage.get(54));

    public static final BigInteger srpGenerator = BigInteger.valueOf(2);
    /**
     * The string is parsed as hexadecimal, so text that is not valid hex makes class
     * initialization fail with an ExceptionInInitializerError.
     */
    public static final BigInteger srpGroupPrime = new BigInteger(Storage.get(55), 16);
}
