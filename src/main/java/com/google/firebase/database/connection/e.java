/*
 * Failure listener for a token fetch. It acts only if the attempt number it captured still equals
 * the connection's latest attempt B. In that case it marks the connection Disconnected, logs the
 * error and calls n(). Example: attempt 3 when B is 4 is just logged and ignored, since a newer
 * fetch has replaced it.
 */
package com.google.firebase.database.connection;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.database.logging.LogWrapper;

public final class e implements OnFailureListener {
    public final PersistentConnectionImpl a;
    public final long b;

    public e(PersistentConnectionImpl connection, long attempt) {
        this.a = connection;
        this.b = attempt;
    }

    @Override
    public final void onFailure(Exception exception) {
        PersistentConnectionImpl connection = this.a;
        long latest = connection.B;
        long attempt = this.b;
        LogWrapper logger = connection.y;
        if (attempt == latest) {
            connection.h = PersistentConnectionImpl.ConnectionState.Disconnected;
            logger.debug("Error fetching token: " + exception);
            connection.n();
        } else {
            logger.debug("Ignoring getToken error, because this was not the latest attempt.");
        }
    }
}
