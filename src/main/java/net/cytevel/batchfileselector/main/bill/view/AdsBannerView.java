/*
 * Shows a banner ad strip, or hides it entirely once Billing reports the custom-select unlock.
 * Otherwise it tries ad sources in a fixed chain: a Facebook Audience Network banner, then a
 * Google Mobile Ads banner if that errors, then an in-house ad that opens a store listing. Each
 * step calls hideAllAds first, so only the current attempt's container and the custom ad are
 * visible. The custom ad stays up as a placeholder until a network ad reports it has loaded. The
 * adLoaded flag, shared by all listener callbacks, tells refreshAds whether a new load is needed.
 */
package net.cytevel.batchfileselector.main.bill.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.main.license.Billing;

public final class AdsBannerView extends RelativeLayout {

    /**
     * Maps each view id to the view found for it; created lazily on the first lookup and kept for
     * the life of this layout.
     */
    private HashMap _$_findViewCache;

    /**
     * Calls findViewById only the first time an id is requested and serves the cached view after
     * that; a lookup that found nothing stores null, so that id is searched again on the next
     * call.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }

    /**
     * Set true when either ad network reports a loaded banner and reset by each network error;
     * refreshAds returns early while it is true, so an ad already on screen is not replaced.
     */
    private boolean adLoaded;

    public AdsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout's children directly to this view (attachToRoot is true), which every
        // later findCachedView lookup by ViewIds depends on.
        LayoutInflater.from(context).inflate(R.layout.ads_banner_view, this, true);
    }

    public AdsBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Shows only the custom ad until a network ad has loaded
    private void hideAllAds() {
        // Both network containers are hidden so that a fallback never leaves an earlier attempt's
        // container showing next to the new one.
        LinearLayout adview_facebook = (LinearLayout)
                this.findCachedView(ViewIds.adview_facebook);
        adview_facebook.setVisibility(GONE);

        AdView adview = (AdView)
                findCachedView(ViewIds.adview_google);
        adview.setVisibility(GONE);

        RelativeLayout view_custom_ads = (RelativeLayout)
                findCachedView(ViewIds.view_custom_ads);
        // The custom ad is made visible here and each network's onAdLoaded hides it again, so it
        // covers the time a request is pending and remains if every source fails.
        view_custom_ads.setVisibility(VISIBLE);
    }

    private void showCustomAd() {
        // Reached only after the Google banner fails to load, the last step of the chain.
        hideAllAds();
        ((RelativeLayout)
                findCachedView(ViewIds.view_custom_ads))
                .setOnClickListener(new OnClickListener() {
                    public final void onClick(View it) {
                        try {
                            AdsBannerView.this.getContext().startActivity(new Intent
                                    ("android.intent.action.VIEW",
                                    Uri.parse(
                                            new StringBuilder()
                                                    .append("market://details?id=")
                                                    .append("com.example.autotransfer.lite")
                                                    .toString()
                                    )));
                        } catch (ActivityNotFoundException e) {
                            AdsBannerView.this.getContext().startActivity(new Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse(new StringBuilder()
                                            .append("https://play.google.com/store/apps/details?id=")
                                            .append("com.example.autotransfer.lite")
                                            .toString()
                                    )));
                        }
                    }
                });
    }

    private void showFacebookAd() {
        hideAllAds();
        LinearLayout adview_facebook = (LinearLayout)
                findCachedView(ViewIds.adview_facebook);
        adview_facebook.setVisibility(VISIBLE);

        // A new banner is created on each call, and the container is emptied before it is added so
        // repeated refreshes do not stack banners.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(
                this.getContext(),
                "YOUR_FACEBOOK_BANNER_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_50
        );
        LinearLayout adview_facebook_2 = (LinearLayout)
                findCachedView(ViewIds.adview_facebook);
        adview_facebook_2.removeAllViews();
        adview_facebook_2.addView(adView);
        com.facebook.ads.AdView.AdViewLoadConfig config = adView.buildLoadAdConfig()
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        // On error the chain moves on to the Google banner, whose hideAllAds call
                        // hides the Facebook container again.
                        adLoaded = false;
                        AdsBannerView.this.showGoogleAd();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adLoaded = true;
                        RelativeLayout view_custom_ads =
                                (RelativeLayout) AdsBannerView.this.findCachedView(ViewIds.view_custom_ads);
                        view_custom_ads.setVisibility(GONE);
                    }
                })
                .build();
        adView.loadAd(config);
    }

    private void showGoogleAd() {
        hideAllAds();
        // The Google banner is the AdView declared in the layout rather than one built here, so
        // each attempt replaces its listener and reloads the same view.
        AdView adview_google = (AdView) findCachedView(ViewIds.adview_google);
        adview_google.setVisibility(VISIBLE);
        AdView adview_googleView = (AdView) findCachedView(ViewIds.adview_google);
        adview_googleView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoaded = false;
                showCustomAd();
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
                RelativeLayout view_custom_ads = (RelativeLayout) findCachedView(ViewIds.view_custom_ads);
                view_custom_ads.setVisibility(GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView) findCachedView(ViewIds.adview_google)).loadAd(adRequest);
    }

    public final void refreshAds() {
        // Once unlocked, the whole strip is hidden regardless of adLoaded and no ad request is
        // made.
        if (Billing.INSTANCE.isCustomSelectUnlocked()) {
            setVisibility(GONE);
        } else {
            // Example: a first call with nothing loaded starts the Facebook request; if that
            // banner loads, a second call returns here without touching the views.
            if (adLoaded) {
                return;
            }
            setVisibility(VISIBLE);
            showFacebookAd();
        }
    }
}
