/*
 * Drives Robolectric's paused main looper from test code. until polls a condition while background
 * threads work, and idleFor advances the looper clock by a set time.
 */
package move.files.to.sd.card.storage.analyse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while background work (AsyncTask, file reads) goes on. */
public class Wait {
    public static void until(BooleanSupplier done) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about five seconds. One last idle picks up a result
        // posted during the final sleep.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
