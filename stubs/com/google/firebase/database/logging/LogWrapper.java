// Stand-in for firebase-database's shrunk LogWrapper host: only the members the fragments call.
package com.google.firebase.database.logging;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Debug logging through a java.util.logging logger, at level FINE. */
public final class LogWrapper {
    private final Logger logger;

    public LogWrapper(Logger logger) {
        this.logger = logger;
    }

    /** Logs message, formatted with args when there are any. */
    public void debug(String message, Object... args) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, args.length == 0 ? message : String.format(Locale.ROOT, message, args));
        }
    }
}
