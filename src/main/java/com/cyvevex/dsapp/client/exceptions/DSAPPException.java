/*
 * Checked exception that carries an int error code and an optional cause, and builds its message
 * on demand from text looked up in Storage and passed through UtilitiesSDK.xsVUhL4q6C. getMessage
 * picks that text by matching the code against two ranges, -5737 to -5700 and -4534 to -4501. Any
 * other code yields a generic prefix followed by the number itself. The cause is held in its own
 * field rather than in Throwable, and getCause is overridden to return it.
 */
package com.cyvevex.dsapp.client.exceptions;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;

import protection.Storage;

/**
 * This exception represents errors occurring during execution of the
 * DSApplication
 */
public class DSAPPException extends Exception {

	/**
	 * Set once by a constructor; getMessage switches on it and getErrorCode returns it unchanged.
	 */
	private int errorCode;

	/**
	 * Kept here instead of being handed to super, so Throwable's own cause stays unset. Only the
	 * getCause override below exposes this field, and Throwable.initCause does not change what
	 * getCause returns.
	 */
	private Throwable cause;

	/**
	 * With no cause, getCause returns null.
	 */
	public DSAPPException(int errorCode) {
		super();

		this.errorCode = errorCode;
	}

	/**
	 * cause may be null, which gives the same result as the one-argument constructor.
	 */
	public DSAPPException(int errorCode, Throwable cause) {
		super();

		this.errorCode = errorCode;
		this.cause = cause;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Returns this class's field instead of Throwable's; Throwable.printStackTrace calls getCause,
	 * so its Caused by section shows this value.
	 */
	@Override
	public Throwable getCause() {
		return this.cause;
	}

	/**
	 * The message is rebuilt on every call, with nothing cached, so each call looks the texts up
	 * again.
	 */
	@Override
	public String getMessage() {
		// Default for codes matched by neither switch: the looked-up prefix with the code appended
		// by string concatenation, so a code of -12 ends in "-12".
		String message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3150)) + this.errorCode;

		// Each case from -5737 to -5700 replaces the whole message, code included, with one
		// Storage entry. The index falls by one as the code rises: -5737 takes 3225 and -5730
		// takes 3218, so index = -2512 - code across this range.
		switch (this.errorCode) {
		case -5737:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3225));
			break;

		case -5736:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3224));
			break;

		case -5735:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3223));
			break;

		case -5734:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3222));
			break;

		case -5733:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3221));
			break;

		case -5732:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3220));
			break;

		case -5731:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3219));
			break;

		case -5730:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3218));
			break;

		case -5729:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3217));
			break;

		case -5728:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3216));
			break;

		case -5727:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3215));
			break;

		case -5726:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3214));
			break;

		case -5725:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3213));
			break;

		case -5724:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3212));
			break;

		case -5723:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3211));
			break;

		case -5722:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3210));
			break;

		case -5721:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3209));
			break;

		case -5720:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3208));
			break;

		case -5719:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3207));
			break;

		case -5718:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3206));
			break;

		case -5717:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3205));
			break;

		case -5716:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3204));
			break;

		case -5715:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3203));
			break;

		case -5714:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3202));
			break;

		case -5713:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3201));
			break;

		case -5712:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3200));
			break;

		case -5711:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3199));
			break;

		case -5710:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3198));
			break;

		case -5709:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3197));
			break;
			
		case -5708:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3196));
			break;
			
		case -5707:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3195));
			break;

		case -5706:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3194));
			break;

		case -5705:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3193));
			break;
			
		case -5704:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3192));
			break;
			
		case -5703:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3191));
			break;
			
		case -5702:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3190));
			break;
			
		case -5701:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3189));
			break;
			
		case -5700:
			message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3188));
			break;
			
		// Codes outside the first range land here and are tried against a second range. The two
		// suffix entries are read raw and only go through xsVUhL4q6C in the cases that append
		// them.
		default: {
			String encodedSuffix = Storage.get(3151);
			String alternateEncodedSuffix = Storage.get(3152);

			// From -4534 to -4503 the entry index is -1347 - code, so -4534 takes 3187 and -4503
			// takes 3156. -4502 and -4501 break this pattern and use 3154 and 3153, because 3155
			// is -4502's own suffix.
			switch (this.errorCode) {
			case -4534:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3187));
				break;	
				
			case -4533:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3186));
				break;
				
			case -4532:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3185));
				break;
				
			case -4531:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3184));
				break;
				
			case -4530:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3183));
				break;
				
			case -4529:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3182));
				break;
				
			case -4528:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3181));
				break;
				
			case -4527:
				// Some cases build the text in three parts: an entry, a fixed number literal, then
				// a suffix. Here -4527 gives the text of entry 3180, then "512", then the
				// encodedSuffix text.
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3180)) + "512" + UtilitiesSDK.xsVUhL4q6C(encodedSuffix);
				break;
				
			case -4526:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3179)) + "4" + UtilitiesSDK.xsVUhL4q6C(encodedSuffix);
				break;
				
			case -4525:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3178));
				break;
				
			case -4524:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3177));
				break;
				
			case -4523:
				// The number-bearing cases from -4523 to -4503 append alternateEncodedSuffix,
				// unlike -4527 and -4526 above; changing a literal changes only the middle of that
				// message.
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3176)) + "32" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4522:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3175)) + "32" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4521:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3174)) + "32" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4520:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3173));
				break;
				
			case -4519:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3172));
				break;
				
			case -4518:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3171));
				break;
				
			case -4517:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3170)) + "8" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4516:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3169)) + "8" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4515:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3168)) + "8" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4514:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3167)) + "32" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4513:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3166)) + "32" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4512:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3165)) + "32" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4511:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3164)) + "128" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4510:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3163)) + "128" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4509:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3162)) + "128" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4508:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3161)) + "64" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4507:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3160)) + "64" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4506:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3159)) + "64" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4505:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3158)) + "32" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4504:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3157)) + "32" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4503:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3156)) + "32" + UtilitiesSDK.xsVUhL4q6C(alternateEncodedSuffix);
				break;
				
			case -4502:
				// The only three-part case with its own suffix entry instead of one of the two
				// shared suffixes.
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3154)) + "512" + UtilitiesSDK.xsVUhL4q6C(Storage.get(3155));
				break;
				
			case -4501:
				message = UtilitiesSDK.xsVUhL4q6C(Storage.get(3153));
				break;
				
			// A code in neither range, such as 0 or -4535, keeps the generic prefix-plus-code
			// message set before the switches.
			default:
				break;
			}
			break;
		}
		}

		return message;
	}
}
