package com.evvobex.alchemyclassic.lite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvobex.alchemyclassic.GameScreen;

/**
 * The main screen for game play, the Lite version.
 */
public class LiteGameScreen extends GameScreen {

    @Override
    protected final void hideBanner() {
        // The banner may never have been created. GONE hides it and also frees its layout space.
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void skipAds() {
        // Nothing to do in the Lite version.
    }

    @Override
    protected final void openWebsite() {
        final Uri uri = Uri.parse("http://studio.example");
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected final String getTrackingName() {
        // The name under which this edition is reported to tracking.
        return "AlchemyClassicLite";
    }
}
