// Stand-in for the Google Mobile Ads SDK's MobileAds: initialize only notes the app id; no ads are shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String sAppId;

    public static void initialize(Context context, String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }
}
