package com.cyvevex.digipass.sdk.utils.biometricsensor.obfuscated;

import android.animation.LayoutTransition;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKDialogParams;

import ofv.r;

/**
 * Scan dialog built entirely in code from dialogParams. Its buttons and lifecycle call back into
 * the controller that created it.
 */
public class FingerprintDialog extends DialogFragment {

    private SensorController authCallback;
    private BiometricSensorSDKDialogParams dialogParams;
    private TextView statusText;
    /**
     * Time of the latest showStatus. Each hide task compares against it so a newer message is not
     * hidden early.
     */
    private long lastStatusTime = 0;

    /**
     * Used by the framework to recreate the fragment. The fields stay null here, which is why
     * onCreate retains the instance, and closes a dialog recreated after the process was killed.
     */
    public FingerprintDialog() {
    }

    public FingerprintDialog(SensorController authCallback, BiometricSensorSDKDialogParams dialogParams) {
        this.authCallback = authCallback;
        this.dialogParams = dialogParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true); // used to prevent losing the constructor args
        // Recreated after the process was killed: no scan is left for it.
        if (authCallback == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, so it happens first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close the dialog. Only the buttons or the controller close it.
        getDialog().setCanceledOnTouchOutside(false);

        /**
         * Layout and padding
         */
        // Main layout of the dialog with the configured background color
        LinearLayout mainLayout = new LinearLayout(getActivity());

        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        mainLayout.setBackgroundColor(dialogParams.getBackgroundColor());

        // First part of the dialog. Description and icon
        RelativeLayout topLayout = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same 24dp side margin is reused for the status row.
        int sidePaddingPixels = dpToPx(24); // 24dp
        topLayoutParams.setMargins(sidePaddingPixels, dpToPx(12), sidePaddingPixels, 0);
        topLayout.setLayoutParams(topLayoutParams);

        /**
         * Top part - Icon
         */
        ImageView imageView = new ImageView(getActivity());
        // Generated id so the description text can be placed END_OF the icon.
        imageView.setId(View.generateViewId());
        if (dialogParams.isIconUsed()) {
            Resources resources = getActivity().getResources();
            // The icon is looked up by name in the app's own package. An unknown name gives id 0.
            imageView.setImageResource(
                    resources.getIdentifier(dialogParams.getIconName(), r.a(2107), getActivity().getPackageName()));
            int pixelSize = dpToPx(40); // 40dp
            imageView.setMaxHeight(pixelSize);
            imageView.setMaxWidth(pixelSize);
            imageView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int iconMargin = dpToPx(20);
            imageParams.setMargins(0, 0, iconMargin, iconMargin);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imageView.setLayoutParams(imageParams);
            topLayout.addView(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        /**
         * Top part - Description of the authentication
         */
        TextView descText = new TextView(getActivity());
        descText.setTextColor(dialogParams.getTextColor());
        descText.setText(dialogParams.getDescriptionText());
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams descTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descTextParams.addRule(RelativeLayout.END_OF, imageView.getId());
        descText.setLayoutParams(descTextParams);
        topLayout.addView(descText);

        /**
         * Buttons
         */
        LinearLayout buttonLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int buttonPadding = dpToPx(12); // 12dp
        buttonLayoutParams.setMargins(buttonPadding, 0, buttonPadding, buttonPadding);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setGravity(Gravity.END);

        if (dialogParams.isFallbackMechanismUsed()) {
            Button fallbackButton = new Button(getActivity(), null, android.R.style.Widget_Material_Button_Borderless);
            fallbackButton.setTextColor(dialogParams.getTextColor());
            fallbackButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            fallbackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            fallbackButton.setTypeface(null, Typeface.BOLD);
            fallbackButton.setText(dialogParams.getFallbackMechanismButtonText());
            fallbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authCallback.onFallback();
                }
            });
            buttonLayout.addView(fallbackButton);
        }

        Button cancelButton = new Button(getActivity(), null, android.R.style.Widget_Material_Button_Borderless);
        cancelButton.setTextColor(dialogParams.getTextColor());
        cancelButton.setText(dialogParams.getCancelButtonText());
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cancelButton.setTypeface(null, Typeface.BOLD);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only dismisses the dialog. The scan itself is cancelled by onDestroyView calling
                // cancel().
                authCallback.dismissDialog();
            }
        });
        buttonLayout.addView(cancelButton);

        /**
         * Message when the fingerprint is not recognized / bad quality
         */
        LinearLayout statusLayout = new LinearLayout(getActivity());
        // Animates the status text as it appears and disappears.
        LayoutTransition layoutTransition = new LayoutTransition();
        statusLayout.setLayoutTransition(layoutTransition);
        statusLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        statusParams.setMargins(sidePaddingPixels, 0, sidePaddingPixels, 0);
        statusText = new TextView(getActivity());
        // INVISIBLE rather than GONE keeps the row's space, so the dialog does not resize when a
        // message appears.
        statusText.setVisibility(View.INVISIBLE);
        statusText.setTextColor(dialogParams.getFailTextColor());
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        statusLayout.addView(statusText);

        mainLayout.addView(topLayout);
        mainLayout.addView(statusLayout, statusParams);
        mainLayout.addView(buttonLayout);

        return mainLayout;
    }

    /**
     * Shows a status text below the dialog. Use this to display status, success and failure messages.
     *
     * @param text The message to show.
     */
    public void showStatus(String text) {
        // Stamped first so hide tasks from earlier messages see this newer one.
        lastStatusTime = System.currentTimeMillis();
        statusText.setText(text);
        statusText.setContentDescription(text);
        statusText.setVisibility(View.VISIBLE);
        // Makes the text readable by a screen reader
        statusText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        statusText.setFocusable(true);
        statusText.setFocusableInTouchMode(true);
        // Changes focus to the status text
        statusText.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusText.requestFocus();
            }
        }, 100);

        // Hides the text if more than 2 seconds have passed without another message
        statusText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((System.currentTimeMillis() - lastStatusTime) >= 2000) {
                    statusText.setVisibility(View.INVISIBLE);
                }
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        // A rotation keeps the retained dialog: the old window's dismissal must not close it, and
        // the scan goes on.
        boolean rotating = getActivity().isChangingConfigurations() && !isRemoving();
        if (rotating) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
        // Any other destruction of the view cancels the scan, including a dismiss from the cancel
        // button or from the controller.
        if (!rotating) {
            authCallback.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A scan that ended while the dialog was in the background leaves the dialog open, so
        // close it when it comes back.
        if (!authCallback.isAuthenticating()) {
            authCallback.dismissDialog();
        }
    }

    /**
     * Returns the size in pixel for the specified size in DP.
     *
     * @param dp The size to convert in pixel.
     * @return The value in pixel for the specified size in DP.
     */
    private int dpToPx(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
