/*
 * Displays a web page whose address is passed under KEY_URL, inside a WebView with JavaScript
 * enabled. Before loading, it clears the cache, sends no-cache headers and routes addresses ending
 * in .pdf through an embedded online document viewer. Console messages, load progress and load
 * errors go to the log, the window progress bar and a toast. The address is also kept in saved
 * state across recreation.
 */
package com.melrelia.android.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melrelia.android.R;

import java.util.HashMap;
import java.util.Map;

public class Web extends BaseActivity {

    private static final String CLASSTAG = Web.class.getSimpleName();

    /**
     * Key used both for the intent extra that callers supply and for the saved-state entry.
     */
    public static String KEY_URL = "KEY_URL";

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PriusMobile", CLASSTAG + " onCreate");
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.web);
        url = (savedInstanceState == null) ? null : (String) savedInstanceState.getSerializable(KEY_URL);
        if (url == null) {
            Bundle extras = getIntent().getExtras();
            url = (extras == null) ? null : extras.getString(KEY_URL);
        }
        initializeWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView() {
        // The anonymous clients below call setProgress and show toasts through this activity
        // reference.
        final Web web = this;
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.clearCache(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // older api
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d("PriusMobile", CLASSTAG + " onConsoleMessage " + message + " " + lineNumber + " " + sourceID);
            }

            // newer api
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("PriusMobile", CLASSTAG + " onConsoleMessage " + cm.message() + " " + cm.lineNumber() + " " + cm.sourceId());
                // Returning true marks the message as handled after it has been logged.
                return true;
            }

            public void onProgressChanged(WebView view, int progress) {
                // WebView reports progress from 0 to 100, while the window progress bar runs from
                // 0 to 10000. For example, 45 becomes 4500.
                web.setProgress(progress * 100);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("PriusMobile", CLASSTAG + " onReceivedError " + errorCode + " " + description + " " + failingUrl);
                Toast.makeText(web, description, Toast.LENGTH_SHORT).show();
            }

            // Logs only the page's addresses and the WebView settings as they are when loading
            // ends.
            public void onPageFinished(WebView view, String url) {
                Log.d("PriusMobile", CLASSTAG + " onPageFinished");
                Log.d("PriusMobile", CLASSTAG + " onPageFinished original url=" + view.getOriginalUrl());
                Log.d("PriusMobile", CLASSTAG + " onPageFinished current url=" + view.getUrl());
                Log.d("PriusMobile", CLASSTAG + " onPageFinished getCacheMode=" + view.getSettings().getCacheMode());
                Log.d("PriusMobile", CLASSTAG + " onPageFinished getAllowFileAccess=" + view.getSettings().getAllowFileAccess());
                Log.d("PriusMobile", CLASSTAG + " onPageFinished getBlockNetworkImage=" + view.getSettings().getBlockNetworkImage());
                Log.d("PriusMobile", CLASSTAG + " onPageFinished getBlockNetworkLoads=" + view.getSettings().getBlockNetworkLoads());
                Log.d("PriusMobile", CLASSTAG + " onPageFinished getDomStorageEnabled=" + view.getSettings().getDomStorageEnabled());
                Log.d("PriusMobile", CLASSTAG + " onPageFinished getJavaScriptEnabled=" + view.getSettings().getJavaScriptEnabled());
                Log.d("PriusMobile", CLASSTAG + " onPageFinished getJavaScriptCanOpenWindowsAutomatically=" + view.getSettings().getJavaScriptCanOpenWindowsAutomatically());
                Log.d("PriusMobile", CLASSTAG + " onPageFinished done");
            }
        });

        // Together with clearCache above, these headers ask servers for a fresh copy rather than a
        // cached one.
        Map<String, String> noCacheHeaders = new HashMap<String, String>(2);
        noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");

        String adjustedUrl = url;
        if (url.endsWith(".pdf")) {
            adjustedUrl = "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
        }
        webView.loadUrl(adjustedUrl, noCacheHeaders);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onSaveInstanceState");
        if (url != null) {
            // The value is written only when set and read back through getSerializable, both in
            // onCreate and in onRestoreInstanceState.
            bundle.putCharSequence(KEY_URL, url);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Log.d("PriusMobile", CLASSTAG + " onRestoreInstanceState");
        // This runs after onCreate has already loaded the page. It resets the field but does not
        // reload the WebView.
        url = (bundle == null) ? null : (String) bundle.getSerializable(KEY_URL);
    }
}
