package app.daemon;

import android.content.Context;

import java.net.URI;

/**
 * The video chosen for the call show.
 */
public class UriHelper {
    public static final String PREFS = "call_show";
    public static final String KEY_VIDEO = "video_uri";

    /** The chosen video's URI, or null when none is chosen. */
    public static URI getCallShowUri(Context context) {
        String uri = PrefsHelper.getString(context, PREFS, KEY_VIDEO, null);
        return uri == null ? null : URI.create(uri);
    }
}
