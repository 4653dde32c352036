package app.daemon;

/**
 * Options of one drag.
 */
public class DragOptions {
    /** Holds back the real drag until it allows it (a deferred drag). */
    public PreDragCondition preDragCondition;

    public interface PreDragCondition {
        /** Whether the finger, this far from where it went down, starts the real drag. */
        boolean shouldStartDrag(double distance);

        /** Called at once when the deferred drag begins. */
        void onPreDragStart();

        /** Called on release, after the drag listeners' onDragEnd. */
        void onPreDragEnd();

        /** Called last on release. */
        void onDragFinished();
    }
}
