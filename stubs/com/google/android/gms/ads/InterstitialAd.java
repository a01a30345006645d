// A stand-in for Google Mobile Ads, which is not rebuilt here: only declared, as the app only
// declares a field of it.
package com.google.android.gms.ads;

public class InterstitialAd {
}
