/*
 * Wraps the User Messaging Platform consent information in one shared instance. getInstance builds
 * it on the first call, canRequestAds reads its current answer, and gatherConsent runs the
 * consent-info update and then the form step, ending in one listener call.
 */
package fenbevan.latest.ringtones.instrument.personalads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers ad consent through the User Messaging Platform: updates the consent information, shows
 * the consent form when one is required, then reports to the listener.
 */
public class GAdsConsentManager {

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    public static GAdsConsentManager instance;
    public final ConsentInformation consentInformation;

    public GAdsConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * The lock on the class makes concurrent first calls build a single instance; later calls
     * ignore their context and return that first instance.
     */
    public static GAdsConsentManager getInstance(Context context) {
        synchronized (GAdsConsentManager.class) {
            if (instance == null) {
                instance = new GAdsConsentManager(context);
            }
            return instance;
        }
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The form step runs only after a successful update. The listener gets the form step's
        // error (null when nothing went wrong) or, if the update fails, the update's error.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }
}
