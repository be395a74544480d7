// Stand-in for Google Mobile Ads' InitializationStatus (not served here): the app ignores it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
