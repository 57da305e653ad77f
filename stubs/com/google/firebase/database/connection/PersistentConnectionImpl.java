// Stand-in for firebase-database's shrunk PersistentConnectionImpl host: only the members the fragments call.
package com.google.firebase.database.connection;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.logging.LogWrapper;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Connection state around token fetches and app-check replies. Its fields are used from one thread,
 * the executor the fetch listeners run on.
 */
public final class PersistentConnectionImpl {
    /** Reply to one request sent to the server. */
    public interface ConnectionRequestCallback {
        void a(Map<String, Object> map);
    }

    public enum ConnectionState {
        Disconnected,
        GettingToken,
        Connecting,
        Authenticating,
        Connected
    }

    /** Starts fetching a token and completes result with it (or with the failure) later. */
    public interface TokenFetcher {
        void fetch(boolean forceRefresh, TaskCompletionSource<String> result);
    }

    final LogWrapper y;

    /** Counter that an accepted app-check token resets to 0. */
    long D;

    /** The app-check token, or null once the server rejected it. */
    String s;

    /** Whether the next fetch must refresh the token instead of reusing a cached one. */
    boolean t;

    /** Number of the latest token fetch attempt. */
    long B;

    ConnectionState h = ConnectionState.Disconnected;

    private final Executor executor;
    private final TokenFetcher tokenFetcher;

    public PersistentConnectionImpl(LogWrapper logger, Executor executor, TokenFetcher tokenFetcher) {
        this.y = logger;
        this.executor = executor;
        this.tokenFetcher = tokenFetcher;
    }

    /** Restores the connection after an app-check reply: an authenticating one becomes connected. */
    void f() {
        if (h != ConnectionState.Authenticating) {
            y.debug("Not restoring state, connection is %s", h);
            return;
        }
        h = ConnectionState.Connected;
        y.debug("Restored state, connection is %s", h);
    }

    /**
     * Starts the next token fetch as a new attempt. The latest attempt's token moves the connection
     * on to Connecting; its failure goes to fragment e.
     */
    Task<String> n() {
        B++;
        long attempt = B;
        h = ConnectionState.GettingToken;
        boolean forceRefresh = t;
        t = false;
        y.debug("Fetching token, attempt %d (force refresh: %b)", attempt, forceRefresh);
        TaskCompletionSource<String> fetch = new TaskCompletionSource<>();
        Task<String> task = fetch.getTask();
        task.addOnSuccessListener(executor, token -> onToken(attempt, token));
        task.addOnFailureListener(executor, new e(this, attempt));
        tokenFetcher.fetch(forceRefresh, fetch);
        return task;
    }

    private void onToken(long attempt, String token) {
        if (attempt != B) {
            y.debug("Ignoring getToken result, because this was not the latest attempt.");
            return;
        }
        s = token;
        h = ConnectionState.Connecting;
        y.debug("Fetched token, connecting");
    }
}
