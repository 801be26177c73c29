/*
 * Provides static helpers for hashing, check digits, checksums and block ciphers built on Bouncy
 * Castle. Hashing picks a digest by numeric type code (3 MD5, 4 SHA-1, 5 SHA-256, anything else
 * SHA-1) and truncates it, and VDS_szHash, deriveMKInSV and calc_HQAi_Chk all build on VDS_bHash.
 * encrypt and decrypt validate their arguments with checkCipherArgs before calling runBlockCipher,
 * while vdsDESCipher maps its own mode code to an algorithm code and calls runBlockCipher
 * directly. Error messages are looked up in StringTable, which the static block initialises.
 */
package com.cyvevex.digipass.util;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.DESParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import protection.StringTable;

public class VDS_Crypto {

	public static final short SHA_1 = 0;
	public static final short SHA_256 = 0;
	public static final short MD5 = 0;
	
	public static final byte	DES_ECB = 0;
	public static final byte	DES_CBC = 0;
	public static final byte	DES3_ECB = 0;
	public static final byte	DES3_CBC = 0;
	public static final byte	AES_ECB = 0;
	public static final byte	AES_CBC = 0;
	
	public static final byte ENCR_T = 0;
	public static final byte DECR_T = 0;
	public static final byte ENCR_S = 0;
	public static final byte DECR_S = 0;

	static {
		StringTable.init(VDS_Crypto.class, 72);
	}
	
	/**
	 * Converts the string with the platform default charset before hashing.
	 */
	public static byte[] VDS_bHash(String sData, int HashType, int hash_length){
		return VDS_bHash(sData.getBytes(), HashType, hash_length);
	}
	
	/**
	 * Returns the first hash_length bytes of the digest; hash_length must not exceed the digest
	 * size (16 for MD5, 20 for SHA-1, 32 for SHA-256) or the arraycopy throws.
	 */
	public static byte[] VDS_bHash(byte[] bData, int HashType, int hash_length) {

		byte[] bHash = new byte[hash_length];
		Digest digest;

		switch (HashType) {
		case 3:
			digest = new MD5Digest();
			break;

		case 4:
			digest = new SHA1Digest();
			break;

		case 5:
			digest = new SHA256Digest();
			break;

		default:
			digest = new SHA1Digest();
			break;
		}

		byte[] resBuf = new byte[digest.getDigestSize()];

		digest.update(bData, 0, bData.length);
		digest.doFinal(resBuf, 0);
		// Truncation example: SHA-256 with hash_length 8 keeps bytes 0 to 7 of the 32-byte digest.
		System.arraycopy(resBuf, 0, bHash, 0, hash_length);

		return bHash;
	}
	
	
	public static String VDS_szHash(String sData, int HashType, int hash_length){
		// hash_length counts hex characters, so it is halved to a byte count; 40 asks for 20 SHA-1
		// bytes, and an odd value is rounded down.
		return(VDS_Utils.BytesToHexString( VDS_bHash(sData, HashType, hash_length / 2)));
	}
	
	
	/**
	 * Writes into the caller's mkey and returns that same array, so mkey needs at least 13 bytes.
	 */
	public static byte[] deriveMKInSV(byte[] mkey, String sData){

		byte[] temp;

		// Takes the first 8 bytes of the SHA-256 digest and forces odd parity on each byte as for
		// a DES key.
		temp = VDS_bHash(sData, 5, 8);
		DESParameters.setOddParity(temp);
		
		// overwrite bytes 5 to 12 of the given key with the derived value
		System.arraycopy(temp, 0, mkey, 5, 8);
		
		return mkey;
	}
	
	
    public static int calcLUHNCheckSum(String pstrLUHNData) {

        int i;
        int n;
        int c = 0;
        byte[] arrLUHNBin;

        n = pstrLUHNData.length();
        arrLUHNBin = VDS_Utils.DigitsToBytesLngIn0(pstrLUHNData);

        // arrLUHNBin[0] is used as the digit count, with ASCII digit codes from index 1 on;
        // subtracting 48 turns '0'..'9' into 0..9.
        for (i=1; i<=arrLUHNBin[0]; i++) {
            n = arrLUHNBin[i] - 48;
            // Digits at odd positions are doubled and reduced by 9 when above 9; for "12", digit 1
            // gives 2, digit 2 adds 2, so 4 is returned.
            if ((i % 2) != 0) {
                n = n << 1;
                if (n > 9) {
                    n = n - 9;
                }
            }
            c = c + n;
        }

        // Returns the sum modulo 10 itself, not its complement to 10.
        return (c % 10);

    }

	
	/**
	 * Sums the first iSize bytes as unsigned values modulo 255, reducing after each addition;
	 * bytes 0xFF then 0x02 give 0 then 2.
	 */
	public static byte VDS_Checksum(byte[] pvAdd, int iSize){
		byte x;
		int loop;
		int sum = 0;
		
		for(loop=0; loop< iSize; loop++){
			x = pvAdd[loop];
			sum += (x & 0xFF);
			sum %= 0xFF;
		}
		
		return (byte)(sum);
	}
	
	public static byte VDS_Checksum(String pabByte, int iSize){
        byte[] bOut;
        
        // Converts the digit string with DigitsToBytesVC; iSize must not exceed the converted
        // length.
        bOut = (VDS_Utils.DigitsToBytesVC(pabByte, pabByte.length()));
        
        byte sum = 0;
        for (int loop = 0; loop < iSize; loop++) {
            // Accumulates in a byte, reducing each step modulo 0xFF.
            sum = (byte) ((sum + (bOut[loop] & 0xFF)) % 0xFF);
        }
        return sum;
        
    }
	
	public static byte VDS_Checksum(String pabByte){
		byte[] bOut;
		// Same fold as above but over every converted byte.
		bOut = (VDS_Utils.DigitsToBytesVC(pabByte, pabByte.length()));
		byte sum = 0;
		for (int loop = 0; loop < bOut.length; loop++) {
			sum = (byte) ((sum + (bOut[loop] & 0xFF)) % 0xFF);
		}
		return sum;
	}
	
	public static byte[] calc_HQAi_Chk(int in, String _dsn, String _applversion){
		byte[] dHPI = new byte[17];
        // Hashes the decimal text of in followed by the two strings with SHA-1 and keeps the first
        // 16 of its 20 bytes.
        System.arraycopy(VDS_Crypto.VDS_bHash(in + _dsn + _applversion, 4, 20), 0, dHPI, 0, dHPI.length - 1);
        // Byte 16 is the mod-255 checksum of the 16 hash bytes.
        dHPI[16] = VDS_Crypto.VDS_Checksum(dHPI, 16);
        
        return dHPI;
	}
	
	public static String sz_HashMe(String _val, int MAX_LENGTH){
		
 		byte[] bLngin;
        String szHash;
        
    	int hashcode;

    	// The value becomes a hex string, whose Java String.hashCode is made non-negative and
    	// written in decimal, cut to at most MAX_LENGTH characters.
    	bLngin = VDS_Utils.DigitsToBytesArrayLngIn0(_val);
    	szHash = VDS_Utils.BytesToHexString_LngIn0(bLngin);
    	
        hashcode = szHash.hashCode();
        // We have the hash, make it positive and ready to store
        if (hashcode < 0) {
            hashcode = -hashcode;
        }

        szHash = Integer.toString(hashcode);

		if (szHash.length() > MAX_LENGTH) {
		    szHash  = szHash.substring(0, MAX_LENGTH);
		}

		return szHash;
	}
	
	public static byte[] vdsDESCipher(byte ENCR_DECR, byte[] Key, byte[] state, byte[] chain) {

        boolean bIsEncr;
        byte algo;

        // Codes 0 and 1 select algorithm 17 (DES CBC) to encrypt or decrypt, 8 and 9 select 19
        // (triple DES CBC), and any other code decrypts with 19.
        switch (ENCR_DECR) {
            case 0:
                bIsEncr = true;
                algo = 17;
                break;
            case 1:
                bIsEncr = false;
                algo = 17;
                break;
            case 8:
                bIsEncr = true;
                algo = 19;
                break;
            case 9:
                bIsEncr = false;
                algo = 19;
                break;
            default:
                bIsEncr = false;
                algo = 19;
                break;
        }
        
        // For DES the key is cut to its first 8 bytes; a shorter key makes arraycopy throw.
        if ((ENCR_DECR == 0) || (ENCR_DECR == 1)) {
	        if (Key.length != 8) {
	            byte[] vKey8 = new byte[8];
	            System.arraycopy(Key, 0, vKey8, 0, vKey8.length);
	            Key = vKey8;
	        }
        }

        // chain is passed as the IV and state as the data; no argument checks run here.
        return runBlockCipher(bIsEncr, algo, Key, chain, state);

    }
	
	public static byte[] encrypt(byte algorithm, byte[] keyData, byte[] ivData, byte[] data) {

        checkCipherArgs(algorithm, keyData, data);
        return runBlockCipher(true, algorithm, keyData, ivData, data);
    }

    public static byte[] decrypt(byte algorithm, byte[] keyData, byte[] ivData, byte[] data) {

        checkCipherArgs(algorithm, keyData, data);
        return runBlockCipher(false, algorithm, keyData, ivData, data);
    }

    private static byte[] runBlockCipher(boolean forEncryption, byte algorithm, byte[] keyData, byte[] ivData, byte[] data) {

        BlockCipher cipher;
        CipherParameters key;
        boolean  isChained = false;
        byte[] result = null;
        int pos;
        int bufLength;

        // the chained (CBC) algorithms fall through to their engine
        switch (algorithm) {
            case 17:
                isChained = true;
            case 16:
                cipher = new DESEngine();
                break;
            case 19:
                isChained = true;
            case 18:
                cipher = new DESedeEngine();
                break;
            case 21:
                isChained = true;
            default:
                cipher = new AESEngine();
                break;
        }

        key = new KeyParameter(keyData);

        // Without an IV the key parameter is used alone.
        if (ivData != null) {
            key = new ParametersWithIV(key, ivData);
        }
        pos = 0;
        bufLength = data.length;
        result = new byte[bufLength];

        if (!isChained) {
            // Unchained codes run the engine through BufferedBlockCipher with the whole input in
            // one processBytes call.
            BufferedBlockCipher bufCipher = new BufferedBlockCipher(cipher);
            bufCipher.init(forEncryption, key);
            pos = bufCipher.processBytes(data, 0, data.length, result, 0);
        } else {
            CBCBlockCipher bufCipher = new CBCBlockCipher(cipher);
            bufCipher.init(forEncryption, key);
            // Advances pos by the block size that processBlock returns (8 for DES, 16 for AES); a
            // trailing partial block makes processBlock throw.
            for (; pos < bufLength; pos += bufCipher.processBlock(data, pos, result, pos));
        }

        return result;
    }

    private static void checkCipherArgs(byte algorithm, byte[] keyData, byte[] data) {

        // Only codes 16 to 21 are accepted.
        if (algorithm != 16 && algorithm != 17 && algorithm != 18 && algorithm != 19 && algorithm != 20 && algorithm != 21) {
            throw new IllegalArgumentException(StringTable.get(5057));
        }
        String errorMessage = StringTable.get(5058);
        switch (algorithm) {
            case 17:
            case 16:
                // DES needs exactly an 8-byte key and data in whole 8-byte blocks.
                if (keyData == null || keyData.length != 8) {
                    throw new IllegalArgumentException(StringTable.get(5060));
                }
                if (data == null || data.length % 8 != 0) {
                    throw new IllegalArgumentException(errorMessage);
                }
                break;
            case 19:
            case 18:
                // Triple DES takes a 16- or 24-byte key.
                if (keyData == null || keyData.length != 16 && keyData.length != 24) {
                    throw new IllegalArgumentException(StringTable.get(5059));
                }
                if (data == null || data.length % 8 != 0) {
                    throw new IllegalArgumentException(errorMessage);
                }
                break;
            default:
                // AES takes a 16-, 24- or 32-byte key and data in whole 16-byte blocks.
                if (keyData == null || keyData.length != 16 && keyData.length != 24 && keyData.length != 32) {
                    throw new IllegalArgumentException(StringTable.get(5062));
                }
                if ((data == null) || (data.length % 16 != 0)) {
                    throw new IllegalArgumentException(StringTable.get(5061));
                }
                break;
        }
    }
	
	
}
