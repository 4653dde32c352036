/*
 * Builds a MagicView from values collected through chained setters. The Builder holds the context,
 * a url, an x/y offset and an autoplay flag, and build() applies them all to a new view in one
 * pass.
 */
package app.daemon;

import android.content.Context;
import android.net.Uri;

/**
 * Builds a {@link MagicView}.
 */
public class MagicViewBuilder {
    /** Collects the video url, its offset and whether it plays at once. */
    public static class Builder {
        private final Context context;
        private String url;
        private float offsetX;
        private float offsetY;
        private boolean autoPlay;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setOffset(float x, float y) {
            offsetX = x;
            offsetY = y;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public MagicView build() {
            MagicView view = new MagicView(context);
            view.setTranslationX(offsetX);
            view.setTranslationY(offsetY);
            // With no url the view gets only its offset, and autoplay is then ignored, because
            // start() runs only after a video URI has been set.
            if (url != null) {
                view.setVideoURI(Uri.parse(url));
                if (autoPlay) {
                    view.start();
                }
            }
            return view;
        }
    }
}
