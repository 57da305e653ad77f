// Stand-in for firebase-components' shrunk LazySet host: only the members the fragments call.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Set of provided values, resolved on the first get(). Fragment b kind 1 adds a provider to a
 * before that and its value to b after.
 */
public final class LazySet<T> implements Provider<Set<T>> {
    /** Providers not resolved yet; null once b is set. Guarded by this. */
    Set<Provider<T>> a;

    /** The resolved values, or null before the first get(). Written under this. */
    volatile Set<T> b;

    public LazySet(Collection<Provider<T>> providers) {
        this.a = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.a.addAll(providers);
    }

    @Override
    public Set<T> get() {
        if (b == null) {
            synchronized (this) {
                if (b == null) {
                    Set<T> values = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    for (Provider<T> provider : a) {
                        values.add(provider.get());
                    }
                    a = null;
                    b = values;
                }
            }
        }
        return Collections.unmodifiableSet(b);
    }
}
