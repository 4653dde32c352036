package app.daemon;

/**
 * Work run by TaskScheduler once the task it follows is done.
 */
public interface TaskContinuation<T, R> {
    R then(TaskSource<T> source) throws Exception;
}
