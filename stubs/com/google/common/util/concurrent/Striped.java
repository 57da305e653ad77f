// Stand-in for Guava's shrunk Striped host: only the members the fragments call.
package com.google.common.util.concurrent;

import java.util.concurrent.Semaphore;

/** Holder of the padded semaphore fragment e creates. */
public final class Striped {
    private Striped() {}

    /** Non-fair semaphore with padding fields so neighbouring stripes don't share a cache line. */
    public static final class PaddedSemaphore extends Semaphore {
        long unused1;
        long unused2;
        long unused3;

        public PaddedSemaphore(int permits) {
            super(permits, false);
        }
    }
}
