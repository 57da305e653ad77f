/*
 * Runs once an input future is done and passes its outcome to the aggregate future, tagged with
 * the input's index. A cancelled input cancels the aggregate without interrupting it, a value goes
 * to j, and a failure goes to m. The finally block calls k(null) on every path, including the
 * early return after j.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class a implements Runnable {
    public final AggregateFuture a;
    public final ListenableFuture b;
    public final int c;

    public a(AggregateFuture future, ListenableFuture inputFuture, int index) {
        this.a = future;
        this.b = inputFuture;
        this.c = index;
    }

    @Override
    public final void run() {
        Future inputFuture = this.b;
        int index = this.c;
        AggregateFuture future = this.a;
        future.getClass();
        try {
            if (inputFuture.isCancelled()) {
                future.l = null;
                future.cancel(false);
            } else {
                Throwable cause;
                try {
                    future.j(index, Futures.getDone(inputFuture));
                    return;
                } catch (ExecutionException e) {
                    cause = e.getCause();
                } catch (Throwable e) {
                    cause = e;
                }
                future.m(cause);
            }
        } finally {
            future.k(null);
        }
    }
}
