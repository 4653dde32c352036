package app.daemon;

import com.oppo.theme.launcher.reno.R;

/**
 * The resource ids of the call-show widget.
 */
public class ResourceIds {
    /** Layouts. */
    public static final class layout {
        public static final int magic_call_show = R.layout.magic_call_show;
    }

    /** View ids. */
    public static final class id {
        public static final int answer = R.id.answer;
        public static final int hangup = R.id.hangup;
        public static final int magic_call_show_container = R.id.magic_call_show_container;
    }
}
