// Stand-in for Google Mobile Ads (play-services-ads is not served here): there is no ad server, so no ad
// ever loads and the screens go on without ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
