/*
 * Banner slot that shows nothing for premium users and otherwise walks a fallback chain. It tries
 * a Facebook Audience Network banner first, then the AdMob view if that errors, and finally a
 * promo view that opens a store listing when tapped. Each step starts with resetViews. The ad
 * callbacks record success in adLoaded, so refresh does not reload once an ad has loaded.
 */
package net.cytevel.batchfileselector.main.common.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import com.google.android.gms.ads.AdRequest;

import databinding.AdsBannerViewBinding;

import kotlin.jvm.internal.Intrinsics;

import n1.l_2;

import premium.PremiumManager;

import util.DisplayUtils;

public final
class AdsBannerView extends RelativeLayout {
    private final AdsBannerViewBinding binding;
    /**
     * Set true only by a successful load callback and false by each error callback, so after a
     * failure a later refresh starts again from the Facebook banner.
     */
    private boolean adLoaded;

    {
        // Runs before the constructor body, so binding is set before any method can use it.
        final AdsBannerViewBinding inflated = AdsBannerViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
        binding = inflated;
    }

    public
    AdsBannerView( final Context context , final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected
    void onMeasure( final int widthMeasureSpec , final int heightMeasureSpec ) {
        // The height spec is replaced with an AT_MOST limit of 100 dp, so the banner may be
        // shorter but never taller, whatever the parent asks.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(
                        DisplayUtils.dpToPx(100.0F),
                        View.MeasureSpec.AT_MOST));
    }

    public final
    void refresh() {
        // Premium takes priority: the view is hidden even when an ad has already loaded.
        if ( PremiumManager.INSTANCE.isPremium() ) {
            setVisibility(View.GONE);
        } else {
            if ( !adLoaded ) {
                setVisibility(View.VISIBLE);
                loadFacebookBanner();
            }
        }
    }

    public static final
    void setAdLoaded( final AdsBannerView bannerView , final boolean loaded ) {
        bannerView.adLoaded = loaded;
    }

    private
    void resetViews() {
        // The promo is made visible at every step and is hidden only by a load callback, so it
        // fills the slot while an ad is loading or after both ads fail.
        binding.adViewFacebook.setVisibility(View.GONE);
        binding.adViewAdMob.setVisibility(View.GONE);
        binding.promoView.setVisibility(View.VISIBLE);
    }

    public static final
    void showPromoOnFailure( final AdsBannerView bannerView ) {
        bannerView.setupPromoClick();
    }

    public static final
    void fallbackToAdMob( final AdsBannerView bannerView ) {
        bannerView.loadAdMobBanner();
    }

    private static
    void openStoreListing( final AdsBannerView bannerView , final View view ) {
        Intrinsics.checkNotNullParameter(bannerView, "this$0");
        try {
            bannerView.getContext().startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse( new StringBuilder().append("market://details?id=").append("com.example.autotransfer.lite").toString() ) ));
        } catch (ActivityNotFoundException e) {
            // no store app installed, open the listing in a browser instead
            bannerView.getContext().startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse( new StringBuilder().append("https://play.google.com/store/apps/details?id=").append("com.example.autotransfer.lite").toString() ) ));
        }
    }

    private
    void setupPromoClick() {
        // Reached only after the AdMob banner errors; this is the only place in the class that
        // sets the promo's click handler.
        final AdsBannerViewBinding binding = this.binding;
        resetViews();

        final View.OnClickListener onStoreListingClick = view -> openStoreListing(this, view);

        binding.promoView.setOnClickListener(onStoreListingClick);
    }

    private
    void loadFacebookBanner() {
        final AdsBannerViewBinding binding = this.binding;
        resetViews();
        binding.adViewFacebook.setVisibility(View.VISIBLE);

        final AdView adView = new AdView(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        binding.adViewFacebook.removeAllViews();
        binding.adViewFacebook.addView(adView);
        adView.loadAd( adView.buildLoadAdConfig()
                .withAdListener(new AdListener() {
                    @Override
                    public
                    void onError( final Ad ad, final AdError adError) {
                        // Clears the flag and moves on to the AdMob banner, whose resetViews call
                        // hides the Facebook container.
                        AdsBannerView.setAdLoaded(AdsBannerView.this, false);
                        fallbackToAdMob(AdsBannerView.this);
                    }

                    @Override
                    public
                    void onAdLoaded( final Ad ad ) {
                        AdsBannerView.setAdLoaded(AdsBannerView.this, true);
                        binding.promoView.setVisibility(View.GONE);
                    }

                    @Override
                    public
                    void onAdClicked(final Ad ad) {

                    }

                    @Override
                    public
                    void onLoggingImpression(final Ad ad) {

                    }
                })
                .build());
    }

    private
    void loadAdMobBanner() {
        final AdsBannerViewBinding binding = this.binding;
        resetViews();
        binding.adViewAdMob.setVisibility(View.VISIBLE);
        // e handles a failed load and onAdLoaded a successful one; a failure here ends the chain
        // at the promo view.
        binding.adViewAdMob.setAdListener( new com.google.android.gms.ads.AdListener() {
            @Override
            public
            void e( final l_2 error ) {
                AdsBannerView.setAdLoaded(AdsBannerView.this, false);
                showPromoOnFailure(AdsBannerView.this);
            }

            @Override
            public
            void onAdLoaded() {
                AdsBannerView.setAdLoaded(AdsBannerView.this, true);
                binding.promoView.setVisibility(View.GONE);
            }
        });
        // The request is built and passed to loadAd on the AdMob view only after the listener is
        // attached, so both outcomes reach it.
        final AdRequest adRequest = new AdRequest.Builder().build();
        Intrinsics.checkNotNullExpressionValue(adRequest, "build(...)");
        binding.adViewAdMob.loadAd(adRequest);
    }
}
