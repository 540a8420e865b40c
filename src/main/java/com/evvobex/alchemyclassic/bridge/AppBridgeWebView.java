package com.evvobex.alchemyclassic.bridge;

import android.content.Context;

import org.apache.cordova.engine.SystemWebView;

/**
 * The web view of AppBridgeWebEngine: Cordova's system web view, through which the bridge hands the
 * page its objects and messages.
 */
public class AppBridgeWebView extends SystemWebView {

    public AppBridgeWebView(Context context) {
        super(context);
    }
}
