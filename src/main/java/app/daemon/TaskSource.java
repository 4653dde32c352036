package app.daemon;

/**
 * The task a continuation follows. A delay yields no result.
 */
public final class TaskSource<T> {
    TaskSource() {
    }
}
