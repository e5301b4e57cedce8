// Stand-in for the Google Consent SDK (com.google.android.ads.consent:consent-library): a consent form without UI that closes choosing non-personalized ads.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public void load() {
        post(listener::onConsentFormLoaded);
    }

    /**
     * Shows nothing, unlike the Consent SDK's web form: it opens and at once closes, always
     * choosing non-personalized ads with no ad-free preference.
     */
    public void show() {
        post(() -> {
            listener.onConsentFormOpened();
            ConsentInformation.getInstance(context).formClosed(ConsentStatus.NON_PERSONALIZED);
            listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener = new ConsentFormListener() {};

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
