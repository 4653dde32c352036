/*
 * Schedules continuations on one shared daemon thread after a delay. Each runs with a fresh, empty
 * TaskSource, and its result is discarded.
 */
package app.daemon;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs continuations after a delay on one background thread, in the order they come due.
 */
public final class TaskScheduler {
    private static final ScheduledExecutorService EXECUTOR =
            Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "TaskScheduler");
                // A daemon thread does not keep the JVM alive while tasks are still waiting.
                thread.setDaemon(true);
                return thread;
            });

    private TaskScheduler() {
    }

    public static <R> void run(long delayMs, TaskContinuation<Void, R> continuation) {
        EXECUTOR.schedule(() -> {
            try {
                continuation.then(new TaskSource<>());
            } catch (Exception e) {
                Log.e("TaskScheduler", "task failed", e);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
