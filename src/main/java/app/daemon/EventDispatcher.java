/*
 * Forwards package-added and package-removed broadcasts to one shared listener list, taking the
 * package name from the intent's data URI. Registration is synchronized and ignores duplicates.
 * Dispatch loops over a copy of the list, so a listener may register or unregister during a
 * callback without disturbing the loop.
 */
package app.daemon;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands package added/removed broadcasts to the registered listeners (the home screen).
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final List<Listener> listeners = new ArrayList<>();

    /** Told when an app package comes or goes. */
    public interface Listener {
        void onPackageAdded(String packageName);

        void onPackageRemoved(String packageName);
    }

    public static EventDispatcher get() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        // The duplicate check keeps one listener from being called twice for the same event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatchAdded(Intent intent) {
        String packageName = packageOf(intent);
        // An intent without data yields a null package, and then nothing is sent.
        if (packageName != null) {
            for (Listener listener : snapshot()) {
                listener.onPackageAdded(packageName);
            }
        }
    }

    /** An update's removal (EXTRA_REPLACING) is not handed on: the app stays. */
    public void dispatchRemoved(Intent intent) {
        String packageName = packageOf(intent);
        if (packageName != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            for (Listener listener : snapshot()) {
                listener.onPackageRemoved(packageName);
            }
        }
    }

    /**
     * The copy is taken under the lock, so the callbacks themselves run outside it.
     */
    private synchronized List<Listener> snapshot() {
        return new ArrayList<>(listeners);
    }

    private static String packageOf(Intent intent) {
        Uri data = intent.getData();
        // For a "package:com.example.app" URI, the scheme-specific part is "com.example.app".
        return data == null ? null : data.getSchemeSpecificPart();
    }
}
