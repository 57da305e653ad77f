/*
 * Listener that links a sequenced task to the future handed back to callers. If the task is done,
 * the settable future takes on the delegate's result. Otherwise, a cancelled input future cancels
 * the task without interrupting it.
 */
package com.google.common.util.concurrent;

public final class c implements Runnable {
    public final TrustedListenableFutureTask a;
    public final SettableFuture b;
    public final ListenableFuture c;
    public final ListenableFuture d;
    public final ExecutionSequencer.TaskNonReentrantExecutor e;

    public c(
            TrustedListenableFutureTask task,
            SettableFuture settable,
            ListenableFuture delegate,
            ListenableFuture inputFuture,
            ExecutionSequencer.TaskNonReentrantExecutor executor) {
        this.a = task;
        this.b = settable;
        this.c = delegate;
        this.d = inputFuture;
        this.e = executor;
    }

    @Override
    public final void run() {
        FluentFuture.TrustedFuture task = this.a;
        if (task.isDone()) {
            b.setFuture(c);
        } else if (d.isCancelled()) {
            // The task is cancelled only if this atomic compare-and-set moves the executor from
            // NOT_RUN to CANCELLED. If any other state is already set, the task is left alone.
            if (this.e.compareAndSet(ExecutionSequencer.RunningState.NOT_RUN, ExecutionSequencer.RunningState.CANCELLED)) {
                task.cancel(false);
            }
        }
    }
}
