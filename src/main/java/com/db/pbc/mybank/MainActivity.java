package com.db.pbc.mybank;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's activity: Cordova reads res/xml/config.xml, loads its plugins and the start page.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);
    }
}
