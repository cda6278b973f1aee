// Stand-in for the ad service's request (com.google.android.gms.ads), which is not rebuilt here:
// it carries nothing, since no ad is ever fetched.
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
