/*
 * Listens for the AdMob fallback interstitial, the last ad source tried for the trial: it shows
 * the ad once loaded and reports the outcome to the dialog's BillListener.
 */
package net.cytevel.batchfileselector.main.bill.view;

import com.google.android.gms.ads.InterstitialAd;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.common.view.Messages;

public final class TrialBannerAdListener extends com.google.android.gms.ads.AdListener {
    final InterstitialAd interstitial;
    final BillDialog dialog;

    TrialBannerAdListener(InterstitialAd interstitial, BillDialog dialog) {
        super();
        this.interstitial = interstitial;
        this.dialog = dialog;
    }

    @Override
    public void onAdOpened() {
        BillDialog.BillListener listener = BillDialog.listenerOf(dialog);
        if (listener != null) {
            // Success is reported when the ad opens, not when it closes, so the listener is told
            // before the user has watched it through.
            listener.onAdResult(true);
        }
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        BillDialog.BillListener listener = BillDialog.listenerOf(dialog);
        // The listener's return value decides whether the generic failure message appears: true
        // shows it, false leaves any feedback to the listener; with no listener nothing is shown.
        if (listener != null && listener.onAdResult(false)) {
            Messages.companion.showMessageRes(dialog.getContext(), R.string.dialog_purchase_trial_ads_fail);
        }
    }

    @Override
    public void onAdLoaded() {
        interstitial.show();
    }
}
