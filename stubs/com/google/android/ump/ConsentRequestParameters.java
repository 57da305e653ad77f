// Stand-in for Google's User Messaging Platform ConsentRequestParameters: the app sets no parameters, so this holds none.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
