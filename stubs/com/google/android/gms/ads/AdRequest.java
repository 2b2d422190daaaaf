// Stand-in for Google Mobile Ads (play-services-ads is not served here): a request that no ad server answers.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
