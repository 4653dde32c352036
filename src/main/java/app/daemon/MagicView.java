/*
 * A VideoView that switches between start and pause through one flag and stops playback on
 * release.
 */
package app.daemon;

import android.content.Context;
import android.widget.VideoView;

/**
 * The call-show video.
 */
public class MagicView extends VideoView {
    public MagicView(Context context) {
        super(context);
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            start();
        } else {
            pause();
        }
    }

    public void release() {
        stopPlayback();
    }
}
