package app.daemon;

import android.os.Bundle;
import android.util.Log;

/**
 * Reports analytics events by id. There is no analytics server: each event is one logcat line
 * (tag "Analytics": the id, then the bundle), whichever route of the channel it takes.
 */
public class EventSink {
    private static final EventSink INSTANCE = new EventSink();
    private static final Channel CHANNEL = new Channel();

    public static EventSink get() {
        return INSTANCE;
    }

    public Channel getChannel() {
        return CHANNEL;
    }

    public void report(int id, Bundle bundle) {
        Log.i("Analytics", id + " " + bundle);
    }

    /** The sink's tracker and background routes. */
    public static class Channel {
        public EventSink getTracker() {
            return INSTANCE;
        }

        public EventSink getBackground() {
            return INSTANCE;
        }
    }
}
