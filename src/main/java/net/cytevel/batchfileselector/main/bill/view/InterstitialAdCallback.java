/*
 * Listens for the Facebook trial interstitial. It shows the ad as soon as it loads and reports
 * success to the dialog's BillListener once the ad is displayed. On any error it hands over to the
 * dialog's AdMob interstitial instead of reporting failure.
 */
package net.cytevel.batchfileselector.main.bill.view;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class InterstitialAdCallback implements InterstitialAdListener {
    final InterstitialAd interstitialAd;
    final BillDialog dialog;

    InterstitialAdCallback(InterstitialAd interstitialAd, BillDialog dialog) {
        this.interstitialAd = interstitialAd;
        this.dialog = dialog;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        BillDialog.BillListener listener = BillDialog.listenerOf(dialog);
        if (listener != null) {
            listener.onAdResult(true);
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A Facebook error reports nothing itself; a failure reaches the listener only if the
        // AdMob fallback fails too.
        BillDialog.loadAdMobInterstitialOf(dialog);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}
