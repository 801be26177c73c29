/*
 * Keeps two byte arrays, sv and dv, loaded from an IVDS_Storage, and runs PIN-protected operations
 * on them through DP4Java and a lazily created VDS_PINManager. Each protected operation first
 * calls verifyPin, which checks the PIN and yields a 16-byte device key. The operation then passes
 * sv, dv and that key to DP4Java and persists dv with saveDV. Activation decodes input data
 * through VDS_FADManager, sets a new PIN and writes both arrays to storage. Checked PIN, FAD and
 * storage exceptions become VDS_ApplicationError return values instead of propagating to the
 * caller.
 */
package com.cyvevex.digipass.managers;

import com.cyvevex.digipass.api.DP4Java;
import com.cyvevex.digipass.api.DigipassOutput;
import com.cyvevex.digipass.managers.excxeption.VDS_FADException;
import com.cyvevex.digipass.managers.excxeption.VDS_PINException;
import com.cyvevex.digipass.managers.excxeption.VDS_StorageException;
import com.cyvevex.digipass.util.VDS_Utils;

import java.util.Enumeration;
import java.util.Hashtable;

import ofv.r;

public class VDS_ApplicationManager
{
	/**
	 * Created on first need by verifyPin, runActivate or runChangePIN; verifyPin reuses it
	 * afterwards and only updates its PIN value.
	 */
	private VDS_PINManager pinManager;
	private IVDS_Storage storage;
	private DP4Java digipass;
	private VDS_FADManager fadManager;
	/**
	 * Methods below handle these arrays being null: verifyPin and runDPInfo answer -34 for a null
	 * sv, runActivate answers -35 for a null dv, and the state checks return false.
	 */
	private byte[] sv;
	private byte[] dv;

	public VDS_ApplicationManager(IVDS_Storage vdsStorage) {
		try {
			this.storage = vdsStorage;
			this.digipass = new DP4Java();
			this.fadManager = new VDS_FADManager();
			// update is called before the two reads so they see the current stored state; a
			// storage failure here becomes an IllegalStateException carrying the original message.
			this.storage.update();
			this.sv = this.storage.getBytes(r.a(499));
			this.dv = this.storage.getBytes(r.a(500));
		} catch (VDS_StorageException e) {
			throw new IllegalStateException(r.a(501) + e.getMessage());
		}
	}

	public VDS_ApplicationError runAppli1(String pinValue, byte[] challenge, long serverTimeShift)
	{
		try
		{
			// On a wrong PIN verifyPin has already saved dv and throws, so no password is
			// generated; the catch returns the error code with the attempts left.
			byte[] deviceKey = verifyPin(pinValue);

			DigipassOutput output = this.digipass.vdsGenPassword(
				this.sv,
				this.dv,
				challenge,
				deviceKey,
				serverTimeShift
			);
			// The same dv array passed to vdsGenPassword is persisted after the call, keeping
			// storage in step with the in-memory array.
			saveDV(this.dv);
			return new VDS_ApplicationError(
				output
			);
		} catch (VDS_PINException pe) {
			return new VDS_ApplicationError(
				pe.getErrorCode(),
				pe.getAttemptsLeft()
			);
		} catch (VDS_StorageException se) {
			return new VDS_ApplicationError(
				se.getErrorCode()
			);
		}
	}

	/**
	 * Same as the three-argument form with a null challenge.
	 */
	public VDS_ApplicationError runAppli1(String pinValue, long serverTimeShift)
	{
		return runAppli1(
			pinValue,
			null,
			serverTimeShift
		);
	}

	public VDS_ApplicationError runAppli2(String pinValue, byte[] challenge, long serverTimeShift)
	{
		try
		{
			byte[] deviceKey = verifyPin(pinValue);

			DigipassOutput output = this.digipass.vdsGenSignature(
				this.sv,
				this.dv,
				challenge,
				deviceKey,
				serverTimeShift
			);
			// As in runAppli1, dv is persisted after generating, and a storage failure yields only
			// its error code, with no attempts left.
			saveDV(this.dv);
			return new VDS_ApplicationError(
				output
			);
		} catch (VDS_PINException pe) {
			return new VDS_ApplicationError(
				pe.getErrorCode(),
				pe.getAttemptsLeft()
			);
		} catch (VDS_StorageException se) {
			return new VDS_ApplicationError(
				se.getErrorCode()
			);
		}
	}

	public VDS_ApplicationError runActivate(Hashtable fadData)
	{
		try {
			// Works on a 56-byte copy so this.dv is only overwritten at the end, after the PIN and
			// activation steps have run.
			byte[] dv = new byte[56];

			if (this.dv == null) {
				return new VDS_ApplicationError(-35);
			}

			System.arraycopy(this.dv, 0, dv, 0, 56);

			byte[] storedSv = this.storage.getBytes(r.a(507));

			byte[] sv = null;
			// With this entry present, the sv comes from decoding the raw input via
			// getActivationData, which stores the parsed bytes back into fadData; otherwise it
			// must be supplied directly, or -2034 is returned.
			if (fadData.containsKey(r.a(508))) {
				this.fadManager.getActivationData(fadData);
				sv = (byte[])fadData.get(r.a(507));
			} else {
				sv = (byte[])fadData.get(r.a(507));
				if (sv == null) {
					return new VDS_ApplicationError(-2034);
				}
			}

			byte[] rndNew = null;

			boolean containsERC = fadData.containsKey(r.a(509));
			String computedERC = null;
			// An ERC given in decimal is converted to hex inside fadData and must then pass
			// isERCValid, else -2009 is returned.
			if (containsERC) {
				this.fadManager.getERCHexFromERCDec2(fadData);
				computedERC = (String)fadData.get(r.a(510));
				if (!this.digipass.isERCValid(computedERC)) {
					return new VDS_ApplicationError(-2009);
				}

			}

			// The serial number is built by concatenating two entries plus an optional third.
			String serialNumber = (String)fadData.get(r.a(511));

			serialNumber = serialNumber + (String)fadData.get(r.a(512));
			if (fadData.containsKey(r.a(506))) {
				serialNumber = serialNumber + (String)fadData
					.get(r.a(506));
			}

			this.digipass.setDPSerNumb(serialNumber, dv);

			// An sv already held in storage takes precedence over the one just obtained for
			// validation and PIN handling, while vdsActivate below receives the obtained sv.
			byte[] storageSv = storedSv != null ? storedSv : sv;

			int status = VDS_Utils.isSVCorrect(
				VDS_Utils.BytesToHexString(storageSv)
			);
			if (status < 0) {
				throw new VDS_FADException(status);
			}

			String sPIN = (String)fadData.get(r.a(513));

			this.pinManager = new VDS_PINManager(
				this.digipass,
				sPIN,
				storageSv,
				dv
			);

			// The weak-PIN check runs only when byte 25 of the sv is 2; otherwise status keeps the
			// non-negative value from isSVCorrect, and any non-zero value ends activation here.
			if (sv[25] == 2) {
				status = this.pinManager.weakPINControl(
					null,
					sPIN
				);
			}

			if (status != 0) {
				return new VDS_ApplicationError(status);
			}

			rndNew = new byte[16];

			// Kept so these DV bytes can be restored if activation fails
			byte[] pinCheckValue = new byte[4];
			System.arraycopy(dv, 50, pinCheckValue, 0, 4);

			// Negative results from setNewPIN are shifted into the activation range, e.g. -5
			// becomes -2005.
			status = this.pinManager.setNewPIN(
				(String)fadData.get(r.a(514)),
				this.pinManager.getPIN(),
				rndNew
			);
			if (status < 0) {
				return new VDS_ApplicationError(
					status - 2000
				);
			}

			dv = this.pinManager.getDV();

			String computedERCString = null;

			if (fadData.containsKey(r.a(510))) {
				computedERCString = (String)fadData.get(r.a(510));
			}

			status = this.digipass.vdsActivate(
				sv,
				serialNumber,
				rndNew,
				dv,
				computedERCString
			);

			// If activation failed, the four bytes saved from offset 50 are put back into dv
			// before it is stored.
			if (status < 0) {
				System.arraycopy(pinCheckValue, 0, dv, 50, 4);
			}

			this.pinManager.setDV(dv);

			// Copied into the existing this.dv array rather than replacing the reference.
			System.arraycopy(dv, 0, this.dv, 0, dv.length);

			if (this.sv == null) {
				this.sv = new byte[56];
				System.arraycopy(sv, 0, this.sv, 0, sv.length);
			}

			// The sv is written only when none is stored yet, while dv is stored on every path
			// that reaches here, including a failed vdsActivate.
			byte[] currentStoredSv = this.storage.getBytes(r.a(507));
			if (currentStoredSv == null) {
				this.storage.setBytes(r.a(507), this.sv);
			}

			this.storage.setBytes(r.a(515), dv);
			this.storage.write();

			if (status < 0) {
				// On failure, dv byte 9 is passed in the place where other paths pass the attempts
				// left.
				return new VDS_ApplicationError(
					status - 2000,
					this.dv[9]
				);
			}
			return new VDS_ApplicationError(
				status
			);
		}
		catch (VDS_PINException pe)
		{
			return new VDS_ApplicationError(
				pe.getErrorCode()
			);
		} catch (VDS_FADException fe) {
			return new VDS_ApplicationError(
				fe.getErrorCode()
			);
		} catch (VDS_StorageException se) {
			return new VDS_ApplicationError(
				se.getErrorCode()
			);
		}
	}

	public VDS_ApplicationError runChangePIN(String oldPIN, String newPIN)
	{
		// Both PINs are converted before verification, outside the try.
		byte[] oldPINBytes = VDS_Utils.DigitsToBytesLngIn0(oldPIN);
		byte[] newPINBytes = VDS_Utils.DigitsToBytesLngIn0(newPIN);
		try {
			byte[] deviceKey = verifyPin(oldPIN);

			if (this.pinManager == null) {
				this.pinManager = new VDS_PINManager(
					this.digipass,
					oldPIN,
					this.sv,
					this.dv
				);
			}
			int status = 0;
			// Same weak-PIN rule as activation: it runs only when sv byte 25 is 2, and any
			// non-zero result is returned as is.
			if (this.sv[25] == 2) {
				status = this.pinManager.weakPINControl(
					oldPIN,
					newPIN
				);
			}
			if (status != 0) return new VDS_ApplicationError(status);

			status = this.pinManager.setNewPIN(
				oldPINBytes,
				newPINBytes,
				deviceKey
			);

			// dv is saved only when setNewPIN returns 0; other statuses are returned without
			// writing.
			if (status == 0) {
				saveDV(this.pinManager.getDV());
			}
			return new VDS_ApplicationError(
				status
			);
		} catch (VDS_PINException pe) {
			return new VDS_ApplicationError(
				pe.getErrorCode(),
				pe.getAttemptsLeft()
			);
		} catch (VDS_StorageException se) {
			return new VDS_ApplicationError(
				se.getErrorCode()
			);
		}
	}

	public VDS_ApplicationError runDPInfo(String pinValue)
	{
		try {
			verifyPin(pinValue);
			// Builds the info table only after the PIN is accepted.
			return runDPInfo();
		} catch (VDS_PINException pe) {
			return new VDS_ApplicationError(
				pe.getErrorCode(),
				pe.getAttemptsLeft()
			);
		} catch (VDS_StorageException se) {
			return new VDS_ApplicationError(
				se.getErrorCode()
			);
		}
	}

	public VDS_ApplicationError runDPInfo()
	{
		try {
			// Returns -34 when no sv is loaded, the same code verifyPin uses.
			if (this.sv == null) {
				return new VDS_ApplicationError(-34);
			}
			Hashtable dpInfoHash = new Hashtable();
			String sn = this.digipass.getDPSerNumb(
				this.sv,
				this.dv
			);
			dpInfoHash.put(
				r.a(516),
				sn
			);

			String fixedValue = r.a(518);
			dpInfoHash.put(
				r.a(517),
				fixedValue
			);

			// Bit 0x2000 of each codeword marks a counter entry and bit 0x8000 a timestamp entry;
			// e.g. codeword 0xA000 has both and is published as "a000", since Long.toString with
			// radix 16 gives lowercase digits.
			long codewordAppi1 = VDS_Utils.getCodewordAppi(this.sv, 1);

			boolean counter1Present = (codewordAppi1 & 0x2000) == 8192L;
			boolean timestamp1Present = (codewordAppi1 & 0x8000) == 32768L;

			long codewordAppi2 = VDS_Utils.getCodewordAppi(this.sv, 2);

			boolean counter2Present = (codewordAppi2 & 0x2000) == 8192L;
			boolean timestamp2Present = (codewordAppi2 & 0x8000) == 32768L;

			// Application 1 entries appear only when sv byte 38 is exactly 1; application 2
			// entries appear when sv byte 47 is any non-zero value.
			boolean globalEventDate = this.sv[38] == 1;

			if (globalEventDate) {
				if (counter1Present) {
					copyEntries(
						createCounterData(1),
						dpInfoHash
					);
				}

				if (timestamp1Present) {
					copyEntries(
						createTimestampData(),
						dpInfoHash
					);
				}

				dpInfoHash.put(
					r.a(519),
					Long.toString(
						codewordAppi1,
						16
					)
				);
			}

			boolean globalEventDate2 = this.sv[47] != 0;

			if (globalEventDate2) {
				if (counter2Present) {
					copyEntries(
						createCounterData(2),
						dpInfoHash
					);
				}

				// Both timestamp tables use the same key, so when both applications add one the
				// second replaces the first, while the two counters use separate keys.
				if (timestamp2Present) {
					copyEntries(
						createTimestampData(),
						dpInfoHash
					);
				}

				dpInfoHash.put(
					r.a(520),
					Long.toString(
						codewordAppi2,
						16
					)
				);
			}

			VDS_ApplicationError aError = new VDS_ApplicationError(
				new DigipassOutput(
					dpInfoHash
				)
			);
			// dv is saved after the table is built, as in the other operations.
			saveDV(this.dv);
			return aError;
		} catch (VDS_StorageException se) {
			return new VDS_ApplicationError(
				se.getErrorCode()
			);
		}
	}

	public VDS_ApplicationError validatePIN(String pinValue)
	{
		try {
			// A successful check still persists dv, just as a failed one does inside verifyPin.
			verifyPin(pinValue);
			saveDV(this.dv);
			return new VDS_ApplicationError(0);
		} catch (VDS_PINException pe) {
			return new VDS_ApplicationError(
				pe.getErrorCode(),
				pe.getAttemptsLeft()
			);
		} catch (VDS_StorageException se) {
			return new VDS_ApplicationError(
				se.getErrorCode()
			);
		}
	}

	public String getErrorMessage(int errorCode)
	{
		return this.digipass.vdsGetErrorText(
			errorCode
		);
	}

	/**
	 * Existing keys in the target are overwritten by entries from the source.
	 */
	private static void copyEntries(Hashtable from, Hashtable to) {
		Enumeration keys = from.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			to.put(key, from.get(key));
		}
	}

	private static Hashtable createTimestampData() {
		Hashtable h = new Hashtable();
		h.put(r.a(502), VDS_Utils.getFormattedGMTDateTime());
		return h;
	}

	private Hashtable createCounterData(int valNb) {
		Hashtable h = new Hashtable();
		String counterKey = valNb == 1 ? r.a(503) : r.a(504);
		// valNb 1 picks the first counter key; any other value picks the second.
		h.put(counterKey, VDS_Utils.getCounterDECValFromDV(this.dv, valNb));
		return h;
	}

	/**
	 * Replaces the reference, so the passed array becomes this.dv, and writes to storage at once.
	 */
	private void saveDV(byte[] dv) {
		this.dv = dv;
		this.storage.setBytes(r.a(505), this.dv);
		this.storage.write();
	}

	private byte[] verifyPin(String pinValue) throws VDS_PINException {
		// Checks sv first, so no PIN manager is built before an sv exists.
		if (this.sv == null) {
			throw new VDS_PINException(-34);
		}
		if (this.pinManager == null) {
			this.pinManager = new VDS_PINManager(
				this.digipass,
				pinValue,
				this.sv,
				this.dv
			);
		}
		// The manager is created once with the first PIN; later calls only set the new PIN value
		// before validating.
		this.pinManager.setPINValue(pinValue);
		byte[] deviceKey = new byte[16];
		// validPIN receives a fresh 16-byte buffer, which is returned as the device key on
		// success.
		VDS_ApplicationError aError = this.pinManager.validPIN(deviceKey);
		if (aError.getErrorCode() != 0) {
			// On a failed check the manager's dv is saved before throwing, so the state after the
			// failed attempt is stored.
			saveDV(this.pinManager.getDV());
			throw new VDS_PINException(
				aError.getErrorCode(),
				aError.getAttemptsLeft()
			);
		}

		// On success dv is only updated in memory; each caller saves it afterwards.
		this.dv = this.pinManager.getDV();
		return deviceKey;
	}

	public boolean isHighSecurity() {
		return this.digipass.isHighSecurity(this.sv);
	}

	public boolean isActivated() {
		// dv byte 1 holds the state: 1 for activated, 0 for not activated, 5 for isGenInvalidOTP;
		// with no dv all three checks return false.
		if(this.dv == null) {
			return false;
		}
		return this.dv[1] == 1;
	}

	public boolean isNotActivated() {
		if (this.dv == null)
			return false;
		return this.dv[1] == 0;
	}

	public boolean isGenInvalidOTP() {
		if (this.dv == null)
			return false;
		return this.dv[1] == 5;
	}

	public boolean isSNsInDV() {
		if (this.dv == null) {
			return false;
		}
		// Checks bytes 2 to 8, the same seven bytes getSNS copies out.
		for (int i = 2; i <= 8; i++) {
			if (this.dv[i] != 0) {
				return true;
			}
		}
		return false;
	}

	public int getPINMinLength() {
		return this.sv[24];
	}

	public void setSV(byte[] sv) {
		this.sv = sv;
	}

	/**
	 * Both setters replace the arrays without writing to storage.
	 */
	public void setDV(byte[] dv) {
		this.dv = dv;
	}

	public String getDPSerialNumber() {
		return this.digipass.getDPSerNumb(this.sv, this.dv);
	}

	public byte[] getSNS() {
		byte[] SNS = new byte[7];
		System.arraycopy(this.dv, 2, SNS, 0, 7);
		return SNS;
	}

	public int getTimeout() {
		if (this.sv == null) {
			return 0;
		}
		// Returns sv byte 28, or 0 while no sv is loaded.
		return this.sv[28];
	}
}
