/*
 * Holds the display settings for a custom fingerprint dialog: colours, texts, an optional icon and
 * whether a fallback button is used. A Builder collects the values, and each validating setter
 * throws BiometricSensorSDKException with code -5203 when it rejects its input. create() wraps
 * that same builder, so every getter reads the builder's current field values. Fields never set
 * keep the defaults the builder starts with.
 */
package com.cyvevex.digipass.sdk.utils.biometricsensor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;

import ofv.r;

public class BiometricSensorSDKDialogParams {

    /**
     * Shared with the Builder rather than copied field by field, so setters called on the builder
     * after create() also change what this object returns.
     */
    private final Builder builder;

    private BiometricSensorSDKDialogParams(Builder builder) {
        this.builder = builder;
    }

    public int getTextColor() {
        return builder.textColor;
    }

    public int getBackgroundColor() {
        return builder.backgroundColor;
    }

    public int getFailTextColor() {
        return builder.failTextColor;
    }

    public String getDescriptionText() {
        return builder.descriptionText;
    }

    public String getDefaultAuthenticationFailedText() {
        return builder.defaultAuthenticationFailedText;
    }

    public String getCancelButtonText() {
        return builder.cancelButtonText;
    }

    public String getFallbackMechanismButtonText() {
        return builder.fallbackMechanismButtonText;
    }

    public boolean isFallbackMechanismUsed() {
        return builder.fallbackMechanismUsed;
    }

    public String getIconName() {
        return builder.iconName;
    }

    public boolean isIconUsed() {
        return builder.iconUsed;
    }

    public static class Builder {

        /**
         * The defaults are opaque black text on opaque white with opaque red failure text, and all
         * of them would pass validateColor.
         */
        private int textColor = Color.BLACK;
        private int backgroundColor = Color.WHITE;
        private int failTextColor = Color.RED;
        /**
         * The default texts are resolved when the builder is constructed, one for each text field.
         */
        private String descriptionText = UtilitiesSDK.xsVUhL4q6C(r.a(4947));
        private String defaultAuthenticationFailedText = UtilitiesSDK.xsVUhL4q6C(r.a(4948));
        private String cancelButtonText = UtilitiesSDK.xsVUhL4q6C(r.a(4949));
        private String fallbackMechanismButtonText = UtilitiesSDK.xsVUhL4q6C(r.a(4950));
        private boolean fallbackMechanismUsed = false;
        /**
         * Stays null unless setIconName succeeds, and useIcon only flips the flag without checking
         * that a name is set.
         */
        private String iconName = null;
        private boolean iconUsed = false;
        /**
         * Needed by setIconName to look up the icon among this package's resources.
         */
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public BiometricSensorSDKDialogParams create() {
            return new BiometricSensorSDKDialogParams(this);
        }

        public Builder setTextColor(int textColor) throws BiometricSensorSDKException {
            // Validation runs before assignment, so a rejected colour leaves the previous value in
            // place.
            validateColor(textColor);
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) throws BiometricSensorSDKException {
            validateColor(backgroundColor);
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setFailTextColor(int failTextColor) throws BiometricSensorSDKException {
            validateColor(failTextColor);
            this.failTextColor = failTextColor;
            return this;
        }

        public Builder setDescriptionText(String descriptionText) throws BiometricSensorSDKException {
            validateText(descriptionText);
            this.descriptionText = descriptionText;
            return this;
        }

        public Builder setDefaultAuthenticationFailedText(String defaultAuthenticationFailedText)
                throws BiometricSensorSDKException {
            validateText(defaultAuthenticationFailedText);
            this.defaultAuthenticationFailedText = defaultAuthenticationFailedText;
            return this;
        }

        public Builder setCancelButtonText(String cancelButtonText) throws BiometricSensorSDKException {
            validateText(cancelButtonText);
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder setFallbackMechanismButtonText(String fallbackMechanismButtonText)
                throws BiometricSensorSDKException {
            validateText(fallbackMechanismButtonText);
            this.fallbackMechanismButtonText = fallbackMechanismButtonText;
            return this;
        }

        public Builder useFallbackMechanism(boolean fallbackMechanismUsed) {
            this.fallbackMechanismUsed = fallbackMechanismUsed;
            return this;
        }

        public Builder setIconName(String iconName) throws BiometricSensorSDKException {
            // Rejects null or empty names first, so getIdentifier is never called with them.
            validateText(iconName);

            // getIdentifier returns 0 when no resource of that name and type exists in the app's
            // package. For example, a misspelled icon name yields 0, and the setter throws -5203
            // without changing iconName.
            Resources res = context.getResources();
            String packageName = context.getPackageName();
            int id = res.getIdentifier(iconName, r.a(4951), packageName);
            if (id == 0) {
                throw new BiometricSensorSDKException(-5203);
            }

            this.iconName = iconName;
            return this;
        }

        public Builder useIcon(boolean iconUsed) {
            this.iconUsed = iconUsed;
            return this;
        }

        private void validateText(String text) throws BiometricSensorSDKException {
            // Null and empty strings both fail with -5203, the same code used for bad colours and
            // unknown icons.
            if (UtilitiesSDK.isNullOrEmpty(text)) {
                throw new BiometricSensorSDKException(-5203);
            }
        }

        private void validateColor(int color) throws BiometricSensorSDKException {
            // Only fully opaque colours pass because alpha is the top byte: 0xFF000000 gives 255
            // and is accepted, while 0x80FF0000 gives 128 and is rejected.
            if (Color.alpha(color) != 255) {
                throw new BiometricSensorSDKException(-5203);
            }
        }
    }
}
