package com.solteno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a background job's answer has arrived. */
public class Waits {
    public static void until(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, about 5 s of real time. A timeout returns silently, so callers must
        // assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
