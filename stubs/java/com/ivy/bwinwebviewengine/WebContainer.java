/*
 * Stand-in for the web view engine library com.ivy.bwinwebviewengine: wraps the portal's web view, keeps the
 * observers, hands each message from the page (JSON such as {"eventName":"LOGIN",...}) to them, sends messages
 * to the page, reloads and goes back.
 */
package com.ivy.bwinwebviewengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself on the web view as the script bridge "NativeApp", routes URL loads, SSL errors
 * and file-chooser requests to whichever handler is set, and sets isLobbyLoaded false on each page
 * start and true on each finish. Each page message is parsed and handed to a snapshot of the
 * observers, posted to the main thread for those asking for it when called off it; text that is
 * not JSON is dropped, and an SSL error no handler takes is cancelled.
 */
public class WebContainer implements WebContainerCallback {

    /** Set once the portal page has finished loading. */
    public static volatile boolean isLobbyLoaded;

    public interface WebViewErrorListener {
        boolean onSSLError(WebView view, SslErrorHandler handler, SslError error);
    }

    public interface HandleFileChooser {
        boolean handleFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    public interface UrlLoadingHandler {
        /** True when the app has handled the URL and the web view must not load it. */
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    private final BWinWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Observer to whether it is called on the main thread. */
    private final Map<WebViewEventListener, Boolean> observers = new LinkedHashMap<>();
    private UrlLoadingHandler urlLoadingHandler;
    private WebViewErrorListener errorHandler;
    private HandleFileChooser fileChooser;

    public WebContainer(Activity activity, BWinWebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, "NativeApp");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return urlLoadingHandler != null && urlLoadingHandler.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLobbyLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isLobbyLoaded = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (errorHandler == null || !errorHandler.onSSLError(view, handler, error)) {
                    handler.cancel();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return fileChooser != null && fileChooser.handleFileChooser(callback, params);
            }
        });
    }

    public BWinWebView getWebView() {
        return webView;
    }

    public void addObserver(WebViewEventListener observer, boolean onMainThread) {
        observer.setWebContainerCallback(this);
        synchronized (observers) {
            observers.put(observer, onMainThread);
        }
    }

    public void removeObserver(WebViewEventListener observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public void setUrlLoadingHandler(UrlLoadingHandler handler) {
        urlLoadingHandler = handler;
    }

    public void setErrorHandler(WebViewErrorListener handler) {
        errorHandler = handler;
    }

    public void setHandleFileChooser(HandleFileChooser handler) {
        fileChooser = handler;
    }

    /** The page's message, as the page's script sends it through the bridge. */
    @JavascriptInterface
    public void messageFromWeb(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        List<Map.Entry<WebViewEventListener, Boolean>> current;
        synchronized (observers) {
            current = new ArrayList<>(observers.entrySet());
        }
        for (final Map.Entry<WebViewEventListener, Boolean> entry : current) {
            if (entry.getValue() && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getKey().messageFromWeb(message);
                    }
                });
            } else {
                entry.getKey().messageFromWeb(message);
            }
        }
    }

    /** Sends a message (JSON) to the page's script. */
    @Override
    public void messageToWeb(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("window.postMessage(" + JSONObject.quote(message) + ", '*');", null);
            }
        });
    }

    public void refreshWebView() {
        webView.stopLoading();
        webView.clearHistory();
    }

    /** Goes back in the page history; false when there is none. */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
