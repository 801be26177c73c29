package com.db.pbc.mybank;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.ExposedJsApi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start: brings MainActivity up under Robolectric, plays the page's part of the load, and hands
 * each standard-input line "service action [json args]" to Cordova's bridge as cordova.js would,
 * printing every message the bridge gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final String PAGE = "file:///android_asset/www/index.html";

    private MainActivity activity;
    private ExposedJsApi bridge;
    private int secret;
    private int callbackId;

    /** Starts the activity and opens the bridge the way cordova.js does on page load. */
    public static Start open() {
        Start start = new Start();
        start.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) start.activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().onPageStarted(webView, PAGE, null);
        page.getWebViewClient().onPageFinished(webView, PAGE);
        String[] answer = new String[1];
        JsPromptResult prompt = new JsPromptResult(result -> answer[0] = ((JsPromptResult) result).getStringResult());
        // Bridge mode 0 leaves messages queued until the page polls for them.
        page.getWebChromeClient().onJsPrompt(webView, PAGE, "", "gap_init:0", prompt);
        start.secret = Integer.parseInt(answer[0]);
        start.bridge = (ExposedJsApi) page.getJavascriptInterface("_cordovaNative");
        return start;
    }

    public MainActivity activity() {
        return activity;
    }

    /** Sends one line through exec() and returns what the bridge answers, then what it queues. */
    public String send(String line) throws Exception {
        String[] parts = line.trim().split("\\s+", 3);
        String service = parts[0];
        String action = parts.length > 1 ? parts[1] : "";
        String args = parts.length > 2 ? parts[2] : "[]";
        String answer = bridge.exec(secret, service, action, service + callbackId++, args);
        return (answer == null ? "" : answer) + poll();
    }

    /** Lets the main looper and the plugins' threads run, and returns the messages queued for the page. */
    public String poll() throws Exception {
        StringBuilder messages = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            String queued = bridge.retrieveJsMessages(secret, false);
            if (queued != null) {
                messages.append(queued);
            }
        }
        return messages.toString();
    }

    @Test
    public void run() throws Exception {
        Start start = open();
        System.out.println("ready: type service action [json args]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println(start.send(line));
            }
        }
        // Answers that came in after the last line's wait
        String late = start.poll();
        if (!late.isEmpty()) {
            System.out.println(late);
        }
    }
}
