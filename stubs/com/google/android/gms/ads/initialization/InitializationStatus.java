// Stand-in for Google Mobile Ads' InitializationStatus: an opaque token, as the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
