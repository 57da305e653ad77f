// Stand-in for Guava's shrunk Callables host: only the members the fragments call.
package com.google.common.util.concurrent;

/** Thread renaming used by fragment b. */
public final class Callables {
    private Callables() {}

    /** Renames thread to name; false when a security manager refuses it. */
    static boolean a(Thread thread, String name) {
        try {
            thread.setName(name);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }
}
