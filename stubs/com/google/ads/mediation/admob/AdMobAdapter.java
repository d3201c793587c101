// Stand-in for the Google Mobile Ads SDK, an ad service that is not served or reachable here.
// Only its class is used: it names whose network extras a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
