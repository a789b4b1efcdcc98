// Stand-in for Google Mobile Ads (not served by any registry): only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    // No ad network is reachable from this build: nothing to set up.
    public static void initialize(Context context, String applicationId) {
    }
}
