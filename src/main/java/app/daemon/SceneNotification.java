/*
 * Posts scene notifications through the system NotificationManager. Both public methods share
 * builder(), which sets the channel, icons, title, sound and vibration defaults and a single
 * action button. Each then adds its own text and posts under the caller's id, so reusing an id
 * replaces the earlier notice.
 */
package app.daemon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.oppo.theme.launcher.reno.R;

/**
 * Posts the scene notices: a title, a text or a memory figure with its progress bar, and one
 * action button.
 */
public class SceneNotification {
    private static final String CHANNEL = "scene_notify";

    /** Shows value + unit as the text and used of total as the progress. */
    public static void showMemory(int id, int smallIcon, String value, String unit, String title,
            int largeIcon, String buttonText, PendingIntent intent, long total, long used, int defaults) {
        // Progress is the used share of total as a percentage with integer division: used 3 of
        // total 8 gives 300/8 = 37. A total of zero or less shows 0 instead of dividing by zero.
        Notification.Builder builder = builder(smallIcon, title, largeIcon, buttonText, intent, defaults)
                .setContentText(value + unit)
                .setProgress(100, total <= 0 ? 0 : (int) (used * 100 / total), false);
        post(id, builder);
    }

    public static void showText(int id, int smallIcon, String title, String summary, String buttonText,
            String ticker, int largeIcon, PendingIntent intent, boolean autoCancel, int defaults) {
        Notification.Builder builder = builder(smallIcon, title, largeIcon, buttonText, intent, defaults)
                .setContentText(summary)
                .setTicker(ticker)
                .setAutoCancel(autoCancel);
        post(id, builder);
    }

    private static Notification.Builder builder(int smallIcon, String title, int largeIcon,
            String buttonText, PendingIntent intent, int defaults) {
        Context context = AppGlobals.getContext();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel. Creating it on every call does not make
            // a duplicate, because an existing channel id is reused.
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL, context.getString(R.string.scene_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // The large icon is decoded from its resource id into a bitmap on each call. The action
        // has no icon (0) and fires the caller's PendingIntent.
        return builder.setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(title)
                .setDefaults(defaults)
                .addAction(0, buttonText, intent);
    }

    private static void post(int id, Notification.Builder builder) {
        ((NotificationManager) AppGlobals.getContext().getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(id, builder.build());
    }
}
