// Stand-in for Guava's shrunk AggregateFuture host: only the members the fragments call.
package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableCollection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Future of all input values, in input order. The caller registers one reporter per input (fragment
 * a, or fragment b kind 0 to collect at the end); the first failure fails it, a cancelled input
 * cancels it, and cancelling it cancels the inputs still held in l.
 */
public final class AggregateFuture extends AbstractFuture<List<Object>> {
    static final Logger o = Logger.getLogger(AggregateFuture.class.getName());

    /** The input futures; null once the aggregate is done or must not cancel them. */
    volatile ImmutableCollection<? extends ListenableFuture<?>> l;

    private final Object[] values;
    private final AtomicInteger remaining;

    public AggregateFuture(ImmutableCollection<? extends ListenableFuture<?>> inputs) {
        this.l = inputs;
        this.values = new Object[inputs.size()];
        this.remaining = new AtomicInteger(inputs.size());
        if (inputs.isEmpty()) {
            set(Collections.emptyList());
        }
    }

    /** Stores the value of the input at index. */
    final void j(int index, Object value) {
        values[index] = value;
    }

    /** Fails the aggregate with cause; a failure that comes too late is only logged. */
    final void m(Throwable cause) {
        if (!setException(cause) && !isCancelled()) {
            o.log(Level.SEVERE, "Input future failed after the aggregate was already done", cause);
        }
    }

    /**
     * Counts one input as finished. After the last one, collects the values of futuresToCollect
     * (when not null) and completes the aggregate with the list, unless it already failed or was
     * cancelled.
     */
    final void k(ImmutableCollection<? extends Future<?>> futuresToCollect) {
        int left = remaining.decrementAndGet();
        if (left < 0) {
            throw new IllegalStateException("More inputs finished than the aggregate has");
        }
        if (left > 0) {
            return;
        }
        if (futuresToCollect != null) {
            int index = 0;
            for (Future<?> input : futuresToCollect) {
                collect(index++, input);
            }
        }
        set(Collections.unmodifiableList(Arrays.asList(values.clone())));
    }

    @Override
    protected void afterDone() {
        ImmutableCollection<? extends ListenableFuture<?>> inputs = l;
        l = null;
        if (isCancelled() && inputs != null) {
            boolean interrupt = wasInterrupted();
            for (ListenableFuture<?> input : inputs) {
                input.cancel(interrupt);
            }
        }
    }

    private void collect(int index, Future<?> input) {
        if (input.isCancelled()) {
            // Same as fragment a: cancel without passing the cancellation back to the inputs.
            l = null;
            cancel(false);
            return;
        }
        try {
            j(index, Futures.getDone(input));
        } catch (ExecutionException e) {
            m(e.getCause());
        } catch (Throwable e) {
            m(e);
        }
    }
}
