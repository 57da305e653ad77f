/*
 * Handles the response to an app check token request. On "ok" the connection's D is reset to 0.
 * Any other status clears s, sets t to true and logs the status and the "d" detail. In both cases
 * f() is then called, but only if this callback was built with the flag b set.
 */
package com.google.firebase.database.connection;

import unnamed.Strings;

import java.util.Map;

public final class c implements PersistentConnectionImpl.ConnectionRequestCallback {
    public final PersistentConnectionImpl a;
    public final boolean b;

    public c(PersistentConnectionImpl connection, boolean reconnect) {
        this.a = connection;
        this.b = reconnect;
    }

    @Override
    public final void a(Map map) {
        PersistentConnectionImpl connection = this.a;
        connection.getClass();
        String status = (String) map.get("s");
        if (status.equals("ok")) {
            connection.D = 0;
        } else {
            connection.s = null;
            connection.t = true;
            // Example: status "denied" with detail "expired" logs "App check failed: denied
            // (expired)".
            String message = Strings.concat("App check failed: ", status, " (", (String) map.get("d"), ")");
            connection.y.debug(message);
        }
        if (b) {
            connection.f();
        }
    }
}
