/*
 * Lets examples wait for background work under Robolectric, where main-looper tasks run only when
 * the looper is idled, by idling it every 10 ms until a condition holds.
 */
package com.quadalio.examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the Android main looper while an example waits for background work. */
final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // On timeout it prints a note and returns instead of throwing, so the example carries
            // on.
            if (System.currentTimeMillis() > end) {
                System.out.println("  (still waiting after 10 s)");
                return;
            }
            // Runs every task queued on the main looper before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
