// Stand-in for the Google Consent SDK (com.google.android.ads.consent:consent-library): no server; the location counts as EEA-or-unknown until a consent form has closed.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean locationInEeaOrUnknown = true;

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Asks no server and ignores publisher IDs, unlike the SDK; status stays UNKNOWN until a
        // stub form closes.
        ConsentStatus status = isRequestLocationInEeaOrUnknown() ? ConsentStatus.UNKNOWN : consentStatus;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
    }

    public synchronized boolean isRequestLocationInEeaOrUnknown() {
        return locationInEeaOrUnknown;
    }

    synchronized void formClosed(ConsentStatus status) {
        consentStatus = status;
        locationInEeaOrUnknown = false;
    }
}
