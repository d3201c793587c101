// Stand-in for the Google Mobile Ads SDK, an ad service that is not served or reachable here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
