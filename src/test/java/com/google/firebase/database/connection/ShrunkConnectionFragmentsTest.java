/*
 * Tests of b, c and e against a real PersistentConnectionImpl whose logger and token fetcher are
 * swapped before each test. setUp records every log message tagged with conn.h at the moment it
 * was logged, and counts fetcher calls in fetches. Tests can then assert on the state and fetch
 * count seen at each step.
 */
package com.google.firebase.database.connection;

import static org.junit.Assert.*;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.logging.LogWrapper;
import java.util.*;
import java.util.logging.*;
import org.junit.Before;
import org.junit.Test;

/** Fragments b, c, e of com.google.firebase.database.connection. */
public class ShrunkConnectionFragmentsTest {
  private static final PersistentConnectionImpl.ConnectionState AUTH =
      PersistentConnectionImpl.ConnectionState.Authenticating;
  /** Each logged message with the connection state at the moment it was logged. */
  private final List<String> log = new ArrayList<>();
  /**
   * Incremented by the fetch callback given to the connection; the callback ignores its force flag
   * and result.
   */
  private int fetches;
  private PersistentConnectionImpl conn;

  @Before public void setUp() {
    // A per-run logger name keeps handlers from earlier tests off this logger. Turning off parent
    // handlers keeps output off the console, and level FINE lets records at that level and above
    // reach the handler.
    Logger logger = Logger.getLogger("ShrunkConnectionFragmentsTest." + System.nanoTime());
    logger.setUseParentHandlers(false);
    logger.setLevel(Level.FINE);
    logger.addHandler(new Handler() {
      @Override public void publish(LogRecord r) { log.add(r.getMessage() + " @" + conn.h); }
      @Override public void flush() {}
      @Override public void close() {}
    });
    // Runnable::run makes the executor run each task at once on the calling thread, so its effects
    // are visible as soon as a call returns.
    conn = new PersistentConnectionImpl(new LogWrapper(logger), Runnable::run, (force, result) -> fetches++);
  }

  /**
   * Builds the reply map fed to b and c, with status under "s" and data under "d".
   */
  private static Map<String, Object> reply(String s, String d) {
    Map<String, Object> m = new HashMap<>();
    m.put("s", s);
    m.put("d", d);
    return m;
  }

  /**
   * An "ok" status must complete the task with d as its result. Any other status completes it with
   * an exception whose message is d.
   */
  @Test public void b_okCompletesWithDOtherwiseFailsWithD() {
    TaskCompletionSource<Object> ok = new TaskCompletionSource<>();
    new b(ok).a(reply("ok", "data"));
    assertTrue(ok.getTask().isSuccessful());
    assertEquals("data", ok.getTask().getResult());
    TaskCompletionSource<Object> bad = new TaskCompletionSource<>();
    new b(bad).a(reply("permission_denied", "nope"));
    Task<Object> t = bad.getTask();
    assertTrue(t.isComplete());
    assertEquals("nope", t.getException().getMessage());
  }

  @Test public void c_okResetsCounter() {
    conn.D = 4;
    conn.h = AUTH;
    new c(conn, false).a(reply("ok", null));
    assertEquals(0, conn.D);
    assertEquals(AUTH, conn.h);
  }

  /**
   * A non-ok status must clear s, set t, leave D and h as they were, and log one line naming the
   * status and the data.
   */
  @Test public void c_failureClearsTokenForcesRefreshAndLogs() {
    conn.s = "token";
    conn.D = 4;
    conn.h = AUTH;
    new c(conn, false).a(reply("invalid_token", "expired"));
    assertNull(conn.s);
    assertTrue(conn.t);
    assertEquals(4, conn.D);
    assertEquals(AUTH, conn.h);
    assertEquals(List.of("App check failed: invalid_token (expired) @" + AUTH), log);
  }

  /**
   * With the flag true, both an "ok" reply and a failure must leave h at Connected.
   */
  @Test public void c_reconnectRestoresAfterEitherOutcome() {
    conn.h = AUTH;
    new c(conn, true).a(reply("ok", null));
    assertEquals(PersistentConnectionImpl.ConnectionState.Connected, conn.h);
    conn.h = AUTH;
    new c(conn, true).a(reply("denied", "x"));
    assertEquals(PersistentConnectionImpl.ConnectionState.Connected, conn.h);
  }

  /**
   * After one n() call, attempt 1 is the latest, so its error must bring B and fetches to 2 and
   * the state to GettingToken. The error is logged while the state is still Disconnected.
   */
  @Test public void e_latestAttemptErrorDisconnectsAndFetchesAgain() {
    conn.n();
    log.clear();
    new e(conn, 1).onFailure(new Exception("no token"));
    assertEquals(2, conn.B);
    assertEquals(2, fetches);
    assertEquals(PersistentConnectionImpl.ConnectionState.GettingToken, conn.h);
    assertEquals("Error fetching token: java.lang.Exception: no token @Disconnected", log.get(0));
  }

  /**
   * Two n() calls make attempt 1 stale. Its error must change neither B, fetches nor the state,
   * and must log only the ignore message.
   */
  @Test public void e_staleAttemptErrorIsIgnored() {
    conn.n();
    conn.n();
    log.clear();
    new e(conn, 1).onFailure(new Exception("old"));
    assertEquals(2, conn.B);
    assertEquals(2, fetches);
    assertEquals(PersistentConnectionImpl.ConnectionState.GettingToken, conn.h);
    assertEquals(List.of("Ignoring getToken error, because this was not the latest attempt. @GettingToken"), log);
  }
}
