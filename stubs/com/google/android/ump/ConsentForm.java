// Stand-in for Google's User Messaging Platform ConsentForm: no form is ever shown here, only its dismissed listener is used.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when nothing went wrong. */
        void onConsentFormDismissed(FormError formError);
    }
}
