/*
 * A Cordova system web view engine that pairs its AppBridgeWebView with a BridgeResponder and
 * publishes itself through a static instance. Each constructor overwrites that instance, so
 * getInstance() returns the most recently built engine. exposeObjectToJs binds any object into the
 * page under a given name.
 */
package com.evvobex.alchemyclassic.bridge;

import android.annotation.SuppressLint;
import android.content.Context;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebViewEngine;

public class AppBridgeWebEngine extends SystemWebViewEngine {
    private static AppBridgeWebEngine instance;
    private BridgeResponder bridgeResponder;

    public AppBridgeWebEngine(Context context, CordovaPreferences preferences) {
        // Creates its own AppBridgeWebView from the context, then delegates to the constructor
        // that builds the responder.
        this(new AppBridgeWebView(context), preferences);
    }

    public AppBridgeWebEngine(AppBridgeWebView webview) {
        super(webview);

        bridgeResponder = new BridgeResponder(webview);

        instance = this;
    }

    public AppBridgeWebEngine(AppBridgeWebView webview, CordovaPreferences preferences) {
        super(webview, preferences);

        bridgeResponder = new BridgeResponder(webview);

        instance = this;
    }

    @SuppressLint("JavascriptInterface")
    public void exposeObjectToJs(Object objectToExpose, String objectName){
        webView.addJavascriptInterface(objectToExpose, objectName);
    }

    public static AppBridgeWebEngine getInstance(){
        return instance;
    }

    public BridgeResponder getBridgeResponder() {
        return bridgeResponder;
    }

}
