// Stand-in for firebase-components' shrunk OptionalProvider host: only the members the fragments call.
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * Provider that starts empty (b is d) and is set once by fragment b kind 0, which then hands the
 * provider to the handlers waiting in a.
 */
public final class OptionalProvider<T> implements Provider<T>, Deferred<T> {
    /** The provider b holds until it is set; it provides null. */
    static final Provider<Object> d = () -> null;

    /** Handlers waiting for the provider, chained into one; null once it is set. Guarded by this. */
    Deferred.DeferredHandler<T> a;

    /** The provider, d until it is set. */
    volatile Provider<T> b;

    private OptionalProvider(Deferred.DeferredHandler<T> handler, Provider<T> provider) {
        this.a = handler;
        this.b = provider;
    }

    /** Creates one that waits for its provider. */
    @SuppressWarnings("unchecked")
    public static <T> OptionalProvider<T> empty() {
        return new OptionalProvider<>(provider -> {}, (Provider<T>) (Provider<?>) d);
    }

    @Override
    public T get() {
        return b.get();
    }

    /** Calls handler now when the provider is set, otherwise when fragment b sets it. */
    @Override
    public void whenAvailable(Deferred.DeferredHandler<T> handler) {
        Provider<T> provider = b;
        if (provider == d) {
            synchronized (this) {
                provider = b;
                if (provider == d) {
                    Deferred.DeferredHandler<T> waiting = a;
                    a = set -> {
                        waiting.handle(set);
                        handler.handle(set);
                    };
                    return;
                }
            }
        }
        handler.handle(provider);
    }
}
