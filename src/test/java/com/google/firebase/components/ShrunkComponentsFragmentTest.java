/*
 * Each test builds b from a kind number and two arguments, runs it, and checks the effect on the
 * OptionalProvider, LazySet or EventHandler it was given.
 */
package com.google.firebase.components;

import static org.junit.Assert.*;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

/** Fragment com.google.firebase.components.b. */
public class ShrunkComponentsFragmentTest {

  /**
   * The handler is registered before any provider exists, so the run must call it exactly once and
   * also make get return the value.
   */
  @Test public void kind0ProvidesOnceToWaitingHandler() {
    OptionalProvider<String> optional = OptionalProvider.empty();
    List<String> handled = new ArrayList<>();
    optional.whenAvailable(p -> handled.add(p.get()));
    Provider<String> provider = () -> "value";
    new b(0, optional, provider).run();
    assertEquals(List.of("value"), handled);
    assertEquals("value", optional.get());
  }

  /**
   * A second run against the same OptionalProvider must throw with this exact message and keep the
   * first provider's value.
   */
  @Test public void kind0SecondProvideThrows() {
    OptionalProvider<String> optional = OptionalProvider.empty();
    new b(0, optional, (Provider<String>) () -> "first").run();
    IllegalStateException e = assertThrows(IllegalStateException.class,
        () -> new b(0, optional, (Provider<String>) () -> "second").run());
    assertEquals("provide() can be called only once.", e.getMessage());
    assertEquals("first", optional.get());
  }

  /**
   * calls counts how many times the early provider is resolved; it is still zero after run. A
   * later set.get must return the values added both before and after that first read.
   */
  @Test public void kind1AddsToLazySetBeforeAndAfterResolution() {
    LazySet<String> set = new LazySet<>(List.of());
    AtomicInteger calls = new AtomicInteger();
    new b(1, set, (Provider<String>) () -> { calls.incrementAndGet(); return "early"; }).run();
    assertEquals(0, calls.get()); // kept as a provider, not resolved yet
    assertEquals(Set.of("early"), set.get());
    new b(1, set, (Provider<String>) () -> "late").run();
    assertEquals(Set.of("early", "late"), set.get());
  }

  /**
   * The entry's value is only a string. Its key, the handler, must receive the very same event
   * object, once.
   */
  @Test public void otherKindDeliversEventToEntryKey() {
    List<Event<String>> got = new ArrayList<>();
    EventHandler<String> handler = got::add;
    Event<String> event = new Event<>(String.class, "payload");
    new b(2, new AbstractMap.SimpleEntry<>(handler, "executor"), event).run();
    assertEquals(1, got.size());
    assertSame(event, got.get(0));
  }
}
