package com.cyvevex.digipass.managers;

import com.cyvevex.digipass.api.DP4Java;
import com.cyvevex.digipass.managers.excxeption.VDS_PINException;
import com.cyvevex.digipass.util.VDS_Utils;

import tables.ValueTable;

/**
 * La classe VDS_PINManager offre des services permettant de gérer un code PIN. La classe
 * VDS_PINManager est dédiée à l'usage unique d'un code PIN : l'instance de la classe VDS_PINManager ne peut gérer
 * qu'un code PIN unique, défini à sa création.
 */
public class VDS_PINManager {


    /**
     * Objet DP4JAVA utilisé entre autre pour uniquement permettre la gestion des codes PIN.
     */
    private DP4Java dp4Java;


    /**
     * Champ sv contenant les paramètres de la séquence de vérification du code PIN.
     */
    private byte[] appData;

    /**
     * Champ dv du Segment de Données propre au code PIN.
     */
    private byte[] dv = new byte[56];

    /**
     * Code PIN (en binaire).
     */
    private byte[] pinBytes = new byte[11];


    /**
     * Code PIN.
     */
    private String pin;

    /**
     * Crée une nouvelle instance de la classe VDS_PINManager. Ce constructeur permet de réaliser un contrôle
     * du code PIN :
     *
     * <ul>
     * <li>les erreurs en relation avec les données du Segment de Séquence de vérification sont détectées.
     * </ul>
     * <b>Attention : le contrôle de la cohérence entre le code PIN fourni lors de la création de l'instance de la classe et le
     * Segment de Données n'est pas réalisé. Par conséquent, cette cohérence doit être assurée par l'intégrateur de Virtual
     * DigiPass.</b>
     *
     * @param dp                    Objet de type DP4Java utilisé entre autre pour uniquement permettre la gestion des codes PIN.
     * @param pinValue              Code PIN à controler.
     * @param sv                    Champ contenant les données la séquence de controle du code PIN.
     * @param dv Champ <i>dv</i> de Segment de Données propre au code PIN.
     * @throws VDS_PINException Exception VDS_PINException
     * @see VDS_PINException
     */

    public VDS_PINManager(DP4Java dp, String pinValue, byte[] sv, byte[] dv) throws VDS_PINException {
        dp4Java = dp;
        int err;
        //  Control code PIN
        this.appData = sv;
        // This must follow the assignment of appData, because setPINValue reads bytes 23 and 24 of
        // the SV. A PIN that is too short throws before the SV checks below.
        setPINValue(pinValue);
        // Control code PIN - Sequence (SV) IS Validation
        err = 0;

        // Byte 23 of the SV may only be 0, 1, 2 or 15.
        if ((appData[23] != 15) & (appData[23] != 1) & (appData[23] != 2) & (appData[23] != 0)) err = -24;
        else {
            // Code PIN Checked - DVDP segment SV parameter length
            if (((appData[24] & 0xFF) < 0) | ((appData[24] & 0xFF) > 15)) err = -25;
            else {
                //  Code PIN Checked - DVDP segment SV parameter type
                if ((appData[25] != 0x02)  && (appData[25] != 0x00) && (appData[25] != 0x01)) err = -26;
                else {
                    // Code PIN Checked - Unsuccessful attempts segment SV parameter
                    if (((appData[26] & 0xFF) < 0) | ((appData[26] & 0xFF) > 15)) err = -27;
                    else {
                        // Code PIN Checked - Wait time segment SV parameter
                        if (((appData[27] & 0xFF) < 0) | ((appData[27] & 0xFF) > 15)) err = -28;
                        else {
                            // Code PIN Checked - Timeout segment SV parameter
                            if (((appData[28] & 0xFF) < 0) |
                                    ((appData[28] & 0xFF) > 255)) err = -29;
                            else {
                                // Code PIN Checked - Minimum length segment SV parameter
                                if (((appData[29] & 0x0F & 0xFF) < 0) | ((appData[29] & 0x0F & 0xFF) >
                                        255)) err = -30;
                                else {
                                    // Code PIN Checked - Maximum length segment SV parameter
                                    if ((((appData[29] & 0xF0) >> 4 & 0xFF) < 0) | (((appData[29] &
                                            0xF0) >> 4 & 0xFF) > 255)) err = -33;
                                    else {
                                        //  Code PIN Checked - Modifiable segment SV parameter
                                        if (((appData[30] & 0xFF) != 0) & (((appData[30] & 0xFF) != 1))) err = -31;
                                    }

                                }

                            }

                        }

                    }

                }

            }

        }
        // The dv field is copied only when every SV check has passed. Otherwise the exception
        // below ends construction.
        if ((err == 0)) {
            // Code PIN Checked - DV segment
            setDV(dv);
        }
        if (err < 0) throw new VDS_PINException(err);
    }

    /**
     * Attribue une nouvelle valeur au code PIN.
     *
     * @param pin Valeur du nouveau code PIN.
     * @throws VDS_PINException Exception VDS_PINException
     * @see VDS_PINException
     */
    public void setPINValue(String pin) throws VDS_PINException {
        int err = 0;
        // This applies only when byte 23 of the SV is 0x0F and no usable PIN was given (null, or
        // equal to the ValueTable entry 5064). The PIN is then rebuilt from the hex text of the SV
        // bytes at 5, 7, 9, 11, 13 and 15, with no zero padding, so 0x0A gives "a" and 0x1F gives
        // "1f".
        if ((pin == null || ValueTable.get(5064).compareTo(pin) == 0) && appData[23] == 0x0F) {
            pin = Integer.toHexString((appData[5 ] & 0xFF)) + Integer.toHexString((appData[7 ] & 0xFF)) +
                    Integer.toHexString((appData[9 ] & 0xFF)) + Integer.toHexString((appData[
                    11] & 0xFF)) + Integer.toHexString((appData[13] & 0xFF)) + Integer.toHexString(
                    (appData[15] & 0xFF));
        }

        //  Code PIN is too short
        if ((pin != null ? pin.length() : 0) < appData[24]) err = -114;
        // The PIN is stored before the length error is thrown, so getPIN returns the rejected
        // value while pinBytes keeps its previous content.
        this.pin = pin;
        if (err < 0) throw new VDS_PINException(err);
        pinBytes = VDS_Utils.DigitsToBytesLngIn0(pin);
    }

    /**
     * Vérifie la conformité du code PIN fourni au code PIN stocké par le DigiPass.
     *
     * @param deviceKey Reçoit la clé du DigiPass si le code PIN est correct.
     * @return Valeur 0 en cas de test correct, code d'erreur en cas d'erreur lors du traitement.
     * @see VDS_ApplicationError
     */
    public VDS_ApplicationError validPIN(byte[] deviceKey) {
        int err = 0;
        int passCounter = -1;
        //  Code PIN is too short
        if (pinBytes[0] < (appData[24] & 0xFF) ) {
            return new VDS_ApplicationError(-32);
        }
        else {
            if (!dp4Java.vdsPINManagement(appData, dv, pinBytes, deviceKey)) {
                // On a failed check, dv[1] selects the error. A value of 1 gives -101 and 2 gives
                // -105, each with the counter dv[54]. A value of 3 gives -101 with dv[54] +
                // dv[55]. Any other value gives -101 with the counter left at -1.
                if (dv[1] == 0x01) {
                    err = -101;
                    passCounter = dv[54];
                }
                else {
                    if (dv[1] == 0x02) {
                        err = -105;
                        passCounter = dv[54];
                    }
                    else {
                        if (dv[1] == 0x03) passCounter = dv[54] + dv[55];
                        err = -101; // InvalidPIN
                    }
                }

            }


            // On success the error is 0 and the counter stays -1.
            return new VDS_ApplicationError(err, passCounter);
        }
    }

    /**
     * Contrôle si le nouveau PIN est trop faible : un code PIN est réputé faible lorsqu'il est composé de caractères
     * suivant une progression constante ('1234', 'abcd'...) ou lorsqu'il est composé de chiffres égaux ('0000', '1111',
     * ...). Cette méthode peut être utilisée lors du changement de code PIN d'une séquence de vérification (paramètre type
     * longueur du Segment de séquence de Séquence de Vérification = 0).
     *
     * @param newPinCode Nouveau code PIN.
     * @return 0 : OK / -102 : code PIN trop faible, absent ou identique au code PIN actuel.
     * @see VDS_ErrorConstants
     */
    public static int weakPINControlEx(String pinCode, String newPinCode) {
        int err = -102;
        int len = 0;
        // A null PIN, or one equal to the ValueTable entry 5063, keeps the default result -102.
        if ((newPinCode != null) && (ValueTable.get(5063).compareTo(newPinCode) != 0)) {
            len = newPinCode.length();
            // A new PIN equal to the current one is rejected with -102 before any progression
            // test.
            if (pinCode != null && pinCode.length() == len && pinCode.compareTo(newPinCode) == 0) {
                return -102;
            }
            boolean isdec = VDS_Utils.isDec(newPinCode);
            byte[] chars = newPinCode.getBytes();
            int[] diff = new int[len - 1];
            for (int i = 0; i < len - 1; i++) {
                // For decimal PINs each step is wrapped into the range -4..5, so "8901" gives
                // steps -1, -1, -1 and counts as a constant progression, just like "1234".
                diff[i] = chars[i] - chars[i + 1];
                if (isdec) {
                    if (diff[i] > 5) {
                        diff[i] = diff[i] - 10;
                    } else if (diff[i] <= -5) {
                        diff[i] = diff[i] + 10;
                    }
                }
            }

            // The PIN is weak unless the step between two characters changes somewhere
            for (int j = 1; j < len - 1; j++) {
                // The result stays -102 unless two neighbouring steps differ. "1212" has steps -1,
                // 1, -1 and returns 0, while "0000" has steps 0, 0, 0 and stays weak. With a
                // two-character PIN this loop never runs, so such a PIN is always reported weak.
                if (diff[j] != diff[j - 1]) {
                    err = 0;
                }
            }
        }
        return err;
    }

    /**
     * Contrôle si le PIN passé en paramètre est trop faible.
     * Un code PIN est réputé faible lorsqu'il est composé de caractères suivant une progression constante ('1234',
     * 'abcd'...), ou lorsqu'il est composé de chiffres égaux ('0000', '1111',...).
     * Cette méthode peut être utilisée lors du changement de code PIN d'une séquence de vérification (paramètre type
     * longueur du Segment de séquence de Séquence de Vérification = 0).
     *
     * @param pinCode  : le code PIN à tester
     * @param newPinCode Nouveau code PIN.
     * @return 0 si il est autorisé, -102 sinon.
     */
    public int weakPINControl(String pinCode, String newPinCode){
        return weakPINControlEx(pinCode, newPinCode);
    }

    /**
     * Fixe un nouveau code PIN ( {@link #validPIN validPIN}).
     *
     * @param oldPin Code PIN actuel.
     * @param newPin Nouveau code PIN.
     * @param dvKey  Donnée de secret du DigiPass.
     * @return Valeur 0 en cas de test correct, code d'erreur en cas d'erreur lors du traitement.
     * @see VDS_ApplicationError
     */
    public int setNewPIN(String oldPin, String newPin, byte[] dvKey) {
        return setNewPIN(VDS_Utils.DigitsToBytesLngIn0(oldPin),VDS_Utils.DigitsToBytesLngIn0(newPin),dvKey);
    }

    /**
     * Fixe un nouveau code PIN ( {@link com.cyvevex.digipass.managers.VDS_PINManager#validPIN validPIN}).
     *
     * @param oldPin Code PIN actuel.
     * @param newPin Nouveau code PIN.
     * @param dvKey  Donnée de secret du DigiPass.
     * @return Valeur 0 en cas de test correct, code d'erreur en cas d'erreur lors du traitement.
     * @see VDS_ApplicationError
     */
    public int setNewPIN(byte[] oldPin, byte[] newPin, byte[] dvKey) {
        int err = dp4Java.vdsSetNewPIN(appData, dv, oldPin, newPin, dvKey);
        if (err == 0) {
            // The PIN is rebuilt as a length-prefixed array: a 4-byte PIN becomes 5 bytes, {4, p0,
            // p1, p2, p3}. This happens only on success, so a failed change keeps the previous
            // pinBytes.
            pinBytes = new byte[newPin.length + 1];
            pinBytes[0] = (byte) newPin.length;
            System.arraycopy(newPin, 0, pinBytes, 1, newPin.length);
        }
        return err;
    }

    /**
     * Permet d'obtenir les données du Segment de Données utilisé par le code PIN et géré par l'instance
     * de la classe VDS_PINManager.
     *
     * @return Données du champ <i>dv</i> de Segment de Données géré par l'instance de la classe VDS_PINManager.
     */
    public byte[] getDV() {
        // The internal array itself is returned, so changes made by the caller affect later calls
        // to validPIN and setNewPIN.
        return dv;
    }

    /**
     * Modifie le contenu du champ <i>dv</i> de Segment de Données utilisé par la classe VDS_PINManager et par
     * la méthode validPIN(data).
     *
     * @param dv Données du champ <i>dv</i> de Segment de Données géré par l'instance de la classe VDS_PINManager.
     */
    public void setDV(byte[] dv) {
        // The copy goes into the fixed 56-byte buffer. Longer input throws an
        // IndexOutOfBoundsException, and shorter input leaves the remaining bytes unchanged.
        System.arraycopy(dv, 0, this.dv, 0, dv.length);
    }

    /**
     * La méthode <i>getPIN</i> permet d'obtenir le code PIN géré par l'instance de la classe VDS_PINManager.
     *
     * @return Code PIN géré par l'instance de la classe VDS_PINManager.
     */
    public String getPIN() {
        return pin;
    }
}
