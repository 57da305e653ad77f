/*
 * Runnable whose field a picks one of three jobs on target c with argument b. Kind 0 gives a
 * provider to an OptionalProvider and wakes its waiting handler. Kind 1 adds a provider, or its
 * resolved value, to a LazySet. Any other kind passes an event to the EventHandler stored as a map
 * entry's key.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Map;
import java.util.Set;

public final class b implements Runnable {
    public final int a;
    public final Object c;
    public final Object b;

    public b(int kind, Object target, Object argument) {
        this.a = kind;
        this.c = target;
        this.b = argument;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                {
                    OptionalProvider optionalProvider = (OptionalProvider) this.c;
                    Provider provider = (Provider) b;
                    // This check runs before the lock is taken. Once a provider has been stored, b
                    // no longer equals d, so a second call throws.
                    if (optionalProvider.b != OptionalProvider.d) {
                        throw new IllegalStateException("provide() can be called only once.");
                    }
                    Deferred.DeferredHandler handler;
                    // The handler is swapped out and the provider stored while holding the
                    // OptionalProvider's lock. The handler itself is called only after the lock is
                    // released.
                    synchronized (optionalProvider) {
                        handler = optionalProvider.a;
                        optionalProvider.a = null;
                        optionalProvider.b = provider;
                    }
                    handler.handle(provider);
                    return;
                }
            case 1:
                {
                    LazySet lazySet = (LazySet) this.c;
                    Provider provider = (Provider) b;
                    Object value = provider;
                    synchronized (lazySet) {
                        Set set;
                        // While b is null, the raw provider is kept in a. Once b exists,
                        // provider.get() is called inside the lock and its result is added to b.
                        if (lazySet.b == null) {
                            set = lazySet.a;
                        } else {
                            set = lazySet.b;
                            value = provider.get();
                        }
                        set.add(value);
                    }
                    return;
                }
            default:
                {
                    // Only the entry's key is used, cast to EventHandler; its value is ignored.
                    Map.Entry entry = (Map.Entry) this.c;
                    Event event = (Event) b;
                    ((EventHandler) entry.getKey()).handle(event);
                    return;
                }
        }
    }
}
