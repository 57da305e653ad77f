/*
 * Supplier that builds a new semaphore with the stored permit count on each get: a
 * Striped.PaddedSemaphore for kind 0, and a non-fair Semaphore for any other kind.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

import java.util.concurrent.Semaphore;

public final class e implements Supplier {
    public final int a;
    public final int b;

    /**
     * The arguments are stored crosswise: permits goes into b and kind into a.
     */
    public e(int permits, int kind) {
        this.a = kind;
        this.b = permits;
    }

    @Override
    public final Object get() {
        int kind = this.a;
        int permits = this.b;
        switch (kind) {
            case 0:
                return new Striped.PaddedSemaphore(permits);
            default:
                return new Semaphore(permits, false);
        }
    }
}
