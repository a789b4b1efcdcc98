/*
 * A purchase dialog for the "unlock_select_custom" SKU offers four actions: buy it through
 * Billing, enter a code (with a warning first if the SKU is already unlocked), close, or start a
 * trial by watching an interstitial ad. The trial action appears only when a BillListener is
 * given. It tells the listener first, then loads a Facebook interstitial whose callback falls back
 * to an AdMob interstitial on error; both callbacks report back through listenerOf. The dialog
 * closes as soon as the trial starts, so loading continues afterwards and the callbacks keep the
 * dialog for its listener and context.
 */
package net.cytevel.batchfileselector.main.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.common.view.WarningDialogs;
import net.cytevel.batchfileselector.main.license.Billing;

public final class BillDialog extends Dialog {
    /**
     * May be null; a null listener hides the trial action and makes the ad callbacks skip
     * reporting.
     */
    private final BillListener listener;

    public interface BillListener {
        boolean onAdResult(boolean success);

        void onPurchaseTrial();
    }

    public BillDialog(final Context context, final BillListener listener) {
        super(context, R.style.NoBackgroundDialog);
        this.listener = listener;
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purchase_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((TextView) findViewById(ViewIds.tv_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Starts the purchase flow and closes the dialog at once; the purchase result is
                // handled by Billing, not here.
                Billing.INSTANCE.purchaseSku(context, "unlock_select_custom");
                dismiss();
            }
        });

        ((TextView) findViewById(ViewIds.tv_code)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // When the SKU is already unlocked the user must confirm a warning before the code
                // dialog opens; either answer closes this dialog.
                if (Billing.INSTANCE.isSkuUnlocked("unlock_select_custom")) {
                    WarningDialogs.companion.showRes(
                            context,
                            R.string.ask_code_dialog_already_warning,
                            new WarningDialogs.WarningCallback() {
                                @Override
                                public void onYes() {
                                    Billing.INSTANCE.showCodeDialog(context, "unlock_select_custom");
                                    dismiss();
                                }

                                @Override
                                public void onNo() {
                                    dismiss();
                                }
                            });
                } else {
                    Billing.INSTANCE.showCodeDialog(context, "unlock_select_custom");
                    dismiss();
                }
            }
        });

        ((TextView) findViewById(ViewIds.tv_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });

        // tv_trial is made visible only here, so without a listener the trial path cannot be
        // reached.
        if (this.listener != null) {
            TextView tv_trial = (TextView) findViewById(ViewIds.tv_trial);
            tv_trial.setVisibility(View.VISIBLE);
            tv_trial.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // onPurchaseTrial runs before any ad is requested, so the listener hears of
                    // the attempt even if both ad networks fail.
                    listener.onPurchaseTrial();
                    startTrial();
                    dismiss();
                }
            });
        }
    }

    // Gives the ad callbacks access to the listener
    public static final BillListener listenerOf(BillDialog dialog) {
        return dialog.listener;
    }

    // Lets the Facebook callback fall back to the AdMob interstitial
    public static final void loadAdMobInterstitialOf(BillDialog dialog) {
        dialog.loadAdMobInterstitial();
    }

    private void startTrial() {
        // Facebook is always tried first; AdMob is reached only through
        // InterstitialAdCallback.onError.
        loadFacebookInterstitial();
    }

    private void loadFacebookInterstitial() {
        InterstitialAd interstitialAd = new InterstitialAd(getContext(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdCallback(interstitialAd, this))
                        .build());
    }

    private void loadAdMobInterstitial() {
        // This AdMob interstitial is the fallback; TrialBannerAdListener shows it once loaded and
        // reports success or failure to the listener.
        com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(getContext());
        interstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        interstitial.setAdListener(new TrialBannerAdListener(interstitial, this));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
}
