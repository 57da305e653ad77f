/*
 * Unit tests that build a, b, c and e by hand from Guava futures, tasks and state holders, run
 * each one once, and assert on what is left: aggregate values, failures or cancellation, thread
 * names and semaphore kinds. causeOf pulls the failure out of a finished future so several tests
 * can compare it.
 */
package com.google.common.util.concurrent;

import static org.junit.Assert.*;

import com.google.common.collect.ImmutableList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.*;
import org.junit.Test;

/** Fragments a, b, c, e of com.google.common.util.concurrent. */
public class ShrunkConcurrentFragmentsTest {
  /**
   * Expects f to be done and failed. getDone throws ExecutionException for a failed future, whose
   * cause is returned. A future that completed normally reaches the AssertionError, which the
   * catch does not swallow.
   */
  private static Throwable causeOf(Future<?> f) {
    try {
      Futures.getDone(f);
      throw new AssertionError("not failed");
    } catch (ExecutionException e) {
      return e.getCause();
    }
  }

  /**
   * Running position 1 first must leave the aggregate pending. Only after both positions are
   * filled does it complete, and the values are ordered by position, not by run order.
   */
  @Test public void a_collectsValuesInInputOrder() throws ExecutionException {
    ListenableFuture<String> x = Futures.immediateFuture("x"), y = Futures.immediateFuture("y");
    AggregateFuture agg = new AggregateFuture(ImmutableList.of(x, y));
    new a(agg, y, 1).run();
    assertFalse(agg.isDone());
    new a(agg, x, 0).run();
    assertEquals(Arrays.asList("x", "y"), Futures.getDone(agg));
  }

  /**
   * assertSame requires the aggregate's cause to be the very exception object the input failed
   * with, not a copy or a wrapper.
   */
  @Test public void a_failedInputFailsAggregateAndIsCounted() {
    IllegalArgumentException boom = new IllegalArgumentException("boom");
    ListenableFuture<String> failed = Futures.immediateFailedFuture(boom);
    AggregateFuture agg = new AggregateFuture(ImmutableList.of(failed));
    new a(agg, failed, 0).run();
    assertSame(boom, causeOf(agg));
    // k already counted the only input, so one more finish is one too many
    assertThrows(IllegalStateException.class, () -> agg.k(null));
  }

  /**
   * The test expects a still-pending input to fail the aggregate with IllegalStateException rather
   * than leave it waiting.
   */
  @Test public void a_unfinishedInputFailsAggregate() {
    SettableFuture<String> pending = SettableFuture.create();
    AggregateFuture agg = new AggregateFuture(ImmutableList.of(pending));
    new a(agg, pending, 0).run();
    assertTrue(causeOf(agg) instanceof IllegalStateException);
  }

  /**
   * The test expects cancelling one input to reach the aggregate while the sibling input stays
   * uncancelled.
   */
  @Test public void a_cancelledInputCancelsAggregateButNotOtherInputs() {
    SettableFuture<String> cancelled = SettableFuture.create(), other = SettableFuture.create();
    cancelled.cancel(false);
    AggregateFuture agg = new AggregateFuture(ImmutableList.of(cancelled, other));
    new a(agg, cancelled, 0).run();
    assertTrue(agg.isCancelled());
    assertFalse(other.isCancelled());
  }

  /**
   * With kind 0 and a list of finished futures, the test expects the aggregate to complete holding
   * their values.
   */
  @Test public void b_kind0CompletesAggregateFromCollection() throws ExecutionException {
    ImmutableList<ListenableFuture<String>> inputs = ImmutableList.of(Futures.immediateFuture("v"));
    AggregateFuture agg = new AggregateFuture(inputs);
    new b(0, agg, inputs).run();
    assertEquals(List.of("v"), Futures.getDone(agg));
  }

  /**
   * Checks the rename both for a normal run and for a task that throws. The exception must escape
   * run, and the thread name must still be back to its original.
   */
  @Test public void b_runsTaskUnderSuppliedNameAndRestoresIt() {
    Thread t = Thread.currentThread();
    String original = t.getName();
    String[] seen = new String[1];
    // The casts give each lambda a functional type to implement.
    new b(1, (com.google.common.base.Supplier<String>) () -> "worker-x",
        (Runnable) () -> seen[0] = Thread.currentThread().getName()).run();
    assertEquals("worker-x", seen[0]);
    assertEquals(original, t.getName());
    b failing = new b(1, (com.google.common.base.Supplier<String>) () -> "worker-y",
        (Runnable) () -> { throw new IllegalStateException("task"); });
    assertThrows(IllegalStateException.class, failing::run);
    assertEquals(original, t.getName());
  }

  /**
   * The task has already run, so the output is expected to take the delegate's value and not the
   * task's own result "r".
   */
  @Test public void c_doneTaskSettlesFromDelegate() throws ExecutionException {
    TrustedListenableFutureTask<String> task = TrustedListenableFutureTask.create((Callable<String>) () -> "r");
    task.run();
    SettableFuture<String> out = SettableFuture.create();
    new c(task, out, Futures.immediateFuture("delegate"), SettableFuture.create(),
        new ExecutionSequencer.TaskNonReentrantExecutor()).run();
    assertEquals("delegate", Futures.getDone(out));
  }

  /**
   * Two cases with the same cancelled input. With a fresh state holder, the state turns CANCELLED,
   * the task is cancelled and out stays open. With the state already STARTED, the state is
   * unchanged and the task stays not done.
   */
  @Test public void c_cancelledInputCancelsOnlyNotRunTask() {
    SettableFuture<Object> input = SettableFuture.create();
    input.cancel(false);
    TrustedListenableFutureTask<String> task = TrustedListenableFutureTask.create((Callable<String>) () -> "r");
    SettableFuture<String> out = SettableFuture.create();
    ExecutionSequencer.TaskNonReentrantExecutor state = new ExecutionSequencer.TaskNonReentrantExecutor();
    new c(task, out, SettableFuture.create(), input, state).run();
    assertEquals(ExecutionSequencer.RunningState.CANCELLED, state.get());
    assertTrue(task.isCancelled());
    assertFalse(out.isDone());

    TrustedListenableFutureTask<String> started = TrustedListenableFutureTask.create((Callable<String>) () -> "r");
    ExecutionSequencer.TaskNonReentrantExecutor running = new ExecutionSequencer.TaskNonReentrantExecutor();
    running.set(ExecutionSequencer.RunningState.STARTED);
    new c(started, out, SettableFuture.create(), input, running).run();
    assertEquals(ExecutionSequencer.RunningState.STARTED, running.get());
    assertFalse(started.isDone());
  }

  /**
   * Kind 0 is expected to give a Striped.PaddedSemaphore, and kind 1 a plain Semaphore. Both carry
   * the given permit count and are not fair.
   */
  @Test public void e_kind0PaddedOtherwisePlainSemaphore() {
    Semaphore padded = (Semaphore) new e(3, 0).get();
    assertTrue(padded instanceof Striped.PaddedSemaphore);
    assertEquals(3, padded.availablePermits());
    assertFalse(padded.isFair());
    Semaphore plain = (Semaphore) new e(5, 1).get();
    assertEquals(Semaphore.class, plain.getClass());
    assertEquals(5, plain.availablePermits());
    assertFalse(plain.isFair());
  }
}
