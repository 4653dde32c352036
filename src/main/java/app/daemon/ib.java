package app.daemon;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Notification helpers.
 */
public class ib {
    /**
     * An ongoing notification's builder over Notification.Builder; each setter returns the builder.
     */
    public static class c {
        private final Notification.Builder builder;
        private RemoteViews bigContentView;

        public c(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
            builder.setOngoing(true);
        }

        /** Small icon. */
        public c a(int iconResId) {
            builder.setSmallIcon(iconResId);
            return this;
        }

        /** Group key. */
        public c a(String group) {
            builder.setGroup(group);
            return this;
        }

        /** Content view. */
        public c a(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        /** Big content view. */
        public c b(RemoteViews views) {
            bigContentView = views;
            return this;
        }

        /** Builds the notification. */
        public Notification c() {
            Notification notification = builder.build();
            notification.bigContentView = bigContentView;
            return notification;
        }
    }
}
