/*
 * Test-side waiting under Robolectric, where main-looper tasks run only when idled. await fails
 * through assertTrue once ten seconds pass, and idleFor idles the looper every 5 ms for the given
 * time and always at least once, even for 0.
 */
package com.quadalio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Runs the Android main looper while a test waits for background work. */
public final class MainLooperWait {

    private MainLooperWait() {
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds; a timeout fails with
     * what was awaited and the given state.
     */
    public static void await(String what, BooleanSupplier condition, Supplier<String> state) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // state.get() is appended straight after what, so a state string brings its own
            // separator.
            assertTrue("timed out waiting for " + what + state.get(), System.currentTimeMillis() < end);
            idleFor(20);
        }
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // idleFor declares no checked exception, so an interrupt becomes an AssertionError
                // and fails the test.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
