package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request, which no registry here serves.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            // Carries no targeting, unlike the library's request.
            return new AdRequest();
        }
    }
}
