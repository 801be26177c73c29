package com.cyvevex.dsapp.client;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKConstants;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.digipass.sdk.utils.utilities.srp.SRP6VascoClient;
import com.cyvevex.digipass.sdk.utils.utilities.srp.SRP6VascoUtils;
import com.cyvevex.dsapp.client.constants.CryptoConstants;
import com.cyvevex.dsapp.client.exceptions.DSAPPException;
import com.cyvevex.dsapp.client.obfuscated.DSAPPCrypto;
import com.cyvevex.dsapp.client.obfuscated.DSAPPKeyCodec;
import com.cyvevex.dsapp.client.responses.DecryptActivationDataResponse;
import com.cyvevex.dsapp.client.responses.GenerateSessionKeyResponse;
import com.cyvevex.dsapp.client.responses.InitializeProtocolResponse;
import com.cyvevex.dsapp.client.responses.InitializeRegistrationDataResponse;
import com.cyvevex.dsapp.client.responses.SRPClientEphemeralKeyResponse;
import com.cyvevex.dsapp.client.responses.SRPSessionKeyResponse;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import ofv.r;

/**
 * Class implementing the necessary functions for the client side of the DSAPP
 * SDK.
 */
public class DSAPPClient {

    /**
     * DSAPP SDK version.
     */
    public final static String VERSION = null;

    static {
        r.a(DSAPPClient.class, 134);
    }
    
    /**
     * Method that initializes the protocol for a given shared data.
     * @param aSharedData The shared data. Its length should be inferior or equal to 512.
     * @return A <code>InitializeProtocolResponse</code> object.
     * @throws DSAPPException In case calculations failed.
     */
    public static InitializeProtocolResponse initializeProtocol(String aSharedData) throws DSAPPException {
        
        InitializeRegistrationDataResponse initializeRegistrationDataResponse;
        try {
            initializeRegistrationDataResponse = initializeRegistrationDataV2(aSharedData);
        } catch (DSAPPException e) {
            // -4502 means the shared data is over 512 characters. This entry point reports that as
            // -4534, and every other code passes through unchanged.
            if(e.getErrorCode() == -4502) {
                throw new DSAPPException(-4534);
            }
            throw e;
        }

        return new InitializeProtocolResponse(initializeRegistrationDataResponse.getChsKey(),
                                              initializeRegistrationDataResponse.getEncryptedClientPublicKeyAndNonce(),
                                              initializeRegistrationDataResponse.getClientPrivateKey(),
                                              initializeRegistrationDataResponse.getClientInitialVector(),
                                              initializeRegistrationDataResponse.getClientNonce());
    }
    
    /**
     * Method that allow to generate the session key and the cryptographically related data.
     * @param aChsKey The CHS key as an Hexadecimal string of length equal to 32.
     * @param aClientPrivateKey The client private key as an Hexadecimal string of length equal to 64.
     * @param aEncryptedServerPublicKeyAndNonce The server public key and server nonce encrypted as an Hexadecimal string of length equal to 128.
     * @param aEncryptedServerSessionKey The server session key encrypted as a Hexadecimal string of length equal to 32.
     * @param aSessionKeyPrefix The session key prefix given as a Hexadecimal string of length equal to 8.
     * @param aClientInitialVector The client initial vector as an Hexadecimal string of length equal to 32.
     * @return A <code>GenerateSessionKeyResponse</code> object.
     * @throws DSAPPException In case calculations failed.
     */
    public static GenerateSessionKeyResponse generateSessionKey(String aChsKey, String aClientPrivateKey, String aEncryptedServerPublicKeyAndNonce, String aEncryptedServerSessionKey, String aSessionKeyPrefix, String aClientInitialVector) throws DSAPPException {
        
        try {
            validateGenerateSessionInputs(aChsKey, aClientPrivateKey, aEncryptedServerPublicKeyAndNonce, aEncryptedServerSessionKey, aSessionKeyPrefix, aClientInitialVector);
            
            // Decrypt server data
            byte[] decryptedServerPublicKeyAndNonce = DSAPPCrypto.cipherKeyExchangeData(false, UtilitiesSDK.hexaToBytes(aChsKey), UtilitiesSDK.hexaToBytes(aEncryptedServerPublicKeyAndNonce), UtilitiesSDK.hexaToBytes(aClientInitialVector));
            // The whole decrypted buffer, nonce bytes included, is handed to parsePublicKey as
            // hex.
            String serverPublicKey = UtilitiesSDK.bytesToHexa(decryptedServerPublicKeyAndNonce);

            // Extract ECDH secret.
            byte[] ecdhSecret = DSAPPCrypto.computeSharedSecret(DSAPPKeyCodec.parsePrivateKey(aClientPrivateKey), DSAPPKeyCodec.parsePublicKey(serverPublicKey));
            String ecdhSecretHex = UtilitiesSDK.bytesToHexa(ecdhSecret);

            // Decrypt session key using secret.
            String serverSessionKey = decryptAndCheckPrefix(aSessionKeyPrefix, aEncryptedServerSessionKey, ecdhSecret, aClientInitialVector);
            
            // Encrypt the server session key with the ECDH secret and a new client nonce.
            byte[] clientNonce = DSAPPCrypto.generateRandomBytes(16);
            String clientNonceHex = UtilitiesSDK.bytesToHexa(clientNonce);
            // The fresh client nonce is passed in the position that decryptData uses for the IV.
            String encryptedServerSessionKeyAndClientNonce = UtilitiesSDK.bytesToHexa(DSAPPCrypto.cipherSessionData(true, ecdhSecret, UtilitiesSDK.hexaToBytes(serverSessionKey), clientNonce));
            
            return new GenerateSessionKeyResponse(ecdhSecretHex, encryptedServerSessionKeyAndClientNonce, clientNonceHex);
        } catch (DSAPPException e) {
            // DSAPPException is rethrown unchanged so specific validation codes reach the caller.
            // Only other exceptions become -4501.
            throw e;
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }
    
    /**
     * Method that allows to decrypt data sent by the server using the session key.
     * @param aEncryptedData The encrypted data as an Hexadecimal string.
     * @param aSessionKey The session key as an Hexadecimal string of length equal to 32.
     * @param aInitialVector The initial vector as an Hexadecimal string of length equal to 32.
     * @return The decrypted data.
     * @throws DSAPPException In case calculations failed.
     */
    public static byte[] decryptData(String aEncryptedData, String aSessionKey, String aInitialVector) throws DSAPPException {
        try {
            validateDecryptInputs(aEncryptedData, aSessionKey, aInitialVector);
            
            return DSAPPCrypto.cipherSessionData(false, UtilitiesSDK.hexaToBytes(aSessionKey), UtilitiesSDK.hexaToBytes(aEncryptedData), UtilitiesSDK.hexaToBytes(aInitialVector));
        } catch (DSAPPException e) {
            throw e;
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }
    
    /**
     * Each field is checked for presence, then length, then hex, in that order, and the first
     * failing check sets the code. Encrypted data has no length limit.
     */
    private static void validateDecryptInputs(String aEncryptedData, String aSessionKey, String aInitialVector) throws DSAPPException {
        // Check that input HEX strings are valid
        if (UtilitiesSDK.isNullOrEmpty(aEncryptedData)) {
            throw new DSAPPException(-4532);
        }
        if (!UtilitiesSDK.isHexaDecimal(aEncryptedData)) {
            throw new DSAPPException(-4533);
        }
        if (UtilitiesSDK.isNullOrEmpty(aSessionKey)) {
            throw new DSAPPException(-4529);
        }
        if (aSessionKey.length() != 32) {
            throw new DSAPPException(-4530);
        }
        if (!UtilitiesSDK.isHexaDecimal(aSessionKey)) {
            throw new DSAPPException(-4531);
        }
        if (UtilitiesSDK.isNullOrEmpty(aInitialVector)) {
            throw new DSAPPException(-4521);
        }
        if (aInitialVector.length() != 32) {
            throw new DSAPPException(-4522);
        }
        if (!UtilitiesSDK.isHexaDecimal(aInitialVector)) {
            throw new DSAPPException(-4523);
        }
    }
    
    /**
     * The IV codes -4521..-4523 are the same ones decryptData uses, so both paths report a bad IV
     * identically.
     */
    private static void validateGenerateSessionInputs(String aChsKey, String aClientPrivateKey, String aEncryptedServerPublicKeyAndNonce, String aEncryptedServerSessionKey, String aSessionKeyPrefix, String aClientInitialVector) throws DSAPPException {
        // Check that input HEX strings are valid
        if (UtilitiesSDK.isNullOrEmpty(aChsKey)) {
            throw new DSAPPException(-4503);
        }
        if (aChsKey.length() != 32) {
            throw new DSAPPException(-4504);
        }
        if (!UtilitiesSDK.isHexaDecimal(aChsKey)) {
            throw new DSAPPException(-4505);
        }
        if (UtilitiesSDK.isNullOrEmpty(aClientPrivateKey)) {
            throw new DSAPPException(-4506);
        }
        if (aClientPrivateKey.length() != 64) {
            throw new DSAPPException(-4507);
        }
        if (!UtilitiesSDK.isHexaDecimal(aClientPrivateKey)) {
            throw new DSAPPException(-4508);
        }
        if (UtilitiesSDK.isNullOrEmpty(aEncryptedServerPublicKeyAndNonce)) {
            throw new DSAPPException(-4509);
        }
        if (aEncryptedServerPublicKeyAndNonce.length() != 128) {
            throw new DSAPPException(-4510);
        }
        if (!UtilitiesSDK.isHexaDecimal(aEncryptedServerPublicKeyAndNonce)) {
            throw new DSAPPException(-4511);
        }
        if (UtilitiesSDK.isNullOrEmpty(aEncryptedServerSessionKey)) {
            throw new DSAPPException(-4512);
        }
        if (aEncryptedServerSessionKey.length() != 32) {
            throw new DSAPPException(-4513);
        }
        if (!UtilitiesSDK.isHexaDecimal(aEncryptedServerSessionKey)) {
            throw new DSAPPException(-4514);
        }
        if (UtilitiesSDK.isNullOrEmpty(aSessionKeyPrefix)) {
            throw new DSAPPException(-4515);
        }
        if (aSessionKeyPrefix.length() != 8) {
            throw new DSAPPException(-4516);
        }
        if (!UtilitiesSDK.isHexaDecimal(aSessionKeyPrefix)) {
            throw new DSAPPException(-4517);
        }
        if (UtilitiesSDK.isNullOrEmpty(aClientInitialVector)) {
            throw new DSAPPException(-4521);
        }
        if (aClientInitialVector.length() != 32) {
            throw new DSAPPException(-4522);
        }
        if (!UtilitiesSDK.isHexaDecimal(aClientInitialVector)) {
            throw new DSAPPException(-4523);
        }
    }
    
    private static String decryptAndCheckPrefix(String aSessionKeyPrefix, String aEncryptedServerSessionKey, byte[] aEcdhSecret, String aClientInitialVector) throws DSAPPException {

        // The decrypted value holds the expected prefix followed by the session key.
        String decryptedServerSessionKey;
        try {
            decryptedServerSessionKey = UtilitiesSDK.bytesToHexa(DSAPPCrypto.cipherSessionData(false, aEcdhSecret, UtilitiesSDK.hexaToBytes(aEncryptedServerSessionKey), UtilitiesSDK.hexaToBytes(aClientInitialVector)));
        } catch (DSAPPException e) {
            // A decryption failure is reported with the same -4524 as a prefix mismatch, so
            // callers cannot tell the two apart.
            throw new DSAPPException(-4524, e);
        }
        // If the decrypted hex is shorter than the prefix, substring throws, and
        // generateSessionKey reports that as the generic -4501 rather than -4524.
        String sessionKeyPrefix = decryptedServerSessionKey.substring(0, aSessionKeyPrefix.length());
        String actualServerSessionKey = decryptedServerSessionKey.substring(aSessionKeyPrefix.length());

        if (!aSessionKeyPrefix.equals(sessionKeyPrefix)) {
            throw new DSAPPException(-4524);
        }

        return actualServerSessionKey;
    }

    /**
     * Creates the registration data for a given shared data.
     * @param aSharedData The shared data. Its length should be inferior or equal to 512.
     * @return A <code>InitializeRegistrationDataResponse</code> object.
     * @throws DSAPPException In case calculations failed.
     */
    public static InitializeRegistrationDataResponse initializeRegistrationDataV2(String aSharedData) throws DSAPPException {

        return createRegistrationData(aSharedData, true);
    }
    
    /**
     * Same as {@link #initializeRegistrationDataV2(String)}.
     * 
     * @param aSharedData The shared data. Its length should be inferior or equal to 512.
     * @return A <code>InitializeRegistrationDataResponse</code> object.
     * @throws DSAPPException In case calculations failed.
     */
    public static InitializeRegistrationDataResponse initializeRegistrationData(String aSharedData) throws DSAPPException {

        return initializeRegistrationDataV2(aSharedData);
    }
    
    /**
     * Creates the registration data for a given shared data, without AES-CMAC.
     * 
     * @param aSharedData The shared data. Its length should be inferior or equal to 512.
     * @return A <code>InitializeRegistrationDataResponse</code> object.
     * @throws DSAPPException In case calculations failed.
     */
    public static InitializeRegistrationDataResponse initializeRegistrationDataV1(String aSharedData) throws DSAPPException {

        return createRegistrationData(aSharedData, false);
    }
    
    /**
     * aUseAESCMAC is passed only to deriveChsKey. The V2 entry points pass true and V1 passes
     * false.
     */
    private static InitializeRegistrationDataResponse createRegistrationData(String aSharedData, boolean aUseAESCMAC) throws DSAPPException {
        try {
            // Null shared data passes this check, and only lengths above 512 are rejected.
            if (aSharedData != null && aSharedData.length() > 512)
                throw new DSAPPException(-4502);

            // Generate keys.
            AsymmetricCipherKeyPair keys = DSAPPCrypto.generateKeyPair();
            ECPublicKeyParameters publicKey = (ECPublicKeyParameters) keys.getPublic();
            ECPrivateKeyParameters privateKey = (ECPrivateKeyParameters) keys.getPrivate();
            String clientPublicKey = DSAPPKeyCodec.encodePublicKey(publicKey);
            String clientPrivateKey = DSAPPKeyCodec.encodePrivateKey(privateKey);

            // Derive the CHS key from the shared data.
            byte[] chsEncryptionKey = DSAPPCrypto.deriveChsKey(aSharedData, aUseAESCMAC);
            String chsKey = UtilitiesSDK.bytesToHexa(chsEncryptionKey);

            // Encrypt the client public key and a short client nonce with the CHS key.
            byte[] clientNonce = DSAPPCrypto.generateRandomBytes(4);
            String clientNonceHex = UtilitiesSDK.bytesToHexa(clientNonce);
            byte[] clientInitialVector = DSAPPCrypto.generateRandomBytes(16);
            String clientInitialVectorHex = UtilitiesSDK.bytesToHexa(clientInitialVector);
            // The public key hex and nonce hex are joined before conversion, so both must be whole
            // bytes of hex.
            String encryptedClientPublicKeyAndNonce = UtilitiesSDK.bytesToHexa(DSAPPCrypto.cipherKeyExchangeData(true, chsEncryptionKey, UtilitiesSDK.hexaToBytes(clientPublicKey + clientNonceHex), clientInitialVector));

            return new InitializeRegistrationDataResponse(chsKey, encryptedClientPublicKeyAndNonce, clientPrivateKey, clientInitialVectorHex, clientNonceHex);
        } catch (DSAPPException e) {
            throw e;
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }
    
    /**
     * Method that allow to generate the necessary data to allow for the encryption and decryption of the activation data exchanges between the client and the server.
     * @param aChsKey The CHS key as an Hexadecimal string of length equal to 32.
     * @param aClientPrivateKey The client private key as an Hexadecimal string of length equal to 64.
     * @param aEncryptedServerPublicKeyAndNonce The server public key and server nonce encrypted as an Hexadecimal string of length equal to 128.
     * @param aEncryptedServerSessionKey The server session key encrypted as a Hexadecimal string of length equal to 32.
     * @param aEncryptedCPData The encrypted activation data as an Hexadecimal string.
     * @param aEncryptedSecret The encrypted secret as an Hexadecimal string.
     * @param aSessionKeyPrefix The session key prefix given as a Hexadecimal string of length equal to 8.
     * @param aClientInitialVector The client initial vector as an Hexadecimal string of length equal to 32.
     * @return A <code>DecryptActivationDataResponse</code> object.
     * @throws DSAPPException In case calculations failed.
     */
    public static DecryptActivationDataResponse decryptActivationData(String aChsKey, String aClientPrivateKey, String aEncryptedServerPublicKeyAndNonce, String aEncryptedServerSessionKey, String aEncryptedCPData, String aEncryptedSecret, String aSessionKeyPrefix, String aClientInitialVector) throws DSAPPException {
        
        try {
            
            // Every key and IV check of generateSessionKey runs again here, and those errors
            // surface with their own codes.
            GenerateSessionKeyResponse generateSessionKeyResponse = generateSessionKey(aChsKey, aClientPrivateKey, aEncryptedServerPublicKeyAndNonce, aEncryptedServerSessionKey, aSessionKeyPrefix, aClientInitialVector);
            String encryptedServerSessionKeyAndClientNonce = generateSessionKeyResponse.getEncryptedServerNonce();
            String sessionKey = generateSessionKeyResponse.getSessionKey();
            
            // Decrypt data using session key returned by the generateSessionKey function.
            String activationData, secretKey = null;
            try {
                byte[] decryptedData = decryptData(aEncryptedCPData, sessionKey, aClientInitialVector);
                // Built with the platform default charset.
                activationData = new String(decryptedData);
            } catch (DSAPPException e) {
                // decryptData's generic codes for missing or non-hex data are turned into
                // activation-data codes. Session key and IV codes pass through unchanged.
                if(e.getErrorCode() == -4532) {
                    throw new DSAPPException(-4518);
                } else if(e.getErrorCode() == -4533) {
                    throw new DSAPPException(-4519);
                } else {
                    throw e;
                }
            }
            
            // Decrypt secret using data returned by the generateSessionKey function.
            if(UtilitiesSDK.isNullOrEmpty(aEncryptedSecret) || aEncryptedSecret.equals(r.a(4772))) {
                // OK: no secret data provided.
            } else {
                try {
                    byte[] decryptedSecret = decryptData(aEncryptedSecret, sessionKey, aClientInitialVector);
                    secretKey = new String(decryptedSecret);
                } catch (DSAPPException e) {
                    if(e.getErrorCode() == -4533) {
                        // Only -4533 needs remapping here, because a null or empty secret never
                        // reaches decryptData and so -4532 cannot occur.
                        throw new DSAPPException(-4520);
                    } else {
                        throw e;
                    }
                }
            }
            
            return new DecryptActivationDataResponse(activationData, secretKey, encryptedServerSessionKeyAndClientNonce, generateSessionKeyResponse.getClientInitialVector());
        } catch (DSAPPException e) {
            throw e;
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }
    
    /**
     * Method that checks if a given shared data has a correct checksum digit.
     * @param aSharedData The shared data to check. Its length should be of 4 or more.
     * @throws DSAPPException In case given shared data has not a correct checksum digit.
     */
    public static void validateSharedDataChecksum(String aSharedData) throws DSAPPException {
        validateSharedDataChecksumInternal(aSharedData, false);
    }
    
    /**
     * Same as {@link #validateSharedDataChecksum(String)}.
     * 
     * @param aSharedData The shared data to check. Its length should be of 4 or more.
     * @throws DSAPPException In case given shared data has not a correct checksum digit.
     */
    public static void validateSharedDataChecksumV1(String aSharedData) throws DSAPPException {
        validateSharedDataChecksum(aSharedData);
    }

    /**
     * Method that checks if a given shared data has a correct checksum digit, using the second checksum variant.
     * @param aSharedData The shared data to check. Its length should be of 4 or more.
     * @throws DSAPPException In case given shared data has not a correct checksum digit.
     */
    public static void validateSharedDataChecksumV2(String aSharedData) throws DSAPPException {
        validateSharedDataChecksumInternal(aSharedData, true);
    }
    
    /**
     * Shared data must be 4 to 512 characters, and the last character is the check character. The
     * flag only chooses the checksum variant: false sums raw characters, true sums their decimal
     * expansion.
     */
    private static void validateSharedDataChecksumInternal(String aSharedData, boolean aUseV2Checksum) throws DSAPPException {
        try {
            if (UtilitiesSDK.isNullOrEmpty(aSharedData))
                throw new DSAPPException(-4525);
            if(aSharedData.length() < 4)
                throw new DSAPPException(-4526);
            if(aSharedData.length() > 512)
                throw new DSAPPException(-4527);
            
            // Last character is a Luhn check digit
            final int lastIndex = aSharedData.length() - 1;
            final char expectedCheckChar = aSharedData.charAt(lastIndex);
            final String sharedDataNoCheck = aSharedData.substring(0, lastIndex);
            final char actualCheckChar = !aUseV2Checksum ? computeLuhnCheckDigit(sharedDataNoCheck) : computeLuhnCheckChar(sharedDataNoCheck);
            if (actualCheckChar != expectedCheckChar) {
                // The check character is compared as a char, so a lowercase or non-digit final
                // character can never match.
                throw new DSAPPException(-4528);
            }
        } catch (DSAPPException e) {
            throw e;
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }
    
    /**
     * Each character's offset from '0' is summed, doubling the 1st, 3rd and later odd positions
     * from the left, and a doubled value above 9 loses 9. The result is sum mod 10 itself: "12"
     * gives 2+2=4, so '4'.
     */
    private static char computeLuhnCheckDigit(String sharedData) {

        final byte[] sourceBuffer = sharedData.getBytes();
        boolean multiply = true;
        int sum = 0;
        for (int i = 0; i < sourceBuffer.length; ++i) {
            // Characters other than digits are not rejected. Their offset from '0' enters the sum
            // as is.
            int x = sourceBuffer[i];
            x -= '0';
            if (multiply) {
                x *= 2;
                if (x > 9) {
                    x -= 9;
                }
            }
            sum += x;
            multiply = !multiply;
        }
        return (char) ('0' + sum % 10);
    }

    /*
     * Expands each byte of the data to decimal digits and computes a Luhn check digit over them.
     */
    private static char computeLuhnCheckChar(String sharedData) {
        // getBytes uses the platform default charset, so characters outside ASCII expand
        // differently from platform to platform.
        byte[] expanded = expandToDecimalDigits(sharedData.getBytes());
        return (char) ('0' + computeLuhnDigit(expanded));
    }

    private static byte computeLuhnDigit(byte[] source) {
        // Doubling starts at the first element when the length is odd, so the last element is
        // always doubled. For [7]: 7*2=14, 1+4=5, sum 5, and 10-5 gives 5.
        boolean multiply = (source.length % 2 != 0);

        int sum = 0;
        for (int i = 0; i < source.length; ++i) {
            int x = source[i];
            if (multiply) {
                x *= 2;
                if (x > 9) {
                    x = x / 10 + x % 10;
                }
            }
            sum += x;
            multiply = (!multiply);
        }

        byte result = (byte) (sum % 10);
        if (result != 0) {
            // The result is the digit that brings the sum to a multiple of 10. A sum already
            // divisible by 10 gives 0, not 10.
            result = (byte) (10 - result);
        }
        return result;
    }

    @SuppressWarnings("PMD.AvoidByteArrayOutputStream")
    private static byte[] expandToDecimalDigits(byte[] source) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < source.length; i++) {
            // Bytes are signed, so values above 127 arrive negative and yield negative digits.
            final int value = source[i];
            if (value / 100 != 0) {
                baos.write(value / 100);
            }
            baos.write((value % 100) / 10);
            baos.write(value % 10);
        }
        return baos.toByteArray();
    }
    
    private static BigInteger parseClientPublicValue(String aClientPublicValue) throws DSAPPException {
        if (UtilitiesSDK.isNullOrEmpty(aClientPublicValue))
            throw new DSAPPException(-5700);
        if (aClientPublicValue.length() > 512)
            throw new DSAPPException(-5701);
        if (!UtilitiesSDK.isHexaDecimal(aClientPublicValue))
            throw new DSAPPException(-5703);
        
        BigInteger clientPublicValue = new BigInteger(aClientPublicValue, 16);
        // A value that is 0 mod the group prime is rejected, as SRP requires for public values.
        // The limit of 512 hex characters allows up to 2048 bits.
        if (clientPublicValue.mod(CryptoConstants.srpGroupPrime).equals(BigInteger.ZERO))
            throw new DSAPPException(-5702);
        return clientPublicValue;
    }

    private static BigInteger parseNonZeroValue(String aNonZeroValue) throws DSAPPException {
        if (UtilitiesSDK.isNullOrEmpty(aNonZeroValue))
            throw new DSAPPException(-5715);
        if (aNonZeroValue.length() > 512)
            throw new DSAPPException(-5716);
        if (!UtilitiesSDK.isHexaDecimal(aNonZeroValue))
            throw new DSAPPException(-5718);
        
        BigInteger nonZeroValue = new BigInteger(aNonZeroValue, 16);
        // The private value is only checked against zero and is not reduced by the group prime.
        if (BigInteger.ZERO.equals(nonZeroValue))
            throw new DSAPPException(-5717);
        return nonZeroValue;
    }
    
    private static BigInteger parseServerPublicValue(String aServerPublicValue) throws DSAPPException {
        if (UtilitiesSDK.isNullOrEmpty(aServerPublicValue))
            throw new DSAPPException(-5711);
        if (aServerPublicValue.length() > 512)
            throw new DSAPPException(-5712);
        if (!UtilitiesSDK.isHexaDecimal(aServerPublicValue))
            throw new DSAPPException(-5714);
        
        BigInteger serverPublicValue = new BigInteger(aServerPublicValue, 16);
        // The same mod-prime check as for the client value, with its own -5711..-5714 codes.
        if (serverPublicValue.mod(CryptoConstants.srpGroupPrime).equals(BigInteger.ZERO))
            throw new DSAPPException(-5713);
        return serverPublicValue;
    }
    
    private static void validateClientEvidenceMessage(String aValue) throws DSAPPException {
        if (UtilitiesSDK.isNullOrEmpty(aValue))
            throw new DSAPPException(-5722);
        if(aValue.length() != 64)
            throw new DSAPPException(-5723);
        if (!UtilitiesSDK.isHexaDecimal(aValue))
            throw new DSAPPException(-5724);
    }
    
    private static void validateServerEvidenceMessage(String aValue) throws DSAPPException {
        if (UtilitiesSDK.isNullOrEmpty(aValue))
            throw new DSAPPException(-5725);
        if(aValue.length() != 64)
            throw new DSAPPException(-5726);
        if (!UtilitiesSDK.isHexaDecimal(aValue))
            throw new DSAPPException(-5727);
    }
    
    private static byte[] parseHexKey64(String aValue) throws DSAPPException {
        if (UtilitiesSDK.isNullOrEmpty(aValue))
            throw new DSAPPException(-5719);
        if(aValue.length() != 64)
            throw new DSAPPException(-5720);
        if (!UtilitiesSDK.isHexaDecimal(aValue))
            throw new DSAPPException(-5721);
        
        return UtilitiesSDK.hexaToBytes(aValue);
    }
    
    private static void validateUserName(String aUserName) throws DSAPPException {
        if (UtilitiesSDK.isNullOrEmpty(aUserName))
            throw new DSAPPException(-5704);
        if(aUserName.length() < 4 || aUserName.length() > 64)
            throw new DSAPPException(-5705);
    }
    
    private static void validateUserPassword(String aUserPassword) throws DSAPPException {
        if (UtilitiesSDK.isNullOrEmpty(aUserPassword))
            throw new DSAPPException(-5706);
        if(aUserPassword.length() < 4 || aUserPassword.length() > 64)
            throw new DSAPPException(-5707);
    }
    
    private static void validateSalt(String aValue) throws DSAPPException {
        if (UtilitiesSDK.isNullOrEmpty(aValue))
            throw new DSAPPException(-5708);
        if(aValue.length() != 32)
            throw new DSAPPException(-5709);
        if (!UtilitiesSDK.isHexaDecimal(aValue))
            throw new DSAPPException(-5710);
    }
    
    private static void validateHexMac64(String aValue) throws DSAPPException {
        if (UtilitiesSDK.isNullOrEmpty(aValue))
            throw new DSAPPException(-5728);
        if(aValue.length() != 64)
            throw new DSAPPException(-5729);
        if (!UtilitiesSDK.isHexaDecimal(aValue))
            throw new DSAPPException(-5730);
    }
    
    /**
     * Method to validate the SRP user password checksum.
     * @param aUserPassword The user password.
     * @throws DSAPPException In case the user password is invalid or has not a correct checksum digit.
     */
    public static void validateSRPUserPasswordChecksum(String aUserPassword) throws DSAPPException {
        // Length 4..64 is checked first, so a password that passes here also meets the checksum's
        // 4-character minimum.
        validateUserPassword(aUserPassword);
        validateSharedDataChecksumV2(aUserPassword);
    }
    
    /**
     * Method creating a client credentials as well as a private and public keys.
     * @return A SRPClientEphemeralKeyResponse
     * @throws DSAPPException In case calculations failed.
     */
    public static SRPClientEphemeralKeyResponse generateSRPClientEphemeralKey() throws DSAPPException {
        try {
            SRP6VascoClient client = new SRP6VascoClient();
            // The same group prime, generator and (byte) 3 argument are used in every SRP call in
            // this class. Changing one alone makes values from different calls incompatible.
            client.init(CryptoConstants.srpGroupPrime, CryptoConstants.srpGenerator, (byte) 3, CryptoConstants.secureRandom);
    
            BigInteger clientPublicValue = client.generateClientCredentials();
            BigInteger clientPrivateValue = client.getPrivA();
            
            // BigInteger.toString gives uppercase hex with no leading zeros, so the length varies;
            // for example 0x0A becomes "A".
            return new SRPClientEphemeralKeyResponse(clientPublicValue.toString(16).toUpperCase(), clientPrivateValue.toString(16).toUpperCase());
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }
    
    /**
     * This method computes a session key based on the ephemeral keys from the server and client and on the username and user password known by the client.
     * @param aClientPublicKey The client public key (A) as an hexadecimal string
     * @param aClientPrivateKey The client private key (a) as an hexadecimal string
     * @param aServerPublicKey The server public key (B) as an hexadecimal string
     * @param aUserName The user name
     * @param aUserPassword The user password
     * @param aSalt The salt as an hexadecimal string
     * @return A SRPSessionKeyResponse
     * @throws DSAPPException In case of invalid parameters or if calculations failed.
     */
    public static SRPSessionKeyResponse generateSRPSessionKey(String aClientPublicKey, String aClientPrivateKey, String aServerPublicKey, String aUserName, String aUserPassword, String aSalt) throws DSAPPException {
        // User name and password are encoded with this one charset, so the hashed secret depends
        // on it.
        String encoding = r.a(4773);
        
        try {
            BigInteger clientPublicValue = parseClientPublicValue(aClientPublicKey);
            BigInteger clientPrivateValue = parseNonZeroValue(aClientPrivateKey);
            BigInteger serverPublicValue = parseServerPublicValue(aServerPublicKey);
            validateUserName(aUserName);
            validateUserPassword(aUserPassword);
            validateSalt(aSalt);

            byte[] salt = UtilitiesSDK.hexaToBytes(aSalt);
            byte[] userNameBytes = aUserName.getBytes(encoding);
            byte[] userPasswordBytes = aUserPassword.getBytes(encoding);
            
            SRP6VascoClient client = new SRP6VascoClient();
            client.init(CryptoConstants.srpGroupPrime, CryptoConstants.srpGenerator, (byte) 3, CryptoConstants.secureRandom);
            UtilitiesSDKCryptoResponse sessionKeyResponse = client.calculateHashedSecret(serverPublicValue, clientPublicValue, clientPrivateValue, salt, userNameBytes, userPasswordBytes);
            // The SRP utilities report failure through a return code rather than an exception, so
            // each nonzero code becomes -4501.
            if(sessionKeyResponse.getReturnCode() != 0) {
                throw new DSAPPException(-4501);
            }
            byte[] sessionKeyBytes = sessionKeyResponse.getOutputData();
            
            UtilitiesSDKCryptoResponse clientEvidenceMessageResponse = SRP6VascoUtils.calculateClientEvidenceMessage((byte) 3, CryptoConstants.srpGroupPrime, CryptoConstants.srpGenerator, clientPublicValue, serverPublicValue, sessionKeyBytes, userNameBytes, salt);
            if(clientEvidenceMessageResponse.getReturnCode() != 0) {
                throw new DSAPPException(-4501);
            }
            
            return new SRPSessionKeyResponse(UtilitiesSDK.bytesToHexa(sessionKeyBytes), UtilitiesSDK.bytesToHexa(clientEvidenceMessageResponse.getOutputData()));
        } catch (DSAPPException e) {
            throw e;
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }
    
    /**
     * Method that check the server evidence message in order to authenticate the server.
     * @param aClientPublicKey The client public key (A) as an hexadecimal string
     * @param aClientEvidenceMessage The client evidence message (M1) as an hexadecimal string
     * @param aServerEvidenceMessage The server evidence message (M2) as an hexadecimal string
     * @param aSessionKey The session key (K) as an hexadecimal string
     * @throws DSAPPException In case of invalid parameters, if calculations failed or if the verification fails.
     */
    public static void verifySRPServerEvidenceMessage(String aClientPublicKey, String aClientEvidenceMessage, String aServerEvidenceMessage, String aSessionKey) throws DSAPPException {
        try {
            BigInteger clientPublicValue = parseClientPublicValue(aClientPublicKey);
            // Client and server evidence use separate code ranges (-5722..-5724 and -5725..-5727),
            // although both must be 64 hex characters.
            validateClientEvidenceMessage(aClientEvidenceMessage);
            validateServerEvidenceMessage(aServerEvidenceMessage);
            byte[] sessionKey = parseHexKey64(aSessionKey);
            
            byte[] clientEvidenceMessage = UtilitiesSDK.hexaToBytes(aClientEvidenceMessage);
            byte[] serverEvidenceMessage = UtilitiesSDK.hexaToBytes(aServerEvidenceMessage);
            
            SRP6VascoClient client = new SRP6VascoClient();
            client.init(CryptoConstants.srpGroupPrime, CryptoConstants.srpGenerator, (byte) 3, CryptoConstants.secureRandom);
            
            if(!client.verifyServerEvidenceMessage(serverEvidenceMessage, clientEvidenceMessage, clientPublicValue, sessionKey))
                throw new DSAPPException(-5736);
        } catch (DSAPPException e) {
            throw e;
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }
    
    /**
     * @param aSessionKey The session key as an hexadecimal string of length equal to 64.
     * @param aSRPEncryptedData The encrypted data as an hexadecimal string.
     * @param aSRPEncryptionIV The initial vector as an hexadecimal string of length equal to 16.
     * @param aSRPEncryptionMac The MAC as an hexadecimal string of length equal to 64.
     * @return The decrypted data in bytes.
     * @throws DSAPPException In case of invalid parameters, if MAC verification failed or if calculations failed.
     */
    public static byte[] decryptSRPData(String aSessionKey, String aSRPEncryptedData, String aSRPEncryptionIV, String aSRPEncryptionMac) throws DSAPPException {
        try {
            byte[] sessionKey = parseHexKey64(aSessionKey);
            
            if (UtilitiesSDK.isNullOrEmpty(aSRPEncryptedData))
                throw new DSAPPException(-5734);
            if (!UtilitiesSDK.isHexaDecimal(aSRPEncryptedData))
                throw new DSAPPException(-5735);
            
            if (UtilitiesSDK.isNullOrEmpty(aSRPEncryptionIV))
                throw new DSAPPException(-5731);
            // 16 hex characters give 8 IV bytes, which are padded below to a 16-byte block.
            if(aSRPEncryptionIV.length() != 16)
                throw new DSAPPException(-5732);
            if (!UtilitiesSDK.isHexaDecimal(aSRPEncryptionIV))
                throw new DSAPPException(-5733);
            
            validateHexMac64(aSRPEncryptionMac);
            
            // The MAC covers the ciphertext bytes followed by the IV bytes, in that order, and is
            // checked before any decryption is attempted.
            ByteArrayOutputStream macDataStream = new ByteArrayOutputStream();
            macDataStream.write(UtilitiesSDK.hexaToBytes(aSRPEncryptedData));
            macDataStream.write(UtilitiesSDK.hexaToBytes(aSRPEncryptionIV));
            byte[] macData = macDataStream.toByteArray();
            
            verifySRPMAC(aSessionKey, macData, aSRPEncryptionMac);
            
            // Derive the decryption key from the session key
            UtilitiesSDKCryptoResponse derivedSecretResponse = SRP6VascoUtils.deriveKey(sessionKey, (byte) -80);
            if(derivedSecretResponse.getReturnCode() != 0) {
                throw new DSAPPException(-4501);
            }
            byte[] derivedSecret = derivedSecretResponse.getOutputData();
            
            // The 8-byte IV is padded with zeros to 16 bytes
            byte[] initialVector = new byte[16];
            byte[] ivDataBytes = UtilitiesSDK.hexaToBytes(aSRPEncryptionIV);
            System.arraycopy(ivDataBytes, 0, initialVector, 0, 8);
            for(int i=8; i<16; i++) {
                initialVector[i] = 0;
            }
            UtilitiesSDKCryptoResponse decryptionResponse = UtilitiesSDK.decrypt(UtilitiesSDKConstants.CRYPTO_MECHANISM_AES, UtilitiesSDKConstants.CRYPTO_MODE_CTR, derivedSecret, initialVector, UtilitiesSDK.hexaToBytes(aSRPEncryptedData));
            if(decryptionResponse.getReturnCode() != 0) {
                throw new DSAPPException(-4501);
            }
            
            return decryptionResponse.getOutputData();
        } catch (DSAPPException e) {
            throw e;
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }
    
    /**
     * Method that verifies the MAC of server data.
     * @param aSessionKey The session key as an hexadecimal string
     * @param aMacData The mac data in bytes
     * @param aMac The MAC as an hexadecimal string
     * @throws DSAPPException In case of invalid parameters, if calculations failed or if the MAC verification failed.
     */
    public static void verifySRPMAC(String aSessionKey, byte[] aMacData, String aMac) throws DSAPPException {
        try {
            byte[] sessionKey = parseHexKey64(aSessionKey);
            // Null or empty MAC data is rejected with -5738 before any key derivation.
            if (UtilitiesSDK.isNullOrEmpty(aMacData))
                throw new DSAPPException(-5738);
            validateHexMac64(aMac);
            
            // Compute the MAC with a key derived from the session key
            UtilitiesSDKCryptoResponse derivedSecretResponse = SRP6VascoUtils.deriveKey(sessionKey, (byte) -78);
            if(derivedSecretResponse.getReturnCode() != 0) {
                throw new DSAPPException(-4501);
            }
            UtilitiesSDKCryptoResponse macResponse = UtilitiesSDK.hmac(UtilitiesSDKConstants.HASH_SHA_256, aMacData, derivedSecretResponse.getOutputData());
            if(macResponse.getReturnCode() != 0) {
                throw new DSAPPException(-4501);
            }
            
            // Compared as hex strings, so aMac must use the same letter case as bytesToHexa's
            // output to match.
            if(!aMac.equals(UtilitiesSDK.bytesToHexa(macResponse.getOutputData())))
                throw new DSAPPException(-5737);
        } catch (DSAPPException e) {
            throw e;
        } catch (Exception e) {
            throw new DSAPPException(-4501, e);
        }
    }
}
