package com.bralatix.android.sdk;

import android.app.Application;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.bralatix.android.sdk.util.callback.VoidCallback;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.Vehicle;

/** Runs the facade against the vehicle stand-in and waits for its callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app that joins it to BLE
public abstract class FacadeTestBase {

    protected Vehicle vehicle;

    protected void attach(String carType) {
        // Sets the vehicle that the facade talks to for this test, chosen by car type such as
        // "P1".
        vehicle = Vehicle.attach(carType);
    }

    /** One call's outcome: the value of its success callback, or its failure code. */
    protected static final class Result<T> {
        private final CompletableFuture<Object> done = new CompletableFuture<>();

        public ValueCallback<T> ok() {
            // A completed future ignores later completions, so whichever callback fires first
            // decides the outcome.
            return done::complete;
        }

        public VoidCallback done() {
            return () -> done.complete(null);
        }

        public ValueCallback<Integer> fail() {
            // Wrapped in Failure so that a failure code is never taken for an Integer success
            // value.
            return code -> done.complete(new Failure(code));
        }

        /**
         * Waits for the outcome while moving Robolectric's clock along with the real one, so the
         * SDK's delayed read-backs on its handler threads run.
         */
        private Object await() throws Exception {
            // At most 3000 rounds of 10 ms, about 30 s, before the final get.
            for (int i = 0; i < 3000 && !done.isDone(); i++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            // Throws TimeoutException if there is still no outcome after one more second.
            return done.get(1, TimeUnit.SECONDS);
        }

        /** The success value; throws AssertionError when the call failed. */
        @SuppressWarnings("unchecked")
        public T get() throws Exception {
            Object value = await();
            if (value instanceof Failure) {
                throw new AssertionError("failed with code " + ((Failure) value).code);
            }
            return (T) value;
        }

        /** The failure code; throws AssertionError when the call succeeded. */
        public int failure() throws Exception {
            Object value = await();
            if (!(value instanceof Failure)) {
                throw new AssertionError("succeeded with " + value);
            }
            return ((Failure) value).code;
        }
    }

    private static final class Failure {
        final int code;

        Failure(int code) {
            this.code = code;
        }
    }
}
