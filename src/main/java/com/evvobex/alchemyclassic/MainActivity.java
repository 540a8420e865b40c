/*
 * Hosts the Cordova web app full screen and wires the native bridge into it. init() lets
 * CordovaActivity set up its engine, then registers the launch parameters, any legacy progress and
 * the BridgeResponder as JavaScript objects. onCreate records the static instance that other
 * classes use for the UI thread and fragment manager, applies the locale and loads launchUrl.
 */
package com.evvobex.alchemyclassic;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.evvobex.alchemyclassic.bridge.AppBridgeWebEngine;
import com.evvobex.alchemyclassic.support.GlobalizationHelper;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    private static MainActivity instance;
    private int mLastSystemUIVisibility = 0;

    @Override
    protected void init() {
        super.init();
        // Relies on super.init() having built an AppBridgeWebEngine, whose constructor sets the
        // static instance; with any other engine getInstance() returns null here.
        AppBridgeWebEngine.getInstance().getBridgeResponder().exposeLaunchParams();
        AppBridgeWebEngine.getInstance().getBridgeResponder().transferLegacyData();
        AppBridgeWebEngine.getInstance().exposeObjectToJs(AppBridgeWebEngine.getInstance().getBridgeResponder(), "appBridge");
    }

    /**
     * enter true fullscreen
     */
    protected void enterTrueFullScreen() {
        View decor = getWindow().getDecorView();

        decor.setOnFocusChangeListener(null);
        decor.setOnSystemUiVisibilityChangeListener(null);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // immersive sticky, hidden navigation and status bars with stable layout
        decor.setSystemUiVisibility(5894);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs when focus is gained and when it is lost, so the bars are hidden again whenever
        // focus returns.
        enterTrueFullScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so code reached during creation can already call
        // getInstance().
        instance = this;

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean isStartInBackground = extras.getBoolean("cdvStartInBackground", false);
            if (isStartInBackground) {
                // The activity still finishes creating and loads the page; only its task is moved
                // behind others.
                this.moveTaskToBack(true);
            }
        }

        GlobalizationHelper.SetCurrentLocale();

        enterTrueFullScreen();

        super.loadUrl(this.launchUrl);
    }

    public static MainActivity getInstance() {
        return instance;
    }
}
