/*
 * Runnable whose field a picks one of two jobs. Kind 0 passes a collection to an aggregate
 * future's k. Any other kind calls the given runnable between two calls to Callables.a: first with
 * the supplier's string, then with the thread's earlier name.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;


public final class b implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public b(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final void run() {
        int kind = this.a;
        switch (kind) {
            case 0:
                {
                    AggregateFuture future = (AggregateFuture) b;
                    ImmutableCollection collection = (ImmutableCollection) c;
                    future.k(collection);
                    return;
                }
            default:
                {
                    Supplier supplier = (Supplier) b;
                    Runnable runnable = (Runnable) c;
                    Thread thread = Thread.currentThread();
                    // The name is read before the first Callables.a call so that it can be passed
                    // back afterwards.
                    String name = thread.getName();
                    boolean restoreName = Callables.a(thread, (String) supplier.get());
                    try {
                        runnable.run();
                    } finally {
                        // This runs even if the runnable throws, but only when the first
                        // Callables.a call returned true.
                        if (restoreName) {
                            Callables.a(thread, name);
                        }
                    }
                    return;
                }
        }
    }
}
